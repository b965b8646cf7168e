/*
 * Test base that starts one SMTP simulator per JVM, reloads the in-memory H2 base before each test
 * and closes the two connections after it. The H2 base uses DB_CLOSE_DELAY=-1, so it stays alive
 * between connections. Both connections come from ConexionBD_2 as the program opens them, and
 * subclasses query through consultar and read mail through ultimoCorreo.
 */
package welmevel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import ConexionBD.ConexionBD_2;
import stubs.ServidorSmtp;

/**
 * Base de las pruebas: H2 en memoria cargado con esquema.sql y los datos de muestra de stubs/
 * (los equipos pasan a 127.0.0.2x), las conexiones de ConexionBD_2 como las abre main,
 * y un SMTP en 127.0.0.2.
 */
abstract class PruebaBase {

    static ServidorSmtp smtp;
    Connection conInfraestructura;
    Connection conComercial;

    @BeforeAll
    static void arrancarSmtp() throws Exception {
        if (smtp == null) {
            smtp = new ServidorSmtp("127.0.0.2");
            System.setProperty("smtp.server", "127.0.0.2");
        }
    }

    @BeforeEach
    void cargarBase() throws Exception {
        try (Connection base = DriverManager.getConnection("jdbc:h2:mem:telcos;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
             Statement st = base.createStatement()) {
            // Dropping and reloading gives each test the sample data untouched by earlier tests.
            st.execute("DROP ALL OBJECTS");
            st.execute("RUNSCRIPT FROM 'classpath:esquema.sql'");
            st.execute("RUNSCRIPT FROM 'stubs/datos.sql'");
            st.execute("UPDATE DB_INFRAESTRUCTURA.INFO_IP SET IP = REPLACE(IP, '127.0.0.1', '127.0.0.2')");
        }
        conInfraestructura = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionInfraestructura());
        conComercial = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionComercial());
        // Clearing the list makes ultimoCorreo return this test's mail; with no mail sent, it
        // throws IndexOutOfBoundsException.
        smtp.mensajes.clear();
    }

    @AfterEach
    void cerrarConexiones() throws Exception {
        conInfraestructura.close();
        conComercial.close();
    }

    String consultar(String sql) throws Exception {
        try (Statement st = conComercial.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Returns the first column of the first row as text, or null when the query returns no
            // rows.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    String ultimoCorreo() {
        return smtp.mensajes.get(smtp.mensajes.size() - 1);
    }
}
