/*
 * Starts a telnet DSLAM and three SSH devices once for the class and writes their host keys to a
 * private known_hosts file that the ssh.known_hosts property points to. The first test runs
 * WelmeVel.cortarServiciosEnPruebas on the H2 data that PruebaBase reloads before each test. It
 * then checks what each device received, the CSV report left in CARPETA, the historial rows and
 * the last captured mail. The second test calls ConexionDispositivoCortar.run directly for four
 * devices that must refuse the cut, and checks the static cut and not-cut lists in WelmeVel. The
 * device objects, and so their comandos lists, are static and shared by both tests.
 */
package welmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.DispositivoSsh;
import stubs.DslamTelnet;

/**
 * cortarServicio con los equipos en proceso: el DSLAM 7224 (dos servicios), el A20, la radio y el
 * RADIUS responden (sus llaves de host en un known_hosts propio); los DSLAM 6524, R1 y MEA no estan
 * arrancados y no contestan.
 */
class CortarServicioTest extends PruebaBase {

    /**
     * The report is looked up here by name prefix, so this folder must be the one where
     * cortarServiciosEnPruebas writes its bloqueoEnPruebas files.
     */
    static final String CARPETA = "/home/appuser/src/empresa/tecnicoBundle/batch/";
    static DslamTelnet dslam7224;
    static DispositivoSsh a20;
    static DispositivoSsh radio;
    static DispositivoSsh radius;
    static Path conocidos;

    @BeforeAll
    static void arrancarEquipos() throws Exception {
        dslam7224 = new DslamTelnet("127.0.0.22", "7224", "CHANGE_ME_ENABLE_PASSWORD");
        a20 = new DispositivoSsh("127.0.0.25", "A20", "CHANGE_ME_PASSWORD");
        // The two MACs become access-list entries 0 and 1 on this radio, so BB:01 is the entry
        // that must later be set with numbers=1.
        radio = new DispositivoSsh("127.0.0.26", "radio", "CHANGE_ME_PASSWORD", "00:0C:42:AA:BB:00", "00:0C:42:AA:BB:01");
        radius = new DispositivoSsh("127.0.0.27", "radius", "CHANGE_ME_PASSWORD");
        // Files.write without options creates or truncates the file, so each run starts with
        // exactly these three keys.
        conocidos = Path.of("target", "known_hosts_pruebas");
        Files.write(conocidos, List.of(a20.lineaKnownHosts(), radio.lineaKnownHosts(), radius.lineaKnownHosts()));
        // CiscoSsh_2.conectar reads this property and enables StrictHostKeyChecking, so an SSH
        // host whose key is not in this file is refused before login.
        System.setProperty("ssh.known_hosts", conocidos.toString());
        System.setProperty("radius.ip", "127.0.0.27");
        // mkdirs does nothing if the folder already exists; the listing further down needs it to
        // exist.
        new File(CARPETA).mkdirs();
    }

    @Test
    void cortarServicioEnPruebasDesdeHoy() throws Exception {
        WelmeVel.cortarServiciosEnPruebas(conComercial, conInfraestructura);

        // Both 7224 ports are cut with a single enable, so one telnet session must have served
        // both services.
        assertEquals(1, Collections.frequency(dslam7224.comandos, "enable"));
        assertTrue(dslam7224.comandos.containsAll(List.of("port adsl 1/1 admin disable", "port adsl 1/2 admin disable")));
        // Port 1/3 is on the same DSLAM but must be left untouched.
        assertFalse(dslam7224.comandos.contains("port adsl 1/3 admin disable"));
        assertTrue(a20.comandos.containsAll(List.of("interface 1/1/5", "line status service off")));
        // numbers=1 is the index that the stub radio prints for BB:01 in its access list.
        assertTrue(radio.comandos.contains("interface wireless access-list set mac-address=00:0C:42:AA:BB:01 authentication=no numbers=1"));
        assertTrue(radius.comandos.contains("tool user-manager user set cliente.radio disabled=yes"));

        // The newest matching file by lastModified is taken, so reports from earlier runs are
        // ignored. If no report exists, Collections.max throws on the empty list.
        File reporte = Collections.max(Arrays.asList(new File(CARPETA).listFiles((d, n) -> n.startsWith("bloqueoEnPruebas"))), Comparator.comparingLong(File::lastModified));
        List<String> lineas = Files.readAllLines(reporte.toPath());
        // Columns are plan, login, device name, model, IP, port and result. The 6524 has no
        // simulator here, so its line reads NO BLOQUEADO. The RADIUS line has an empty port. The
        // file content is the failure message.
        assertTrue(lineas.containsAll(List.of(
                "PLAN HOGAR 10M,cliente.7224a,dslam-7224,7224,127.0.0.22,1/1,BLOQUEADO",
                "PLAN HOGAR 10M,cliente.7224b,dslam-7224,7224,127.0.0.22,1/2,BLOQUEADO",
                "PLAN HOGAR 10M,cliente.a20,dslam-a20,A20,127.0.0.25,1/1/5,BLOQUEADO",
                "PLAN HOGAR 10M,cliente.radio,radio-411ah,411AH,127.0.0.26,wlan1,BLOQUEADO",
                "PLAN HOGAR 10M,cliente.6524,dslam-6524,6524,127.0.0.21,1-1,NO BLOQUEADO",
                "PLAN HOGAR 10M,cliente.radio,RADIUS,SERVIDOR,203.0.113.10,,BLOQUEADO")), lineas.toString());
        // consultar returns the COUNT as text, so the expected values are "1" and "0".
        assertEquals("1", consultar("SELECT COUNT(*) FROM INFO_SERVICIO_HISTORIAL WHERE SERVICIO_ID=202 AND ESTADO='Asignada'"));
        assertEquals("0", consultar("SELECT COUNT(*) FROM INFO_SERVICIO_HISTORIAL WHERE SERVICIO_ID=201 AND ESTADO='Asignada'"));

        // ultimoCorreo gives the raw stored message, envelope plus DATA, so headers and the
        // attachment file name can be searched as plain text.
        String correo = ultimoCorreo();
        assertTrue(correo.contains("Subject: Reporte de Bloqueo de Puertos"));
        assertTrue(correo.contains("filename=\"" + reporte.getName() + "\""));
        assertTrue(correo.contains("PLAN HOGAR 10M,cliente.a20,dslam-a20,A20,127.0.0.25,1/1/5,BLOQUEADO"));
    }

    /**
     * Four refusals are covered: a known host with another password, a radio without the MAC, a
     * host missing from known_hosts, and a telnet DSLAM with another password. Each must end in
     * serviciosNoCortados and send no command.
     */
    @Test
    void equipoQueRechazaElIngresoDesconocidoOSinLaMacQuedaNoBloqueado() throws Exception {
        // Its key is appended to known_hosts, so here only the password differs from the other
        // devices.
        DispositivoSsh otroA20 = new DispositivoSsh("127.0.0.28", "A20", "otra-clave");
        Files.write(conocidos, List.of(otroA20.lineaKnownHosts()), StandardOpenOption.APPEND);
        // Its key is never written to known_hosts, so the host-key check rejects it before any
        // shell opens.
        DispositivoSsh a20Desconocido = new DispositivoSsh("127.0.0.30", "A20", "CHANGE_ME_PASSWORD");
        // The R1 simulator answers Login incorrect to any password other than otra-clave and
        // records nothing.
        new DslamTelnet("127.0.0.31", "R1", "otra-clave");
        // run() is called directly on the test thread, so each result is already recorded when the
        // assertions run. The eighth argument is the service id checked in the lists.
        new WelmeVel.ConexionDispositivoCortar("SSH", "A20", "127.0.0.28", "admin", lista("1/1/9"), lista(""), lista("a"), lista("998"), null, null).run();
        // The radio is known and running, but BB:99 is not in its access list.
        new WelmeVel.ConexionDispositivoCortar("SSH", "411AH", "127.0.0.26", "admin", lista("wlan1"), lista("00:0C:42:AA:BB:99"), lista("b"), lista("999"), null, null).run();
        new WelmeVel.ConexionDispositivoCortar("SSH", "A20", "127.0.0.30", "admin", lista("1/1/8"), lista(""), lista("c"), lista("997"), null, null).run();
        new WelmeVel.ConexionDispositivoCortar("TELNET", "R1", "127.0.0.31", "admin", lista("1/9"), lista(""), lista("d"), lista("996"), null, null).run();
        // The lists are static and shared, so containsAll and anyMatch tolerate entries left by
        // the other test.
        assertTrue(WelmeVel.serviciosNoCortados.containsAll(List.of("996", "997", "998", "999")));
        assertFalse(WelmeVel.serviciosCortados.stream().anyMatch(List.of("996", "997", "998", "999")::contains));
        assertTrue(otroA20.comandos.isEmpty() && a20Desconocido.comandos.isEmpty());
        assertFalse(radio.comandos.stream().anyMatch(c -> c.contains("00:0C:42:AA:BB:99")));
    }

    /**
     * Wraps the value in a mutable ArrayList; List.of alone would give an immutable list.
     */
    static ArrayList<String> lista(String valor) {
        return new ArrayList<>(List.of(valor));
    }
}
