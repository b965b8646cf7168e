package welmevel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import Telnet.Telnet_2;

class Telnet_2Test {

    @Test
    void readUntilContinuaLaSalidaPaginada() throws Exception {
        // Bound before the client connects, so the connection cannot arrive too early; the backlog
        // of 1 allows just this one client.
        ServerSocket servidor = new ServerSocket(23, 1, InetAddress.getByName("127.0.0.29"));
        new Thread(() -> {
            try (Socket socket = servidor.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                OutputStream out = socket.getOutputStream();
                // Each readLine blocks until the client sends a full line, so every prompt here
                // must be answered by Telnet_2 before the dialog goes on.
                out.write("(none) login: ".getBytes());
                in.readLine();
                out.write("Password:".getBytes());
                in.readLine();
                out.write("\r\n#".getBytes());
                in.readLine();
                out.write("\r\n#".getBytes());
                in.readLine();
                out.write("\r\nlinea 1\r\n--More--".getBytes());
                esperarEspacio(in);
                out.write("\r\nlinea 2\r\nPress any key to continue or ESC to stop scrolling.".getBytes());
                esperarEspacio(in);
                // The final "#" is what ends readUntil("#") in the test.
                out.write("\r\nlinea 3\r\n#".getBytes());
                in.readLine();
            } catch (Exception e) {
                // A server-side failure is only printed; the test then fails on its assertions or
                // blocks on the read.
                e.printStackTrace();
            }
        }).start();

        Telnet_2 dslam = new Telnet_2("127.0.0.29", "admin", "clave");
        dslam.connect("#", "#", "", "MEA");
        dslam.escribir("show interface");
        String salida = dslam.readUntil("#");
        dslam.desconectar();
        // Closes the listening socket so the address is free again; the accepted socket is closed
        // by the thread's try-with-resources.
        servidor.close();

        assertTrue(salida.contains("linea 1") && salida.contains("linea 2") && salida.contains("linea 3"), salida);
        assertFalse(salida.contains("--More--") || salida.contains("Press any key"), salida);
    }

    // la pagina siguiente llega solo cuando el cliente envia el espacio
    static void esperarEspacio(BufferedReader in) throws Exception {
        String linea;
        // Skips any line that is not exactly " ", and also stops at end of stream so a closed
        // client does not loop forever.
        while ((linea = in.readLine()) != null && !linea.equals(" ")) {
        }
    }
}
