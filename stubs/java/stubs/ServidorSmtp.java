/*
 * A SubEthaSMTP server on ip:25 stores each message as its MAIL FROM and RCPT TO lines followed by
 * the raw DATA, decoded as UTF-8.
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.server.SMTPServer;

/**
 * SIMULADOR (stand-in) del servidor de correo: SMTP en ip:25 sobre SubEthaSMTP.
 * Imprime cada mensaje que recibe, sobre y texto, y lo guarda en mensajes.
 */
public class ServidorSmtp {

    public final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());

    public ServidorSmtp(String ip) throws Exception {
        SMTPServer servidor = SMTPServer.port(25).bindAddress(InetAddress.getByName(ip))
                .messageHandlerFactory(contexto -> new MessageHandler() {
                    String sobre = "";

                    public void from(String de) {
                        sobre += "MAIL FROM: " + de + "\n";
                    }

                    public void recipient(String para) {
                        sobre += "RCPT TO: " + para + "\n";
                    }

                    public String data(InputStream datos) throws IOException {
                        String mensaje = sobre + new String(datos.readAllBytes(), StandardCharsets.UTF_8);
                        System.out.println("[smtp " + ip + "] " + mensaje);
                        mensajes.add(mensaje);
                        return null;
                    }

                    public void done() {
                    }
                }).build();
        servidor.start();
    }
}
