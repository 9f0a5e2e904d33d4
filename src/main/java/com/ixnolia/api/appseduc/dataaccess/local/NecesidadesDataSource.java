/*
 * Keeps the special-needs entries of each student in the necesidades table, one row per entry, and
 * reads them back as KI_II_Domain objects. Each public method opens the shared database through
 * this object's own MySQLiteHelper and closes it before returning. The writing methods run a
 * create statement identical to the helper's first, so they work whether or not the table already
 * exists. deleteNecesidadesAlumno followed by one insertNecesidad per entry replaces a student's
 * whole list, and getNecesidadesAlumnoFT then returns that list.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.KI_II_Domain;

import java.util.ArrayList;

/**
 * Clase que gestiona los métodos de acceso a datos a la tabla de Necesidades Especiales
 */
public class NecesidadesDataSource {

    public static final String TABLE_SPECIAL_NEEDS = "necesidades";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_PSD = "idPSD";
    public static final String COLUMN_ID_PANEL = "idPanel";
    public static final String COLUMN_ID_ALUMNO = "idAlumno";
    public static final String COLUMN_ID_NECESIDAD = "idNecesidad";

    private Context ctx;

    private static final String DATABASE_CREATE_TABLE_SPECIAL_NEEDS =
            " create table if not exists " + TABLE_SPECIAL_NEEDS + " (" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_ID_PSD + " integer not null, " +
                    COLUMN_ID_PANEL + " integer not null, " +
                    COLUMN_ID_ALUMNO + " integer not null, " +
                    COLUMN_ID_NECESIDAD + " integer not null)"
            ;

    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public NecesidadesDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
        ctx = context;
    }

    private void open(boolean canWrite) {
        if (canWrite) {
            database = dbHelper.getWritableDatabase();
        }
        else {
            database = dbHelper.getReadableDatabase();
        }
    }

    private void close() {
        dbHelper.close();
    }

    public boolean insertNecesidad(KI_II_Domain ki_ii_domain) {
        open(true);
        database.execSQL(DATABASE_CREATE_TABLE_SPECIAL_NEEDS);
        ContentValues values = new ContentValues();

        // Field mapping is localId to idPSD, serverId to idPanel, studentId to idAlumno and
        // extraInfoId to idNecesidad; getNecesidadesAlumnoFT reads them back with the same
        // pairing, so both places must change together.
        values.put(COLUMN_ID_PSD,ki_ii_domain.getLocalId());
        values.put(COLUMN_ID_PANEL,ki_ii_domain.getServerId());
        values.put(COLUMN_ID_ALUMNO,ki_ii_domain.getStudentId());
        values.put(COLUMN_ID_NECESIDAD,ki_ii_domain.getExtraInfoId());

        // id is autoincrement and not supplied, so inserting the same entry twice yields two rows
        // rather than a conflict; -1, and so false, comes only from an insert error.
        long result = database.insert(TABLE_SPECIAL_NEEDS, null, values);

        close();

        return (result != -1);
    }

    /**
     * Deletes every row of the student, so the datasheet's save can store its list again.
     */
    public void deleteNecesidadesAlumno(int idAlumno) {
        open(true);
        database.execSQL(DATABASE_CREATE_TABLE_SPECIAL_NEEDS);
        // The int id is passed as a string argument; integer affinity on idAlumno makes "7" match
        // the stored 7. A student with no rows deletes nothing.
        database.delete(TABLE_SPECIAL_NEEDS, COLUMN_ID_ALUMNO + " = ?", new String[]{idAlumno + ""});
        close();
    }

    public ArrayList<KI_II_Domain> getNecesidadesAlumnoFT(int idAlumno){
        open(false);

        String[] columns = new String[] {
                COLUMN_ID_PSD,
                COLUMN_ID_PANEL,
                COLUMN_ID_ALUMNO,
                COLUMN_ID_NECESIDAD
        };

        String[] where = new String[] {
                idAlumno+""
        };

        // There is no ORDER BY, so rows come back in whatever order SQLite returns them; the id
        // column is not read.
        Cursor cursor = database.query(TABLE_SPECIAL_NEEDS, columns, COLUMN_ID_ALUMNO + " = ?", where, null, null, null);

        ArrayList<KI_II_Domain> necesidades = new ArrayList<KI_II_Domain>();
        // A student with no rows gives an empty list, never null.
        if (cursor.moveToFirst()) {
            do {
                KI_II_Domain ki_ii_domain = new KI_II_Domain();
                ki_ii_domain.setLocalId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PSD)));
                ki_ii_domain.setServerId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PANEL)));
                ki_ii_domain.setStudentId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_ALUMNO)));
                ki_ii_domain.setExtraInfoId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_NECESIDAD)));
                necesidades.add(ki_ii_domain);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return necesidades;
    }
}
