/*
 * Runs the six WelmeVel database actions, one per test, on the sample data that PruebaBase reloads
 * before each test. Each test passes the action's result to the matching enviarMensaje method,
 * which mails through the SMTP simulator. It then checks the stored estados with consultar and the
 * text of the last mail. The sample logins sit on either side of each day threshold, such as
 * "vencido" against "reciente", "ayer" or "manana". A login on the wrong side must appear neither
 * in the changed rows nor in the mail. The notification test also captures System.out to check a
 * warning printed for a service with a bad date.
 */
package welmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Las seis acciones de base de datos, cada una con su correo, sobre los datos de muestra:
 * a cada lado de su umbral de dias, rama preferencial y cascada a punto, contrato y cliente.
 */
class WelmeVelTest extends PruebaBase {

    /**
     * Append a punto id. LISTAGG orders by ID_SERVICIO, so for punto 30 "Cancel Eliminado" means
     * the lower-id service is Cancel and the other is Eliminado.
     */
    static final String ESTADOS_PUNTO = "SELECT LISTAGG(ESTADO, ' ') WITHIN GROUP (ORDER BY ID_SERVICIO) FROM INFO_SERVICIO WHERE PUNTO_ID=";
    /**
     * Append a punto id. The result is "punto contrato rol" joined through the punto's
     * PERSONA_EMPRESA_ROL_ID. If several rows match, consultar reads only the first.
     */
    static final String ESTADOS_CLIENTE = "SELECT P.ESTADO || ' ' || C.ESTADO || ' ' || R.ESTADO FROM INFO_PUNTO P, INFO_CONTRATO C, INFO_PERSONA_EMPRESA_ROL R "
            + "WHERE C.PERSONA_EMPRESA_ROL_ID = P.PERSONA_EMPRESA_ROL_ID AND R.ID_PERSONA_ROL = P.PERSONA_EMPRESA_ROL_ID AND P.ID_PUNTO=";

    @Test
    void bloquearServicioEnPruebasDesdeDosDias() throws Exception {
        WelmeVel.enviarMensajeBloqueo("SERVICIOS EnPruebas - BLOQUEO AUTOMATICO", WelmeVel.bloquearServiciosEnPruebas(conComercial, conInfraestructura), null, null);
        // The service of punto 1 must be moved to Asignada, while punto 2 keeps EnPruebas.
        assertEquals("Asignada", consultar(ESTADOS_PUNTO + 1));
        assertEquals("EnPruebas", consultar(ESTADOS_PUNTO + 2));
        assertEquals("Asignada", consultar("SELECT ESTADO FROM INFO_SERVICIO_HISTORIAL WHERE SERVICIO_ID=101 AND ID_SERVICIO_HISTORIAL >= 1000"));
        String correo = ultimoCorreo();
        assertTrue(correo.contains("SERVICIOS EnPruebas - BLOQUEO AUTOMATICO"));
        // The expected mail line is the login, two tabs, then FE_CREACION of historial row 1
        // exactly as getString renders it. The mail must therefore format that date the same way.
        assertTrue(correo.contains("enpruebas.vencido\t\t" + consultar("SELECT FE_CREACION FROM INFO_SERVICIO_HISTORIAL WHERE ID_SERVICIO_HISTORIAL=1")));
        assertFalse(correo.contains("enpruebas.ayer"));
    }

    @Test
    void bloquearServicioEnVerificacionDesdeUnDia() throws Exception {
        WelmeVel.enviarMensajeBloqueo("SERVICIOS EnVerificacion - BLOQUEO AUTOMATICO", WelmeVel.bloquearServiciosEnVerificacion(conComercial, conInfraestructura), null, null);
        assertEquals("Asignada", consultar(ESTADOS_PUNTO + 3));
        assertEquals("EnVerificacion", consultar(ESTADOS_PUNTO + 4));
        String correo = ultimoCorreo();
        assertTrue(correo.contains("SERVICIOS EnVerificacion - BLOQUEO AUTOMATICO"));
        assertTrue(correo.contains("enverificacion.vencido"));
        assertFalse(correo.contains("enverificacion.reciente"));
    }

    @Test
    void cancelarServicioPreCanceladoVencidoHastaHoy() throws Exception {
        WelmeVel.enviarMensajeCancelacion("SERVICIOS CON CANCELACION DIFERIDA", WelmeVel.cancelarServiciosPreCancelados(conComercial, conInfraestructura), null, null);
        // Ordered by request id, the first two type 1 requests are finished and the third stays
        // Pendiente.
        assertEquals("Finalizada Finalizada Pendiente", consultar("SELECT LISTAGG(ESTADO, ' ') WITHIN GROUP (ORDER BY ID_DETALLE_SOLICITUD) FROM INFO_DETALLE_SOLICITUD WHERE TIPO_SOLICITUD_ID=1"));
        assertEquals("2", consultar("SELECT COUNT(*) FROM INFO_DETALLE_SOL_HIST WHERE ESTADO='Finalizada'"));
        // preferencial: todo el punto, su contrato y su cliente se cancelan, y se pide el retiro del equipo
        assertEquals("Cancel Eliminado", consultar(ESTADOS_PUNTO + 30));
        assertEquals("Cancelado Cancelado Cancelado", consultar(ESTADOS_CLIENTE + 30));
        assertEquals("Cancelado", consultar("SELECT ESTADO FROM INFO_PERSONA_EMPRESA_ROL_HISTO WHERE PERSONA_EMPRESA_ROL_ID=3"));
        // The equipment pickup is a new type 3 request for service 301, in PrePlanificada.
        assertEquals("PrePlanificada", consultar("SELECT ESTADO FROM INFO_DETALLE_SOLICITUD WHERE SERVICIO_ID=301 AND TIPO_SOLICITUD_ID=3"));
        // Exactly two historial rows across 301 and 302, which fits one row for each service of
        // the preferential punto.
        assertEquals("2", consultar("SELECT COUNT(*) FROM INFO_SERVICIO_HISTORIAL WHERE SERVICIO_ID IN (301, 302)"));
        // no preferencial: solo el servicio
        assertEquals("Cancel Activo", consultar(ESTADOS_PUNTO + 40));
        // Outside the preferential branch, only the service changes; punto, contrato and rol stay
        // Activo.
        assertEquals("Activo Activo Activo", consultar(ESTADOS_CLIENTE + 40));
        // vence manana
        assertEquals("Activo", consultar(ESTADOS_PUNTO + 50));
        String correo = ultimoCorreo();
        assertTrue(correo.contains("cancela.preferencial") && correo.contains("cancela.adicional"));
        assertFalse(correo.contains("cancela.manana"));
    }

    @Test
    void cortarServicioSuspensionTemporalVencidaHastaHoy() throws Exception {
        WelmeVel.enviarMensajeBloqueo("SERVICIOS CON SUPENSION TEMPORAL", WelmeVel.cortarServiciosSuspensionTemporal(conComercial, conInfraestructura), null, null);
        // Same pattern for type 2 requests: the two due up to today are finished, and the one due
        // tomorrow stays Pendiente.
        assertEquals("Finalizada Finalizada Pendiente", consultar("SELECT LISTAGG(ESTADO, ' ') WITHIN GROUP (ORDER BY ID_DETALLE_SOLICITUD) FROM INFO_DETALLE_SOLICITUD WHERE TIPO_SOLICITUD_ID=2"));
        // preferencial: el punto y todos sus servicios
        assertEquals("In-Temp In-Temp", consultar(ESTADOS_PUNTO + 60));
        // In the preferential branch the punto itself also takes In-Temp, unlike punto 70.
        assertEquals("In-Temp", consultar("SELECT ESTADO FROM INFO_PUNTO WHERE ID_PUNTO=60"));
        assertEquals("2", consultar("SELECT COUNT(*) FROM INFO_SERVICIO_HISTORIAL WHERE SERVICIO_ID IN (601, 602) AND ESTADO='In-Temp'"));
        // no preferencial: solo el servicio
        assertEquals("In-Temp Activo", consultar(ESTADOS_PUNTO + 70));
        assertEquals("Activo", consultar("SELECT ESTADO FROM INFO_PUNTO WHERE ID_PUNTO=70"));
        assertEquals("Activo", consultar(ESTADOS_PUNTO + 80));
        String correo = ultimoCorreo();
        assertTrue(correo.contains("suspende.preferencial\t|\t127.0.0.22"));
        assertFalse(correo.contains("suspende.manana"));
    }

    @Test
    void cancelarServicioInCorteDesdeCuarentaYCincoDias() throws Exception {
        WelmeVel.enviarMensajeCancelacion("SERVICIOS CON CANCELACION AUTOMATICO - In-Corte", WelmeVel.cancelarServiciosInCorte(conComercial, conInfraestructura), null, null);
        assertEquals("Cancel", consultar(ESTADOS_PUNTO + 90));
        assertEquals("Cancelado Cancelado Cancelado", consultar(ESTADOS_CLIENTE + 90));
        // Puntos 100 and 110 must not be cancelled by this action.
        assertEquals("In-Corte", consultar(ESTADOS_PUNTO + 100));
        assertEquals("In-Corte", consultar(ESTADOS_PUNTO + 110));
        String correo = ultimoCorreo();
        assertTrue(correo.contains("corte.vencido"));
        assertFalse(correo.contains("corte.reciente"));
    }

    @Test
    void notificacionCancelacionServicioInCorteDesdeCuarentaYCincoDias() throws Exception {
        // System.out is redirected only around the call. The finally block restores it even if the
        // call throws, so later output is not swallowed.
        PrintStream salida = System.out;
        ByteArrayOutputStream impreso = new ByteArrayOutputStream();
        System.setOut(new PrintStream(impreso, true));
        try {
            WelmeVel.enviarMensajeNotificacionCancelacion("NOTIFICACION SERVICIOS CORTADOS", WelmeVel.notificacionCancelacionServicioInCorte(conComercial, conInfraestructura), null, null);
        } finally {
            System.setOut(salida);
        }
        // A single service without a correct date is reported on the console rather than stopping
        // the notification.
        assertTrue(impreso.toString().contains("hay 1 servicios sin fecha correcta"));
        // The notification changes no data: punto 90, which the cancellation test cancels, stays
        // In-Corte here.
        assertEquals("In-Corte", consultar(ESTADOS_PUNTO + 90));
        String correo = ultimoCorreo();
        // The expected line is the login, three tabs, the first ten characters of FE_CREACION of
        // historial row 12 cast to DATE, three tabs, then 45, the days the test name gives as the
        // threshold.
        assertTrue(correo.contains("corte.vencido\t\t\t" + consultar("SELECT CAST(FE_CREACION AS DATE) FROM INFO_SERVICIO_HISTORIAL WHERE ID_SERVICIO_HISTORIAL=12").substring(0, 10) + "\t\t\t45"));
        assertFalse(correo.contains("corte.reciente"));
    }
}
