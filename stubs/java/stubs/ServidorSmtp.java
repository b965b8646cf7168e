package stubs;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.subethamail.smtp.server.SMTPServer;

/**
 * SIMULADOR (stand-in) del servidor de correo: SMTP en ip:25 sobre SubEthaSMTP.
 * Imprime cada mensaje que recibe, sobre y texto, y lo guarda en mensajes.
 */
public class ServidorSmtp {

    public final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());

    public ServidorSmtp(String ip) throws Exception {
        SMTPServer servidor = SMTPServer.port(25).bindAddress(InetAddress.getByName(ip))
                .messageHandler((contexto, de, para, datos) -> {
                    String mensaje = "MAIL FROM: " + de + "\nRCPT TO: " + para + "\n" + new String(datos, StandardCharsets.UTF_8);
                    System.out.println("[smtp " + ip + "] " + mensaje);
                    mensajes.add(mensaje);
                }).build();
        servidor.start();
    }
}
