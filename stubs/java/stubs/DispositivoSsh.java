/*
 * Each instance runs its own MINA sshd server on ip:22 with a freshly generated host key and
 * checks only the password. Every shell session runs a Consola thread that echoes each line, adds
 * responder's reply and sends the prompt again. Only the radio type answers: print lists the
 * access entries, and set with numbers=N turns entry N to authentication=no. Every other command
 * gets an empty reply.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * SIMULADOR (stand-in) de un equipo por SSH en ip:22, sobre Apache MINA sshd:
 * tipo "A20" (DSLAM, prompt "#"), "radio" (MikroTik, prompt "> ", con su lista de acceso
 * de MACs dadas al arrancar) o "radius" (MikroTik user-manager, prompt "> ").
 * Acepta la clave dada al arrancar, repite cada linea como una terminal, imprime cada comando
 * que recibe y lo guarda en comandos. lineaKnownHosts() da su llave de host para ssh.known_hosts.
 */
public class DispositivoSsh {

    public final List<String> comandos = Collections.synchronizedList(new ArrayList<String>());
    private final String ip;
    private final String tipo;
    private final String prompt;
    private final String[] listaAcceso;
    private final SshServer servidor;

    public DispositivoSsh(String ip, String tipo, String clave, String... macs) throws Exception {
        this.ip = ip;
        this.tipo = tipo;
        this.prompt = tipo.equals("A20") ? "#" : "[admin@MikroTik] > ";
        this.listaAcceso = new String[macs.length];
        for (int i = 0; i < macs.length; i++) {
            listaAcceso[i] = macs[i] + " interface=wlan1 authentication=yes";
        }
        servidor = SshServer.setUpDefaultServer();
        servidor.setHost(ip);
        servidor.setPort(22);
        servidor.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        servidor.setPasswordAuthenticator((usuario, claveRecibida, sesion) -> clave.equals(claveRecibida));
        servidor.setShellFactory(canal -> new Consola());
        servidor.start();
    }

    public String lineaKnownHosts() throws Exception {
        return ip + " " + PublicKeyEntry.toString(servidor.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
    }

    private String responder(String linea) {
        if (linea.isEmpty()) {
            return "";
        }
        System.out.println("[" + tipo + " " + ip + "] " + linea);
        comandos.add(linea);
        String respuesta = "";
        if (tipo.equals("radio") && linea.equals("interface wireless access-list print")) {
            for (int i = 0; i < listaAcceso.length; i++) {
                respuesta += i + " " + listaAcceso[i] + "\r\n";
            }
        } else if (tipo.equals("radio") && linea.startsWith("interface wireless access-list set ")) {
            int numero = Integer.parseInt(linea.substring(linea.indexOf("numbers=") + 8).trim());
            listaAcceso[numero] = listaAcceso[numero].replace("authentication=yes", "authentication=no");
        }
        return respuesta;
    }

    private class Consola implements Command, Runnable {
        private InputStream in;
        private OutputStream out;
        private ExitCallback salida;

        public void setInputStream(InputStream in) { this.in = in; }
        public void setOutputStream(OutputStream out) { this.out = out; }
        public void setErrorStream(OutputStream err) { }
        public void setExitCallback(ExitCallback salida) { this.salida = salida; }
        public void start(ChannelSession canal, Environment entorno) { new Thread(this).start(); }
        public void destroy(ChannelSession canal) { }

        public void run() {
            try {
                BufferedReader lector = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
                enviar(prompt);
                String linea;
                while ((linea = lector.readLine()) != null) {
                    linea = linea.replace("\r", "");
                    enviar(linea + "\r\n" + responder(linea) + prompt);
                }
            } catch (Exception e) {
                // el cliente cerro la sesion
            }
            salida.onExit(0);
        }

        private void enviar(String texto) throws Exception {
            out.write(texto.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
    }
}
