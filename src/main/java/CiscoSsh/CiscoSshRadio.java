package CiscoSsh;

/**
 * Consola SSH de los equipos MikroTik: radios y servidor RADIUS.
 */
public class CiscoSshRadio extends CiscoSsh_2 {

    public CiscoSshRadio(String ip) {
        super(ip);
    }

    // tipo: "radio" o "servidor"
    public void conectar(String usuario, String clave, String tipo) throws Exception {
        System.out.println("Conectandose al " + tipo + " " + ip);
        conectar(usuario, clave);
    }
}
