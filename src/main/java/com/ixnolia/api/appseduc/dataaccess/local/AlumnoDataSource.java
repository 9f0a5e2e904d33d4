/*
 * Stores and reads student records in the local SQLite table alumno, mapping each
 * EntityAlumnoDomain field to a column and back. Every public method opens the database through
 * its helper, runs one insert, query, update or count, closes any cursor and then the helper, so
 * the database field is only usable inside a single call. Records are keyed by the server
 * identifier idPSD: insertAlumno writes it into both id and idPSD, and searchAlumno, getAlumnoFT
 * and updateAlumno all look rows up by idPSD. Boolean fields are stored as 1 or 0 and read back as
 * true only when the stored value is 1.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.AlumnoListaDomain;
import com.ixnolia.api.appseduc.domain.EntityAlumnoDomain;

import java.util.ArrayList;

/**
 * Each instance owns one helper and one database field; open() overwrites that field and close()
 * shuts the helper, so calls on one instance must not overlap, or a second call's close() would
 * close the connection the first is still using.
 */
public class AlumnoDataSource {
    /**
     * Table name used by every insert, query, update and count in this class.
     */
    public static final String TABLE_STUDENT = "alumno";
    /**
     * insertAlumno fills this column with the idPSD value, so for rows written here id and idPSD
     * are equal.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NOMBRES = "nombres";
    public static final String COLUMN_PRIMER_APELLIDO = "primerApellido";
    public static final String COLUMN_SEGUNDO_APELLIDO = "segundoApellido";
    public static final String COLUMN_GENERO = "genero";
    public static final String COLUMN_CURP = "curp";
    public static final String COLUMN_FECHA_NAC = "fechaNac";
    public static final String COLUMN_LATERALIDAD = "lateralidad";
    public static final String COLUMN_PAIS_NAC = "paisNac";
    public static final String COLUMN_ESTADO_NAC = "estadoNac";
    public static final String COLUMN_MUNICIPIO_NAC = "municipioNac";
    public static final String COLUMN_CALLE_DIR = "calleDir";
    public static final String COLUMN_NUM_EXT_DIR = "numExtDir";
    public static final String COLUMN_NUM_INT_DIR = "numIntDir";
    public static final String COLUMN_COLONIA = "coloniaDir";
    public static final String COLUMN_COLONIA_ID = "idColoniaDir";
    public static final String COLUMN_CP_DIR = "cpDir";
    public static final String COLUMN_TEL_DIR = "telDir";
    public static final String COLUMN_ESTADO_DIR = "estadoDir";
    public static final String COLUMN_MUNICIPIO_DIR = "municipioDir";
    public static final String COLUMN_LOCALIDAD_DIR = "localidadDir";
    public static final String COLUMN_HABLA_ESPANIOL = "hablaEspaniol";
    public static final String COLUMN_NEC_ESP_DESC = "necesidadesEspDesc";
    public static final String COLUMN_SIN_NEC_ESP = "sinNecesidadesEsp";
    public static final String COLUMN_NEC_ESP = "necesidadesEsp";
    public static final String COLUMN_CAM = "cam";
    public static final String COLUMN_ASISTE_CAM = "asisteCam";
    public static final String COLUMN_USAER = "usaer";
    public static final String COLUMN_CAPEP = "capep";
    public static final String COLUMN_TIPO_SANGRE = "tipoSangre";
    public static final String COLUMN_RH_SANGRE = "rhSangre";
    public static final String COLUMN_ALERGIAS = "alergias";
    public static final String COLUMN_PADECIMIENTOS = "padecimientos";
    public static final String COLUMN_DEPORTE = "deportePreferido";
    public static final String COLUMN_ACT_CULTURAL = "actividadCultural";
    public static final String COLUMN_CURP_VALIDADA = "curpValidada";
    public static final String COLUMN_INFO_VALIDADA = "infoValidada";
    public static final String COLUMN_SEGURO = "seguro";
    public static final String COLUMN_CUSTODIA = "custodia";
    /**
     * Server identifier; searchAlumno, getAlumnoFT and updateAlumno select rows by it, and the
     * municipality queries return its values.
     */
    public static final String COLUMN_ID_PSD = "idPSD";
    /**
     * Written only by insertAlumno; updateAlumno leaves it as stored and getAlumnoFT reads it
     * back.
     */
    public static final String COLUMN_ID_PANEL = "idPanel";

    /**
     * Connection set by open(); it is not usable after close() shuts the helper, so each method
     * reassigns it at its start.
     */
    private SQLiteDatabase database;
    /**
     * Supplies the connection; closing the helper also closes the database object obtained from
     * it.
     */
    private MySQLiteHelper dbHelper;
    private Context ctx;



    /**
     * Only builds the helper; no database is opened until a method calls open().
     */
    public AlumnoDataSource(Context ctx){
        dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    }


    /**
     * writable picks getWritableDatabase for insert and update and getReadableDatabase for
     * queries; the result replaces any earlier connection held in database.
     */
    private void open(boolean writable){
        if(writable) database = dbHelper.getWritableDatabase();
        else database = dbHelper.getReadableDatabase();
    }


    /**
     * Shutting the helper closes the connection the methods obtained through it, so any cursor
     * must be closed before this call.
     */
    private void close(){
        dbHelper.close();
    }



    // METODOS PARA MANEJAR LA TABLA ALUMNO



    /**
     * Lleno de datos en un objeto ContentValues con los datos contenidos en el objeto parametro
     * y lo inserto en la tabla alumno.
     * @param alumnoDomain  contiene los datos que seran ingresados a la base de datos.
     */

    public long insertAlumno(EntityAlumnoDomain alumnoDomain){

        // A writable connection is needed because insert changes the table; it is closed again
        // before returning.
        open(true);

        ContentValues contentValues = new ContentValues();

        // Booleans are stored as the integers 1 and 0; getAlumnoFT maps only 1 back to true, so
        // any other stored value reads as false.
        contentValues.put(COLUMN_INFO_VALIDADA, alumnoDomain.isInfoValidada() ? 1 : 0);
        contentValues.put(COLUMN_CURP_VALIDADA,alumnoDomain.isCurpValidada() ? 1 : 0);
        contentValues.put(COLUMN_CUSTODIA,alumnoDomain.getCustodia());
        contentValues.put(COLUMN_SIN_NEC_ESP,alumnoDomain.isSinNecesidadesEsp() ? 1 : 0);
        contentValues.put(COLUMN_SEGUNDO_APELLIDO,alumnoDomain.getSegundoApellido());
        contentValues.put(COLUMN_PRIMER_APELLIDO,alumnoDomain.getPrimerApellido());
        contentValues.put(COLUMN_ACT_CULTURAL,alumnoDomain.getActividadCultural());
        contentValues.put(COLUMN_DEPORTE,alumnoDomain.getDeportePreferido());
        contentValues.put(COLUMN_PADECIMIENTOS,alumnoDomain.getPadecimientos());
        contentValues.put(COLUMN_ALERGIAS,alumnoDomain.getAlergias());
        contentValues.put(COLUMN_RH_SANGRE,alumnoDomain.getRhSangre());
        contentValues.put(COLUMN_TIPO_SANGRE,alumnoDomain.getTipoSangre());
        contentValues.put(COLUMN_CAPEP,alumnoDomain.isCapep() ? 1 : 0);
        contentValues.put(COLUMN_USAER,alumnoDomain.isUsaer() ? 1 : 0);
        contentValues.put(COLUMN_CAM,alumnoDomain.isCam() ? 1 : 0);
        contentValues.put(COLUMN_ASISTE_CAM,alumnoDomain.isAsisteCam() ? 1 : 0);
        contentValues.put(COLUMN_NEC_ESP_DESC,alumnoDomain.getNecesidadesEspDesc());
        contentValues.put(COLUMN_HABLA_ESPANIOL,alumnoDomain.isHablaEspaniol() ? 1 : 0);
        contentValues.put(COLUMN_LOCALIDAD_DIR,alumnoDomain.getLocalidadDir());
        contentValues.put(COLUMN_MUNICIPIO_DIR,alumnoDomain.getMunicipioDir());
        contentValues.put(COLUMN_ESTADO_DIR,alumnoDomain.getEstadoDir());
        contentValues.put(COLUMN_TEL_DIR,alumnoDomain.getTelDir());
        contentValues.put(COLUMN_CP_DIR,alumnoDomain.getCpDir());
        contentValues.put(COLUMN_COLONIA_ID,alumnoDomain.getIdColoniaDir());
        contentValues.put(COLUMN_COLONIA,alumnoDomain.getColoniaDir());
        contentValues.put(COLUMN_NUM_INT_DIR,alumnoDomain.getNumIntDir());
        contentValues.put(COLUMN_NUM_EXT_DIR,alumnoDomain.getNumExtDir());
        contentValues.put(COLUMN_CALLE_DIR,alumnoDomain.getCalleDir());
        contentValues.put(COLUMN_MUNICIPIO_NAC,alumnoDomain.getMunicipioNac());
        contentValues.put(COLUMN_ESTADO_NAC,alumnoDomain.getEstadoNac());
        contentValues.put(COLUMN_PAIS_NAC,alumnoDomain.getPaisNac());
        contentValues.put(COLUMN_LATERALIDAD,alumnoDomain.getLateralidad());
        contentValues.put(COLUMN_FECHA_NAC,alumnoDomain.getFechaNac());
        contentValues.put(COLUMN_GENERO,alumnoDomain.getGenero());
        contentValues.put(COLUMN_NOMBRES,alumnoDomain.getNombres());


        contentValues.put(COLUMN_CURP,alumnoDomain.getCurp());
        // id receives the idPSD value too, so the local id mirrors the server id; for example
        // idPSD 42 is stored with id 42, and searchAlumno(42) then returns 42.
        contentValues.put(COLUMN_ID,alumnoDomain.getIdPSD());
        contentValues.put(COLUMN_ID_PSD, alumnoDomain.getIdPSD());
        // idPanel is written only here; updateAlumno omits it along with id and idPSD.
        contentValues.put(COLUMN_ID_PANEL,alumnoDomain.getIdPanel());
        contentValues.put(COLUMN_SEGURO,alumnoDomain.getSeguro());




        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails, for example on
        // a constraint violation, instead of throwing; that value is passed to the caller
        // unchanged.
        long rc = database.insert(TABLE_STUDENT,null,contentValues);
        close();
        return(rc);
    }



    /**
     * Obtiene un ArrayList con los registros existentes en la tabla alumnos, con la siguiente informacion:
     * Id alumno, nombres, primer apellido, segundo apellido y curp. Cada registro es un objeto del
     * tipo AlumnoListaDomain.
     */

    public ArrayList<AlumnoListaDomain> getInfoMinimaAlumno(){



            // Read-only access suffices for this query.
            open(false);

            String[] columns = {

                    COLUMN_ID,
                    COLUMN_NOMBRES,
                    COLUMN_PRIMER_APELLIDO,
                    COLUMN_SEGUNDO_APELLIDO,
                    COLUMN_CURP
            };

            // Only the five list columns are fetched, and rows come sorted by curp ascending, so
            // the returned list follows that order rather than insertion order.
            Cursor cursor = database.query(TABLE_STUDENT, columns, null, null, null,  null, COLUMN_CURP + " ASC");

            ArrayList<AlumnoListaDomain> list = new ArrayList<AlumnoListaDomain>();

            // moveToFirst is false for an empty table, which skips the loop and returns an empty
            // list, never null.
            if (cursor.moveToFirst()) {
                do {
                    // A new object is built per row so list entries share no state.
                    AlumnoListaDomain alumno = new AlumnoListaDomain();




                    // getColumnIndex resolves each column by name, so the order of the columns
                    // array does not matter.
                    alumno.setIdAlumno(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    alumno.setNombre(cursor.getString(cursor.getColumnIndex(COLUMN_NOMBRES)));
                    alumno.setPrimerApellido(cursor.getString(cursor.getColumnIndex(COLUMN_PRIMER_APELLIDO)));
                    alumno.setSegundoApellido(cursor.getString(cursor.getColumnIndex(COLUMN_SEGUNDO_APELLIDO)));
                    alumno.setCurp(cursor.getString(cursor.getColumnIndex(COLUMN_CURP)));
                    list.add(alumno);
                } while (cursor.moveToNext());
            }

            // The cursor is closed before the helper, since it reads from the connection that
            // close() shuts.
            cursor.close();
            close();
            return list;

    }



    /**
     * Verifica si la tabla esta vacia.
     * @return True si la tabla esta vacia, false de lo contrario.
     */
    public  boolean isEmpty(){
        open(false);
        boolean empty = false;
        // Only the id column is requested because just the presence of a row matters.
        String [] columns = {COLUMN_ID};
        Cursor cursor = database.query(TABLE_STUDENT,columns,null,null,null,null,null);
        // moveToFirst fails only when the query returned no rows, which is what marks the table
        // empty.
        if(!cursor.moveToFirst())
            empty = true;
        cursor.close();
        close();
        return empty;
    }



    /**
     * Busca al alumno por su identificador PSD.
     * @param idPSD Identificador del servidor.
     * @return el identificador de FT, si el alumno esta registrado, de lo contrario, -1
     */
    public int searchAlumno (int idPSD){
        // Looks up by idPSD but returns the id column; for rows written by insertAlumno both hold
        // the same number.
        open(false);
        String [] columns = {COLUMN_ID};
        // The int is turned into a string because selection arguments are passed as strings.
        String [] where = {""+idPSD};
        String selection = AlumnoDataSource.COLUMN_ID_PSD + " = ? ";
        Cursor cursor = database.query(TABLE_STUDENT,columns,selection,where,null,null,null);
        int response = -1;
        // If several rows share the idPSD, only the first one's id is returned; with none,
        // response stays -1.
        if(cursor.moveToFirst())
            response = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        cursor.close();
        close();

        return (response);

    }


/**
 * Busca al alumno por su identificador de PSD, si el alumno esta registrado en la base de datos,
 * obtiene los datos de la tabla alumno y los guarda en un objeto del tipo EntityAlumnoDomain
 * @param idAlumno
 * @return  EntityAlumnoDomain que contiene los datos del alumno aportados por el identificador de PSD
 */
    public EntityAlumnoDomain getAlumnoFT (int idAlumno){
        // Created before the query and returned whether or not a row matches, so a missing student
        // yields an object with none of its setters called rather than null.
        EntityAlumnoDomain alumnoDomain = new EntityAlumnoDomain();

        open(false);

        String [] columns = {

                COLUMN_INFO_VALIDADA,
                COLUMN_CURP_VALIDADA,
                COLUMN_CUSTODIA,
                COLUMN_SIN_NEC_ESP,
                COLUMN_SEGUNDO_APELLIDO,
                COLUMN_PRIMER_APELLIDO,
                COLUMN_ACT_CULTURAL,
                COLUMN_DEPORTE,
                COLUMN_PADECIMIENTOS,
                COLUMN_ALERGIAS,
                COLUMN_RH_SANGRE,
                COLUMN_TIPO_SANGRE,
                COLUMN_CAPEP,
                COLUMN_USAER,
                COLUMN_CAM,
                COLUMN_ASISTE_CAM,
                COLUMN_NEC_ESP_DESC,
                COLUMN_HABLA_ESPANIOL,
                COLUMN_LOCALIDAD_DIR,
                COLUMN_MUNICIPIO_DIR,
                COLUMN_ESTADO_DIR,
                COLUMN_TEL_DIR,
                COLUMN_CP_DIR,
                COLUMN_COLONIA_ID,
                COLUMN_COLONIA,
                COLUMN_NUM_INT_DIR,
                COLUMN_NUM_EXT_DIR,
                COLUMN_CALLE_DIR,
                COLUMN_MUNICIPIO_NAC,
                COLUMN_ESTADO_NAC,
                COLUMN_PAIS_NAC,
                COLUMN_LATERALIDAD,
                COLUMN_FECHA_NAC,
                COLUMN_GENERO,
                COLUMN_NOMBRES,
                COLUMN_CURP,
                COLUMN_SEGURO,
                COLUMN_ID_PSD,
                COLUMN_ID_PANEL
        };

        // The parameter is matched against idPSD, not id, as a string selection argument.
        String [] where = new String[]{idAlumno+""};
        String selection = COLUMN_ID_PSD + " = ? ";

        Cursor cursor = database.query(TABLE_STUDENT,columns,selection,where,null,null,null);

        // Only the first matching row is copied; when none matches, the object keeps its initial
        // state.
        if (cursor.moveToFirst()) {




            // Flag columns become true only when the stored integer is exactly 1.
            alumnoDomain.setAsisteCam(cursor.getInt(cursor.getColumnIndex(COLUMN_ASISTE_CAM)) == 1);
            alumnoDomain.setActividadCultural(cursor.getString(cursor.getColumnIndex(COLUMN_ACT_CULTURAL)));
            alumnoDomain.setAlergias(cursor.getString(cursor.getColumnIndex(COLUMN_ALERGIAS)));
            alumnoDomain.setCalleDir(cursor.getString(cursor.getColumnIndex(COLUMN_CALLE_DIR)));
            alumnoDomain.setCam(cursor.getInt(cursor.getColumnIndex(COLUMN_CAM)) == 1);
            alumnoDomain.setCapep(cursor.getInt(cursor.getColumnIndex(COLUMN_CAPEP)) == 1);
            alumnoDomain.setColoniaDir(cursor.getString(cursor.getColumnIndex(COLUMN_COLONIA)));
            alumnoDomain.setCpDir(cursor.getString(cursor.getColumnIndex(COLUMN_CP_DIR)));
            alumnoDomain.setCurp(cursor.getString(cursor.getColumnIndex(COLUMN_CURP)));
            alumnoDomain.setCurpValidada(cursor.getInt(cursor.getColumnIndex(COLUMN_CURP_VALIDADA)) == 1);
            alumnoDomain.setInfoValidada(cursor.getInt(cursor.getColumnIndex(COLUMN_INFO_VALIDADA)) == 1);
            alumnoDomain.setCustodia(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTODIA)));
            alumnoDomain.setDeportePreferido(cursor.getString(cursor.getColumnIndex(COLUMN_DEPORTE)));
            // estadoDir, estadoNac, localidadDir, municipioDir, municipioNac and paisNac are read
            // as int, while idColoniaDir is read as a string.
            alumnoDomain.setEstadoDir(cursor.getInt(cursor.getColumnIndex(COLUMN_ESTADO_DIR)));
            alumnoDomain.setEstadoNac(cursor.getInt(cursor.getColumnIndex(COLUMN_ESTADO_NAC)));
            alumnoDomain.setFechaNac(cursor.getString(cursor.getColumnIndex(COLUMN_FECHA_NAC)));
            alumnoDomain.setGenero(cursor.getString(cursor.getColumnIndex(COLUMN_GENERO)));
            alumnoDomain.setHablaEspaniol(cursor.getInt(cursor.getColumnIndex(COLUMN_HABLA_ESPANIOL)) == 1);
            alumnoDomain.setIdColoniaDir(cursor.getString(cursor.getColumnIndex(COLUMN_COLONIA_ID)));
            alumnoDomain.setLateralidad(cursor.getString(cursor.getColumnIndex(COLUMN_LATERALIDAD)));
            alumnoDomain.setLocalidadDir(cursor.getInt(cursor.getColumnIndex(COLUMN_LOCALIDAD_DIR)));
            alumnoDomain.setMunicipioDir(cursor.getInt(cursor.getColumnIndex(COLUMN_MUNICIPIO_DIR)));
            alumnoDomain.setMunicipioNac(cursor.getInt(cursor.getColumnIndex(COLUMN_MUNICIPIO_NAC)));
            alumnoDomain.setSinNecesidadesEsp(cursor.getInt(cursor.getColumnIndex(COLUMN_SIN_NEC_ESP)) == 1);
            alumnoDomain.setNecesidadesEspDesc(cursor.getString(cursor.getColumnIndex(COLUMN_NEC_ESP_DESC)));
            alumnoDomain.setNombres(cursor.getString(cursor.getColumnIndex(COLUMN_NOMBRES)));
            alumnoDomain.setNumExtDir(cursor.getString(cursor.getColumnIndex(COLUMN_NUM_EXT_DIR)));
            alumnoDomain.setNumIntDir(cursor.getString(cursor.getColumnIndex(COLUMN_NUM_INT_DIR)));
            alumnoDomain.setPadecimientos(cursor.getString(cursor.getColumnIndex(COLUMN_PADECIMIENTOS)));
            alumnoDomain.setPaisNac(cursor.getInt(cursor.getColumnIndex(COLUMN_PAIS_NAC)));
            alumnoDomain.setPrimerApellido(cursor.getString(cursor.getColumnIndex(COLUMN_PRIMER_APELLIDO)));
            alumnoDomain.setRhSangre(cursor.getString(cursor.getColumnIndex(COLUMN_RH_SANGRE)));
            alumnoDomain.setSegundoApellido(cursor.getString(cursor.getColumnIndex(COLUMN_SEGUNDO_APELLIDO)));
            alumnoDomain.setSeguro(cursor.getString(cursor.getColumnIndex(COLUMN_SEGURO)));
            alumnoDomain.setTelDir(cursor.getString(cursor.getColumnIndex(COLUMN_TEL_DIR)));
            alumnoDomain.setTipoSangre(cursor.getString(cursor.getColumnIndex(COLUMN_TIPO_SANGRE)));
            alumnoDomain.setUsaer(cursor.getInt(cursor.getColumnIndex(COLUMN_USAER)) == 1);
            // id comes from the idPSD column because the id column is not in the selected columns;
            // for rows from insertAlumno both values are equal.
            alumnoDomain.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PSD)));
            alumnoDomain.setIdPSD(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PSD)));
            alumnoDomain.setIdPanel(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PANEL)));


        }

        cursor.close();
        close();

        return (alumnoDomain);
    }


    /**
     * Obtiene los identificadores de PSD de los alumnos que viven en un determinado municipio.
     * @param municipio
     * @return ArrayList, con los idPSD que pertenecen a ese municipio.
     */
    public ArrayList<Long> getAlumnos_Municipio(String municipio){
        // Read-only query that fetches only idPSD values.
        open(false);

        String [] columns = {
                COLUMN_ID_PSD
        };
        // municipio is passed as a string argument compared with municipioDir, which insertAlumno
        // fills from getMunicipioDir().
        String selection = COLUMN_MUNICIPIO_DIR + " = ?";
        String [] where = {municipio};

        Cursor cursor = database.query(TABLE_STUDENT, columns, selection, where, null,  null, null);

        ArrayList<Long> list = new ArrayList<Long>();

        // An empty result leaves the list empty; each matching row adds its idPSD as a Long, in
        // whatever order SQLite returns rows since no ordering is requested.
        if (cursor.moveToFirst()) {
            do {


                list.add(cursor.getLong(cursor.getColumnIndex(COLUMN_ID_PSD)));

            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return list;
    }


    /**
     * Obtiene los identificadores de PSD de los alumnos que viven en un determinado municipio y localidad.
     * @param municipio
     * @param localidad
     * @return ArrayList, con los idPSD que pertenecen a ese municipio y localidad.
     */
    public ArrayList<Long> getAlumnos_MunicipioLocalidad(String municipio, String localidad){
        open(false);
        String [] columns = {

                COLUMN_ID_PSD
        };
        // A row is returned only when both municipioDir and localidadDir equal their arguments.
        String selection = COLUMN_MUNICIPIO_DIR + " = ? AND "+COLUMN_LOCALIDAD_DIR+" = ?";
        // Placeholder values bind by position, so this order must follow the selection string:
        // municipio first, localidad second.
        String [] where = {municipio, localidad};

        Cursor cursor = database.query(TABLE_STUDENT, columns, selection, where, null,  null, null);

        ArrayList<Long> list = new ArrayList<Long>();

        // No rows gives an empty list; without an ORDER BY, the order of the ids is not fixed.
        if (cursor.moveToFirst()) {
            do {


                list.add(cursor.getLong(cursor.getColumnIndex(COLUMN_ID_PSD)));

            } while (cursor.moveToNext());
        }

        cursor.close();
        close();
        return list;
    }




    /** Lleno de datos en un objeto ContentValues con los datos contenidos en el objeto alumnoDomain
     * y lo actualizo en la tabla alumno.
     * @param alumnoDomain
     */
    public boolean updateAlumno (EntityAlumnoDomain alumnoDomain){
        // Writable connection; the row to change is chosen by idPSD, not by id.
        open (true);

        ContentValues contentValues = new ContentValues();

        // Same column mapping as insertAlumno, except id, idPSD and idPanel are left out, so an
        // update never changes a row's keys or panel.
        contentValues.put(COLUMN_INFO_VALIDADA, alumnoDomain.isInfoValidada() ? 1 : 0);
        contentValues.put(COLUMN_CURP_VALIDADA,alumnoDomain.isCurpValidada() ? 1 : 0);
        contentValues.put(COLUMN_CUSTODIA,alumnoDomain.getCustodia());
        contentValues.put(COLUMN_SIN_NEC_ESP,alumnoDomain.isSinNecesidadesEsp() ? 1 : 0);
        contentValues.put(COLUMN_SEGUNDO_APELLIDO,alumnoDomain.getSegundoApellido());
        contentValues.put(COLUMN_PRIMER_APELLIDO,alumnoDomain.getPrimerApellido());
        contentValues.put(COLUMN_ACT_CULTURAL,alumnoDomain.getActividadCultural());
        contentValues.put(COLUMN_DEPORTE,alumnoDomain.getDeportePreferido());
        contentValues.put(COLUMN_PADECIMIENTOS,alumnoDomain.getPadecimientos());
        contentValues.put(COLUMN_ALERGIAS,alumnoDomain.getAlergias());
        contentValues.put(COLUMN_RH_SANGRE,alumnoDomain.getRhSangre());
        contentValues.put(COLUMN_TIPO_SANGRE,alumnoDomain.getTipoSangre());
        contentValues.put(COLUMN_CAPEP,alumnoDomain.isCapep() ? 1 : 0);
        contentValues.put(COLUMN_ASISTE_CAM,alumnoDomain.isAsisteCam() ? 1 : 0);
        contentValues.put(COLUMN_USAER,alumnoDomain.isUsaer() ? 1 : 0);
        contentValues.put(COLUMN_CAM,alumnoDomain.isCam() ? 1 : 0);
        contentValues.put(COLUMN_NEC_ESP_DESC,alumnoDomain.getNecesidadesEspDesc());
        contentValues.put(COLUMN_HABLA_ESPANIOL,alumnoDomain.isHablaEspaniol() ? 1 : 0);
        contentValues.put(COLUMN_LOCALIDAD_DIR,alumnoDomain.getLocalidadDir());
        contentValues.put(COLUMN_MUNICIPIO_DIR,alumnoDomain.getMunicipioDir());
        contentValues.put(COLUMN_ESTADO_DIR,alumnoDomain.getEstadoDir());
        contentValues.put(COLUMN_TEL_DIR,alumnoDomain.getTelDir());
        contentValues.put(COLUMN_CP_DIR,alumnoDomain.getCpDir());
        contentValues.put(COLUMN_COLONIA_ID,alumnoDomain.getIdColoniaDir());
        contentValues.put(COLUMN_COLONIA,alumnoDomain.getColoniaDir());
        contentValues.put(COLUMN_NUM_INT_DIR,alumnoDomain.getNumIntDir());
        contentValues.put(COLUMN_NUM_EXT_DIR,alumnoDomain.getNumExtDir());
        contentValues.put(COLUMN_CALLE_DIR,alumnoDomain.getCalleDir());
        contentValues.put(COLUMN_MUNICIPIO_NAC,alumnoDomain.getMunicipioNac());
        contentValues.put(COLUMN_ESTADO_NAC,alumnoDomain.getEstadoNac());
        contentValues.put(COLUMN_PAIS_NAC,alumnoDomain.getPaisNac());
        contentValues.put(COLUMN_LATERALIDAD,alumnoDomain.getLateralidad());
        contentValues.put(COLUMN_FECHA_NAC,alumnoDomain.getFechaNac());
        contentValues.put(COLUMN_GENERO,alumnoDomain.getGenero());
        contentValues.put(COLUMN_NOMBRES,alumnoDomain.getNombres());

        contentValues.put(COLUMN_CURP,alumnoDomain.getCurp());
        contentValues.put(COLUMN_SEGURO,alumnoDomain.getSeguro());

        // Rows are matched on the domain object's idPSD; if no stored row has it, nothing is
        // updated and no row is inserted.
        String whereId = AlumnoDataSource.COLUMN_ID_PSD + " = ?";

        String [] whereArgs = {""+alumnoDomain.getIdPSD()};

        // update returns the number of rows changed; if several rows share this idPSD, all of them
        // receive the same values.
        int affect = database.update(AlumnoDataSource.TABLE_STUDENT,contentValues,whereId,whereArgs);
        close();


        // True when at least one row changed: affect 1 gives true, while affect 0, for an idPSD
        // with no stored row, gives false.
        if(affect>0)
            return true;
        else
            return false;
    }

    /**
     * Counts every row of the table with SQL COUNT(*).
     */
    public long countAlumnos(){

        open(false);
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_STUDENT;
        Cursor cursor = database.rawQuery(countQuery, null);
        // COUNT(*) yields exactly one row even for an empty table, so moveToFirst's result needs
        // no check and column 0 holds the count, for example 0 when the table is empty.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        close();
        return count;

    }

}
