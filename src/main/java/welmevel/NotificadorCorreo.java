/*
 * Sends a plain-text report by SMTP. The constructor takes the server from the smtp.server system
 * property, falling back to a default, and fixes the sender and subject title.
 * obtenerDestinatarios supplies the recipients. enviarNotificacionesSMTP connects, writes the
 * header and the given lines as the body, and disconnects. Any failure while sending reaches the
 * caller as an IOException.
 */
package welmevel;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;

public class NotificadorCorreo {

    Date fechaActual;
    Connection conex;

    public NotificadorCorreo(Date fecha,String titulo) {
        this.fechaActual = fecha;

        this.smtpServer = System.getProperty("smtp.server", "smtp.notificaciones.example");
        this.sender = "notificaciones@correo.example";
        this.titulo = titulo;
    }

    /**
     * Builds a new list holding one fixed address on each call.
     */
    public ArrayList<String> obtenerDestinatarios()
    {
        ArrayList<String> destinatarios = new ArrayList<String>();
        destinatarios.add("notificaciones@correo.example");
        return destinatarios;
    }


    /**
     * Each element of lineasMensaje becomes one body line ending in \n, written after the header.
     */
    public void enviarNotificacionesSMTP(ArrayList<String> lineasMensaje) throws SQLException, IOException
    {
       // Inicializar variables
        ArrayList<String> listaDest = obtenerDestinatarios();
        SMTPClient smtp = new SMTPClient();

        try {

            // Conexion a Servidor SMTP
            smtp.connect(this.smtpServer);
            smtp.helo(this.smtpServer);
            smtp.setSender(this.sender);
            System.out.println("Servidor SMTP: " + smtp.getReplyString());
            System.out.println("Envia: " + this.sender);

            // Verificacion conexion a Servidor SMTP
            int reply = smtp.getReplyCode();
            if (!SMTPReply.isPositiveCompletion(reply)) {
                smtp.disconnect();
                System.err.println("SMTP ha rechazado la conexion");
                throw new Exception("SMTP ha rechazado la conexion");
            }

            // Generacion encabezado de correo
            SimpleSMTPHeader header = new SimpleSMTPHeader(this.sender, "dummy@correo.example", "TELCOS+: Reporte Automatico: " + this.titulo + " \n");


            // Destinatarios del correo
            Iterator<String> it = listaDest.iterator();
            // Every recipient is added both as an RCPT target and as a CC header entry; the
            // header's To field stays the fixed dummy address.
            while (it.hasNext()) {
                String destinatario = it.next();
                smtp.addRecipient(destinatario);
                header.addCC(destinatario);
            }

            // Mensaje de correo
            Writer data = smtp.sendMessageData();
            // A null writer means the server did not accept the DATA command.
            if (data == null) {
                throw new Exception("Error al tratar de escribir el cuerpo del mensaje");
            }

            data.write(header.toString());
            for (String linea : lineasMensaje) {
                data.write(linea + "\n");
            }
            data.close();

            // Envio correo
            boolean resultado = smtp.completePendingCommand();
            // completePendingCommand returns false when the server refuses the finished message.
            if (!resultado) {
                throw new Exception("El correo no pudo ser enviado");
            } else {
                System.out.println("Enviado");
            }
        } catch (Exception ex) {
            System.out.println("  " + ex.getMessage());
            // Every failure, including the checks above, is wrapped in an IOException that keeps
            // the original as its cause.
            throw new IOException(ex.getMessage(), ex);
        } finally {
            // Closes the connection whether or not sending succeeded.
            smtp.disconnect();
        }
    }


    SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
    String smtpServer;
    String sender;
    String titulo;
    int totalEquiposAfectados = 0;

}
