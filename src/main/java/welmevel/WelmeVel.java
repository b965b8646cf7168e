/*
 * Batch job that changes the state of network services based on how long they have held a state or
 * on pending requests, and writes a history row for each change. main opens the database
 * connections, runs the single action named by its first argument, and mails a summary of the
 * logins it touched. The cancellation flows can cascade from a service to its point, and then to
 * the customer's contracts and role once everything beneath them is closed. The EnPruebas cut flow
 * disables ports on network elements through worker tasks that fill shared static lists, disables
 * radius users, and mails a CSV report.
 */
package welmevel;

import CiscoSsh.CiscoSshRadio;
import CiscoSsh.CiscoSsh_2;

import ConexionBD.ConexionBD_2;

import Telnet.Telnet_2;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Every step of the job is a static method, and the four static lists are the only shared state.
 * ConexionDispositivoCortar tasks and the radius step of cortarServiciosEnPruebas fill those
 * lists, and the same method reads them afterwards to build its report. Every SQL call runs on
 * connections passed in by the caller, and no method here commits or rolls back. Whether changes
 * persist therefore depends on the auto-commit setting of the connections ConexionBD_2 returns.
 */
public class WelmeVel{

    /**
     * Passed to ThreadPoolExec as its size in cortarServiciosEnPruebas. Each queued task handles
     * every selected service of one network element, so the number of distinct elements, not of
     * services, decides how many tasks are queued.
     */
    public static final int MAX_THREAD = 300;
    
    /**
     * Directory of the CSV report. The full path is FILE_PATH + FILE_NAME + Date.toString() +
     * ".csv", built the same way in cortarServiciosEnPruebas and in enviarMail. Both must
     * therefore receive the identical date string, or the attachment path will not match the
     * written file.
     */
    private static final String FILE_PATH = "/home/appuser/src/empresa/tecnicoBundle/batch/";
    private static final String FILE_NAME = "bloqueoEnPruebas";
    
    /**
     * Service ids, stored as strings, whose ports could not be disabled. A worker adds its whole
     * group on a failed connection or command, or single ids in the radio branch when a MAC is not
     * found. getLoginPorListaServicios reads this list only after the pool has been waited on.
     */
    public static ArrayList serviciosNoCortados = new ArrayList();
    /**
     * Service ids, as strings, whose disable script ran to the end. For script-based models the
     * whole group of one element is added at once; radio models add one id per MAC that was found
     * and updated.
     */
    public static ArrayList serviciosCortados = new ArrayList();
    
    /**
     * Holds radius logins, not service ids. It receives every login when the server session does
     * not report connected, or only the login being processed when an exception ends the loop.
     */
    public static ArrayList serviciosRadiusNoCortados = new ArrayList();
    /**
     * Logins for which the radius disable command was written and its prompts read. The command
     * output is not inspected, so reaching the end of the three reads is what counts as cut.
     */
    public static ArrayList serviciosRadiusCortados = new ArrayList();
      
    /**
     * Requires at least one argument; an empty args array throws before any connection opens.
     * args[0] is matched case-insensitively against the action names below, and an unknown value
     * only opens and closes connections. The if blocks are independent, but a string can equal
     * only one name, so at most one action runs. Every action except cortarServicio returns lines
     * that one of the enviarMensaje helpers mails. System.exit ends the process after the start
     * and end times are printed.
     */
    public static void main(String[] args) throws Exception{
        Date horaInicio = new Date();
        String accion = args[0];
        java.sql.Connection conInfraestructura = null;
        java.sql.Connection conGeneral = null;
        java.sql.Connection conSoporte = null;
        java.sql.Connection conComunicacion = null;
        java.sql.Connection conComercial = null;
        
        System.out.println("Conectandose a la base Infraestructura...\n");  
        // All five connections are opened before any action runs. A failure here propagates out of
        // main, so the database is left unchanged.
        conInfraestructura = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionInfraestructura());
        System.out.println("Conexion exitosa...\n");
        System.out.println("Conectandose a la base General...\n");  
        conGeneral = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionGeneral());
        System.out.println("Conexion exitosa...\n");
        System.out.println("Conectandose a la base Soporte...\n");  
        conSoporte = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionSoporte());
        System.out.println("Conexion exitosa...\n");
        System.out.println("Conectandose a la base Comunicacion...\n");  
        conComunicacion = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionComunicacion());
        System.out.println("Conexion exitosa...\n");
        System.out.println("Conectandose a la base Comercial...\n");  
        conComercial = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionComercial());
        System.out.println("Conexion exitosa...\n");        
        // cortarServicio is the only action that reports through its own CSV mail; the method
        // returns nothing to main.
        if(accion.equalsIgnoreCase("cortarServicio"))
        {
            cortarServiciosEnPruebas(conComercial,conInfraestructura);
        }
        if(accion.equalsIgnoreCase("cancelarServicioPreCancelado"))
        {
            ArrayList<String> listado = cancelarServiciosPreCancelados(conComercial,conInfraestructura);            
            // Cancellation actions mail through enviarMensajeCancelacion and state moves through
            // enviarMensajeBloqueo. The last two arguments are passed as null.
            enviarMensajeCancelacion("SERVICIOS CON CANCELACION DIFERIDA",listado,null,null);
        }
        if(accion.equalsIgnoreCase("cortarServicioSupensionTemporal"))
        {
            ArrayList<String> listado = cortarServiciosSuspensionTemporal(conComercial,conInfraestructura);            
            enviarMensajeBloqueo("SERVICIOS CON SUPENSION TEMPORAL",listado,null,null);
        }
        if(accion.equalsIgnoreCase("bloquearServicioEnVerificacion"))
        {
            ArrayList<String> listado = bloquearServiciosEnVerificacion(conComercial,conInfraestructura);            
            enviarMensajeBloqueo("SERVICIOS EnVerificacion - BLOQUEO AUTOMATICO",listado,null,null);
        }
        if(accion.equalsIgnoreCase("bloquearServicioEnPruebas"))
        {
            ArrayList<String> listado = bloquearServiciosEnPruebas(conComercial,conInfraestructura);            
            enviarMensajeBloqueo("SERVICIOS EnPruebas - BLOQUEO AUTOMATICO",listado,null,null);
        }
        if(accion.equalsIgnoreCase("cancelarServicioInCorte"))
        {
            ArrayList<String> listado = cancelarServiciosInCorte(conComercial,conInfraestructura);            
            enviarMensajeCancelacion("SERVICIOS CON CANCELACION AUTOMATICO - In-Corte",listado,null,null);
        }
        if(accion.equalsIgnoreCase("notificacionCancelacionServicioInCorte"))
        {
            ArrayList<String> listado = notificacionCancelacionServicioInCorte(conComercial,conInfraestructura);            
            enviarMensajeNotificacionCancelacion("NOTIFICACION SERVICIOS CORTADOS",listado,null,null);
        }
        conComunicacion.close();
        conGeneral.close();
        conInfraestructura.close();
        conSoporte.close();  
        System.out.println("Hora Inicio: "+horaInicio);
        System.out.println("Hora Fin: "+new Date());
        System.exit(0);
    }
    
    /**
     * Applies the same 45-day In-Corte test as cancelarServiciosInCorte but only reads the
     * database. The first returned line is a tab-separated header. It is followed by one line per
     * qualifying service with its login, the date of its latest In-Corte history entry, and the
     * number of days since then.
     */
    public static ArrayList<String> notificacionCancelacionServicioInCorte(java.sql.Connection conComercial,java.sql.Connection conInfraestructura)throws Exception {
        ArrayList<String> listaLogin = new ArrayList<String>();
        // getServicios filters with ESTADO LIKE 'In-Corte%', so any state that begins with that
        // text is included.
        ArrayList servicios = getServicios("In-Corte",conComercial);
        String login = "";
        int cont = 0;
        ArrayList serviciosABloquear = new ArrayList();
        for(int i=0; i<servicios.size(); i++)
        {
            int servicioId = Integer.parseInt(servicios.get(i).toString());
            Date fechaCreacion = getFechaServicio(servicioId,"In-Corte",conComercial);
            System.out.println("fecha:"+fechaCreacion.toString());
            // getFechaServicio returns a java.sql.Date, whose toString is yyyy-mm-dd, when a
            // history entry exists. Otherwise it returns its fallback java.util.Date, whose
            // toString normally contains no hyphen. The hyphen test separates the two cases;
            // fallback services are only counted in cont and reported at the end.
            if(fechaCreacion.toString().contains("-"))
            {
                String[] fechaSplit = fechaCreacion.toString().split("-");
                int anio = Integer.parseInt(fechaSplit[0]);
                int mes = Integer.parseInt(fechaSplit[1]);
                int dia = Integer.parseInt(fechaSplit[2]);
                // Rebuilds the date as day/month/year without zero padding, so year Y, month 3,
                // day 7 gives "7/3/Y". The 'dd/mm/yyyy' mask used in restarFechas still accepts
                // this form.
                String fechaInicio = dia+"/"+mes+"/"+anio;
                Date fechaHoy = new Date();
                // Only the date part of today's formatted value is used below, so the hour field
                // of this pattern has no effect on the result.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                System.out.println("fecha y hora:"+format.format(fechaHoy));
                String fechaHoy1 = format.format(fechaHoy);
                String[] fechaHoySplit = fechaHoy1.split(" ");  
                String fechaH = fechaHoySplit[0];
                String[] fechaS = fechaH.split("-");
                int anioHoy = Integer.parseInt(fechaS[0]);
                int mesHoy = Integer.parseInt(fechaS[1]);
                int diaHoy = Integer.parseInt(fechaS[2]);
                String fechaFin = diaHoy+"/"+mesHoy+"/"+anioHoy;
                // restarFechas lets Oracle subtract two dates that both fall at midnight, so the
                // result is a whole number of days. A creation date 45 days back yields 45 and
                // qualifies; 44 does not.
                int dias = restarFechas(fechaInicio,fechaFin,conComercial);
                if(dias>=45)
                {
                    serviciosABloquear.add(servicioId);
                }
            }
            else
            {
                cont++;
            }
            System.out.println("-----------------------------------------------------------");
        }
        // The header is added after the scan but before any login, so it is still the first
        // element printed by enviarMensajeNotificacionCancelacion.
        listaLogin.add("LOGIN\t\t\t\tFECHA CORTE\t\t\tDIAS CORTADOS");
        for(int i=0; i<serviciosABloquear.size(); i++)
        {
            int servicioId = Integer.parseInt(serviciosABloquear.get(i).toString());   
            System.out.println("obtener el login");
            login = "";
            // The inner join with INFO_SERVICIO_TECNICO and INFO_IP returns no row for a service
            // without a technical record or element IP. Such a service is left out of the list
            // even though it passed the 45-day test. IP and PER are selected, but only LOGIN is
            // read.
            String sql1 = "SELECT PUNTO.LOGIN AS LOGIN, PUNTO.ID_PUNTO AS ID_PUNTO, "
                        + "IP.IP AS IP, PUNTO.PERSONA_EMPRESA_ROL_ID AS PER "
                        + "FROM INFO_PUNTO PUNTO, INFO_SERVICIO SERVICIO, "
                        + "INFO_SERVICIO_TECNICO TECNICO, DB_INFRAESTRUCTURA.INFO_IP IP "
                        + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                        + "AND SERVICIO.ID_SERVICIO = '"+servicioId+"' "
                        +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID "
                        +"AND TECNICO.ELEMENTO_ID = IP.ELEMENTO_ID";                   
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {
                System.out.println("agregar a la lista");
                login = rset1.getString("LOGIN");
                // The date is fetched again, and getCantidadDiasServicio recomputes the day count
                // with the same day/month/year conversion as the first loop. The printed count
                // therefore matches the value that was tested against 45.
                Date fechaCreacion = getFechaServicio(servicioId,"In-Corte",conComercial);
                int diasCortados = getCantidadDiasServicio(fechaCreacion,conComercial);
                listaLogin.add(login+"\t\t\t"+fechaCreacion.toString()+"\t\t\t"+diasCortados);
            }
            rset1.close();
            stmt1.close();
                         
        }
        System.out.println("hay "+cont+" servicios sin fecha correcta");
        return listaLogin;
    }
    
    /**
     * Cancels services that have held an In-Corte state for 45 days or more and returns their
     * logins for enviarMensajeCancelacion. All matching services are selected first. For each
     * selected service, the second loop finds its point and customer role and decides whether to
     * close only that service or every service of the point. It then cascades the cancellation
     * upward when every service of the point is closed.
     */
    public static ArrayList<String> cancelarServiciosInCorte(java.sql.Connection conComercial,java.sql.Connection conInfraestructura)throws Exception {
        ArrayList<String> listaLogin = new ArrayList<String>();
        ArrayList servicios = getServicios("In-Corte",conComercial);
        String login = "";
        int puntoId = 0;
        int personaEmpresaRolId = 0;
        ArrayList serviciosABloquear = new ArrayList();
        for(int i=0; i<servicios.size(); i++)
        {
            int servicioId = Integer.parseInt(servicios.get(i).toString());
            Date fechaCreacion = getFechaServicio(servicioId,"In-Corte",conComercial);
            // Services with no In-Corte history entry receive the fallback date and are skipped
            // here without being counted, unlike in notificacionCancelacionServicioInCorte.
            if(fechaCreacion.toString().contains("-"))
            {
                String[] fechaSplit = fechaCreacion.toString().split("-");
                int anio = Integer.parseInt(fechaSplit[0]);
                int mes = Integer.parseInt(fechaSplit[1]);
                int dia = Integer.parseInt(fechaSplit[2]);
                String fechaInicio = dia+"/"+mes+"/"+anio;
                Date fechaHoy = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
                System.out.println("fecha y hora:"+format.format(fechaHoy));
                String fechaHoy1 = format.format(fechaHoy);
                String[] fechaHoySplit = fechaHoy1.split(" ");  
                String fechaH = fechaHoySplit[0];
                String[] fechaS = fechaH.split("-");
                int anioHoy = Integer.parseInt(fechaS[0]);
                int mesHoy = Integer.parseInt(fechaS[1]);
                int diaHoy = Integer.parseInt(fechaS[2]);
                String fechaFin = diaHoy+"/"+mesHoy+"/"+anioHoy;
                int dias = restarFechas(fechaInicio,fechaFin,conComercial);
                if(dias>=45)
                {
                    serviciosABloquear.add(servicioId);
                }
            }
        }
        for(int i=0; i<serviciosABloquear.size(); i++)
        {
            int servicioId = Integer.parseInt(serviciosABloquear.get(i).toString());   
            // These are reset for each service. A service whose point lookup returns no row
            // therefore uses point id 0 and role id 0 in the queries below, instead of values left
            // over from the previous service.
            login = "";
            puntoId = 0;
            personaEmpresaRolId = 0;
            String sql1 = "SELECT PUNTO.LOGIN AS LOGIN, PUNTO.ID_PUNTO AS ID_PUNTO, "
                        + "PUNTO.PERSONA_EMPRESA_ROL_ID AS PER "
                        + "FROM INFO_PUNTO PUNTO, INFO_SERVICIO SERVICIO "
                        + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                        + "AND SERVICIO.ID_SERVICIO = '"+servicioId+"' ";                               
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {
                login = rset1.getString("LOGIN");
                puntoId = rset1.getInt("ID_PUNTO");
                personaEmpresaRolId = rset1.getInt("PER");
                listaLogin.add(login);
                System.out.println("idPunto:"+puntoId);
            }
            rset1.close();
            stmt1.close();
            System.out.println("login:"+login);
            // flagProd is true when any product of the service's plan, or its own product when it
            // has no plan, has ES_PREFERENCIA 'SI'. See verificarServicioPreferencial.
            boolean flagProd = verificarServicioPreferencial(servicioId,conComercial);
            int contProd = 0;
            if(flagProd)
            {
                int tipoSolicitudId1 = getTipoSolicitud("SOLICITUD RETIRO EQUIPO",conComercial);
                int detalleSolicitudRetiro = getSolicitud(servicioId,tipoSolicitudId1,"PrePlanificada",conComercial);
                int detalleSolicitudId1 = 0;
                // getSolicitud returns 0 when the service has no PrePlanificada equipment-removal
                // request. A new request is created only in that case, so a repeated run does not
                // add a second one. Its id comes from the sequence through grabarDetalleSolicitud
                // and also keys the history row written next.
                if(detalleSolicitudRetiro == 0)
                { 
                    detalleSolicitudId1 = grabarDetalleSolicitud(servicioId,tipoSolicitudId1,"PrePlanificada","SOLICITA RETIRO DE EQUIPO POR CANCELACION AUTOMATICA DEL SERVICIO",conComercial);
                    grabarHistorialDetalleSolicitud(detalleSolicitudId1,"PrePlanificada","GENERACION AUTOMATICA DE SOLICITUD RETIRO DE EQUIPO POR CANCELACION DEL SERIVICIO",conComercial);
                }
                // Counts preferential products across every service of the point, repeating inline
                // the plan-or-own-product lookup of verificarServicioPreferencial. Each matching
                // product row adds one, so a plan that lists two preferential products adds two to
                // contProd.
                String sql3 = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";                
                PreparedStatement stmt3 = conComercial.prepareStatement(sql3);   
                ResultSet rset3 = stmt3.executeQuery();

                while(rset3.next())
                {
                    int idServicio = rset3.getInt("ID_SERVICIO");
                    int planId = 0;
                    sql1 = "SELECT PLAN_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        planId = rset1.getInt("PLAN_ID");
                    }
                    rset1.close();
                    stmt1.close();
                    if(planId!=0)
                    {
                        int prodId = 0;
                        sql1 = "SELECT PRODUCTO_ID FROM INFO_PLAN_DET WHERE PLAN_ID='"+planId+"'";                
                        stmt1 = conComercial.prepareStatement(sql1);   
                        rset1 = stmt1.executeQuery();           
                        while(rset1.next())
                        {
                            prodId = rset1.getInt("PRODUCTO_ID");
                            String esPreferencia = "";
                            String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                            PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                            ResultSet rset5 = stmt5.executeQuery();           
                            if(rset5.next())
                            {
                                esPreferencia = rset5.getString("ES_PREFERENCIA");
                                if(esPreferencia.equalsIgnoreCase("SI")){
                                contProd++;
                                }
                            }
                            rset5.close();
                            stmt5.close();
                        }   
                        rset1.close();
                        stmt1.close();
                    }
                    else{
                            int prodId = 0;
                            sql1 = "SELECT PRODUCTO_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                            stmt1 = conComercial.prepareStatement(sql1);   
                            rset1 = stmt1.executeQuery();           
                            if(rset1.next())
                            {
                                prodId = rset1.getInt("PRODUCTO_ID");
                                String esPreferencia = "";
                                String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                                PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                                ResultSet rset5 = stmt5.executeQuery();           
                                if(rset5.next())
                                {
                                    esPreferencia = rset5.getString("ES_PREFERENCIA");
                                    if(esPreferencia.equalsIgnoreCase("SI")){
                                    contProd++;
                                    }
                                }
                                rset5.close();
                                stmt5.close();
                            }    
                            rset1.close();
                            stmt1.close();
                            }
                }
                rset3.close();
                stmt3.close();
            }
            int cont = 0;
            // When the point was found, the service's own preferential product is among those
            // counted. contProd below 2 then means it is the point's only one, and every service
            // of the point is closed. Otherwise, with no preferential product or more than one,
            // only this service becomes Cancel. cont is incremented only in the whole-point branch
            // and stays 0 in the other.
            if(flagProd && contProd<2)
            {
                String sql = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";
                PreparedStatement stmt = conComercial.prepareStatement(sql);   
                ResultSet rset = stmt.executeQuery();
               
                while(rset.next())
                {
                    int idServicio = rset.getInt("ID_SERVICIO");
                    cont++;
                    String  estado = "";
                    sql1 = "SELECT ESTADO FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        estado = rset1.getString("ESTADO");
                    }   
                    rset1.close();
                    stmt1.close();
                    System.out.println("estado del servicio:"+estado);
                    // Live states Activo, In-Corte and In-Temp become Cancel, and Factible becomes
                    // Eliminado. Any other state is left unchanged and gets no history row.
                    if(estado.equalsIgnoreCase("Activo") || estado.equalsIgnoreCase("In-Corte") || estado.equalsIgnoreCase("In-Temp"))
                    {
                        System.out.println("actualizar el servicio");
                        sql1 = "update INFO_SERVICIO set ESTADO='Cancel' where ID_SERVICIO='"+idServicio+"'";
                        System.out.println("sql1:"+sql1);        
                        PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
                        int rows_updated1 = pstm1.executeUpdate();
                        System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                        pstm1.close();
                        System.out.println("crear historial");   
                        // Each state change is paired with a history row for the new state.
                        // getFechaServicio later reads these rows to time how long a service has
                        // held a state.
                        grabarHistorialServicio(idServicio,"Cancel","Estado excedio tiempo - CANCELACION AUTOMATICA",conComercial); 
                    }
                    else
                    {
                        if(estado.equalsIgnoreCase("Factible"))
                        {
                            System.out.println("actualizar el servicio");
                            sql1 = "update INFO_SERVICIO set ESTADO='Eliminado' where ID_SERVICIO='"+idServicio+"'";
                            System.out.println("sql1:"+sql1);        
                            PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
                            int rows_updated1 = pstm1.executeUpdate();
                            System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                            pstm1.close();
                            System.out.println("crear historial");   
                            grabarHistorialServicio(idServicio,"Eliminado","Se elimino el servicio - CANCELACION AUTOMATICA",conComercial);
                        }
                    }                     
                }
                rset.close();
                stmt.close();
            }
            else
            {
                System.out.println("actualizar el servicio");
                sql1 = "update INFO_SERVICIO set ESTADO='Cancel' where ID_SERVICIO='"+servicioId+"'";
                System.out.println("sql1:"+sql1);        
                PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
                int rows_updated1 = pstm1.executeUpdate();
                System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                pstm1.close();
                System.out.println("crear historial");   
                grabarHistorialServicio(servicioId,"Cancel","Estado excedio tiempo - CANCELACION AUTOMATICA",conComercial);
            }
        
            // flag counts the point's services that are now in a closed state: Rechazada, Cancel,
            // Eliminado, Anulado, Rechazado, Reubicado or Trasladado. Example: a point with 3
            // services, where the loop above cancelled 2 and the third was already Trasladado,
            // gives cont 3 and flag 3. If the third stayed in some other state, flag is 2 and
            // nothing cascades.
            int flag = 0;
            String sql = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";
            PreparedStatement stmt = conComercial.prepareStatement(sql);   
            ResultSet rset = stmt.executeQuery();

            while(rset.next())
            {
                int idServicio = rset.getInt("ID_SERVICIO");
                String  estado = "";
                sql1 = "SELECT ESTADO FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                stmt1 = conComercial.prepareStatement(sql1);   
                rset1 = stmt1.executeQuery();           
                if(rset1.next())
                {
                    estado = rset1.getString("ESTADO");
                }   
                rset1.close();
                stmt1.close();
                if(estado.equalsIgnoreCase("Rechazada") || estado.equalsIgnoreCase("Cancel") || estado.equalsIgnoreCase("Eliminado") || estado.equalsIgnoreCase("Anulado") || estado.equalsIgnoreCase("Rechazado") || estado.equalsIgnoreCase("Reubicado") || estado.equalsIgnoreCase("Trasladado"))
                {
                    flag++;
                }
            }
            rset.close();
            stmt.close();
            if(cont==flag)//todos los servicios del punto cambiaron su estado
            {
                // Cascade upward: the point becomes Cancelado, then the customer's points are
                // counted twice. The first count is the total, the second counts points that are
                // Cancelado, Eliminado, Anulado or Trasladado. Only when the counts match are the
                // customer's active contracts and role cancelled.
                sql1 = "update INFO_PUNTO set ESTADO='Cancelado' where ID_PUNTO='"+puntoId+"'";
                System.out.println("sql1:"+sql1);        
                PreparedStatement pstm = conComercial.prepareStatement(sql1);
                int rows_updated = pstm.executeUpdate();
                System.out.println("Se actualizo " + rows_updated + " fila"); 
                pstm.close();
                // The two queries select the same rows; the first only counts them and the second
                // checks each state. contPuntos equals flagPuntos exactly when every point of the
                // customer, including the one just cancelled, is closed.
                int contPuntos = 0;
                sql = "SELECT ID_PUNTO FROM INFO_PUNTO WHERE PERSONA_EMPRESA_ROL_ID='"+personaEmpresaRolId+"'";
                stmt = conComercial.prepareStatement(sql);   
                rset = stmt.executeQuery();
                while(rset.next())
                {
                    contPuntos++;
                }
                rset.close();
                stmt.close();
                int flagPuntos = 0;
                sql = "SELECT ID_PUNTO FROM INFO_PUNTO WHERE PERSONA_EMPRESA_ROL_ID='"+personaEmpresaRolId+"'";
                stmt = conComercial.prepareStatement(sql);   
                rset = stmt.executeQuery();
                while(rset.next())
                {
                    int idPunto = rset.getInt("ID_PUNTO");
                    String estado = "";
                    sql1 = "SELECT ESTADO FROM INFO_PUNTO WHERE ID_PUNTO='"+idPunto+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        estado = rset1.getString("ESTADO");
                    }   
                    rset1.close();
                    stmt1.close();
                    if(estado.equalsIgnoreCase("Cancelado") || estado.equalsIgnoreCase("Eliminado") || estado.equalsIgnoreCase("Anulado") || estado.equalsIgnoreCase("Trasladado"))
                    {
                        flagPuntos++;
                    }
                }
                rset.close();
                stmt.close();
                if(contPuntos==flagPuntos)
                {
                        // Only contracts still Activo are switched to Cancelado, each through its
                        // own update keyed by ID_CONTRATO.
                        sql = "SELECT ID_CONTRATO FROM INFO_CONTRATO WHERE PERSONA_EMPRESA_ROL_ID='"+personaEmpresaRolId+"' "
                        + "AND ESTADO='Activo'";

               stmt = conComercial.prepareStatement(sql);   
               rset = stmt.executeQuery();

               while(rset.next())
               {
                    int idContrato = rset.getInt("ID_CONTRATO");

                    String sql2 = "update INFO_CONTRATO set ESTADO='Cancelado' where ID_CONTRATO='"
                                +idContrato+"'";

                    System.out.println("sql1:"+sql2);        
                    PreparedStatement pstm2 = conComercial.prepareStatement(sql2);
                    int rows_updated2 = pstm2.executeUpdate();
                    System.out.println("Se actualizo " + rows_updated2 + " fila"); 
                    pstm2.close();
               }
               rset.close();
               stmt.close();
               // The role row is keyed by ID_PERSONA_ROL. It receives a history row with state
               // Cancelado but, unlike service history, no observation text.
               String sql3 = "update INFO_PERSONA_EMPRESA_ROL set ESTADO='Cancelado' where ID_PERSONA_ROL='"+personaEmpresaRolId+"'";
                        System.out.println("sql1:"+sql3);        
                        PreparedStatement pstm3 = conComercial.prepareStatement(sql3);
                        int rows_updated3 = pstm3.executeUpdate();
                        System.out.println("Se actualizo " + rows_updated3 + " fila"); 
                        pstm3.close();
                        grabarHistorialPersonaEmpresaRol(personaEmpresaRolId,"Cancelado",conComercial);
                    
                    

                }//todos los servicios cancelados y eliminados -- puntos cancelados y eliminados                                
            }            
        }        
        return listaLogin;
    }
    
    
    
    /**
     * Moves services whose latest EnPruebas history entry is at least 2 days (48 hours) old back
     * to Asignada, writing a history row for each. Returns a header plus one "login, timestamp"
     * line per moved service for enviarMensajeBloqueo. Ages are measured to the minute through
     * restarFechasConHoras, not in whole days as in the In-Corte flows.
     */
    public static ArrayList<String> bloquearServiciosEnPruebas(java.sql.Connection conComercial,java.sql.Connection conInfraestructura)throws Exception {
        ArrayList<String> listaLogin = new ArrayList<String>();
        ArrayList servicios = getServicios("EnPruebas",conComercial);
        listaLogin.add("LOGIN\t\t\tFECHA");
        ArrayList serviciosABloquear = new ArrayList();
        for(int i=0; i<servicios.size(); i++)
        {
            int servicioId = Integer.parseInt(servicios.get(i).toString());
            // getFechaServicioPorHora returns the driver's string form of FE_CREACION. The splits
            // below require it to begin with the date, a space, then the time, separated by '-'
            // and ':'. For a service with no EnPruebas history the string is empty,
            // fechaCreacionSplit[1] throws, and the whole method stops.
            String fechaCreacion = getFechaServicioPorHora(servicioId,"EnPruebas",conComercial);
            System.out.println("fecha:"+fechaCreacion.toString());
            //fecha+hora
            String[] fechaCreacionSplit = fechaCreacion.split(" ");  
            String fechaC = fechaCreacionSplit[0];
            String horaC = fechaCreacionSplit[1];            
            String[] fechaSplit = fechaC.split("-");
            int anio = Integer.parseInt(fechaSplit[0]);
            int mes = Integer.parseInt(fechaSplit[1]);
            int dia = Integer.parseInt(fechaSplit[2]);
            String[] horaSplit = horaC.split(":");
            int hora = Integer.parseInt(horaSplit[0]);
            int min = Integer.parseInt(horaSplit[1]);
            // Seconds are dropped and no zero padding is kept, so hour 9 and minute 5 become
            // "9:5". The 'hh24:mi' mask in restarFechasConHoras accepts this form.
            String fechaHoraInicio = dia+"/"+mes+"/"+anio+" "+hora+":"+min;
            Date fechaHoy = new Date();
            // HH gives 24-hour time, matching the hh24 mask, so an afternoon hour such as 15
            // compares correctly with the creation timestamp.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            System.out.println("fecha y hora:"+format.format(fechaHoy));
            String fechaHoy1 = format.format(fechaHoy);
            String[] fechaHoySplit = fechaHoy1.split(" ");  
            String fechaH = fechaHoySplit[0];
            String horaH = fechaHoySplit[1]; 
            String[] fechaS = fechaH.split("-");
            int anioHoy = Integer.parseInt(fechaS[0]);
            int mesHoy = Integer.parseInt(fechaS[1]);
            int diaHoy = Integer.parseInt(fechaS[2]);                
            String[] horaS = horaH.split(":");
            int horaHoy = Integer.parseInt(horaS[0]);
            int minHoy = Integer.parseInt(horaS[1]);
            String fechaHoraFin = diaHoy+"/"+mesHoy+"/"+anioHoy+" "+horaHoy+":"+minHoy;
            // Oracle returns the difference in days with a fraction. A gap of 36 hours gives 1.5
            // and the service stays; 50 hours gives about 2.08 and the service is moved.
            float dias = restarFechasConHoras(fechaHoraInicio,fechaHoraFin,conComercial);
            System.out.println("dias:"+dias);
            if(dias>=2)//pruebas asignada en 2 dias
            {
                serviciosABloquear.add(servicioId);
            }
        }
        for(int i=0; i<serviciosABloquear.size(); i++)
        {
            int servicioId = Integer.parseInt(serviciosABloquear.get(i).toString());
            // Each selected service is updated on its own by ID_SERVICIO, then its Asignada
            // history row is written. The printed row count shows whether the id still matched a
            // row.
            String sql1 = "update INFO_SERVICIO set ESTADO='Asignada' where ID_SERVICIO='"+servicioId+"'";    
            System.out.println("sql1:"+sql1);        
            PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
            int rows_updated1 = pstm1.executeUpdate();
            System.out.println("Se actualizo " + rows_updated1 + " fila"); 
            pstm1.close();
            System.out.println("crear historial");   
            grabarHistorialServicio(servicioId,"Asignada","Estado excedio tiempo - BLOQUEO AUTOMATICO",conComercial);
            String sql = "SELECT PUNTO.LOGIN AS LOGIN FROM INFO_SERVICIO SERVICIO, INFO_PUNTO PUNTO "
                    + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                    + "AND SERVICIO.ID_SERVICIO = '"+servicioId+"'";
            
            System.out.println("sql:"+sql);
            PreparedStatement stmt1 = conComercial.prepareStatement(sql);
            ResultSet rset1 = stmt1.executeQuery();
            if(rset1.next())
            {            
             // The timestamp is read again after the update. It still returns the EnPruebas entry,
             // because the history row just written has state Asignada, which the LIKE
             // 'EnPruebas%' filter excludes.
             String fechaCreacion = getFechaServicioPorHora(servicioId,"EnPruebas",conComercial);
              listaLogin.add(rset1.getString("LOGIN")+"\t\t"+fechaCreacion.toString());

            }
            rset1.close();
            stmt1.close();
        }
        return listaLogin;
    }
        
    /**
     * Same flow as bloquearServiciosEnPruebas for states that begin with EnVerificacion, with a
     * 1-day threshold. A service that has held that state for 24 hours or more goes back to
     * Asignada with a history row, and its login and state-entry timestamp are listed.
     */
    public static ArrayList<String> bloquearServiciosEnVerificacion(java.sql.Connection conComercial,java.sql.Connection conInfraestructura)throws Exception {
        ArrayList<String> listaLogin = new ArrayList<String>();
        ArrayList servicios = getServicios("EnVerificacion",conComercial);
        ArrayList serviciosABloquear = new ArrayList();
        listaLogin.add("LOGIN\t\t\tFECHA");
        for(int i=0; i<servicios.size(); i++)
        {
            int servicioId = Integer.parseInt(servicios.get(i).toString());
            String fechaCreacion = getFechaServicioPorHora(servicioId,"EnVerificacion",conComercial);
            System.out.println("fecha:"+fechaCreacion.toString());
            String[] fechaCreacionSplit = fechaCreacion.split(" ");  
            String fechaC = fechaCreacionSplit[0];
            String horaC = fechaCreacionSplit[1];  
            String[] fechaSplit = fechaC.split("-");
            int anio = Integer.parseInt(fechaSplit[0]);
            int mes = Integer.parseInt(fechaSplit[1]);
            int dia = Integer.parseInt(fechaSplit[2]);
            String[] horaSplit = horaC.split(":");
            int hora = Integer.parseInt(horaSplit[0]);
            int min = Integer.parseInt(horaSplit[1]);
            String fechaHoraInicio = dia+"/"+mes+"/"+anio+" "+hora+":"+min;
            Date fechaHoy = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            System.out.println("fecha y hora:"+format.format(fechaHoy));
            String fechaHoy1 = format.format(fechaHoy);
            String[] fechaHoySplit = fechaHoy1.split(" ");  
            String fechaH = fechaHoySplit[0];
            String horaH = fechaHoySplit[1]; 
            String[] fechaS = fechaH.split("-");
            int anioHoy = Integer.parseInt(fechaS[0]);
            int mesHoy = Integer.parseInt(fechaS[1]);
            int diaHoy = Integer.parseInt(fechaS[2]);                
            String[] horaS = horaH.split(":");
            int horaHoy = Integer.parseInt(horaS[0]);
            int minHoy = Integer.parseInt(horaS[1]);
            String fechaHoraFin = diaHoy+"/"+mesHoy+"/"+anioHoy+" "+horaHoy+":"+minHoy;
            float dias = restarFechasConHoras(fechaHoraInicio,fechaHoraFin,conComercial);
            System.out.println("dias:"+dias);
            // 1.0 days equals 24 hours. A gap of 23.5 hours gives about 0.98, so the service waits
            // for a later run.
            if(dias>=1)//verificacion asignada en 24 horas
            {
                serviciosABloquear.add(servicioId);
            }
        
        }
        for(int i=0; i<serviciosABloquear.size(); i++)
        {
            int servicioId = Integer.parseInt(serviciosABloquear.get(i).toString());
            String sql1 = "update INFO_SERVICIO set ESTADO='Asignada' where ID_SERVICIO='"+servicioId+"'";    
            System.out.println("sql1:"+sql1);        
            PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
            int rows_updated1 = pstm1.executeUpdate();
            System.out.println("Se actualizo " + rows_updated1 + " fila"); 
            pstm1.close();
            System.out.println("crear historial");   
            grabarHistorialServicio(servicioId,"Asignada","Estado excedio tiempo - BLOQUEO AUTOMATICO",conComercial);
            String sql = "SELECT PUNTO.LOGIN AS LOGIN FROM INFO_SERVICIO SERVICIO, INFO_PUNTO PUNTO "
                    + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                    + "AND SERVICIO.ID_SERVICIO = '"+servicioId+"'";
            
            System.out.println("sql:"+sql);
            PreparedStatement stmt1 = conComercial.prepareStatement(sql);
            ResultSet rset1 = stmt1.executeQuery();
            if(rset1.next())
            {            
             // Re-reading the EnVerificacion timestamp after the update works because the new
             // history row is in state Asignada.
             String fechaCreacion = getFechaServicioPorHora(servicioId,"EnVerificacion",conComercial);
              listaLogin.add(rset1.getString("LOGIN")+"\t\t"+fechaCreacion.toString());

            }
            rset1.close();
            stmt1.close();
        }
        
        return listaLogin;
    }
    
    /**
     * Carries out pending temporary-suspension requests that are due by today. For each service it
     * lists the login and element IP, and finalizes the request with a history row. It then sets
     * the service, or the whole point when the preferential-product rule applies, to In-Temp. Only
     * services that are currently Activo or In-Corte change state.
     */
    public static ArrayList<String> cortarServiciosSuspensionTemporal(java.sql.Connection conComercial,java.sql.Connection conInfraestructura)throws Exception {
        ArrayList serviciosCortar = getServiciosSuspensionTemporal(conComercial);        
        ArrayList<String> listaLogin = new ArrayList<String>();
        System.out.println("size cortar:"+serviciosCortar.size());
        for(int i=0; i<serviciosCortar.size(); i++)
        {
            System.out.println("id servicios:"+serviciosCortar.get(i).toString());
            int servicioId = Integer.parseInt(serviciosCortar.get(i).toString());
            System.out.println("obtener el login");
            String login = "";
            int puntoId = 0;
            // Inner join with the technical record and INFO_IP. A service without them is not
            // listed and keeps puntoId 0, which the point-wide queries below then use.
            String sql1 = "SELECT PUNTO.LOGIN AS LOGIN, PUNTO.ID_PUNTO AS ID_PUNTO, "
                        + "IP.IP AS IP FROM INFO_PUNTO PUNTO, INFO_SERVICIO SERVICIO, "
                        + "INFO_SERVICIO_TECNICO TECNICO, DB_INFRAESTRUCTURA.INFO_IP IP "
                        + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                        + "AND SERVICIO.ID_SERVICIO = '"+Integer.parseInt(serviciosCortar.get(i).toString())+"' "
                        +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID "
                        +"AND TECNICO.ELEMENTO_ID = IP.ELEMENTO_ID";                   
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {
                login = rset1.getString("LOGIN");
                puntoId = rset1.getInt("ID_PUNTO");
                listaLogin.add(login+"\t|\t"+rset1.getString("IP"));
            }
            rset1.close();
            stmt1.close();            
            
            int tipoSolicitudId = getTipoSolicitud("SOLICITUD SUSPENSION TEMPORAL",conComercial);
            // The first Pendiente suspension request of the service is marked Finalizada before
            // any state check. The request is therefore closed even when the service state below
            // is left unchanged.
            int solicitudId = getSolicitud(Integer.parseInt(serviciosCortar.get(i).toString()),tipoSolicitudId,"Pendiente",conComercial);
            setEstadoSolicitud(solicitudId,conComercial);
            grabarHistorialDetalleSolicitud(solicitudId,"Finalizada","Se finalizo la solicitud por PROCESO AUTOMATICO",conComercial);            
            
            //VERIFICAR SI TIENE SERVICIO PREFERENCIAL Y ESTA ASOCIADO AL PUNTO
            boolean flagProd = verificarServicioPreferencial(servicioId,conComercial);
            // estadoPunto is read only inside the preferential branch, once per service of the
            // point with the same query. Outside that branch it stays empty.
            String estadoPunto = "";
            int contProd = 0;
            if(flagProd)
            {
                // Same point-wide count of preferential products as in the cancellation flows,
                // with the point's state read on each pass.
                String sql3 = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";
                PreparedStatement stmt3 = conComercial.prepareStatement(sql3);   
                ResultSet rset3 = stmt3.executeQuery();

                while(rset3.next())
                {
                    int idServicio = rset3.getInt("ID_SERVICIO");
                    sql1 = "SELECT ESTADO FROM INFO_PUNTO WHERE ID_PUNTO='"+puntoId+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        estadoPunto = rset1.getString("ESTADO");
                    }   
                    rset1.close();
                    stmt1.close();
                    int planId = 0;
                    sql1 = "SELECT PLAN_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        planId = rset1.getInt("PLAN_ID");
                    }
                    rset1.close();
                    stmt1.close();
                    if(planId!=0)
                    {
                        int prodId = 0;
                        sql1 = "SELECT PRODUCTO_ID FROM INFO_PLAN_DET WHERE PLAN_ID='"+planId+"'";                
                        stmt1 = conComercial.prepareStatement(sql1);   
                        rset1 = stmt1.executeQuery();           
                        while(rset1.next())
                        {
                            prodId = rset1.getInt("PRODUCTO_ID");
                            String esPreferencia = "";
                            String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                            PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                            ResultSet rset5 = stmt5.executeQuery();           
                            if(rset5.next())
                            {
                                esPreferencia = rset5.getString("ES_PREFERENCIA");
                                if(esPreferencia.equalsIgnoreCase("SI")){
                                contProd++;
                                }
                            }
                            rset5.close();
                            stmt5.close();
                        }   
                        rset1.close();
                        stmt1.close();
                    }
                    else{
                            int prodId = 0;
                            sql1 = "SELECT PRODUCTO_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                            stmt1 = conComercial.prepareStatement(sql1);   
                            rset1 = stmt1.executeQuery();           
                            if(rset1.next())
                            {
                                prodId = rset1.getInt("PRODUCTO_ID");
                                String esPreferencia = "";
                                String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                                PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                                ResultSet rset5 = stmt5.executeQuery();           
                                if(rset5.next())
                                {
                                    esPreferencia = rset5.getString("ES_PREFERENCIA");
                                    if(esPreferencia.equalsIgnoreCase("SI")){
                                    contProd++;
                                    }
                                }
                                rset5.close();
                                stmt5.close();
                            }    
                            rset1.close();
                            stmt1.close();
                            }
                }
                rset3.close();
                stmt3.close();
            }
            // As in the cancellation flows, contProd below 2 means the service carries the point's
            // only preferential product. The point is then set to In-Temp if it is Activo or
            // In-Corte, and each of its Activo or In-Corte services follows.
            if(flagProd && contProd<2)
            {
                if(estadoPunto.equalsIgnoreCase("Activo") || estadoPunto.equalsIgnoreCase("In-Corte"))
                {
                    String sql2 = "update INFO_PUNTO set ESTADO='In-Temp' where ID_PUNTO='"+puntoId+"'";
                    System.out.println("sql1:"+sql2);        
                    PreparedStatement pstm = conComercial.prepareStatement(sql2);
                    int rows_updated = pstm.executeUpdate();
                    System.out.println("Se actualizo " + rows_updated + " fila"); 
                    pstm.close();
                }
                String sql = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";
                PreparedStatement stmt = conComercial.prepareStatement(sql);   
                ResultSet rset = stmt.executeQuery();

                while(rset.next())
                {
                    int idServicio = rset.getInt("ID_SERVICIO");
                    String  estado = "";
                    sql1 = "SELECT ESTADO FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        estado = rset1.getString("ESTADO");
                    }   
                    rset1.close();
                    stmt1.close();

                        // Services in other states, such as those already In-Temp or Cancel, get
                        // neither an update nor a history row.
                        if(estado.equalsIgnoreCase("Activo") || estado.equalsIgnoreCase("In-Corte"))
                    {
                        System.out.println("actualizar el servicio");
                        String sql2 = "update INFO_SERVICIO set ESTADO='In-Temp' where ID_SERVICIO='"+idServicio+"'";
                        System.out.println("sql1:"+sql2);        
                        PreparedStatement pstm1 = conComercial.prepareStatement(sql2);
                        int rows_updated1 = pstm1.executeUpdate();
                        System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                        pstm1.close();
                        System.out.println("crear historial");   
                        grabarHistorialServicio(idServicio,"In-Temp","Se corto el servicio - SUSPENSION TEMPORAL",conComercial);
                    }
                }
                rset.close();
                stmt.close();
            }
            else
            {
                //cambiar estado del servicio
                 String  estado = "";
                    // Single-service path: the state is checked first, so only an Activo or
                    // In-Corte service is suspended and receives history.
                    sql1 = "SELECT ESTADO FROM INFO_SERVICIO WHERE ID_SERVICIO='"+servicioId+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        estado = rset1.getString("ESTADO");
                    }   
                    rset1.close();
                    stmt1.close();
                    if(estado.equalsIgnoreCase("Activo") || estado.equalsIgnoreCase("In-Corte"))
                    {
                    System.out.println("actualizar el servicio");
                    sql1 = "update INFO_SERVICIO set ESTADO='In-Temp' where ID_SERVICIO='"+servicioId+"'";
                    System.out.println("sql1:"+sql1);        
                    PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
                    int rows_updated1 = pstm1.executeUpdate();
                    System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                    pstm1.close();
                    System.out.println("crear historial");   
                    grabarHistorialServicio(servicioId,"In-Temp","Se corto el servicio - SUSPENSION TEMPORAL",conComercial);
                    }
            }
        
        }
        return listaLogin;
    }
    
    /**
     * Returns ids of services with a Pendiente 'SOLICITUD SUSPENSION TEMPORAL' request whose
     * FE_EJECUCION is not later than today at midnight. TO_DATE with only a date gives 00:00, so a
     * request due later today is picked up on the next day's run. A service with several such
     * requests appears once per request.
     */
    public static ArrayList getServiciosSuspensionTemporal(java.sql.Connection conComercial)throws Exception {
        Date fechaHoy = new Date();
        // The split assumes the default locale's SHORT date reads month/day/two-digit year, as in
        // the US locale. Parts [0], [1] and [2] are taken as month, day and year, and '20' is
        // prefixed to the year to make four digits. With another locale order the values land in
        // the wrong fields, or parseInt throws.
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        String fechaHoy1 = df.format(fechaHoy);
        System.out.println("fecha hoy:"+fechaHoy1);
        String[] fechaSplit1 = fechaHoy1.split("\\/");
        int anioHoy = Integer.parseInt("20"+fechaSplit1[2]);
        int mesHoy = Integer.parseInt(fechaSplit1[0]);
        int diaHoy = Integer.parseInt(fechaSplit1[1]);   
        String fe = ""+diaHoy+"/"+mesHoy+"/"+anioHoy;        
        ArrayList lista = new ArrayList();
        
        String sql = "SELECT INFO_DETALLE_SOLICITUD.SERVICIO_ID "
                   + "FROM  INFO_DETALLE_SOLICITUD, ADMI_TIPO_SOLICITUD "
                   + "WHERE INFO_DETALLE_SOLICITUD.TIPO_SOLICITUD_ID = ADMI_TIPO_SOLICITUD.ID_TIPO_SOLICITUD "
                   + "AND INFO_DETALLE_SOLICITUD.ESTADO = 'Pendiente' "
                   + "AND ADMI_TIPO_SOLICITUD.DESCRIPCION_SOLICITUD = 'SOLICITUD SUSPENSION TEMPORAL' "
                   + "AND INFO_DETALLE_SOLICITUD.FE_EJECUCION <= TO_DATE('"+fe+"', 'dd/mm/yyyy')";
        PreparedStatement stmt = conComercial.prepareStatement(sql);
        ResultSet rset = stmt.executeQuery();            
         while(rset.next()){            
            lista.add(rset.getInt("SERVICIO_ID"));
        }
        rset.close();
        stmt.close();
       
        return lista;
    }
    
    
    /**
     * Carries out pending cancellation requests that are due by today. For each service it records
     * the login and finalizes the request with history. For preferential services it also creates
     * a PrePlanificada equipment-removal request if none exists. It then closes the service or the
     * whole point as cancelarServiciosInCorte does, and cascades to the point, the contracts and
     * the customer role. Observations read CANCELACION DIFERIDA.
     */
    public static ArrayList<String> cancelarServiciosPreCancelados(java.sql.Connection conComercial,java.sql.Connection conInfraestructura)throws Exception {
        ArrayList serviciosCancelar = getServiciosPreCancelados(conComercial);
        ArrayList<String> listaLogin = new ArrayList<String>();
        System.out.println("size cancelar:"+serviciosCancelar.size());
        // These are declared outside the loop and never reset. When the point lookup returns no
        // row, they keep the values found for the previous service.
        String login = "";
        int puntoId = 0;
        int personaEmpresaRolId = 0;
        for(int i=0; i<serviciosCancelar.size(); i++)
        {
            System.out.println("obtener el login");
            int servicioId = Integer.parseInt(serviciosCancelar.get(i).toString());
            System.out.println("id servicio:"+servicioId);
            String sql1 = "SELECT PUNTO.LOGIN AS LOGIN, PUNTO.ID_PUNTO AS ID_PUNTO, "
                        + "PUNTO.PERSONA_EMPRESA_ROL_ID AS PER "
                        + "FROM INFO_PUNTO PUNTO, INFO_SERVICIO SERVICIO "
                        + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                        + "AND SERVICIO.ID_SERVICIO = '"+servicioId+"' ";                               
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {
                login = rset1.getString("LOGIN");
                puntoId = rset1.getInt("ID_PUNTO");
                personaEmpresaRolId = rset1.getInt("PER");
                listaLogin.add(login);
                System.out.println("idPunto:"+puntoId);
            }
            rset1.close();
            stmt1.close();
            System.out.println("login:"+login);
            // The pending request is finalized before any state change, so it is closed even if
            // the service ends up in a state the branches below do not touch.
            int tipoSolicitudId = getTipoSolicitud("SOLICITUD CANCELACION",conComercial);
            int solicitudId = getSolicitud(servicioId,tipoSolicitudId,"Pendiente",conComercial);
            setEstadoSolicitud(solicitudId,conComercial);
            grabarHistorialDetalleSolicitud(solicitudId,"Finalizada","Se finalizo la solicitud por PROCESO AUTOMATICO",conComercial);
            
            //VERIFICAR SI TIENE SERVICIO PREFERENCIAL Y ESTA ASOCIADO AL PUNTO
            boolean flagProd = verificarServicioPreferencial(servicioId,conComercial);
            int contProd = 0;
            if(flagProd)
            {                
                int tipoSolicitudId1 = getTipoSolicitud("SOLICITUD RETIRO EQUIPO",conComercial);
                int detalleSolicitudRetiro = getSolicitud(servicioId,tipoSolicitudId1,"PrePlanificada",conComercial);
                int detalleSolicitudId1 = 0;
                if(detalleSolicitudRetiro == 0)
                {                    
                    detalleSolicitudId1 = grabarDetalleSolicitud(servicioId,tipoSolicitudId1,"PrePlanificada","SOLICITA RETIRO DE EQUIPO POR CANCELACION DIFERIDA DEL SERVICIO",conComercial);
                    grabarHistorialDetalleSolicitud(detalleSolicitudId1,"PrePlanificada","GENERACION AUTOMATICA DE SOLICITUD RETIRO DE EQUIPO POR CANCELACION DEL SERIVICIO",conComercial);
                }
                String sql3 = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";                
                PreparedStatement stmt3 = conComercial.prepareStatement(sql3);   
                ResultSet rset3 = stmt3.executeQuery();
                while(rset3.next())
                {
                    int idServicio = rset3.getInt("ID_SERVICIO");
                    int planId = 0;
                    sql1 = "SELECT PLAN_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        planId = rset1.getInt("PLAN_ID");
                    }
                    rset1.close();
                    stmt1.close();
                    if(planId!=0)
                    {
                        int prodId = 0;
                        sql1 = "SELECT PRODUCTO_ID FROM INFO_PLAN_DET WHERE PLAN_ID='"+planId+"'";                
                        stmt1 = conComercial.prepareStatement(sql1);   
                        rset1 = stmt1.executeQuery();           
                        while(rset1.next())
                        {
                            prodId = rset1.getInt("PRODUCTO_ID");
                            String esPreferencia = "";
                            String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                            PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                            ResultSet rset5 = stmt5.executeQuery();           
                            if(rset5.next())
                            {
                                esPreferencia = rset5.getString("ES_PREFERENCIA");
                                if(esPreferencia.equalsIgnoreCase("SI"))
                                {
                                    contProd++;
                                }
                            }
                            rset5.close();
                            stmt5.close();
                        }   
                        rset1.close();
                        stmt1.close();
                    }
                    else
                    {
                            int prodId = 0;
                            sql1 = "SELECT PRODUCTO_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                            stmt1 = conComercial.prepareStatement(sql1);   
                            rset1 = stmt1.executeQuery();           
                            if(rset1.next())
                            {
                                prodId = rset1.getInt("PRODUCTO_ID");
                                String esPreferencia = "";
                                String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                                PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                                ResultSet rset5 = stmt5.executeQuery();           
                                if(rset5.next())
                                {
                                    esPreferencia = rset5.getString("ES_PREFERENCIA");
                                    if(esPreferencia.equalsIgnoreCase("SI"))
                                    {
                                    contProd++;
                                    }
                                }
                                rset5.close();
                                stmt5.close();
                            }    
                            rset1.close();
                            stmt1.close();
                            }
                }
                rset3.close();
                stmt3.close();
            }
            int cont = 0;
            // Same rule as in cancelarServiciosInCorte: the whole point is closed only when the
            // service's preferential product is the point's only one. cont is counted only in that
            // branch, so after the single-service branch it stays 0.
            if(flagProd && contProd<2)
            {
                String sql = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";
                PreparedStatement stmt = conComercial.prepareStatement(sql);   
                ResultSet rset = stmt.executeQuery();

                while(rset.next())
                {
                    int idServicio = rset.getInt("ID_SERVICIO");
                    cont++;
                    String  estado = "";
                    sql1 = "SELECT ESTADO FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        estado = rset1.getString("ESTADO");
                    }   
                    rset1.close();
                    stmt1.close();
                    System.out.println("estado del servicio:"+estado);
                    if(estado.equalsIgnoreCase("Activo") || estado.equalsIgnoreCase("In-Corte") || estado.equalsIgnoreCase("In-Temp"))
                    {
                        System.out.println("actualizar el servicio");
                        sql1 = "update INFO_SERVICIO set ESTADO='Cancel' where ID_SERVICIO='"+idServicio+"'";
                        System.out.println("sql1:"+sql1);        
                        PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
                        int rows_updated1 = pstm1.executeUpdate();
                        System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                        pstm1.close();
                        System.out.println("crear historial");   
                        grabarHistorialServicio(idServicio,"Cancel","Se cancelo el servicio - CANCELACION DIFERIDA",conComercial); 
                    }
                    else
                    {
                        if(estado.equalsIgnoreCase("Factible"))
                        {
                            System.out.println("actualizar el servicio");
                            sql1 = "update INFO_SERVICIO set ESTADO='Eliminado' where ID_SERVICIO='"+idServicio+"'";
                            System.out.println("sql1:"+sql1);        
                            PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
                            int rows_updated1 = pstm1.executeUpdate();
                            System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                            pstm1.close();
                            System.out.println("crear historial");   
                            grabarHistorialServicio(idServicio,"Eliminado","Se elimino el servicio - CANCELACION DIFERIDA",conComercial);
                        }
                    }                            
                }
                rset.close();
                stmt.close();
            }
            else
            {
                System.out.println("actualizar el servicio");
                // Uses the same id as servicioId, parsed again from the list.
                sql1 = "update INFO_SERVICIO set ESTADO='Cancel' where ID_SERVICIO='"+Integer.parseInt(serviciosCancelar.get(i).toString())+"'";
                System.out.println("sql1:"+sql1);        
                PreparedStatement pstm1 = conComercial.prepareStatement(sql1);
                int rows_updated1 = pstm1.executeUpdate();
                System.out.println("Se actualizo " + rows_updated1 + " fila"); 
                pstm1.close();
                System.out.println("crear historial");   
                grabarHistorialServicio(servicioId,"Cancel","Se cancelo el servicio - CANCELACION DIFERIDA",conComercial);
            }
           
            int flag = 0;
            String sql = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE PUNTO_ID='"+puntoId+"'";

            PreparedStatement stmt = conComercial.prepareStatement(sql);   
            ResultSet rset = stmt.executeQuery();
            while(rset.next())
            {
                int idServicio = rset.getInt("ID_SERVICIO");
                String  estado = "";
                sql1 = "SELECT ESTADO FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                stmt1 = conComercial.prepareStatement(sql1);   
                rset1 = stmt1.executeQuery();           
                if(rset1.next())
                {
                    estado = rset1.getString("ESTADO");
                }   
                rset1.close();
                stmt1.close();
                if(estado.equalsIgnoreCase("Rechazada") || estado.equalsIgnoreCase("Cancel") || estado.equalsIgnoreCase("Eliminado") || estado.equalsIgnoreCase("Anulado") || estado.equalsIgnoreCase("Rechazado") || estado.equalsIgnoreCase("Reubicado") || estado.equalsIgnoreCase("Trasladado"))
                {
                    flag++;
                }
            }
            rset.close();
            stmt.close();
            // Every service counted in cont must now be in one of the closed states before the
            // point, and possibly the customer, is cancelled.
            if(cont==flag)
            {
                sql1 = "update INFO_PUNTO set ESTADO='Cancelado' where ID_PUNTO='"+puntoId+"'";
                System.out.println("sql1:"+sql1);        
                PreparedStatement pstm = conComercial.prepareStatement(sql1);
                int rows_updated = pstm.executeUpdate();
                System.out.println("Se actualizo " + rows_updated + " fila"); 
                pstm.close();
                int contPuntos = 0;
                // sql4 and sql select the same points; the first pass counts all of them and the
                // second counts the closed ones. Equal counts mean the customer has no open point
                // left.
                String sql4 = "SELECT ID_PUNTO FROM INFO_PUNTO WHERE PERSONA_EMPRESA_ROL_ID='"+personaEmpresaRolId+"'";
                    stmt = conComercial.prepareStatement(sql4);   
                    rset = stmt.executeQuery();
                    while(rset.next())
                    {
                        contPuntos++;
                    }
                    rset.close();
                    stmt.close();
                int flagPuntos = 0;
                sql = "SELECT ID_PUNTO FROM INFO_PUNTO WHERE PERSONA_EMPRESA_ROL_ID='"+personaEmpresaRolId+"'";
                stmt = conComercial.prepareStatement(sql);   
                rset = stmt.executeQuery();
                while(rset.next())
                {
                    int idPunto = rset.getInt("ID_PUNTO");
                    String estado = "";
                    sql1 = "SELECT ESTADO FROM INFO_PUNTO WHERE ID_PUNTO='"+idPunto+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        estado = rset1.getString("ESTADO");
                    }   
                    rset1.close();
                    stmt1.close();
                    if(estado.equalsIgnoreCase("Cancelado") || estado.equalsIgnoreCase("Eliminado") || estado.equalsIgnoreCase("Anulado") || estado.equalsIgnoreCase("Trasladado"))
                    {
                        flagPuntos++;
                    }
                }
                rset.close();
                stmt.close();
                if(contPuntos==flagPuntos)
                {
                   sql = "SELECT ID_CONTRATO FROM INFO_CONTRATO WHERE PERSONA_EMPRESA_ROL_ID='"+personaEmpresaRolId+"' "
                        + "AND ESTADO='Activo'";

               stmt = conComercial.prepareStatement(sql);   
               rset = stmt.executeQuery();

               while(rset.next())
               {
                    int idContrato = rset.getInt("ID_CONTRATO");

                    String sql2 = "update INFO_CONTRATO set ESTADO='Cancelado' where ID_CONTRATO='"
                                +idContrato+"'";

                    System.out.println("sql1:"+sql2);        
                    PreparedStatement pstm2 = conComercial.prepareStatement(sql2);
                    int rows_updated2 = pstm2.executeUpdate();
                    System.out.println("Se actualizo " + rows_updated2 + " fila"); 
                    pstm2.close();
               }
               rset.close();
               stmt.close();
               String sql3 = "update INFO_PERSONA_EMPRESA_ROL set ESTADO='Cancelado' where ID_PERSONA_ROL='"+personaEmpresaRolId+"'";
                        System.out.println("sql1:"+sql3);        
                        PreparedStatement pstm3 = conComercial.prepareStatement(sql3);
                        int rows_updated3 = pstm3.executeUpdate();
                        System.out.println("Se actualizo " + rows_updated3 + " fila"); 
                        pstm3.close();
                        grabarHistorialPersonaEmpresaRol(personaEmpresaRolId,"Cancelado",conComercial);
                    
                    

                }//todos los servicios cancelados y eliminados -- puntos cancelados y eliminados                                
            }            
        }
        return listaLogin;
    }
    
    // metodo que verifica si el servicio es preferencial
     public static boolean verificarServicioPreferencial (int idServicio, java.sql.Connection conComercial)throws Exception{
        // Returns true if any product reached from the service has ES_PREFERENCIA 'SI', compared
        // case-insensitively. When PLAN_ID is set, every product of the plan is checked; otherwise
        // the service's own PRODUCTO_ID is checked. A null PLAN_ID reads as 0 through getInt and
        // takes the second path. With no matching rows the result stays false, and the loop
        // queries every plan product even after a match.
        boolean flag = false;
        int planId = 0;
        String sql1 = "SELECT PLAN_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
        PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
        ResultSet rset1 = stmt1.executeQuery();           
        if(rset1.next()){
            planId = rset1.getInt("PLAN_ID");
        }
        rset1.close();
        stmt1.close();
        if(planId!=0){
            int prodId = 0;
            sql1 = "SELECT PRODUCTO_ID FROM INFO_PLAN_DET WHERE PLAN_ID='"+planId+"'";                
            stmt1 = conComercial.prepareStatement(sql1);   
            rset1 = stmt1.executeQuery();           
            while(rset1.next()){
                prodId = rset1.getInt("PRODUCTO_ID");
                String esPreferencia = "";
                String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                ResultSet rset5 = stmt5.executeQuery();           
                if(rset5.next())
                {
                    esPreferencia = rset5.getString("ES_PREFERENCIA");
                    if(esPreferencia.equalsIgnoreCase("SI")){
                    flag=true;
                    }
                }
                rset5.close();
                stmt5.close();
            }   
            rset1.close();
            stmt1.close();
        }
        else
        {
                    int prodId = 0;
                    sql1 = "SELECT PRODUCTO_ID FROM INFO_SERVICIO WHERE ID_SERVICIO='"+idServicio+"'";                
                    stmt1 = conComercial.prepareStatement(sql1);   
                    rset1 = stmt1.executeQuery();           
                    if(rset1.next())
                    {
                        prodId = rset1.getInt("PRODUCTO_ID");
                        String esPreferencia = "";
                        String sql5 = "SELECT ES_PREFERENCIA FROM ADMI_PRODUCTO WHERE ID_PRODUCTO='"+prodId+"'";                
                        PreparedStatement stmt5 = conComercial.prepareStatement(sql5);   
                        ResultSet rset5 = stmt5.executeQuery();           
                        if(rset5.next())
                        {
                            esPreferencia = rset5.getString("ES_PREFERENCIA");
                            if(esPreferencia.equalsIgnoreCase("SI")){
                            flag=true;
                            }
                        }
                        rset5.close();
                        stmt5.close();
                    }    
                    rset1.close();
                    stmt1.close();
        }
        return flag;
    }
     
     //OBTENER DIAS EXACTOS CON HORA:MIN
     public static float restarFechasConHoras(String fechaHoraInicio, String fechaHoraFin, java.sql.Connection conComercial)throws Exception{
         // Lets Oracle subtract two timestamps in 'DD/MM/YYYY hh24:mi' form selected from dual.
         // The result is a number of days with a fraction: starting at 8:0 and ending at 20:0 the
         // next day gives 1.5. Returns 0 when no row comes back; a string that does not fit the
         // mask makes the query throw.
         float dias = 0;
         String sql1 = "SELECT\n" +
                        "\t (\n" +
                        "\t\tTO_DATE (\n" +
                        "\t\t\t'"+fechaHoraFin+"',\n" +
                        "\t\t\t'DD/MM/YYYY hh24:mi'\n" +
                        "\t\t)\n" +
                        "\t) -  (\n" +
                        "\t\tTO_DATE (\n" +
                        "\t\t\t'"+fechaHoraInicio+"',\n" +
                        "\t\t\t'DD/MM/YYYY hh24:mi'\n" +
                        "\t\t)\n" +
                        "\t) AS dias\n" +
                        "FROM\n" +
                        "\tdual";                
        PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
        ResultSet rset1 = stmt1.executeQuery();           
        if(rset1.next())
        {
            dias = rset1.getFloat("dias");
        }
        rset1.close();
        stmt1.close();
        return dias;
     }
     
    //OBTENER DIAS EXACTOS SOLO FECHA
    public static int restarFechas(String fechaInicio, String fechaFin, java.sql.Connection conComercial)throws Exception{
        // Computes whole days between two 'dd/mm/yyyy' dates in Oracle. Both convert to midnight,
        // so the difference is an integer, and it is negative when fechaInicio is the later date.
        // Returns 0 if no row is read.
        int dias = 0;
        String sql1 = "SELECT\n" +
                        "\tTO_DATE ('"+fechaFin+"', 'dd/mm/yyyy') - TO_DATE ('"+fechaInicio+"', 'dd/mm/yyyy') dias\n" +
                        "FROM\n" +
                        "\tdual";                
        PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
        ResultSet rset1 = stmt1.executeQuery();           
        if(rset1.next())
        {
            dias = rset1.getInt("dias");
        }
        rset1.close();
        stmt1.close();
        return dias;
    }
    
    public static int getCantidadDiasServicio(Date fechaCreacion, java.sql.Connection conComercial)throws Exception{
        
            // Counts days from fechaCreacion to today by converting the java.sql.Date text
            // yyyy-mm-dd into day/month/year, as the In-Corte loops do. In this file it is only
            // called for dates that passed the hyphen check.
            String[] fechaSplit = fechaCreacion.toString().split("-");
            int anio = Integer.parseInt(fechaSplit[0]);
            int mes = Integer.parseInt(fechaSplit[1]);
            int dia = Integer.parseInt(fechaSplit[2]);
            String fechaInicio = dia+"/"+mes+"/"+anio;
            Date fechaHoy = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
            System.out.println("fecha y hora:"+format.format(fechaHoy));
            String fechaHoy1 = format.format(fechaHoy);
            String[] fechaHoySplit = fechaHoy1.split(" ");  
            String fechaH = fechaHoySplit[0];
            String[] fechaS = fechaH.split("-");
            int anioHoy = Integer.parseInt(fechaS[0]);
            int mesHoy = Integer.parseInt(fechaS[1]);
            int diaHoy = Integer.parseInt(fechaS[2]);
            String fechaFin = diaHoy+"/"+mesHoy+"/"+anioHoy;
            int dias = restarFechas(fechaInicio,fechaFin,conComercial);
        return dias;
    }
     
    //METODO PARA EJECUTAR CAMBIO DE ESTADO DE SOLICITUD
    public static void setEstadoSolicitud(int solicitudId, java.sql.Connection conComercial)throws Exception{
         // Sets one detail request to Finalizada by ID_DETALLE_SOLICITUD. No history is written
         // here, so callers follow it with grabarHistorialDetalleSolicitud. An id that matches no
         // row updates nothing and raises no error.
         String sql2 = "update INFO_DETALLE_SOLICITUD set ESTADO='Finalizada' where ID_DETALLE_SOLICITUD='"+solicitudId+"'";
         System.out.println("sql1:"+sql2);        
         PreparedStatement pstm2 = conComercial.prepareStatement(sql2);
         int rows_updated2 = pstm2.executeUpdate();
         System.out.println("Se actualizo " + rows_updated2 + " fila");  
         pstm2.close();
    }
    
    //METODO PARA OBTENER LA SOLICITUD
    public static int getSolicitud (int servicioId, int tipoSolicitudId, String estado, java.sql.Connection conComercial)throws Exception{
        // Returns the id of the first detail request that matches the service, type and state, or
        // 0 when none matches. The query has no ORDER BY, so with several matches the id returned
        // depends on the database's row order.
        int solicitudId = 0;
        String sql1 = "SELECT ID_DETALLE_SOLICITUD FROM INFO_DETALLE_SOLICITUD where SERVICIO_ID='"+servicioId+"' "
                        + "AND TIPO_SOLICITUD_ID='"+tipoSolicitudId+"' "
                        + "and ESTADO='"+estado+"'";                
        PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
        ResultSet rset1 = stmt1.executeQuery();           
        if(rset1.next())
        {
            solicitudId = rset1.getInt("ID_DETALLE_SOLICITUD");
        }   
        rset1.close();
        stmt1.close();
        return solicitudId;
    }
     
    //METODO PARA OBTENER EL TIPO SOLICITUD
    public static int getTipoSolicitud (String solicitud, java.sql.Connection conComercial)throws Exception{
        // Looks up an active request type by its exact description and returns 0 when it is
        // absent. Later lookups by that type then match nothing.
        int tipoSolicitudId1 = 0;
        String sql1 = "SELECT ID_TIPO_SOLICITUD FROM ADMI_TIPO_SOLICITUD WHERE DESCRIPCION_SOLICITUD='"+solicitud+"' "
                    + "AND ESTADO='Activo'";                
        PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
        ResultSet rset1 = stmt1.executeQuery();           
        if(rset1.next())
        {
            tipoSolicitudId1 = rset1.getInt("ID_TIPO_SOLICITUD");
        }   
        rset1.close();
        stmt1.close();
        return tipoSolicitudId1;
    }
    
    public static ArrayList getServiciosPreCancelados(java.sql.Connection conComercial)throws Exception {
        // Same date handling and due-by-today rule as getServiciosSuspensionTemporal, here for
        // Pendiente 'SOLICITUD CANCELACION' requests. The month/day/year reading of the SHORT
        // format applies here as well.
        Date fechaHoy = new Date();
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        String fechaHoy1 = df.format(fechaHoy);
        System.out.println("fecha hoy:"+fechaHoy1);
        String[] fechaSplit1 = fechaHoy1.split("\\/");
        int anioHoy = Integer.parseInt("20"+fechaSplit1[2]);
        int mesHoy = Integer.parseInt(fechaSplit1[0]);
        int diaHoy = Integer.parseInt(fechaSplit1[1]);   
        String fe = ""+diaHoy+"/"+mesHoy+"/"+anioHoy;        
        ArrayList lista = new ArrayList();
        
        String sql = "SELECT INFO_DETALLE_SOLICITUD.SERVICIO_ID "
                   + "FROM  INFO_DETALLE_SOLICITUD, ADMI_TIPO_SOLICITUD "
                   + "WHERE INFO_DETALLE_SOLICITUD.TIPO_SOLICITUD_ID = ADMI_TIPO_SOLICITUD.ID_TIPO_SOLICITUD "
                   + "AND INFO_DETALLE_SOLICITUD.ESTADO = 'Pendiente' "
                   + "AND ADMI_TIPO_SOLICITUD.DESCRIPCION_SOLICITUD = 'SOLICITUD CANCELACION' "
                   + "AND INFO_DETALLE_SOLICITUD.FE_EJECUCION <= TO_DATE('"+fe+"', 'dd/mm/yyyy')";
        PreparedStatement stmt = conComercial.prepareStatement(sql);
        ResultSet rset = stmt.executeQuery();            
         while(rset.next()){            
            lista.add(rset.getInt("SERVICIO_ID"));
        }
        rset.close();
        stmt.close();
       
        return lista;
    }
    
    public static void cortarServiciosEnPruebas(java.sql.Connection conComercial,java.sql.Connection conInfraestructura)throws Exception {
       // Disables the network ports of services that entered an EnPruebas state today, grouping
       // them per element and queuing one ConexionDispositivoCortar task per element. After
       // waiting for the tasks, it disables radius users for Radio-medium services. It then turns
       // the shared result lists into a CSV report and mails it.
       ArrayList servicios = getServicios("EnPruebas",conComercial);
       ArrayList serviciosABloquear = new ArrayList();
       for(int i=0; i<servicios.size(); i++)
       {
            int servicioId = Integer.parseInt(servicios.get(i).toString());
            // A service with no EnPruebas history gets the fallback java.util.Date from
            // getFechaServicio. Its text does not split into numbers, so parseInt throws and the
            // method ends before any port is touched.
            Date fechaCreacion = getFechaServicio(servicioId,"EnPruebas",conComercial);
            String[] fechaSplit = fechaCreacion.toString().split("-");
            int anio = Integer.parseInt(fechaSplit[0]);
            int mes = Integer.parseInt(fechaSplit[1]);
            int dia = Integer.parseInt(fechaSplit[2]);

            Date fechaHoy = new Date();
            // Today is formatted the same yyyy-MM-dd way, so its three numbers compare directly
            // with those split from the history date.
            String[] fechaSplit1 = new SimpleDateFormat("yyyy-MM-dd").format(fechaHoy).split("-");
            int anioHoy = Integer.parseInt(fechaSplit1[0]);
            int mesHoy = Integer.parseInt(fechaSplit1[1]);
            int diaHoy = Integer.parseInt(fechaSplit1[2]);
            // Only an exact match of year, month and day with today selects a service, so one that
            // entered EnPruebas on an earlier day is not taken here. getDatosServicioDslam returns
            // the 11-value list that the grouping below reads by index.
            if(anioHoy==anio && mesHoy==mes && diaHoy==dia)
            {
                serviciosABloquear.add(getDatosServicioDslam(servicioId,conInfraestructura,conComercial));
            }
       }
       ThreadPoolExec tp = new ThreadPoolExec(MAX_THREAD);
       do{
            // Each pass removes the head and every other entry on the same element. The list
            // therefore shrinks on every pass, and the loop ends when it is empty.
            if(serviciosABloquear.isEmpty() || serviciosABloquear.size()<=0)
            {
                break;
            }
            ArrayList servicio = (ArrayList)serviciosABloquear.get(0);            
            ArrayList interfaces = new ArrayList();
            ArrayList macs = new ArrayList();
            ArrayList logins = new ArrayList();
            ArrayList serviciosUsados = new ArrayList();
                // Indexes here are zero-based, while the markers in getDatosServicioDslam count
                // from 1. They are: 1 port name, 2 element id, 3 element name, 4 IP, 5 protocol, 6
                // access user, 7 model, 8 MAC, 9 login, 10 service id.
                int idDslam = Integer.parseInt(servicio.get(2).toString());
                String nombreDslam = servicio.get(3).toString();
                interfaces.add(servicio.get(1));
                macs.add(servicio.get(8));
                logins.add(servicio.get(9));
                serviciosUsados.add(servicio.get(10).toString());
                int servicioId1 = Integer.parseInt(servicio.get(10).toString());
                // agrupa los servicios que comparten el mismo elemento
                for(int j=0; j<serviciosABloquear.size(); j++) 
                {
                    // Example: entries A on element 5, B on element 7 and C on element 5. Head A
                    // skips itself, B differs, and C matches and is removed. j is then reset, so
                    // the scan resumes at index 1 with the head still at index 0. After remove(0),
                    // only B remains for the next pass. The four lists stay aligned by position.
                    ArrayList servicio1 = (ArrayList)serviciosABloquear.get(j);                                       
                    int servicioId2 = Integer.parseInt(servicio1.get(10).toString());
                    if(servicioId1!=servicioId2)
                    {
                        int idDslam1 = Integer.parseInt(servicio1.get(2).toString());                
                        if(idDslam == idDslam1 )
                        {
                            interfaces.add(servicio1.get(1));
                            macs.add(servicio1.get(8));
                            logins.add(servicio1.get(9));
                            serviciosUsados.add(servicio1.get(10).toString());
                            serviciosABloquear.remove(j);
                            j=0;
                        }                    
                    }
                }
                // The head is removed only after the scan, because the scan relies on it sitting
                // at index 0.
                serviciosABloquear.remove(0);
                //EJECUTAR CONEXION DS
                String tipoConexion = servicio.get(5).toString();
                String usuario = servicio.get(6).toString();
                String modelo = servicio.get(7).toString();
                String ipElemento = servicio.get(4).toString().trim();
          
                // tipoConexion is the protocol name and modelo the model name; together they
                // select the command script in run. Every task writes its outcome into the static
                // lists declared at the top of the class.
                tp.ejecutarEnPool(new ConexionDispositivoCortar(tipoConexion,modelo,ipElemento,usuario,interfaces,macs,logins,serviciosUsados,conInfraestructura,conComercial));   
       }while(true);
        
        //ESPERAR QUE TERMINEN LOS HILOS
        tp.esperarEjecucionThreads();
        
        // Radius logins come from every service whose state begins with EnPruebas and whose last
        // mile is the 'Radio' type. Unlike the element pass, they are not restricted to services
        // that entered the state today. The server address comes from the radius.ip system
        // property, which has a default.
        ArrayList loginsCortar = getLoginServiciosRadio("EnPruebas",conComercial);
        String resultado = "";
        String ip = System.getProperty("radius.ip", "203.0.113.10");
        CiscoSshRadio radius = new CiscoSshRadio(ip);
        String login = "";
        try{
            // Each login gets a user-manager command with 'disabled=yes', followed by two carriage
            // returns, each answered by reading up to the '> ' prompt. If the session is not
            // connected, every login goes to the not-cut list. An exception records only the login
            // in progress, which is empty if connecting failed, and later logins appear in neither
            // list.
            radius.conectar("CHANGE_ME_USER","CHANGE_ME_PASSWORD","servidor");
            if(radius.estaConectado())
            {
                for(int i=0; i<loginsCortar.size(); i++)
                {
                    login = loginsCortar.get(i).toString();
                    radius.escribir("tool user-manager user set "+(loginsCortar.get(i).toString())+" disabled=yes");
                    resultado = radius.leerHasta("> ", true);
                    radius.escribir("\r");
                    resultado = radius.leerHasta("> ", true);
                    radius.escribir("\r");
                    resultado = radius.leerHasta("> ", true); 
                    resultado = limpiarRespuestaRadio(resultado);
                    serviciosRadiusCortados.add(loginsCortar.get(i).toString());
                }
            }
            else
            {
                serviciosRadiusNoCortados.addAll(loginsCortar);
            }
        }catch(Exception e){
            System.out.println("error:"+e);
            serviciosRadiusNoCortados.add(login);
        }finally{
            radius.desconectar();
        }
        
        
        //GENERAR EL ARCHIVO DEL REPORTE
        ArrayList listadoEquipos = getLoginPorListaServicios(serviciosCortados,serviciosNoCortados,conComercial,conInfraestructura);
        // Builds the report lines from the shared lists: getLoginPorListaServicios takes service
        // ids and getLoginPorListaRadius takes logins. Both also write an Asignada history row for
        // each blocked entry.
        ArrayList listadoRadius = getLoginPorListaRadius(serviciosRadiusCortados,serviciosRadiusNoCortados,conComercial,conInfraestructura);
        
        Date fecha = new Date();        
        String fecha1 = fecha.toString();
            // The same Date.toString value names the file and is passed to enviarMail, which
            // rebuilds the path from it for the attachment. A write error is only printed by
            // generarArchivoBloqueoEnPruebas, so the mail is still attempted.
            generarArchivoBloqueoEnPruebas(FILE_PATH+FILE_NAME+fecha1+".csv",listadoEquipos,listadoRadius);        
            enviarMail(fecha1);
        
    }
    
    public static void enviarMail(String fecha1)throws Exception{
        // Sends the CSV report as an attachment next to a short text part over SMTP, using the
        // host in the smtp.server system property or its default. Session.getDefaultInstance
        // returns one session shared across the JVM, so properties from the first call in the
        // process also apply to later calls. Errors are printed and rethrown, which makes main
        // fail.
        try{

          Properties props = new Properties();


          props.setProperty("mail.transport.protocol", "smtp");

            props.setProperty("mail.host", System.getProperty("smtp.server", "smtp-int.empresa.example"));
            Session session = Session.getDefaultInstance(props, null);

            BodyPart texto = new MimeBodyPart();
            texto.setText("Reporte de Bloqueo de Puertos de Servicios que pasaron el limite en estado EnPruebas");

            BodyPart adjunto = new MimeBodyPart();
            adjunto.setDataHandler(
                new DataHandler(new FileDataSource(FILE_PATH+FILE_NAME+fecha1+".csv")));
                adjunto.setFileName(FILE_NAME+fecha1+".csv");

            MimeMultipart multiParte = new MimeMultipart();
            
            multiParte.addBodyPart(texto);
            multiParte.addBodyPart(adjunto);

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress("notificaciones@empresa.example"));
            message.addRecipient(
                Message.RecipientType.TO, new InternetAddress("notificaciones@empresa.example"));
                message.addRecipient(
                            Message.RecipientType.TO, new InternetAddress("usuario1@empresa.example"));  
                            message.addRecipient(
                            Message.RecipientType.TO, new InternetAddress("usuario2@empresa.example")); 
            message.setSubject("Reporte de Bloqueo de Puertos");
            message.setContent(multiParte);

 
            Transport t = session.getTransport("smtp");
        
          // connect() with no arguments uses the host from the session properties and sends no
          // credentials.
          t.connect();
          t.sendMessage(message,message.getAllRecipients());
          
          t.close();
            
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
    }
    
    public static void generarArchivoBloqueoEnPruebas(String rutaDestino, ArrayList listadoEquipos, ArrayList listadoRadius) throws Exception{
        // Writes the element lines and then the radius lines to rutaDestino, replacing any
        // existing file; each list brings its own header row, so the file has two. Exceptions are
        // printed and not rethrown. Closing the FileWriter in finally flushes whatever the
        // PrintWriter passed to it.
        FileWriter fichero = null;
        PrintWriter pw = null;
        try
        {
            fichero = new FileWriter(rutaDestino);
            pw = new PrintWriter(fichero);
            for(int i=0; i<listadoEquipos.size(); i++)
            {               
                pw.println(listadoEquipos.get(i).toString());             
            }
            for(int i=0; i<listadoRadius.size(); i++)
            {               
                pw.println(listadoRadius.get(i).toString());             
            }
        } catch (Exception e) {
            e.printStackTrace();
           } finally {
           try {
           if (null != fichero)
              fichero.close();
           } catch (Exception e2) {
              e2.printStackTrace();
           }
        }
   
    }
    
    public static ArrayList<String> getLoginPorListaServicios(ArrayList listadoCortados, ArrayList listadoNo, java.sql.Connection conComercial,java.sql.Connection conInfraestructura) throws Exception{
        // Turns service ids into CSV rows of PLAN, LOGIN, ELEMENTO, MODELO, IP, PUERTO and
        // RESULTADO, marked BLOQUEADO or NO BLOQUEADO according to the source list. The inner
        // joins drop services that lack a plan, technical record, port, element IP or model. The
        // join with INFO_PLAN_DET can return one row per plan product, but only the first is used.
        // Every blocked id gets an Asignada history row, even when no CSV row was produced.
        ArrayList<String> listaLogin = new ArrayList<String>();
        listaLogin.add("PLAN,LOGIN,ELEMENTO,MODELO,IP,PUERTO,RESULTADO");
        for(int i=0; i<listadoCortados.size(); i++)
        {
            String login = "";
            String plan = "";
            String elemento = "";
            String ip = "";
            String puerto = "";
            String modelo = "";            
            String sql1 = "SELECT PUNTO.LOGIN AS LOGIN, PLANC.NOMBRE_PLAN AS PLAN, ELEMENTO.NOMBRE_ELEMENTO AS NOMBRE, "
                            + "MODELO.NOMBRE_MODELO_ELEMENTO AS MODELO, IP.IP AS IP, PUERTO.NOMBRE_INTERFACE_ELEMENTO AS PUERTO "
                            + "FROM INFO_SERVICIO SERVICIO, INFO_PLAN_CAB PLANC, INFO_PLAN_DET PLAND, INFO_PUNTO PUNTO, "
                            + "INFO_SERVICIO_TECNICO TECNICO, DB_INFRAESTRUCTURA.INFO_INTERFACE_ELEMENTO PUERTO, "
                            + "DB_INFRAESTRUCTURA.INFO_ELEMENTO ELEMENTO, DB_INFRAESTRUCTURA.INFO_IP IP, DB_INFRAESTRUCTURA.ADMI_MODELO_ELEMENTO MODELO "
                            + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                            + "AND SERVICIO.PLAN_ID = PLANC.ID_PLAN  "
                            + "AND PLAND.PLAN_ID = PLANC.ID_PLAN "
                            + "AND SERVICIO.ID_SERVICIO='"+listadoCortados.get(i).toString()+"' "
                            +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID "
                            +"AND TECNICO.ELEMENTO_ID = ELEMENTO.ID_ELEMENTO "
                            +"AND ELEMENTO.ID_ELEMENTO = IP.ELEMENTO_ID "
                            +"AND TECNICO.INTERFACE_ELEMENTO_ID = PUERTO.ID_INTERFACE_ELEMENTO "
                            +"AND ELEMENTO.MODELO_ELEMENTO_ID = MODELO.ID_MODELO_ELEMENTO ";            
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {                    
                    plan = rset1.getString("PLAN");
                    login = rset1.getString("LOGIN");  
                    elemento = rset1.getString("NOMBRE");
                    modelo = rset1.getString("MODELO");
                    ip = rset1.getString("IP");
                    puerto = rset1.getString("PUERTO");
                    listaLogin.add(""+plan+","+login+","+elemento+","+modelo+","+ip+","+puerto+",BLOQUEADO");
            }
            rset1.close();
            stmt1.close();
            grabarHistorialServicio(Integer.parseInt(listadoCortados.get(i).toString()),"Asignada","INTERNET DEDICADO: Se realizo el bloqueo del puerto por limite de tiempo en estado EnPruebas",conComercial);
        }
        for(int i=0; i<listadoNo.size(); i++)
        {
            String login = "";
            String plan = "";
            String elemento = "";
            String ip = "";
            String puerto = "";
            String modelo = "";            
            String sql1 = "SELECT PUNTO.LOGIN AS LOGIN, PLANC.NOMBRE_PLAN AS PLAN, ELEMENTO.NOMBRE_ELEMENTO AS NOMBRE, "
                            + "MODELO.NOMBRE_MODELO_ELEMENTO AS MODELO, IP.IP AS IP, PUERTO.NOMBRE_INTERFACE_ELEMENTO AS PUERTO "
                            + "FROM INFO_SERVICIO SERVICIO, INFO_PLAN_CAB PLANC, INFO_PLAN_DET PLAND, INFO_PUNTO PUNTO, "
                            + "INFO_SERVICIO_TECNICO TECNICO, DB_INFRAESTRUCTURA.INFO_INTERFACE_ELEMENTO PUERTO, "
                            + "DB_INFRAESTRUCTURA.INFO_ELEMENTO ELEMENTO, DB_INFRAESTRUCTURA.INFO_IP IP, DB_INFRAESTRUCTURA.ADMI_MODELO_ELEMENTO MODELO "
                            + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                            + "AND SERVICIO.PLAN_ID = PLANC.ID_PLAN  "
                            + "AND PLAND.PLAN_ID = PLANC.ID_PLAN "
                            + "AND SERVICIO.ID_SERVICIO='"+listadoNo.get(i).toString()+"' "
                            +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID "
                            +"AND TECNICO.ELEMENTO_ID = ELEMENTO.ID_ELEMENTO "
                            +"AND ELEMENTO.ID_ELEMENTO = IP.ELEMENTO_ID "
                            +"AND TECNICO.INTERFACE_ELEMENTO_ID = PUERTO.ID_INTERFACE_ELEMENTO "
                            +"AND ELEMENTO.MODELO_ELEMENTO_ID = MODELO.ID_MODELO_ELEMENTO ";            
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {
                    plan = rset1.getString("PLAN");
                    login = rset1.getString("LOGIN");                
                    elemento = rset1.getString("NOMBRE");
                    modelo = rset1.getString("MODELO");
                    ip = rset1.getString("IP");
                    puerto = rset1.getString("PUERTO");
                    listaLogin.add(""+plan+","+login+","+elemento+","+modelo+","+ip+","+puerto+",NO BLOQUEADO");
            }
            rset1.close();
            stmt1.close();   
            
        }
        return listaLogin;
    }
    
    public static ArrayList<String> getLoginPorListaRadius(ArrayList listadoCortados, ArrayList listadoNo, java.sql.Connection conComercial,java.sql.Connection conInfraestructura) throws Exception{
        // Radius variant keyed by login. Each row shows RADIUS, SERVIDOR and a fixed IP in place
        // of the element, model and IP, and leaves the port empty. The joins still require a
        // technical record with a port and element before a login appears. The blocked loop reads
        // ID from the first row to write the history, so it stays 0 when no row matches.
        ArrayList<String> listaLogin = new ArrayList<String>();
        listaLogin.add("PLAN,LOGIN,ELEMENTO,MODELO,IP,PUERTO,RESULTADO");
        for(int i=0; i<listadoCortados.size(); i++)
        {
            String login = "";
            String plan = "";
            String elemento = "";
            String ip = "";
            String puerto = "";
            String modelo = "";            
            int idServicio = 0;
            String sql1 = "SELECT SERVICIO.ID_SERVICIO AS ID, PUNTO.LOGIN AS LOGIN, PLANC.NOMBRE_PLAN AS PLAN, ELEMENTO.NOMBRE_ELEMENTO AS NOMBRE, "
                            + "MODELO.NOMBRE_MODELO_ELEMENTO AS MODELO, IP.IP AS IP, PUERTO.NOMBRE_INTERFACE_ELEMENTO AS PUERTO "
                            + "FROM INFO_SERVICIO SERVICIO, INFO_PLAN_CAB PLANC, INFO_PLAN_DET PLAND, INFO_PUNTO PUNTO, "
                            + "INFO_SERVICIO_TECNICO TECNICO, DB_INFRAESTRUCTURA.INFO_INTERFACE_ELEMENTO PUERTO, "
                            + "DB_INFRAESTRUCTURA.INFO_ELEMENTO ELEMENTO, DB_INFRAESTRUCTURA.INFO_IP IP, DB_INFRAESTRUCTURA.ADMI_MODELO_ELEMENTO MODELO "
                            + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                            + "AND SERVICIO.PLAN_ID = PLANC.ID_PLAN  "
                            + "AND PLAND.PLAN_ID = PLANC.ID_PLAN "
                            + "AND PUNTO.LOGIN='"+listadoCortados.get(i).toString()+"' "
                            +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID "
                            +"AND TECNICO.ELEMENTO_ID = ELEMENTO.ID_ELEMENTO "
                            +"AND ELEMENTO.ID_ELEMENTO = IP.ELEMENTO_ID "
                            +"AND TECNICO.INTERFACE_ELEMENTO_ID = PUERTO.ID_INTERFACE_ELEMENTO "
                            +"AND ELEMENTO.MODELO_ELEMENTO_ID = MODELO.ID_MODELO_ELEMENTO ";            
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {                
                    plan = rset1.getString("PLAN");
                    login = rset1.getString("LOGIN");                
                    elemento = rset1.getString("NOMBRE");
                    modelo = rset1.getString("MODELO");
                    ip = rset1.getString("IP");
                    puerto = rset1.getString("PUERTO");
                    idServicio = rset1.getInt("ID");
                    listaLogin.add(""+plan+","+login+",RADIUS,SERVIDOR,203.0.113.10,,BLOQUEADO");
            }
            rset1.close();
            stmt1.close();
            grabarHistorialServicio(idServicio,"Asignada","INTERNET DEDICADO: Se realizo el bloqueo del puerto por limite de tiempo en estado EnPruebas",conComercial);
        }
        for(int i=0; i<listadoNo.size(); i++)
        {
            String login = "";
            String plan = "";
            String elemento = "";
            String ip = "";
            String puerto = "";
            String modelo = "";            
            String sql1 = "SELECT PUNTO.LOGIN AS LOGIN, PLANC.NOMBRE_PLAN AS PLAN, ELEMENTO.NOMBRE_ELEMENTO AS NOMBRE, "
                            + "MODELO.NOMBRE_MODELO_ELEMENTO AS MODELO, IP.IP AS IP, PUERTO.NOMBRE_INTERFACE_ELEMENTO AS PUERTO "
                            + "FROM INFO_SERVICIO SERVICIO, INFO_PLAN_CAB PLANC, INFO_PLAN_DET PLAND, INFO_PUNTO PUNTO, "
                            + "INFO_SERVICIO_TECNICO TECNICO, DB_INFRAESTRUCTURA.INFO_INTERFACE_ELEMENTO PUERTO, "
                            + "DB_INFRAESTRUCTURA.INFO_ELEMENTO ELEMENTO, DB_INFRAESTRUCTURA.INFO_IP IP, DB_INFRAESTRUCTURA.ADMI_MODELO_ELEMENTO MODELO "
                            + "WHERE SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                            + "AND SERVICIO.PLAN_ID = PLANC.ID_PLAN  "
                            + "AND PLAND.PLAN_ID = PLANC.ID_PLAN "
                            + "AND PUNTO.LOGIN='"+listadoNo.get(i).toString()+"' "
                            +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID "
                            +"AND TECNICO.ELEMENTO_ID = ELEMENTO.ID_ELEMENTO "
                            +"AND ELEMENTO.ID_ELEMENTO = IP.ELEMENTO_ID "
                            +"AND TECNICO.INTERFACE_ELEMENTO_ID = PUERTO.ID_INTERFACE_ELEMENTO "
                            +"AND ELEMENTO.MODELO_ELEMENTO_ID = MODELO.ID_MODELO_ELEMENTO ";            
            PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
            ResultSet rset1 = stmt1.executeQuery();
           
            if(rset1.next())
            {
                    plan = rset1.getString("PLAN");
                    login = rset1.getString("LOGIN");                
                    elemento = rset1.getString("NOMBRE");
                    modelo = rset1.getString("MODELO");
                    ip = rset1.getString("IP");
                    puerto = rset1.getString("PUERTO");
                    listaLogin.add(""+plan+","+login+",RADIUS,SERVIDOR,203.0.113.10,,NO BLOQUEADO");
            }
            rset1.close();
            stmt1.close();  
            
        }
        return listaLogin;
    }

    
    // genera el detalle de solicitud y retorna el ID_DETALLE_SOLICITUD
    public static int grabarDetalleSolicitud(int servicioId, int tipoSolicitudId, String estado, String obs, java.sql.Connection conComercial) throws Exception{  
          // Inserts a detail request whose id is taken from SEQ_INFO_DETALLE_SOLICITUD beforehand
          // and returned, so callers can key its history row on it. FE_CREACION is the current
          // instant, bound with a GMT-5 calendar that tells the driver which offset to use when
          // storing the timestamp.
          int idHistorial = obtenerSecuencia(conComercial, "SEQ_INFO_DETALLE_SOLICITUD", "INFO_DETALLE_SOLICITUD");
          System.out.println("servicioId:"+servicioId);
          System.out.println("tipoSolicitudId:"+tipoSolicitudId);
          System.out.println("idHistorial:"+idHistorial);
            PreparedStatement pstm = conComercial.prepareStatement("INSERT INTO DB_COMERCIAL."
                    +"INFO_DETALLE_SOLICITUD (ID_DETALLE_SOLICITUD, SERVICIO_ID, USR_CREACION, FE_CREACION, "
                    + " ESTADO, OBSERVACION, TIPO_SOLICITUD_ID) VALUES(?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            
            pstm.setInt(1, idHistorial);
            pstm.setInt(2, servicioId);
            pstm.setString(3, "root");          
            Date fecha = new Date();            
            pstm.setTimestamp(4, new Timestamp(fecha.getTime()),Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00")));
            pstm.setString(5, estado);
            pstm.setString(6, obs);
            pstm.setInt(7, tipoSolicitudId);
            pstm.execute(); 
            pstm.close();
          return idHistorial;

    }
    
    //genera el historial del servicio
    public static void grabarHistorialServicio(int servicioId, String estado, String obs, java.sql.Connection conComercial) throws Exception{  
          // Writes one INFO_SERVICIO_HISTORIAL row with the next sequence id, user root, a fixed
          // creation IP and the given state and observation. getFechaServicio and
          // getFechaServicioPorHora take MAX(ID_SERVICIO_HISTORIAL) as the newest entry, which
          // relies on ids from this sequence growing with each insert.
          int idHistorial = obtenerSecuencia(conComercial, "SEQ_INFO_SERVICIO_HISTORIAL", "INFO_SERVICIO_HISTORIAL");
            PreparedStatement pstm = conComercial.prepareStatement("INSERT INTO DB_COMERCIAL."
                    +"INFO_SERVICIO_HISTORIAL (ID_SERVICIO_HISTORIAL, SERVICIO_ID, USR_CREACION, FE_CREACION, "
                    + "IP_CREACION, ESTADO, OBSERVACION) VALUES(?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            
            pstm.setInt(1, idHistorial);
            pstm.setInt(2, servicioId);
            pstm.setString(3, "root");            
            Date fecha = new Date();            
            pstm.setTimestamp(4, new Timestamp(fecha.getTime()),Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00")));
            pstm.setString(5, "0.0.0.0");
            pstm.setString(6, estado);
            pstm.setString(7, obs);
            pstm.execute();  
            pstm.close();

    }
    
    //genera el historial del detalle de la solicitud
    public static void grabarHistorialDetalleSolicitud(int detalleSolicitudId, String estado, String obs, java.sql.Connection conComercial) throws Exception{  
          // Same pattern for request history. The state written is whatever the caller passes:
          // Finalizada right after setEstadoSolicitud, or PrePlanificada right after
          // grabarDetalleSolicitud.
          int idHistorial = obtenerSecuencia(conComercial, "SEQ_INFO_DETALLE_SOL_HIST", "INFO_DETALLE_SOL_HIST");
            PreparedStatement pstm = conComercial.prepareStatement("INSERT INTO DB_COMERCIAL."
                    +"INFO_DETALLE_SOL_HIST (ID_SOLICITUD_HISTORIAL, DETALLE_SOLICITUD_ID, USR_CREACION, FE_CREACION, "
                    + "IP_CREACION, ESTADO, OBSERVACION) VALUES(?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            
            pstm.setInt(1, idHistorial);
            pstm.setInt(2, detalleSolicitudId);
            pstm.setString(3, "root");            
            Date fecha = new Date();            
            pstm.setTimestamp(4, new Timestamp(fecha.getTime()),Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00")));
            pstm.setString(5, "0.0.0.0");
            pstm.setString(6, estado);
            pstm.setString(7, obs);
            pstm.execute();  
            pstm.close();

    }
    
    //genera el historial del personaEmpresaRol
    public static void grabarHistorialPersonaEmpresaRol(int personaEmpresaRolId, String estado, java.sql.Connection conComercial) throws Exception{  
          // This insert has no observation column, and its parameter order differs from the other
          // history methods: user is 2, date 3, IP 4, state 5 and role id 6.
          int idHistorial = obtenerSecuencia(conComercial, "SEQ_INFO_PERSONA_EMPRESA_ROL_H", "INFO_PERSONA_EMPRESA_ROL_HISTO");
            PreparedStatement pstm = conComercial.prepareStatement("INSERT INTO DB_COMERCIAL."
                    +"INFO_PERSONA_EMPRESA_ROL_HISTO (ID_PERSONA_EMPRESA_ROL_HISTO,  USR_CREACION, FE_CREACION, "
                    + "IP_CREACION, ESTADO,PERSONA_EMPRESA_ROL_ID) VALUES(?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            
            pstm.setInt(1, idHistorial);
            pstm.setString(2, "root");            
            Date fecha = new Date();            
            pstm.setTimestamp(3, new Timestamp(fecha.getTime()),Calendar.getInstance(TimeZone.getTimeZone("GMT-5:00")));
            pstm.setString(4, "0.0.0.0");
            pstm.setString(5, estado);
            pstm.setInt(6, personaEmpresaRolId);
            pstm.execute();  
            pstm.close();

    }
    
    //obtener la secuencia
    public static int obtenerSecuencia(java.sql.Connection conexion,String secuencia, String tabla)throws Exception{
        // Fetches NEXTVAL of the named sequence from dual and returns it, or 0 if no row comes
        // back. Each call consumes a value even if the insert that follows fails. The catch only
        // rethrows, so errors reach the caller unchanged.
        int id=0;
        PreparedStatement statement;
        try{
            statement = conexion.prepareStatement("select "+secuencia+".nextval as id from dual");
            ResultSet rset = statement.executeQuery();
            if (rset.next())
                id = rset.getInt("id");
            rset.close();
            statement.close();
        }
        catch (Exception e)
        {
           throw e;
        } 
        return id ;
    }
    
    // METODO PARA OBTENER LA MAC
    public static String getMacServicio (int servicioId,java.sql.Connection conComercial)throws Exception{
        // Returns VALOR of the service characteristic described as 'MAC', taking the first row if
        // there are several, or an empty string when there is none. The radio branch of
        // ConexionDispositivoCortar searches the access list for this exact text.
        String mac = "";
        String sql = "SELECT SPC.VALOR FROM "
                + "INFO_SERVICIO_PROD_CARACT SPC, ADMI_PRODUCTO_CARACTERISTICA PC, ADMI_CARACTERISTICA CAR "
                + "WHERE SPC.PRODUCTO_CARACTERISITICA_ID = PC.ID_PRODUCTO_CARACTERISITICA "
                + "AND PC.CARACTERISTICA_ID = CAR.ID_CARACTERISTICA "
                + "AND CAR.DESCRIPCION_CARACTERISTICA = 'MAC' "
                + "AND SPC.SERVICIO_ID = '"+servicioId+"'";
        PreparedStatement stmt = conComercial.prepareStatement(sql);   
        ResultSet rset = stmt.executeQuery();
        if(rset.next())
        {
            mac = rset.getString("VALOR");
        }
        rset.close();
        stmt.close();
        return mac;
    }
    
    //METODO PARA OBTENER LOS DATOS DEL SERVICIO Y DSLAM
    public static ArrayList getDatosServicioDslam(int idServicio,java.sql.Connection conInfraestructura,java.sql.Connection conComercial) throws Exception{
        // Collects, in a fixed order, what a worker needs to reach the element and identify the
        // service. Any lookup that finds nothing leaves 0 or an empty string, so the list always
        // has 11 entries and a broken link only blanks the values that depend on it. The first
        // query, the MAC lookup and the login lookup run on conComercial; the rest run on
        // conInfraestructura.
        ArrayList servicioObj = new ArrayList();
        
        int interfaceElementoId = 0;
        int planId = 0;
        int puntoId = 0;
       String sql = "SELECT TECNICO.INTERFACE_ELEMENTO_ID AS INTERFACE_ELEMENTO_ID, SERVICIO.PLAN_ID AS PLAN_ID, SERVICIO.PUNTO_ID AS PUNTO_ID FROM INFO_SERVICIO SERVICIO, INFO_SERVICIO_TECNICO TECNICO "
                   + "WHERE SERVICIO.ID_SERVICIO='"+idServicio+"' "
                   +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID ";
        PreparedStatement stmt = conComercial.prepareStatement(sql);   
        ResultSet rset = stmt.executeQuery();
        if(rset.next())
        {
            interfaceElementoId = rset.getInt("INTERFACE_ELEMENTO_ID");
            planId = rset.getInt("PLAN_ID");
            puntoId = rset.getInt("PUNTO_ID");
        }
        rset.close();
        stmt.close();
        servicioObj.add(interfaceElementoId);//1
        
        String interfaceElemento = "";
        int idElemento = 0;   
        sql = "SELECT NOMBRE_INTERFACE_ELEMENTO, ELEMENTO_ID FROM INFO_INTERFACE_ELEMENTO WHERE ID_INTERFACE_ELEMENTO='"+interfaceElementoId+"'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            interfaceElemento = rset.getString("NOMBRE_INTERFACE_ELEMENTO");
            idElemento = rset.getInt("ELEMENTO_ID");
        }
        rset.close();
        stmt.close();
        servicioObj.add(interfaceElemento);//2
        servicioObj.add(idElemento);//3
        
        String nombreElemento = "";
        int modeloElementoId = 0;   
        sql = "SELECT NOMBRE_ELEMENTO, MODELO_ELEMENTO_ID FROM INFO_ELEMENTO WHERE ID_ELEMENTO='"+idElemento+"'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            nombreElemento = rset.getString("NOMBRE_ELEMENTO");
            modeloElementoId = rset.getInt("MODELO_ELEMENTO_ID");
        }
        rset.close();
        stmt.close();
        servicioObj.add(nombreElemento);//4
        
        String ipElemento = "";
        sql = "SELECT IP FROM INFO_IP WHERE ELEMENTO_ID='"+idElemento+"'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            ipElemento = rset.getString("IP");
        }
        rset.close();
        stmt.close();
        // The IP is trimmed here, and again when cortarServiciosEnPruebas reads it before passing
        // it to the worker.
        servicioObj.add(ipElemento.trim());//5
        
        int protocoloId = 0;
        // Only the protocol flagged ES_PREFERIDO 'SI' for the model is used. Its name is compared
        // with TELNET and SSH in ConexionDispositivoCortar.run, and any other name makes the
        // worker do nothing.
        sql = "SELECT PROTOCOLO_ID FROM ADMI_MODELO_PROTOCOLO WHERE MODELO_ELEMENTO_ID='"+modeloElementoId+"' AND ES_PREFERIDO='SI'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            protocoloId = rset.getInt("PROTOCOLO_ID");
        }
        rset.close();
        stmt.close();
        String nombreProtocolo = "";
        sql = "SELECT NOMBRE_PROTOCOLO FROM ADMI_PROTOCOLO WHERE ID_PROTOCOLO='"+protocoloId+"'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            nombreProtocolo = rset.getString("NOMBRE_PROTOCOLO");
        }
        rset.close();
        stmt.close();
        servicioObj.add(nombreProtocolo);//6
        
        int usuarioId = 0;
        sql = "SELECT USUARIO_ACCESO_ID FROM ADMI_MODELO_USUARIO_ACCESO WHERE MODELO_ELEMENTO_ID='"+modeloElementoId+"' AND ES_PREFERENCIA='SI'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            usuarioId = rset.getInt("USUARIO_ACCESO_ID");
        }
        rset.close();
        stmt.close();
        String nombreUsuario = "";
        sql = "SELECT NOMBRE_USUARIO_ACCESO FROM ADMI_USUARIO_ACCESO WHERE ID_USUARIO_ACCESO='"+usuarioId+"'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            nombreUsuario = rset.getString("NOMBRE_USUARIO_ACCESO");
        }
        rset.close();
        stmt.close();
        servicioObj.add(nombreUsuario);//7
        
        String nombreModelo = "";
        sql = "SELECT NOMBRE_MODELO_ELEMENTO FROM ADMI_MODELO_ELEMENTO WHERE ID_MODELO_ELEMENTO='"+modeloElementoId+"'";
        stmt = conInfraestructura.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            nombreModelo = rset.getString("NOMBRE_MODELO_ELEMENTO");
        }
        rset.close();
        stmt.close();
        servicioObj.add(nombreModelo);//8
        String mac = getMacServicio(idServicio,conComercial);
        servicioObj.add(mac);//9
        String login = "";
        sql = "SELECT LOGIN FROM INFO_PUNTO WHERE ID_PUNTO='"+puntoId+"'";
        stmt = conComercial.prepareStatement(sql);   
        rset = stmt.executeQuery();
        if(rset.next())
        {
            login = rset.getString("LOGIN");
        }
        rset.close();
        stmt.close();
        servicioObj.add(login);//10
        servicioObj.add(idServicio);//11
        return servicioObj;
    }
        
    public static ArrayList getServicios (String estado,java.sql.Connection conComercial)throws Exception{
        // Returns ids of services whose ESTADO starts with the given text, using LIKE with a
        // trailing %, so 'EnPruebas' also matches longer state names that begin with it. The order
        // is whatever the database returns.
        ArrayList servicios = new ArrayList();
        int idServicio = 0;
        String sql = "SELECT ID_SERVICIO FROM INFO_SERVICIO WHERE ESTADO LIKE '"+estado+"%'";
        PreparedStatement stmt = conComercial.prepareStatement(sql);   
        ResultSet rset = stmt.executeQuery();
        while(rset.next())
        {
            idServicio = rset.getInt("ID_SERVICIO");
            servicios.add(idServicio);
        }
        rset.close();
        stmt.close();
        return servicios;
    }
    
    public static ArrayList getLoginServiciosRadio (String estado,java.sql.Connection conComercial)throws Exception{
        // Returns the logins of services whose state starts with estado and whose ULTIMA_MILLA_ID
        // points to the 'Radio' medium type. A point with several such services contributes its
        // login once per service.
        ArrayList servicios = new ArrayList();
        String login = "";
        String sql = "SELECT PUNTO.LOGIN AS LOGIN FROM INFO_SERVICIO SERVICIO, INFO_SERVICIO_TECNICO TECNICO, INFO_PUNTO PUNTO, DB_INFRAESTRUCTURA.ADMI_TIPO_MEDIO TIPO "
                   + "WHERE SERVICIO.ESTADO LIKE '"+estado+"%' "
                   +"AND SERVICIO.ID_SERVICIO = TECNICO.SERVICIO_ID "
                   +"AND SERVICIO.PUNTO_ID = PUNTO.ID_PUNTO "
                   +"AND TECNICO.ULTIMA_MILLA_ID = TIPO.ID_TIPO_MEDIO "
                   +"AND TIPO.NOMBRE_TIPO_MEDIO = 'Radio'";
        PreparedStatement stmt = conComercial.prepareStatement(sql);   
        ResultSet rset = stmt.executeQuery();
        while(rset.next())
        {
            login = rset.getString("LOGIN");
            servicios.add(login);
        }
        rset.close();
        stmt.close();
        return servicios;
    }
   
    public static Date getFechaServicio(int servicioId, String estado, java.sql.Connection conComercial)throws Exception{
        // Finds the newest history entry whose state starts with estado, taking the highest id,
        // and returns its FE_CREACION as a java.sql.Date, which keeps only the day. When there is
        // no entry, MAX yields NULL, read as 0, and the second query normally finds no row. The
        // method then returns its initial new Date(), a java.util.Date.
        Date fecha = new Date();
        int idHist = 0;
        String sql1 = "SELECT MAX(ID_SERVICIO_HISTORIAL) AS ID FROM INFO_SERVICIO_HISTORIAL "
                + "WHERE SERVICIO_ID='"+servicioId+"' "
                + "AND ESTADO LIKE '"+estado+"%'";                
        PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
        ResultSet rset1 = stmt1.executeQuery();
        while(rset1.next())
        {
            idHist = rset1.getInt("ID");  
        }
        rset1.close();
        stmt1.close();
        
        String sql = "SELECT (FE_CREACION) AS FE_CREACION FROM INFO_SERVICIO_HISTORIAL WHERE ID_SERVICIO_HISTORIAL='"+idHist+"'";
        PreparedStatement stmt = conComercial.prepareStatement(sql);   
        ResultSet rset = stmt.executeQuery();
        while(rset.next())
        {
            fecha = rset.getDate("FE_CREACION"); 
        }
        rset.close();
        stmt.close();
        
        return fecha;
    }
    
    public static String getFechaServicioPorHora(int servicioId, String estado, java.sql.Connection conComercial)throws Exception{
        // Same lookup, but FE_CREACION is returned as the driver's string, which keeps the time of
        // day. With no entry it returns an empty string. Callers split the text on a space, then
        // on '-' and ':', and ignore seconds.
        String fecha = "";
        int idHist = 0;
        String sql1 = "SELECT MAX(ID_SERVICIO_HISTORIAL) AS ID FROM INFO_SERVICIO_HISTORIAL "
                + "WHERE SERVICIO_ID='"+servicioId+"' "
                + "AND ESTADO LIKE '"+estado+"%'";                
        PreparedStatement stmt1 = conComercial.prepareStatement(sql1);   
        ResultSet rset1 = stmt1.executeQuery();
        while(rset1.next())
        {
            idHist = rset1.getInt("ID");                                         
            
        }
        rset1.close();
        stmt1.close();
        
        String sql = "SELECT FE_CREACION FROM INFO_SERVICIO_HISTORIAL WHERE ID_SERVICIO_HISTORIAL='"+idHist+"'";
        PreparedStatement stmt = conComercial.prepareStatement(sql);   
        ResultSet rset = stmt.executeQuery();
        while(rset.next())
        {
            fecha = rset.getString("FE_CREACION");  
            
        }
        rset.close();
        stmt.close();
        
        return fecha;
    }
    
    /**
     * Days in a month numbered from 0 for January to 11, as java.util.Calendar counts them.
     * February follows the Gregorian rule: 29 days when the year is divisible by 400, or by 4 but
     * not by 100, and 28 otherwise. Any other month number throws IllegalArgumentException.
     */
    public static int diasDelMes(int año, int mes) {
        switch(mes) {
            case 0: case 2: case 4: case 6: case 7: case 9: case 11:
                return 31;
            case 3: case 5: case 8: case 10:
                return 30;
            case 1:
                if (((año%100 == 0) && (año%400 == 0)) || ((año%100 != 0) && (año%4 == 0)))
                    return 29;
                else
                    return 28;
            default: throw new IllegalArgumentException("El mes debe estar entre 0 y 11");
        }
    
    }
    
    /**
     * Strips carriage returns, pager prompt fragments and terminal color codes from radio or
     * radius output. The replacements run in the listed order over the whole text, and the result
     * stays a multi-line string.
     */
    public static String limpiarRespuestaRadio(String resultado){
        resultado = resultado.replace("\r", "");
        resultado = resultado.replace("--", "");           
        resultado = resultado.replace("[Q", "");             
        resultado = resultado.replace("quit|D ", "");             
        resultado = resultado.replace("dump|up|down]", "");             
        resultado = resultado.replace("dump|down]", "");             
        resultado = resultado.replace("001B[", "");             
        resultado = resultado.replace("001B[m", "");             
        resultado = resultado.replace("001B[32m", "");             
        resultado = resultado.replace("001B", "");             
        resultado = resultado.replace("[m", "");             
        resultado = resultado.replace("[32m", "");             
        resultado = resultado.replace("\u001b\u001b", "");             
        resultado = resultado.replace("\u001b", "");             
        resultado = resultado.replace("[K", "");             
        resultado = resultado.replace("\u001b[m\u001b[32m", "");             
        resultado = resultado.replace("[1m", "");             
        resultado = resultado.replace("[36m", "");    
        return resultado;
    }
    
    public static void enviarMensajeCancelacion(String titulo, ArrayList<String> mensajeActivo, ArrayList<String> mensajeNoActivos, ArrayList<String> param)throws Exception{
        // Frames the given lines between separator and heading lines and mails them through
        // NotificadorCorreo, which is built with the current date and the title. Only
        // mensajeActivo contributes content lines.
        ArrayList<String> lineasMensaje = new ArrayList<String>();
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("LISTADO DE LOGINS QUE SE CANCELARON\n");
        lineasMensaje.addAll(mensajeActivo);
        lineasMensaje.add("\n\n");
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("LISTADO DE LOGINS QUE NO SE CANCELARON\n");
        lineasMensaje.add("\n\n");
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("TELCOS+ \n");         
         
        NotificadorCorreo nc = new NotificadorCorreo(new Date(),titulo);
         nc.enviarNotificacionesSMTP(lineasMensaje);
    }
    
    public static void enviarMensajeBloqueo(String titulo, ArrayList<String> mensajeActivo, ArrayList<String> mensajeNoActivos, ArrayList<String> param)throws Exception{
        // Same framing as enviarMensajeCancelacion, with headings for state changes; used for the
        // suspension and both bloqueo actions.
        ArrayList<String> lineasMensaje = new ArrayList<String>();
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("LISTADO DE LOGINS QUE SE CAMBIARON DE ESTADO\n");
        lineasMensaje.addAll(mensajeActivo);
        lineasMensaje.add("\n\n");
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("LISTADO DE LOGINS QUE NO SE CAMBIARON DE ESTADO\n");
        lineasMensaje.add("\n\n");
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("TELCOS+ \n");         
         
        NotificadorCorreo nc = new NotificadorCorreo(new Date(),titulo);
         nc.enviarNotificacionesSMTP(lineasMensaje);
    }
    
    public static void enviarMensajeNotificacionCancelacion(String titulo, ArrayList<String> mensajeActivo, ArrayList<String> mensajeNoActivos, ArrayList<String> param)throws Exception{
        // Adds a fixed notice paragraph before the list from
        // notificacionCancelacionServicioInCorte. The list's own header line supplies the column
        // titles.
        ArrayList<String> lineasMensaje = new ArrayList<String>();
        lineasMensaje.add("Estimados, \nEl siguiente correo es para informarles que los logins que se detallan acontinuacion \n"
                + "se les cancelara el servicio en 5 dias, puesto que llevan mas de 40 dias en estado In-Corte, \n"
                + "favor su revision de los clientes y recordar que estos clientes pueden tener deuda.");
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("LISTADO DE LOGINS QUE SE CANCELARAN\n");
        lineasMensaje.addAll(mensajeActivo);
        lineasMensaje.add("\n\n");
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("\n\n");
        lineasMensaje.add("--------------------------------\n");
        lineasMensaje.add("TELCOS+ \n");         
         
        NotificadorCorreo nc = new NotificadorCorreo(new Date(),titulo);
         nc.enviarNotificacionesSMTP(lineasMensaje);
    }
    
    /**
     * Disables the ports of all selected services on one network element. Its four lists are
     * aligned by position and describe one service each, and run chooses a command script by
     * tipoConexion and modelo. Script-based models record the whole servicios list in one outer
     * static list; radio models record each service by its MAC. A protocol or model that no branch
     * matches records nothing, so those services appear in neither list nor in the report.
     */
    public static class ConexionDispositivoCortar implements Runnable{

       public String tipoConexion;
       public String modelo;
       public String ipElemento;
       public String usuario;
       public ArrayList interfaces;
       public ArrayList macs;
       public ArrayList logins;
       public ArrayList servicios;      
       public java.sql.Connection conInfraestructura;
       public java.sql.Connection conComercial;
       
       public ConexionDispositivoCortar(){
       }

        /**
         * Stores references to the lists built in cortarServiciosEnPruebas. That method creates a
         * fresh set of lists for each group, so no two tasks share them.
         */
        public ConexionDispositivoCortar(String tipoConexion, String modelo, String ipElemento, String usuario, ArrayList interfaces,  ArrayList macs, ArrayList logins, ArrayList servicios, java.sql.Connection conInfraestructura, java.sql.Connection conComercial) {            
            this.tipoConexion = tipoConexion;
            this.modelo = modelo;
            this.ipElemento = ipElemento;
            this.usuario = usuario;
            this.interfaces = interfaces;
            this.macs = macs;
            this.logins = logins;            
            this.servicios = servicios;
            this.conComercial = conComercial;
            this.conInfraestructura = conInfraestructura;
            
        }

        @Override
        public void run() {
        try{   
            // TELNET branch. The password is chosen by model: one value for 6524 or any model
            // containing MEA, another for 7224 or any model containing R1. Other models keep an
            // empty password and match no command script below.
            if(tipoConexion.equalsIgnoreCase("TELNET"))
            {
            String clave = "";
            String resultado = "";
            String prompt = "";
            if(modelo.equalsIgnoreCase("6524")||modelo.contains("MEA"))
            {
                clave = "CHANGE_ME_PASSWORD";
            }
            else
            {
                if(modelo.equalsIgnoreCase("7224") || modelo.contains("R1"))
                {
                    clave = "CHANGE_ME_ENABLE_PASSWORD";
                }
            }
            Telnet_2 dslam = new Telnet_2(ipElemento,usuario,clave);   
            if(modelo.equalsIgnoreCase("6524"))
            {
                System.out.println("**MODELO 6524**");
                try{ 
                    // Model 6524: after connecting, 'pm' asks for the privileged password and the
                    // prompt becomes '$'. That prompt is stored in the static
                    // Telnet_2.promptPrivilegios, a single field for the whole JVM. Under 'chips',
                    // each port gets 'spm <port> disable', and 'home wr' is sent last. Every
                    // command waits for the prompt before the next one is written.
                    dslam.connect(">",">","\n","6524");                     
                    dslam.escribir("home");
                    dslam.escribir("pm");
                    resultado = dslam.readUntil("Enter Privileged Command Mode Password : ");
                    dslam.escribir("CHANGE_ME_ENABLE_PASSWORD");
                    resultado = dslam.readUntil("$");
                    prompt = "$";
                    Telnet_2.promptPrivilegios = prompt;
                    //RETIRO. SOLO CORTE
                    System.out.println("home");
                    dslam.escribir("home");
                    resultado = dslam.readUntil(prompt);
                    System.out.println("chips");
                    dslam.escribir("chips");
                    resultado = dslam.readUntil(prompt);
                    for(int j=0; j<interfaces.size(); j++)
                    {
                        System.out.println("spm "+interfaces.get(j).toString()+" disable");
                        dslam.escribir("spm "+interfaces.get(j).toString()+" disable");
                        resultado = dslam.readUntil(prompt);
                    }
                    System.out.println("home wr");
                    dslam.escribir("home wr");
                    resultado = dslam.readUntil(prompt);
                    // Reaching this line means every command returned its prompt, so all services
                    // of the element count as cut. Any exception above sends all of them to the
                    // not-cut list instead.
                    serviciosCortados.addAll(servicios);
                }catch(Exception e){
                    System.out.println("error:"+e);
                    serviciosNoCortados.addAll(servicios);
                }finally{
                    dslam.desconectar();
                }
            }
            else
            {   
                if(modelo.equalsIgnoreCase("7224"))
                {
                    System.out.println("**MODELO 7224**");
                    try{
                        // Model 7224: enters enable mode with prompt '#', runs 'port adsl <port>
                        // admin disable' for each port inside configure terminal, leaves with
                        // 'exit' and saves with 'wr mem'.
                        dslam.connect(">","#","enable","7224");
                        prompt = "#";  
                        
                                            
                        System.out.println("configure terminal");                                
                        dslam.escribir("configure terminal");
                        resultado = dslam.readUntil(prompt); 
                                   
                        //RETIRO. SOLO CORTE
                        for(int j=0; j<interfaces.size(); j++)
                        {
                            System.out.println("port adsl "+interfaces.get(j).toString()+" admin disable");
                            dslam.escribir("port adsl "+interfaces.get(j).toString()+" admin disable");
                            resultado = dslam.readUntil(prompt);
                        } 
                        System.out.println("exit");
                        dslam.escribir("exit");
                        resultado = dslam.readUntil(prompt);
                        System.out.println("wr mem");
                        dslam.escribir("wr mem");
                        resultado = dslam.readUntil(prompt);   
                        serviciosCortados.addAll(servicios);
                    }catch(Exception e){
                    System.out.println("error:"+e);
                    serviciosNoCortados.addAll(servicios);
                    }finally{
                        dslam.desconectar();
                    }
                    }
                else
                {                        
                    if(modelo.contains("R1"))
                    {
                        System.out.println("**MODELO R1**");
                        try{
                            // Models containing R1 use the same commands as 7224, but leave
                            // configuration with 'end' before 'wr mem'.
                            dslam.connect(">","#","enable","R1");
                            prompt = "#";  
                            System.out.println("configure terminal");                                
                            dslam.escribir("configure terminal");
                            resultado = dslam.readUntil(prompt);                                                             
                            //RETIRO. SOLO CORTE
                            for(int j=0; j<interfaces.size(); j++)
                            {
                                
                                System.out.println("port adsl "+interfaces.get(j).toString()+" admin disable");
                                dslam.escribir("port adsl "+interfaces.get(j).toString()+" admin disable");
                                resultado = dslam.readUntil(prompt);
                            } 
                            System.out.println("end");
                            dslam.escribir("end");
                            resultado = dslam.readUntil(prompt);
                            System.out.println("wr mem");
                            dslam.escribir("wr mem");
                            resultado = dslam.readUntil(prompt);   
                            serviciosCortados.addAll(servicios);
                        }catch(Exception e){
                        System.out.println("error:"+e);
                        serviciosNoCortados.addAll(servicios);
                        }finally{
                            dslam.desconectar();
                        }
                    }
                    else
                    {
                        if(modelo.contains("MEA"))
                        {
                            System.out.println("**MODELO MEA**");
                            try{
                                // MEA models open a separate configure session for each port:
                                // 'interface <port>', then 'shutdown', then two exits. The
                                // configuration is saved once at the end, and the y/n question
                                // raised by 'quit' is answered without reading any further output.
                                dslam.connect("#","#","","MEA");
                                prompt = "#";

                                //RETIRO. SOLO CORTE
                                for(int j=0; j<interfaces.size(); j++)
                                {                                    
                                    System.out.println("configure");
                                    dslam.escribir("configure");
                                    resultado = dslam.readUntil(prompt);                                          

                                    System.out.println("interface "+interfaces.get(j).toString());
                                    dslam.escribir("interface "+interfaces.get(j).toString());
                                    resultado = dslam.readUntil(prompt);
                                    System.out.println("shutdown");
                                    dslam.escribir("shutdown");
                                    resultado = dslam.readUntil(prompt);
                                    System.out.println("exit");
                                    dslam.escribir("exit");
                                    resultado = dslam.readUntil(prompt);
                                    System.out.println("exit");
                                    dslam.escribir("exit");
                                    resultado = dslam.readUntil(prompt);                                    
                                }                                 
                                System.out.println("save config");
                                dslam.escribir("save config");
                                resultado = dslam.readUntil(prompt);
                                dslam.escribir("quit");
                                resultado = dslam.readUntil("(y/n)");
                                dslam.escribir("y\n");
                                serviciosCortados.addAll(servicios);
                            }catch(Exception e){
                            System.out.println("error:"+e);
                            serviciosNoCortados.addAll(servicios);
                            }finally{
                                dslam.desconectar();
                            }
                        }
                    }
                }
                }
            }
            else{
                // SSH branch: A20 models get a CLI script, and models containing 411AH or 433AH
                // are radios handled by MAC. Other SSH models do nothing.
                if(tipoConexion.equalsIgnoreCase("SSH"))
                {         
                if(modelo.contains("A20"))
                {
                    System.out.println("**MODELO A20**");
                    CiscoSsh_2 dslam = new CiscoSsh_2(ipElemento);
                    try{
                        // A20: inside configure, each port is switched off with 'line status
                        // service off' under adsl-config. The running configuration is then
                        // written to partition 1, the confirmation is answered with Y, and the
                        // session is left with three exits. A session that does not report
                        // connected counts every service as not cut.
                        dslam.conectar(usuario,"CHANGE_ME_PASSWORD");
                        if(dslam.estaConectado()){
                            System.out.println("configure");      
                            dslam.escribir("configure"); 
                            dslam.leerHasta("#", true); 
                            //RETIRO. SOLO CORTE
                            for(int j=0; j<interfaces.size(); j++)
                            {
                                System.out.println("interface "+interfaces.get(j).toString());
                                dslam.escribir("interface "+interfaces.get(j).toString());
                                dslam.leerHasta("#", true);
                                System.out.println("adsl-config");
                                dslam.escribir("adsl-config"); 
                                dslam.leerHasta("#", true); 
                                System.out.println("line status service off");
                                dslam.escribir("line status service off");
                                dslam.leerHasta("#", true);
                            }
                            System.out.println("exit");
                            dslam.escribir("exit");
                            dslam.leerHasta("#", true);

                            System.out.println("exit");
                            dslam.escribir("exit");
                            dslam.leerHasta("#", true);

                            System.out.println("runningcfg write partition 1");
                            dslam.escribir("runningcfg write partition 1");
                            dslam.leerHasta("#", true);

                            System.out.println("Y");
                            dslam.escribir("Y");
                            dslam.leerHasta("#", true);

                            System.out.println("exit");
                            dslam.escribir("exit");
                            dslam.leerHasta("#", true);

                            System.out.println("exit");
                            dslam.escribir("exit");
                            dslam.leerHasta("#", true);

                            System.out.println("exit");
                            dslam.escribir("exit");
                            dslam.leerHasta("#", true);   
                            serviciosCortados.addAll(servicios);                    
                        }
                        else
                        {
                            serviciosNoCortados.addAll(servicios);
                        }
                    }catch(Exception e){
                    System.out.println("error:"+e);
                    serviciosNoCortados.addAll(servicios);
                    }finally{
                        dslam.desconectar();
                    }
                }
                else
                {
                    if(modelo.contains("411AH") || modelo.contains("433AH"))
                    {
                        System.out.println("**MODELO RADIO**");
                        CiscoSshRadio radio = new CiscoSshRadio(ipElemento);
                        try{
                            // Radios: prints the wireless access list, pages twice with carriage
                            // returns and joins the three reads. The text is then cleaned so each
                            // entry sits on its own line for the split below.
                            radio.conectar(usuario,"CHANGE_ME_PASSWORD","radio");
                            if(radio.estaConectado())
                            {
                                System.out.println("interface wireless access-list print");      
                                radio.escribir("interface wireless access-list print"); 
                                String resultado = radio.leerHasta("> ", true);
                                radio.escribir("\r");
                                resultado += radio.leerHasta("> ", true); 
                                radio.escribir("\r");
                                resultado += radio.leerHasta("> ", true);     
                                resultado = limpiarRespuestaRadio(resultado);
                                String[] result = resultado.split("\n");                            
                                // For each MAC, the last access-list line containing it supplies
                                // the entry number as its first space-separated token, so a line
                                // beginning "4 " gives num "4". That entry is then set to
                                // authentication=no. A MAC that is not found leaves num empty, and
                                // only that service is recorded as not cut. servicios.get(z)
                                // relies on macs and servicios being aligned by index.
                                for(int z=0; z<macs.size(); z++)
                                {
                                    String num = "";
                                    for(int i=0; i<result.length; i++)
                                    {
                                        if(result[i].contains(macs.get(z).toString()))
                                        {
                                            String linea = result[i];
                                            String[] line = linea.split(" ");
                                            num = line[0];                                    
                                        }
                                    }
                                        if(!num.equalsIgnoreCase(""))
                                        {
                                            radio.escribir("interface wireless access-list set mac-address="+macs.get(z).toString()+" authentication=no numbers="+num); 
                                            resultado = radio.leerHasta("> ", true);
                                            radio.escribir("\r");
                                            resultado = radio.leerHasta("> ", true); 
                                            radio.escribir("\r");
                                            resultado = radio.leerHasta("> ", true);
                                            resultado = limpiarRespuestaRadio(resultado);                                    
                                            serviciosCortados.add(servicios.get(z));
                                        }
                                        else{
                                            serviciosNoCortados.add(servicios.get(z));
                                        }
                                }                                                                      

                            }
                            else
                            {
                                serviciosNoCortados.addAll(servicios);
                            }
                        }catch(Exception e){
                            System.out.println("error:"+e);
                            serviciosNoCortados.addAll(servicios);
                        }finally{
                            radio.desconectar();
                        }

                    }
                    }
                }
            }
            }
            catch(Exception e)
            {
               // Exceptions that escape the inner handlers, such as a failure while constructing
               // Telnet_2 or CiscoSsh_2, are only printed. The group is then recorded in neither
               // list.
               System.out.println(e);   

            }
        System.out.println("termino hilo");   
        }
        /**
         * Instance copy of the outer limpiarRespuestaRadio, with the same replacements in the same
         * order; run calls this one.
         */
        public String limpiarRespuestaRadio(String resultado){
        resultado = resultado.replace("\r", "");
        resultado = resultado.replace("--", "");           
        resultado = resultado.replace("[Q", "");             
        resultado = resultado.replace("quit|D ", "");             
        resultado = resultado.replace("dump|up|down]", "");             
        resultado = resultado.replace("dump|down]", "");             
        resultado = resultado.replace("001B[", "");             
        resultado = resultado.replace("001B[m", "");             
        resultado = resultado.replace("001B[32m", "");             
        resultado = resultado.replace("001B", "");             
        resultado = resultado.replace("[m", "");             
        resultado = resultado.replace("[32m", "");             
        resultado = resultado.replace("\u001b\u001b", "");             
        resultado = resultado.replace("\u001b", "");             
        resultado = resultado.replace("[K", "");             
        resultado = resultado.replace("\u001b[m\u001b[32m", "");             
        resultado = resultado.replace("[1m", "");             
        resultado = resultado.replace("[36m", "");    
        return resultado;
    }
    }
}
