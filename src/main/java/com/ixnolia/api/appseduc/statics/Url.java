/*
 * Builds the server addresses the app connects to by joining path fragments onto a base. Most
 * endpoints are LEGACY plus a path, the document endpoints go through the private SERVIDOR prefix,
 * and a few entries are complete addresses on other hosts. The strings are joined without any
 * separator, so each base must end in a slash and each path must not start with one.
 */
package com.ixnolia.api.appseduc.statics;

/**
 * Clase donde se definen las diferentes ligas necesarias para realizar las conexiones al servidor.
 */
public class Url {
    public final static String LEGACY = "https://api.registro-escolar.example/";
    /**
     * For example DOCUMENTOS_DISPONIBLES becomes LEGACY, then app/, then
     * documentation/academic/available/. SERVIDOR is private, so other classes reach these paths
     * only through the public constants built from it.
     */
    private final static String SERVIDOR = LEGACY +"app/";

    /**
     * The privacy, support and chat addresses are not built from LEGACY, so changing the base
     * leaves them as they are.
     */
    public final static String AVISO_PRIVACIDAD = "https://portal.registro-escolar.example/policy";
    public final static String SOPORTE_LINEA = "https://soporte.proveedor.example/";
    /**
     * The three download paths and the available-documents path end in a slash, so anything
     * appended to them starts a new path segment; the LEGACY endpoints below end without one.
     */
    public final static String CERTIFICADO_DESCARGA = SERVIDOR +"documentation/academic/certificate/download/"; //Download
    public final static String DOCUMENTOS_DISPONIBLES = SERVIDOR +"documentation/academic/available/"; //Obtiene los documentos disponibles
    public final static String INFORME_DESCARGA = SERVIDOR +"documentation/academic/inform/download/"; //Download
    public final static String REPORTE_DESCARGA = SERVIDOR +"documentation/academic/report/download/"; //Download
    public final static String TAWK_TO = "https://tawk.to/chat/TAWK_PROPERTY_ID/default/?$_tawk_popout=true";

    public final static String ACTUALIZAR_FICHA_TECNICA = LEGACY +"datasheet/update";
    public final static String ACTUALIZAR_TOKEN_NOTIFICACION = LEGACY +"pushnotification/savetoken";
    public final static String AGREGAR_USUARIO = LEGACY +"user/adduserapp";
    public final static String ASOCIAR_ALUMNO_PENDIENTE = LEGACY +"datasheet/getds";
    public final static String ASOCIAR_NUEVO_ALUMNO = LEGACY +"registryparents/asociatestudentmanually";
    public final static String CAMBIO_PIN = LEGACY +"user/updatepin";
    public final static String CANCELAR_PREINSCRIPCION = LEGACY +"prein/cancelApp";

    public final static String OBTENER_INFO_MI_ESCUELA = LEGACY +"school/myschool";
    public final static String INICIAR_SESION = LEGACY +"user/loginapp";
    public final static String CERRAR_SESION = LEGACY +"user/logoutapp";
    public final static String NO_PREINSCRIBIR = LEGACY +"noprein/registApp";
    public final static String OBTENER_COLONIAS = LEGACY +"region/getColonias";
    /**
     * OBTENER_PERIODO sits directly under the base with no section segment, unlike its neighbours.
     */
    public final static String OBTENER_PERIODO = LEGACY +"getPeriodo";

    public final static String OBTENER_INFO_ACADEMICA = LEGACY +"academicinformation/all";
    public final static String OBTENER_INFO_ACADEMICA_HISTORY = LEGACY +"academicinformation/history";
    public final static String OBTENER_LOCALIDADES = LEGACY +"region/getLocalidades";

    public final static String OBTENER_MUNICIPIOS = LEGACY +"region/getMunicipios";
    public final static String OBTENER_INFO_HERMANO = LEGACY +"student/getSchoolIdAlApp";
    public final static String OBTENER_ESCUELAS = LEGACY +"concupo/filtradoAjaxApp";
    public final static String PREINSCRIBIR = LEGACY +"prein/validApp";

    public final static String REALIZAR_REPORTE_BUZON = LEGACY +"mailbox/send";
    public final static String VALIDAR_CORREO = LEGACY +"registryparents/isvalidemail";
    public final static String VALIDAR_HERMANO = LEGACY +"prein/existApp";
    public final static String VALIDAR_TRABAJADOR = LEGACY +"prein/existTApp";
    public final static String VALIDAR_USUARIO = LEGACY +"registryparents/valid-contact";

    public final static String VINCULAR_ALUMNO = LEGACY +"registryparents/asociatestudentauto";
    public final static String CARGAR_PERFIL = LEGACY +"user/chargeProfile";
    public final static String GUARDAR_PERFIL = LEGACY +"user/updateProfile";
    public final static String RECUPERAR_PIN = LEGACY +"user/recuperarPIN";
    public final static String EXISTE_PREINSCRIPCION = LEGACY +"prein/existPreinApp";

    public final static String EXISTE_NOPREINSCRIPCION = LEGACY +"noprein/existNoPreinApp";
    public final static String OBTENER_ALUMNOS_PREIN = LEGACY +"PreinscripcionesMobile/alumnosPreinMobile";
    public final static String PUEDE_MODIFICAR_FICHA = LEGACY +"datasheet/canItBeModified";
    public final static String ENVIAR_EXPEDIENTE = LEGACY + "expediente/addDocuments";
    public final static String OBTENER_EXPEDIENTE = LEGACY + "expediente/getCaseFileFromApp";
    /**
     * Shares its simple name with ExtraDataIntent.COLONIA_ALUMNO, which is an extra key rather
     * than an address; code that uses both must qualify them with the class name.
     */
    public final static String COLONIA_ALUMNO = LEGACY + "student/getColoniaAlum";
}
