package CiscoSsh;

import java.io.InputStream;
import java.io.PrintStream;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

public class CiscoSsh_2 {
    private JSch jsch = new JSch();
    private Session sesion;
    private Channel canal;

    private InputStream in;
    private PrintStream out;

    // parámetros de conexión
    protected String ip;

    public CiscoSsh_2(String ip) {
        this.ip = ip;
    }

    /**
     * Abre la sesion SSH en el puerto 22 con usuario y clave, y una consola interactiva.
     * La llave del equipo debe estar en ~/.ssh/known_hosts o en el archivo de la propiedad ssh.known_hosts.
     */
    public void conectar(String usuario, String clave) throws Exception {
        // The property is read on every connect, so it has to be set before the first call. JSch
        // expands the leading ~ of the default path to the home directory.
        jsch.setKnownHosts(System.getProperty("ssh.known_hosts", "~/.ssh/known_hosts"));
        sesion = jsch.getSession(usuario, ip, 22);
        sesion.setPassword(clave);
        // With strict checking, a host whose key is not in the known_hosts file is refused.
        // connect then throws, and no command reaches that device.
        sesion.setConfig("StrictHostKeyChecking", "yes");
        // This 10 s socket timeout is separate from the 10 s connect timeouts passed below.
        sesion.setTimeout(10000);
        sesion.connect(10000);

        canal = sesion.openChannel("shell");
        in = canal.getInputStream();
        // The streams are taken before the channel connects, so the first prompt the device sends
        // is not lost.
        out = new PrintStream(canal.getOutputStream());
        canal.connect(10000);
    }

    public boolean estaConectado() {
        return canal != null && canal.isConnected();
    }

    /**
     * Lee hasta encontrar el patron pasado por parametro y retorna lo leido;
     * con esperar en true (como lo llama WelmeVel) espera hasta que llegue.
     */
    public String leerHasta(String patron, boolean esperar) throws Exception {
        StringBuilder sb = new StringBuilder();
        int ch;
        // With esperar false nothing is read and "" is returned. If the stream ends first, the
        // text read so far is returned without the pattern. Each byte becomes one char, so
        // multi-byte characters are not decoded.
        while (esperar && !sb.toString().endsWith(patron) && (ch = in.read()) != -1) {
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Envía un comando al dispositivo
     */
    public void escribir(String comando) {
        out.println(comando);
        out.flush();
    }

    public void desconectar() {
        if (canal != null) {
            canal.disconnect();
        }
        if (sesion != null) {
            sesion.disconnect();
        }
    }
}
