/*
 * Holds the string keys under which activities put and read values in Intent extras. The value of
 * each constant, not its name, is the real key, so sender and receiver must use the same constant
 * or the receiver finds nothing. Groups cover the parent's children, up to three school options,
 * the student's address, needs, languages, sibling and worker checks, pre-registration and GPS.
 */
package com.ixnolia.api.appseduc.statics;

/**
 * Información que es transferida entre diferentes actividades u otros
 * Lo que es un Bundle
 */
public class ExtraDataIntent {

    //Para información de los hijos del Padre de Familia
    public static final String LISTA_HIJOS = "listaHijos";
    public static final String ID_ALUMNO = "idAlumno";
    public static final String NUMERO_FILIACION = "numFil";
    public static final String NOMBRE_ALUMNO = "nombreAlumno";
    public static final String APELLIDOP_ALUMNO = "apellidoPAlumno";
    public static final String APELLIDOM_ALUMNO = "apellidoMAlumno";
    public static final String CURP_ALUMNO = "curpAlumno";
    public static final String OPCION_ESC = "OpcionEsc";

    /**
     * Keys with suffix 2 and 3 repeat the first option's key for the second and third school
     * choices, so three schools travel in one Intent without overwriting each other.
     */
    public static final String CCT_ESCUELA = "cct"; //Para la primera opción
    public static final String CCT_ESCUELA2 = "cct2"; //Para la segunda opción
    public static final String CCT_ESCUELA3 = "cct3"; //Para la tercera opción

    public static final String ID_ESCUELA = "idEscuela"; //Opción 1
    public static final String NOMBRE_ESCUELA = "nombreEscuela"; //Opción 1
    public static final String ID_ESCUELA2 = "idEscuela2"; //Opción 2
    public static final String NOMBRE_ESCUELA2 = "nombreEscuela2"; //Opción 2
    public static final String ID_ESCUELA3 = "idEscuela3"; //Opción 3
    public static final String NOMBRE_ESCUELA3 = "nombreEscuela3"; //Opción 3
    public static final String CLAVE_PERIODO = "cvP";

    //Para información de las escuelas
    public static final String JSON_ESCUELAS = "json_escuelas";
    public static final String NIVEL_ID_ESCUELA = "nivelIdEscuela";
    public static final String TURNO_ID_ESCUELA = "turnoIdEscuela";
    public static final String NIVEL_ESCUELA = "nivelEscuela";
    public static final String TURNO_ESCUELA = "turnoEscuela";

    /**
     * Only the shift keys get second and third variants here; the level keys cover the first
     * option alone.
     */
    public static final String TURNO_ID_ESCUELA2 = "turnoIdEscuela2";
    public static final String TURNO_ESCUELA2 = "turnoEscuela2";
    public static final String TURNO_ID_ESCUELA3 = "turnoIdEscuela3";
    public static final String TURNO_ESCUELA3 = "turnoEscuela3";

    //Para información del alumno
    public static final String COLONIA_ALUMNO = "coloniaAlumno";
    public static final String LOCALIDAD_ALUMNO = "localidadAlumno";
    public static final String MUNICIPIO_ALUMNO = "municipioAlumno";

    //Necesidades
    public static final String JSON_NECESIDADES = "necesidades";
    /**
     * Necesidades, idiomas and lenguas each have two distinct keys, such as necesidades and
     * array_necesidades, so both values fit in one Bundle.
     */
    public static final String ARRAY_NECESIDADES = "array_necesidades";

    //Idiomas
    public static final String JSON_IDIOMAS = "idiomas";
    public static final String ARRAY_IDIOMAS = "array_idioma";

    //Lenguas
    public static final String JSON_LENGUAS = "lenguas";
    public static final String ARRAY_LENGUAS = "array_lengua";

    public static final String GRADO_ESCUELA = "gradoEscuela";
    public static final String NIVEL_ESCOLAR = "nivelEscolar";
    /**
     * The key strings differ from the constant names: TRABAJADOR is isInvalidT and
     * RAZON_TRABAJADOR is invalidT, with the same pattern for HERMANO and RAZON_HERMANO.
     */
    public static final String TRABAJADOR = "isInvalidT";
    public static final String RAZON_TRABAJADOR = "invalidT";
    public static final String HERMANO = "isInvalidH";
    public static final String RAZON_HERMANO = "invalidH";
    public static final String CURP_HERMANO = "curpHermano";

    //Colonia del colegio
    public static final String COLONIA_ESCUELA = "colonia_escuela";
    public static final String MUNICIPIO_ESCUELA = "municipio_escuela";
    public static final String LOCALIDAD_ESCUELA = "localidad_escuela";
    public static final String NOPREIN = "noprein";

    /**
     * CAM and IS_CAM hold the same string, so a value put under either is read under the other,
     * and a later put replaces the earlier one.
     */
    public static final String CAM = "isCam";
    public static final String IS_CAM = "isCam";
    public static final String PIN = "pin";
    public static final String ID_PREINSCRIPCION = "idPreinscripcion";
    /**
     * The key string is folioAlumno rather than one derived from the constant name.
     */
    public static final String FOLIO_PREINSCRIPCION = "folioAlumno";
    public static final String QR_FOLIO = "qrFolio";

    //Para la ubicación GPS
    public static final String GPS_LATITUD = "latitud";
    public static final String GPS_LONGITUD = "longitud";
}
