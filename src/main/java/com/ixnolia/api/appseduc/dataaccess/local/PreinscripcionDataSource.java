/*
 * Keeps pre-enrollment records in the local SQLite table preinscripcion and reads them back as
 * PreinscripcionDomain objects. insertPreinscripcion creates the table if needed and returns the
 * autoincrement id that getPreinscripcion and setQR take as their key; getAllPreinscripciones
 * lists every record and getFolio looks records up by student. Each method opens a connection
 * through MySQLiteHelper into the shared database field and closes the helper before it returns.
 * Only insertPreinscripcion runs the create statement, so the readers and setQR expect an earlier
 * insert to have made the table. The three readers copy the same fourteen columns into the object
 * field by field.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.PreinscripcionDomain;

import java.util.ArrayList;

public class PreinscripcionDataSource {
    /**
     * Every column except the id is declared not null, so an insert with any null value from the
     * domain object is rejected. Because the table is created with "if not exists", edits to the
     * create string do not change a table that already exists.
     */
    public static final String TABLE_PREENROLLMENT = "preinscripcion";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_ALUMNO = "idAlumno";
    public static final String COLUMN_ESCUELA = "escuela";
    public static final String COLUMN_CCT = "cct";
    public static final String COLUMN_NIVEL = "nivel";
    public static final String COLUMN_TURNO = "turno";
    public static final String COLUMN_GRADO = "grado";
    public static final String COLUMN_NOMBRE = "nombre";
    public static final String COLUMN_PRIMER_APELLIDO = "primerApellido";
    public static final String COLUMN_SEGUNDO_APELLIDO = "segundoApellido";
    public static final String COLUMN_FOLIO = "folio";
    public static final String COLUMN_FECHA = "fecha";
    public static final String COLUMN_LINK_QR = "linkQR";
    public static final String COLUMN_IMAGEN_QR = "imagenQR";

    /**
     * Set by open() in each method and used only until that method calls close().
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private Context ctx;

    // DATA BASE
    private final String DATABASE_CREATE_TABLE_PREENROLLMENT = " create table if not exists " +
            TABLE_PREENROLLMENT + " (" +
            COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_ID_ALUMNO + " integer not null, " +
            COLUMN_NOMBRE + " text not null, " +
            COLUMN_PRIMER_APELLIDO + " text not null, " +
            COLUMN_SEGUNDO_APELLIDO + " text not null, " +
            COLUMN_ESCUELA + " text not null, " +
            COLUMN_CCT + " text not null, " +
            COLUMN_NIVEL + " text not null, " +
            COLUMN_TURNO + " text not null, " +
            COLUMN_GRADO + " text not null, " +
            COLUMN_FOLIO + " text not null, " +
            COLUMN_FECHA + " text not null, " +
            COLUMN_LINK_QR + " text not null, " +
            COLUMN_IMAGEN_QR + " text not null" +
            ")";


    public PreinscripcionDataSource(Context ctx) {
        // Each instance has its own helper, and open() and close() act only on it.
        dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    }

    private void open(boolean write) {
        if (write) {
            database = dbHelper.getWritableDatabase();
        } else {
            database = dbHelper.getReadableDatabase();
        }
    }

    private void close() {
        // Closes the connection open() stored. Every method calls it before returning, so no
        // connection outlives a call.
        dbHelper.close();
    }

    public long insertPreinscripcion(PreinscripcionDomain preinscripcion) {
        open(true);
        // Runs before every insert, so the first record on a fresh database creates the table.
        database.execSQL(DATABASE_CREATE_TABLE_PREENROLLMENT);

        ContentValues values = new ContentValues();
        // The autoincrement id is not put, so SQLite assigns it. The other thirteen values must
        // all be non-null or the not-null constraints reject the row.
        values.put(PreinscripcionDataSource.COLUMN_ID_ALUMNO, preinscripcion.getIdAlumno());
        values.put(PreinscripcionDataSource.COLUMN_NOMBRE, preinscripcion.getNombre());
        values.put(PreinscripcionDataSource.COLUMN_PRIMER_APELLIDO, preinscripcion.getPrimerApellido());
        values.put(PreinscripcionDataSource.COLUMN_SEGUNDO_APELLIDO, preinscripcion.getSegundoApellido());
        values.put(PreinscripcionDataSource.COLUMN_ESCUELA, preinscripcion.getEscuela());
        values.put(PreinscripcionDataSource.COLUMN_CCT, preinscripcion.getCct());
        values.put(PreinscripcionDataSource.COLUMN_NIVEL, preinscripcion.getNivel());
        values.put(PreinscripcionDataSource.COLUMN_TURNO, preinscripcion.getTurno());
        values.put(PreinscripcionDataSource.COLUMN_GRADO, preinscripcion.getGrado());
        values.put(PreinscripcionDataSource.COLUMN_FOLIO, preinscripcion.getFolio());
        values.put(PreinscripcionDataSource.COLUMN_FECHA, preinscripcion.getFecha());
        values.put(PreinscripcionDataSource.COLUMN_LINK_QR, preinscripcion.getLinkQR());
        values.put(PreinscripcionDataSource.COLUMN_IMAGEN_QR, preinscripcion.getImagenQR());

        // Returns the new row id, or -1 if the insert fails, for example on a null value in a
        // not-null column.
        long resultado = database.insert(PreinscripcionDataSource.TABLE_PREENROLLMENT, null, values);
        close();

        // Callers pass this id to getPreinscripcion or setQR. A -1 means nothing was stored.
        return resultado;
    }

    public ArrayList<PreinscripcionDomain> getAllPreinscripciones() {
        open(false);

        String[] columns = {COLUMN_ID, COLUMN_ID_ALUMNO, COLUMN_NOMBRE, COLUMN_PRIMER_APELLIDO, COLUMN_SEGUNDO_APELLIDO,
                COLUMN_ESCUELA, COLUMN_CCT, COLUMN_NIVEL, COLUMN_TURNO, COLUMN_GRADO, COLUMN_FOLIO, COLUMN_FECHA,
                COLUMN_LINK_QR, COLUMN_IMAGEN_QR};

        // Sorted by fecha as text, newest-looking first only if the stored strings sort by time.
        // Strings compare character by character, so "9" comes before "10" in this descending
        // order.
        Cursor c = database.query(TABLE_PREENROLLMENT, columns, null, null, null, null, COLUMN_FECHA + " DESC ");

        ArrayList<PreinscripcionDomain> preinscripciones = new ArrayList<>();
        PreinscripcionDomain p;

        // An empty table gives an empty list, never null.
        if (c.moveToFirst()) {
            do {
                p = new PreinscripcionDomain();
                // The id read here is the autoincrement key, the same value insertPreinscripcion
                // returned.
                p.setId(c.getInt(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ID)));
                p.setIdAlumno(c.getInt(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ID_ALUMNO)));
                p.setNombre(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_NOMBRE)));
                p.setPrimerApellido(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_PRIMER_APELLIDO)));
                p.setSegundoApellido(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_SEGUNDO_APELLIDO)));
                p.setEscuela(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ESCUELA)));
                p.setCct(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_CCT)));
                p.setNivel(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_NIVEL)));
                p.setTurno(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_TURNO)));
                p.setGrado(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_GRADO)));
                p.setFolio(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_FOLIO)));
                p.setFecha(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_FECHA)));
                p.setLinkQR(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_LINK_QR)));
                p.setImagenQR(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_IMAGEN_QR)));

                preinscripciones.add(p);
            } while (c.moveToNext());
        }

        c.close();
        close();

        return preinscripciones;
    }

    public PreinscripcionDomain getPreinscripcion(int idPreinscripcion) {
        open(false);

        String[] columns = {COLUMN_ID, COLUMN_ID_ALUMNO, COLUMN_NOMBRE, COLUMN_PRIMER_APELLIDO, COLUMN_SEGUNDO_APELLIDO,
                COLUMN_ESCUELA, COLUMN_CCT, COLUMN_NIVEL, COLUMN_TURNO, COLUMN_GRADO, COLUMN_FOLIO, COLUMN_FECHA,
                COLUMN_LINK_QR, COLUMN_IMAGEN_QR};

        // The int is turned into its decimal text, for example 7 becomes "7". Because id has
        // integer affinity, SQLite compares the bound text as a number.
        String[] args = {"" + idPreinscripcion};

        // id is the primary key, so at most one row matches and the ordering has no effect.
        Cursor c = database.query(TABLE_PREENROLLMENT, columns, COLUMN_ID + " = ?", args, null, null, COLUMN_FECHA + " DESC ");

        // Stays null when no row has this id, and callers get null back.
        PreinscripcionDomain p = null;

        if (c.moveToFirst()) {
            p = new PreinscripcionDomain();
            p.setId(c.getInt(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ID)));
            p.setIdAlumno(c.getInt(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ID_ALUMNO)));
            p.setNombre(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_NOMBRE)));
            p.setPrimerApellido(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_PRIMER_APELLIDO)));
            p.setSegundoApellido(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_SEGUNDO_APELLIDO)));
            p.setEscuela(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ESCUELA)));
            p.setCct(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_CCT)));
            p.setNivel(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_NIVEL)));
            p.setTurno(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_TURNO)));
            p.setGrado(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_GRADO)));
            p.setFolio(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_FOLIO)));
            p.setFecha(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_FECHA)));
            p.setLinkQR(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_LINK_QR)));
            p.setImagenQR(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_IMAGEN_QR)));
        }

        c.close();
        close();

        return p;
    }

    /**
     * Returns the whole record, not only the folio. A student with several records gets the one
     * whose fecha text sorts highest, and null when there is none.
     */
    public PreinscripcionDomain getFolio(long idAlumno) {
        open(false);

        String[] columns = {COLUMN_ID, COLUMN_ID_ALUMNO, COLUMN_NOMBRE, COLUMN_PRIMER_APELLIDO, COLUMN_SEGUNDO_APELLIDO,
                COLUMN_ESCUELA, COLUMN_CCT, COLUMN_NIVEL, COLUMN_TURNO, COLUMN_GRADO, COLUMN_FOLIO, COLUMN_FECHA,
                COLUMN_LINK_QR, COLUMN_IMAGEN_QR};

        // Same conversion as getPreinscripcion: the long becomes decimal text and is compared
        // against the integer idAlumno column.
        String[] args = {"" + idAlumno};

        Cursor c = database.query(TABLE_PREENROLLMENT, columns, COLUMN_ID_ALUMNO + " = ?", args, null, null, COLUMN_FECHA + " DESC ");

        PreinscripcionDomain p = null;

        // Only the first row of the descending order is read; any other rows for the student are
        // ignored.
        if (c.moveToFirst()) {
            p = new PreinscripcionDomain();
            p.setId(c.getInt(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ID)));
            p.setIdAlumno(c.getInt(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ID_ALUMNO)));
            p.setNombre(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_NOMBRE)));
            p.setPrimerApellido(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_PRIMER_APELLIDO)));
            p.setSegundoApellido(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_SEGUNDO_APELLIDO)));
            p.setEscuela(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_ESCUELA)));
            p.setCct(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_CCT)));
            p.setNivel(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_NIVEL)));
            p.setTurno(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_TURNO)));
            p.setGrado(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_GRADO)));
            p.setFolio(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_FOLIO)));
            p.setFecha(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_FECHA)));
            p.setLinkQR(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_LINK_QR)));
            p.setImagenQR(c.getString(c.getColumnIndex(PreinscripcionDataSource.COLUMN_IMAGEN_QR)));
        }

        c.close();
        close();

        return p;
    }

    /**
     * Overwrites only imagenQR for the row with this id and leaves the other columns as they are.
     */
    public void setQR(long idPreinscripcion, String qr) {
        open(true);
        ContentValues values = new ContentValues();
        values.put(PreinscripcionDataSource.COLUMN_IMAGEN_QR, qr);
        String[] args = {"" + idPreinscripcion};
        // The number of changed rows is ignored, so an id that matches no row changes nothing and
        // the caller is not told.
        database.update(PreinscripcionDataSource.TABLE_PREENROLLMENT, values, PreinscripcionDataSource.COLUMN_ID + " = ?", args);
        close();
    }
}
