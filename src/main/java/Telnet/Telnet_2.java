/*
 * Drives a Telnet session to a network device on port 23. connect opens the socket with 10-second
 * timeouts and logs in with a user/password exchange whose prompts depend on the model string. It
 * then sends the privileged-mode command and waits for the privileged prompt. readUntil and
 * escribir use the input and output streams that connect sets up, so connect must run before
 * either of them. readUntil reads until a prompt appears, answers pager prompts so long output
 * keeps flowing, and returns the text with those prompts removed.
 */
package Telnet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.commons.net.telnet.TelnetClient;

public class Telnet_2 {
    /**
     * One client per instance; connect opens it and desconectar closes it.
     */
    private TelnetClient telnet = new TelnetClient();
    
    private BufferedReader reader;
    private InputStream in;
    private PrintStream out;

    // parámetros de conexión
    private String serverName;
    private String user;
    private String password;

    /**
     * Static, so each connect overwrites these prompts for every instance of the class.
     */
    public static String promptComplete;
    public static String promptPrivilegios;

    public Telnet_2(String serverName, String user, String password) {
        this.serverName = serverName;
        this.user = user;
        this.password = password;
    }
        
    public void connect(String promptComplete,String promptPrivilegios, String modoPrivilegiado , String modelo) throws Exception, SocketTimeoutException, SocketException, IOException {
        this.promptComplete = promptComplete;
        this.promptPrivilegios = promptPrivilegios;
    
        // The connect timeout is set before connecting; the socket read timeout is set only after
        // connect, once a socket exists.
        telnet.setConnectTimeout(10000);
        telnet.connect(serverName, 23);        
        telnet.setDefaultTimeout(10000);
        telnet.setSoTimeout(10000);

        String log = "";

        in = telnet.getInputStream();
        out = new PrintStream(telnet.getOutputStream());
        
        reader = new BufferedReader (new InputStreamReader(in));            
        
        // Each of the three known models waits for its own login prompt before sending the user;
        // any other model sends no user and goes straight to the password step.
        if(modelo.equalsIgnoreCase("7224")){
            log = this.readUntil("login: ");      
            this.escribir(user);
        }
        else if(modelo.equalsIgnoreCase("R1")){
            log = this.readUntil("login: ");      
            this.escribir(user);
        }
        else if(modelo.equalsIgnoreCase("MEA")){
            log = this.readUntil("(none) login: ");      
            this.escribir(user);
        }
        
        // Esperar la solicitud de password según el modelo y enviarlo
        if(modelo.equalsIgnoreCase("MEA")){
            log = this.readUntil("Password:");
            this.escribir(password);
        }
        else if(modelo.equalsIgnoreCase("R1")){
            log = this.readUntil("Password: ");
            this.escribir(password);
        }
        else if(modelo.equalsIgnoreCase("7224")){
            log = this.readUntil("Password: ");
            this.escribir(password);
        }
        else
        {
            // Models not listed wait for a lowercase "password: " prompt.
            log = this.readUntil("password: ");
            this.escribir(password);
        }
        
        // After login, waits for the normal prompt, sends the privileged-mode command, then waits
        // for the privileged prompt; the text read along the way is discarded.
        log = this.readUntil(promptComplete);
        this.escribir(modoPrivilegiado);
        log = this.readUntil(promptPrivilegios);
        
    }
    
    /**
     * Any exception from closing is swallowed, including when no connection was ever opened.
     */
    public void desconectar() throws Exception {
        try{
            telnet.disconnect();
        }
        catch(Exception e){}
    }
    
    /**
     * Lee hasta encontrar el pattern pasado por parametro.
     */
    public String readUntil(String pattern) throws IOException { 
        // Collects every received char, but compares against the pattern only when the current
        // char equals the pattern's last char, e.g. for "login: " only on each space.
        StringBuffer sb = new StringBuffer();
        try {            
            // An empty pattern fails here with StringIndexOutOfBoundsException, which is printed
            // and rethrown like other errors.
            char lastChar = pattern.charAt(pattern.length()-1);
            boolean found = false;

            int check = in.read();
            char ch = (char) check;
            // A value of -1 is end of stream; leaving the loop that way ends in the IOException
            // below, which names the pattern.
            while (check != -1) {
                // Seguir leyendo mientras se reciba algo
                sb.append(ch);
                // Enviar un espacio si es necesario en caso de encontrar un patrón determinado.                     
                // Esto permite seguir leyendo
                // IF para dispositivos MEAs (raisecom)
                if(ch == '-' && sb.toString().length() >= 8 ){
                    // Checked only on a '-' once at least 8 chars are read; the last 8 are
                    // compared with the MEA pager prompt, and a match sends a space and newline so
                    // the device prints the next page.
                    if( sb.toString().substring( sb.toString().length() - 8, sb.toString().length() ).equals("--More--") ){
                        // Si encuentra el pattern, envia un salto de linea para continuar la salida paginada.
                        this.escribir(" \n");
                    }
                } // IF para dispositivos Cisco7224
                else if(ch == '.' && sb.toString().length() >= 51 ){
                    // Same for the 7224 pager: checked on '.', comparing the last 51 chars, the
                    // exact length of that prompt.
                    if( sb.toString().substring( sb.toString().length() - 51, sb.toString().length() ).equals("Press any key to continue or ESC to stop scrolling.") ){
                        // Si encuentra el pattern, envia un salto de linea para continuar la salida paginada.
                        this.escribir(" \n");
                    }
                }

                // Si encuentra el pattern en lo leido se retorna lo leido
                if (ch == lastChar)
                {
                    if (sb.toString().endsWith(pattern)) 
                    {                                        
                        // Before returning, backspace chars and both pager prompts are stripped,
                        // so the caller gets the output without paging text.
                        String tmpStr = sb.toString();

                        // Dispositivos MEAs
                        tmpStr = tmpStr.replaceAll("\b", "");
                        if(tmpStr.contains("--More--")) tmpStr = tmpStr.replaceAll("--More--", "");
                        // Dispositivos Cisco7224
                        if(tmpStr.contains("Press any key to continue or ESC to stop scrolling.")) 
                            tmpStr = tmpStr.replaceAll("Press any key to continue or ESC to stop scrolling.", "");
                        // Retorno de datos
                        return tmpStr;
                        
                    }
                }
                check = in.read();            
                ch = (char) check;          
            }

        } catch (Exception e) {
              e.printStackTrace();        
              // Errors, such as read timeouts or a closed socket, are printed and then passed on
              // to the caller.
              throw e;
        }
        throw new IOException("Conexion cerrada antes de recibir: " + pattern);
    }
    
    /**
     * Envía un comando al puerto de salida
     */
    public void escribir(String value) {
        try {
            // println appends the line separator, so the " \n" sent by readUntil goes out with an
            // extra line end; flush pushes it out at once, and any error is only printed.
            out.println(value);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }           
        
}
