-- Datos de muestra del simulador de Oracle (stubs/): fechas relativas a SYSDATE,
-- para que cada accion encuentre registros a ambos lados de su regla cualquier dia.
-- Se carga despues de src/main/resources/esquema.sql.

-- Infraestructura: modelos, protocolos, usuario de acceso, elementos en las IPs de los simuladores
INSERT INTO DB_INFRAESTRUCTURA.ADMI_PROTOCOLO VALUES (1, 'TELNET'), (2, 'SSH');
INSERT INTO DB_INFRAESTRUCTURA.ADMI_USUARIO_ACCESO VALUES (1, 'admin');
INSERT INTO DB_INFRAESTRUCTURA.ADMI_TIPO_MEDIO VALUES (1, 'Cobre'), (2, 'Radio');
INSERT INTO DB_INFRAESTRUCTURA.ADMI_MODELO_ELEMENTO VALUES (1, '6524'), (2, '7224'), (3, 'R1'), (4, 'MEA'), (5, 'A20'), (6, '411AH');
INSERT INTO DB_INFRAESTRUCTURA.ADMI_MODELO_PROTOCOLO VALUES (1, 1, 'SI'), (2, 1, 'SI'), (3, 1, 'SI'), (4, 1, 'SI'), (5, 2, 'SI'), (6, 2, 'SI');
INSERT INTO DB_INFRAESTRUCTURA.ADMI_MODELO_USUARIO_ACCESO VALUES (1, 1, 'SI'), (2, 1, 'SI'), (3, 1, 'SI'), (4, 1, 'SI'), (5, 1, 'SI'), (6, 1, 'SI');
INSERT INTO DB_INFRAESTRUCTURA.INFO_ELEMENTO VALUES (1, 'dslam-6524', 1), (2, 'dslam-7224', 2), (3, 'dslam-r1', 3), (4, 'dslam-mea', 4), (5, 'dslam-a20', 5), (6, 'radio-411ah', 6);
INSERT INTO DB_INFRAESTRUCTURA.INFO_IP VALUES ('127.0.0.11', 1), ('127.0.0.12', 2), ('127.0.0.13', 3), ('127.0.0.14', 4), ('127.0.0.15', 5), ('127.0.0.16', 6);
INSERT INTO DB_INFRAESTRUCTURA.INFO_INTERFACE_ELEMENTO VALUES (1, '1-1', 1), (2, '1/1', 2), (3, '1/2', 2), (4, '1/3', 2), (5, '1/1', 3), (6, '1/1/1', 4), (7, '1/1/5', 5), (8, 'wlan1', 6);

-- Comercial: productos (1 preferencial), plan, tipos de solicitud, caracteristica MAC
INSERT INTO DB_COMERCIAL.ADMI_PRODUCTO VALUES (1, 'SI'), (2, 'NO');
INSERT INTO DB_COMERCIAL.INFO_PLAN_CAB VALUES (1, 'PLAN HOGAR 10M');
INSERT INTO DB_COMERCIAL.INFO_PLAN_DET VALUES (1, 1), (1, 2);
INSERT INTO DB_COMERCIAL.ADMI_TIPO_SOLICITUD VALUES (1, 'SOLICITUD CANCELACION', 'Activo'), (2, 'SOLICITUD SUSPENSION TEMPORAL', 'Activo'), (3, 'SOLICITUD RETIRO EQUIPO', 'Activo');
INSERT INTO DB_COMERCIAL.ADMI_CARACTERISTICA VALUES (1, 'MAC');
INSERT INTO DB_COMERCIAL.ADMI_PRODUCTO_CARACTERISTICA VALUES (1, 1);

-- Clientes (rol), contratos y puntos: un cliente por punto
INSERT INTO DB_COMERCIAL.INFO_PERSONA_EMPRESA_ROL SELECT X, 'Activo' FROM SYSTEM_RANGE(1, 11);
INSERT INTO DB_COMERCIAL.INFO_CONTRATO SELECT X, X, 'Activo' FROM SYSTEM_RANGE(1, 11);
INSERT INTO DB_COMERCIAL.INFO_PUNTO VALUES
 (1, 'enpruebas.vencido', 1, 'Activo'), (2, 'enpruebas.ayer', 1, 'Activo'),
 (3, 'enverificacion.vencido', 1, 'Activo'), (4, 'enverificacion.reciente', 1, 'Activo'),
 (20, 'cliente.6524', 2, 'Activo'), (21, 'cliente.7224a', 2, 'Activo'), (22, 'cliente.7224b', 2, 'Activo'),
 (23, 'cliente.r1', 2, 'Activo'), (24, 'cliente.mea', 2, 'Activo'), (25, 'cliente.a20', 2, 'Activo'), (26, 'cliente.radio', 2, 'Activo'),
 (30, 'cancela.preferencial', 3, 'Activo'), (40, 'cancela.adicional', 4, 'Activo'), (50, 'cancela.manana', 5, 'Activo'),
 (60, 'suspende.preferencial', 6, 'Activo'), (70, 'suspende.adicional', 7, 'Activo'), (80, 'suspende.manana', 8, 'Activo'),
 (90, 'corte.vencido', 9, 'Activo'), (100, 'corte.reciente', 10, 'Activo'), (110, 'corte.sinfecha', 11, 'Activo');

-- Servicios (ID, PUNTO, PLAN, PRODUCTO, ESTADO): plan 1 es preferencial, producto 2 no
INSERT INTO DB_COMERCIAL.INFO_SERVICIO VALUES
 (101, 1, 1, NULL, 'EnPruebas'), (102, 2, 1, NULL, 'EnPruebas'),
 (111, 3, 1, NULL, 'EnVerificacion'), (112, 4, 1, NULL, 'EnVerificacion'),
 (201, 20, 1, NULL, 'EnPruebas'), (202, 21, 1, NULL, 'EnPruebas'), (203, 22, 1, NULL, 'EnPruebas'),
 (204, 23, 1, NULL, 'EnPruebas'), (205, 24, 1, NULL, 'EnPruebas'), (206, 25, 1, NULL, 'EnPruebas'), (207, 26, 1, NULL, 'EnPruebas'),
 (301, 30, 1, NULL, 'Activo'), (302, 30, NULL, 2, 'Factible'), (401, 40, NULL, 2, 'Activo'), (402, 40, 1, NULL, 'Activo'), (501, 50, 1, NULL, 'Activo'),
 (601, 60, 1, NULL, 'Activo'), (602, 60, NULL, 2, 'Activo'), (701, 70, NULL, 2, 'Activo'), (702, 70, 1, NULL, 'Activo'), (801, 80, 1, NULL, 'Activo'),
 (901, 90, 1, NULL, 'In-Corte'), (1001, 100, 1, NULL, 'In-Corte'), (1101, 110, 1, NULL, 'In-Corte');

-- Datos tecnicos (SERVICIO, ELEMENTO, PUERTO, ULTIMA MILLA)
INSERT INTO DB_COMERCIAL.INFO_SERVICIO_TECNICO VALUES
 (102, 2, 4, 1), (201, 1, 1, 1), (202, 2, 2, 1), (203, 2, 3, 1), (204, 3, 5, 1), (205, 4, 6, 1), (206, 5, 7, 1), (207, 6, 8, 2),
 (601, 2, 4, 1), (701, 2, 4, 1), (801, 2, 4, 1), (901, 2, 4, 1), (1001, 2, 4, 1);
INSERT INTO DB_COMERCIAL.INFO_SERVICIO_PROD_CARACT VALUES (207, 1, '00:0C:42:AA:BB:01');

-- Historial: fecha desde la que cada servicio esta en su estado
INSERT INTO DB_COMERCIAL.INFO_SERVICIO_HISTORIAL (ID_SERVICIO_HISTORIAL, SERVICIO_ID, USR_CREACION, FE_CREACION, ESTADO) VALUES
 (1, 101, 'root', SYSDATE - 2, 'EnPruebas'), (2, 102, 'root', SYSDATE - 1, 'EnPruebas'),
 (3, 111, 'root', SYSDATE - 1, 'EnVerificacion'), (4, 112, 'root', SYSDATE - 0.5, 'EnVerificacion'),
 (5, 201, 'root', SYSDATE, 'EnPruebas'), (6, 202, 'root', SYSDATE, 'EnPruebas'), (7, 203, 'root', SYSDATE, 'EnPruebas'),
 (8, 204, 'root', SYSDATE, 'EnPruebas'), (9, 205, 'root', SYSDATE, 'EnPruebas'), (10, 206, 'root', SYSDATE, 'EnPruebas'), (11, 207, 'root', SYSDATE, 'EnPruebas'),
 (12, 901, 'root', SYSDATE - 45, 'In-Corte'), (13, 1001, 'root', SYSDATE - 44, 'In-Corte');

-- Solicitudes pendientes (ID, SERVICIO, TIPO, FE_EJECUCION)
INSERT INTO DB_COMERCIAL.INFO_DETALLE_SOLICITUD (ID_DETALLE_SOLICITUD, SERVICIO_ID, TIPO_SOLICITUD_ID, FE_EJECUCION, ESTADO) VALUES
 (301, 301, 1, TRUNC(SYSDATE), 'Pendiente'), (401, 401, 1, TRUNC(SYSDATE) - 1, 'Pendiente'), (501, 501, 1, TRUNC(SYSDATE) + 1, 'Pendiente'),
 (601, 601, 2, TRUNC(SYSDATE), 'Pendiente'), (701, 701, 2, TRUNC(SYSDATE) - 1, 'Pendiente'), (801, 801, 2, TRUNC(SYSDATE) + 1, 'Pendiente');
