/*
 * Reads the JDBC URL, user and password of one named database from a classpath properties file and
 * opens a connection with them. Each public getter passes its own key prefix to
 * obtenerDatosConexion, whose array feeds obtenerConexionBaseOracle.
 */
package ConexionBD;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class ConexionBD_2 {

    // archivo de configuracion en el classpath: url, usuario y clave de cada base
    private static final String ARCHIVO = "/conexionBD.properties";

    public static String[] obtenerDatosConexionInfraestructura() throws Exception {
        return obtenerDatosConexion("infraestructura");
    }

    public static String[] obtenerDatosConexionGeneral() throws Exception {
        return obtenerDatosConexion("general");
    }

    public static String[] obtenerDatosConexionSoporte() throws Exception {
        return obtenerDatosConexion("soporte");
    }

    public static String[] obtenerDatosConexionComunicacion() throws Exception {
        return obtenerDatosConexion("comunicacion");
    }

    public static String[] obtenerDatosConexionComercial() throws Exception {
        return obtenerDatosConexion("comercial");
    }

    private static String[] obtenerDatosConexion(String base) throws Exception {
        Properties datos = new Properties();
        // The file is reread on every call; if it is absent the stream is null and Properties.load
        // throws.
        try (InputStream in = ConexionBD_2.class.getResourceAsStream(ARCHIVO)) {
            datos.load(in);
        }
        // Order is url, user, password; for "soporte" this reads soporte.url, soporte.usuario and
        // soporte.clave, and any missing key leaves null in its slot.
        return new String[]{datos.getProperty(base + ".url"), datos.getProperty(base + ".usuario"), datos.getProperty(base + ".clave")};
    }

    public static Connection obtenerConexionBaseOracle(String[] datos) throws Exception {
        return DriverManager.getConnection(datos[0], datos[1], datos[2]);
    }
}
