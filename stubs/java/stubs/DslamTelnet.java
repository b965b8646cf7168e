/*
 * A thread accepts one telnet connection at a time on ip:23 and runs atender. atender plays the
 * model's login prompts, checks only the password line, then records each non-empty line and
 * answers with the prompt. enable, pm on the 6524 and quit on the MEA change the prompt or end the
 * session.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SIMULADOR (stand-in) de un DSLAM por telnet en ip:23, para un modelo (6524, 7224, R1 o MEA):
 * el dialogo que Telnet_2 espera de ese modelo, y luego cada linea respondida con su prompt.
 * Acepta la clave dada al arrancar, imprime cada comando que recibe y lo guarda en comandos.
 */
public class DslamTelnet implements Runnable {

    public final List<String> comandos = Collections.synchronizedList(new ArrayList<String>());
    private final ServerSocket servidor;
    private final String ip;
    private final String modelo;
    private final String clave;

    public DslamTelnet(String ip, String modelo, String clave) throws Exception {
        this.ip = ip;
        this.modelo = modelo;
        this.clave = clave;
        servidor = new ServerSocket(23, 50, InetAddress.getByName(ip));
        new Thread(this).start();
    }

    public void run() {
        while (true) {
            try (Socket socket = servidor.accept()) {
                atender(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1)), socket.getOutputStream());
            } catch (Exception e) {
                System.out.println("[" + modelo + " " + ip + "] " + e);
            }
        }
    }

    private void atender(BufferedReader in, OutputStream out) throws Exception {
        if (!modelo.equals("6524")) {
            enviar(out, modelo.equals("MEA") ? "(none) login: " : "login: ");
            in.readLine();
        }
        enviar(out, modelo.equals("MEA") ? "Password:" : modelo.equals("6524") ? "password: " : "Password: ");
        if (!clave.equals(in.readLine())) {
            enviar(out, "\r\nLogin incorrect\r\n");
            return;
        }
        String prompt = modelo.equals("MEA") ? "#" : ">";
        enviar(out, "\r\n" + prompt);
        String linea;
        while ((linea = in.readLine()) != null) {
            if (!linea.isEmpty()) {
                System.out.println("[" + modelo + " " + ip + "] " + linea);
                comandos.add(linea);
            }
            if (linea.equals("enable")) {
                prompt = "#";
            } else if (linea.equals("pm") && modelo.equals("6524")) {
                enviar(out, "\r\nEnter Privileged Command Mode Password : ");
                in.readLine();
                prompt = "$";
            } else if (linea.equals("quit") && modelo.equals("MEA")) {
                enviar(out, "\r\n(y/n)");
                in.readLine();
                return;
            }
            enviar(out, "\r\n" + prompt);
        }
    }

    private void enviar(OutputStream out, String texto) throws Exception {
        out.write(texto.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
