package stubs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.h2.tools.Server;

/**
 * SIMULADORES (stand-ins) de lo que Back end usa y no existe aqui, arrancados juntos:
 * Oracle (H2 en modo Oracle en 127.0.0.1:9092, base telcos con los cinco esquemas, cargada con
 * esquema.sql y stubs/datos.sql), SMTP en 127.0.0.1:25, DSLAMs telnet 6524, 7224, R1 y MEA en
 * 127.0.0.11 a 127.0.0.14, DSLAM A20 por SSH en 127.0.0.15, radio MikroTik en 127.0.0.16 y
 * servidor RADIUS en 127.0.0.17. Crea tambien la carpeta del reporte de cortarServicio y
 * target/known_hosts con las llaves de los tres equipos SSH (para -Dssh.known_hosts).
 */
public class Simuladores {

    public static void main(String[] args) throws Exception {
        System.setProperty("h2.bindAddress", "127.0.0.1");
        Connection base = DriverManager.getConnection("jdbc:h2:mem:telcos;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
        base.createStatement().execute("RUNSCRIPT FROM 'classpath:esquema.sql'");
        base.createStatement().execute("RUNSCRIPT FROM 'stubs/datos.sql'");
        Server.createTcpServer("-tcpPort", "9092").start();
        new ServidorSmtp("127.0.0.1");
        new DslamTelnet("127.0.0.11", "6524", "CHANGE_ME_PASSWORD");
        new DslamTelnet("127.0.0.12", "7224", "CHANGE_ME_ENABLE_PASSWORD");
        new DslamTelnet("127.0.0.13", "R1", "CHANGE_ME_ENABLE_PASSWORD");
        new DslamTelnet("127.0.0.14", "MEA", "CHANGE_ME_PASSWORD");
        DispositivoSsh a20 = new DispositivoSsh("127.0.0.15", "A20", "CHANGE_ME_PASSWORD");
        DispositivoSsh radio = new DispositivoSsh("127.0.0.16", "radio", "CHANGE_ME_PASSWORD", "00:0C:42:AA:BB:00", "00:0C:42:AA:BB:01");
        DispositivoSsh radius = new DispositivoSsh("127.0.0.17", "radius", "CHANGE_ME_PASSWORD");
        Files.write(Paths.get("target/known_hosts"), List.of(a20.lineaKnownHosts(), radio.lineaKnownHosts(), radius.lineaKnownHosts()));
        new File("/home/appuser/src/empresa/tecnicoBundle/batch/").mkdirs();
        System.out.println("Simuladores listos");
    }
}
