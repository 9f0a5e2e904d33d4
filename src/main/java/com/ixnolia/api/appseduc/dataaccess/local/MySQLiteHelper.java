/*
 * Gives every local data source access to ixnolia.db; each source builds its own helper with the
 * same name and version, so all of them open the same file. SQLiteOpenHelper calls onCreate only
 * when the file does not exist yet, and there it runs the ten create statements below. createIfNot
 * repeats them on an existing database, and since each one says "if not exists" it only adds
 * missing tables and leaves existing rows alone. deleteAllTables empties the same ten tables
 * without dropping them.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens ixnolia.db and defines every table except municipios and paisess, which their data sources
 * create on first insert.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file. Because every statement
     * here says "if not exists", changing the columns of a table in its string has no effect on a
     * file where that table already exists; only a table that is missing gets created.
     */
    public static final String DATABASE_NAME = "ixnolia.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Built from NotificacionDataSource's constants so the column names match its queries. viewed
     * is text and that source writes 1, 0 or the string "true" into it.
     */
    private static final String DATABASE_CREATE_TABLE_NOTIFICATION =
            " create table if not exists " + NotificacionDataSource.TABLE_NOTIFICATION + " (" +
                    NotificacionDataSource.COLUMN_ID + " integer primary key autoincrement, " +
                    NotificacionDataSource.COLUMN_STUDENT_ID + " integer not null, " +
                    NotificacionDataSource.COLUMN_BODY + " text not null, " +
                    NotificacionDataSource.COLUMN_DATE + " text not null, " +
                    NotificacionDataSource.COLUMN_TIME + " text not null, " +
                    NotificacionDataSource.COLUMN_SENDER + " text not null, " +
                    NotificacionDataSource.COLUMN_TITLE + " text not null, " +
                    NotificacionDataSource.COLUMN_VIEWED + " text not null, " +
                    NotificacionDataSource.COLUMN_DATETIME + " text not null)"
            ;

    /**
     * id is autoincrement, so SQLite assigns it on insert; only idPSD, idPanel, nombres and curp
     * are not null, and every other column may be left out of an insert and stays null.
     */
    private static final String DATABASE_CREATE_TABLE_STUDENT =
            " create table if not exists alumno (" +
                    "id integer primary key autoincrement, " +
                    "idPSD integer not null, " +
                    "idPanel integer not null, " +
                    "nombres text not null, " +
                    "curp text not null, " +
                    "primerApellido text , " +
                    "segundoApellido text , " +
                    "genero text , " +
                    "fechaNac text , " +
                    "lateralidad text , " +
                    "paisNac integer , " +
                    "estadoNac integer , " +
                    "municipioNac integer , " +
                    "calleDir text , " +
                    "numExtDir text , " +
                    "numIntDir text , " +
                    "coloniaDir text , " +
                    "idColoniaDir text , " +
                    "cpDir text , " +
                    "telDir text , " +
                    "estadoDir integer , " +
                    "municipioDir integer , " +
                    "localidadDir integer , " +
                    "hablaEspaniol integer , " +
                    "necesidadesEspDesc text , " +
                    "cam integer , " +
                    "usaer integer , " +
                    "capep integer , " +
                    "asisteCam integer , " +
                    "tipoSangre text , " +
                    "rhSangre text , " +
                    "alergias text , " +
                    "padecimientos text , " +
                    "deportePreferido text , " +
                    "actividadCultural text , " +
                    "sinNecesidadesEsp integer , " +
                    "custodia text , " +
                    "curpValidada integer , " +
                    "seguro text , " +
                    "infoValidada integer  )"
            ;

    /**
     * email is the primary key, so a plain insert of a second row with the same email is rejected.
     */
    private static final String DATABASE_CREATE_TABLE_USER =
            " create table if not exists usuario (" +
                    "email text primary key, " +
                    "name text not null, "+
                    "first_surname text, "+
                    "second_surname text, "+
                    "curp text not null, "+
                    "birthday text not null, "+
                    "celphone text not null, "+
                    "password text not null, "+
                    "device_id text not null)"
            ;

    /**
     * idLocal is an integer primary key without autoincrement: SQLite fills it with the next rowid
     * when an insert leaves it out, while id is an ordinary required column.
     */
    private static final String DATABASE_CREATE_TABLE_SCHOOL =
            " create table if not exists escuela (" +
                    "idLocal integer primary key, "+
                    "id integer not null, "+
                    "idAlumno integer not null, "+
                    "nombre text not null, "+
                    "cct text not null, "+
                    "grado text not null, "+
                    "grupo text not null, "+
                    "nivel text not null, "+
                    "turno text not null)"
            ;

    /**
     * Same text as NecesidadesDataSource's own create statement, as both are built from its
     * constants; whichever runs first creates the table and the other then does nothing.
     */
    private static final String DATABASE_CREATE_TABLE_SPECIAL_NEEDS =
            " create table if not exists " + NecesidadesDataSource.TABLE_SPECIAL_NEEDS + " (" +
                    NecesidadesDataSource.COLUMN_ID + " integer primary key autoincrement, " +
                    NecesidadesDataSource.COLUMN_ID_PSD + " integer not null, " +
                    NecesidadesDataSource.COLUMN_ID_PANEL + " integer not null, " +
                    NecesidadesDataSource.COLUMN_ID_ALUMNO + " integer not null, " +
                    NecesidadesDataSource.COLUMN_ID_NECESIDAD + " integer not null)"
            ;

    /**
     * Same shape as necesidades, with idIdioma in place of idNecesidad.
     */
    private static final String DATABASE_CREATE_TABLE_LANGUAGE =
            " create table if not exists idiomas (" +
                    "id integer primary key autoincrement, " +
                    "idPSD integer not null, " +
                    "idPanel integer not null, " +
                    "idAlumno integer not null, " +
                    "idIdioma integer not null)"
            ;

    /**
     * Same shape again, with idLengua as the stored value.
     */
    private static final String DATABASE_CREATE_TABLE_NATIVE_LANGUAGE =
            " create table if not exists lenguas (" +
                    "id integer primary key autoincrement, " +
                    "idPSD integer not null, " +
                    "idPanel integer not null, " +
                    "idAlumno integer not null, " +
                    "idLengua integer not null)"
            ;

    /**
     * Only id, idPariente and idAlumno are required; idPariente is text, unlike the integer
     * idAlumno.
     */
    private static final String DATABASE_CREATE_TABLE_RELATIVES =
            " create table if not exists parientes (" +
                    "id integer primary key autoincrement, " +
                    "idPariente text not null, " +
                    "idAlumno integer not null, " +
                    "numeroExt text, " +
                    "numeroInt text, " +
                    "localidadID integer, " +
                    "municipioID integer, " +
                    "colonia text, " +
                    "idColonia text, " +
                    "calle text, " +
                    "cp text, " +
                    "estadoID integer, " +
                    "fechaNac text, " +
                    "curp text, " +
                    "areaEstudio text, " +
                    "estudiosTerminados integer, " +
                    "ultimoGradoTerminado integer, " +
                    "nivelEstudio text, " +
                    "primerApellido text, " +
                    "nombre text, " +
                    "celular text, " +
                    "noAplica integer, " +
                    "ocupacion text, " +
                    "relacion text, " +
                    "mismaDireccion integer, " +
                    "segundoApellido text, " +
                    "telefono text, " +
                    "trabaja integer, " +
                    "nombreTrabajo text, " +
                    "telefonoTrabajo text, " +
                    "correo text, " +
                    "genero text, " +
                    "edoCivil text)"
            ;

    /**
     * Every column except id is not null, so an insert that leaves any of them out is rejected.
     */
    private static final String DATABASE_CREATE_TABLE_PREENROLLMENT =
            " create table if not exists preinscripcion (" +
                    "id integer primary key autoincrement, " +
                    "idAlumno integer not null, " +
                    "nombre text not null, " +
                    "primerApellido text not null, " +
                    "segundoApellido text not null, " +
                    "escuela text not null, " +
                    "cct text not null, " +
                    "nivel text not null, " +
                    "turno text not null, " +
                    "grado text not null, " +
                    "folio text not null, " +
                    "fecha text not null, " +
                    "linkQR text not null, " +
                    "imagenQR text not null)"
            ;

    /**
     * A single-column table: the primary key keeps each topic string at most once.
     */
    private static final String DATABASE_CREATE_TABLE_TOPICS =
            " create table if not exists topics (" +
                    "topic text primary key)"
            ;

    /**
     * A null cursor factory makes queries return the platform's default cursors. Constructing the
     * helper does not open the file; that happens at the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // No statement refers to another table, so their order does not matter here.
        database.execSQL(DATABASE_CREATE_TABLE_NOTIFICATION);
        database.execSQL(DATABASE_CREATE_TABLE_USER);
        database.execSQL(DATABASE_CREATE_TABLE_STUDENT);
        database.execSQL(DATABASE_CREATE_TABLE_SCHOOL);
        database.execSQL(DATABASE_CREATE_TABLE_SPECIAL_NEEDS);
        database.execSQL(DATABASE_CREATE_TABLE_LANGUAGE);
        database.execSQL(DATABASE_CREATE_TABLE_NATIVE_LANGUAGE);
        database.execSQL(DATABASE_CREATE_TABLE_RELATIVES);
        database.execSQL(DATABASE_CREATE_TABLE_PREENROLLMENT);
        database.execSQL(DATABASE_CREATE_TABLE_TOPICS);
    }

    public void deleteAllTables() {
        // Getting the writable database first runs onCreate when the file is new, so each table
        // exists before its DELETE. Only rows are removed; the schema stays, and the municipios
        // and paisess tables are not touched.
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DELETE FROM usuario");
        database.execSQL("DELETE FROM escuela");
        database.execSQL("DELETE FROM " + NotificacionDataSource.TABLE_NOTIFICATION);
        database.execSQL("DELETE FROM alumno");
        database.execSQL("DELETE FROM " + NecesidadesDataSource.TABLE_SPECIAL_NEEDS);
        database.execSQL("DELETE FROM idiomas");
        database.execSQL("DELETE FROM lenguas");
        database.execSQL("DELETE FROM parientes");
        database.execSQL("DELETE FROM preinscripcion");
        database.execSQL("DELETE FROM topics");
    }

    public void createIfNot() {
        // Runs the onCreate statements against a database that already exists; onCreate itself
        // never runs again on an existing file, so this is how a table missing from such a file
        // gets created.
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(DATABASE_CREATE_TABLE_NOTIFICATION);
        database.execSQL(DATABASE_CREATE_TABLE_USER);
        database.execSQL(DATABASE_CREATE_TABLE_STUDENT);
        database.execSQL(DATABASE_CREATE_TABLE_SCHOOL);
        database.execSQL(DATABASE_CREATE_TABLE_SPECIAL_NEEDS);
        database.execSQL(DATABASE_CREATE_TABLE_LANGUAGE);
        database.execSQL(DATABASE_CREATE_TABLE_NATIVE_LANGUAGE);
        database.execSQL(DATABASE_CREATE_TABLE_RELATIVES);
        database.execSQL(DATABASE_CREATE_TABLE_PREENROLLMENT);
        database.execSQL(DATABASE_CREATE_TABLE_TOPICS);
    }

    public void createIfNotPreinscripciones() {
        // Same idea for the preinscripcion table alone, for callers that only need that one.
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL(DATABASE_CREATE_TABLE_PREENROLLMENT);

    }

    /**
     * With the version fixed at 1, SQLiteOpenHelper has no version change that would call this.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
