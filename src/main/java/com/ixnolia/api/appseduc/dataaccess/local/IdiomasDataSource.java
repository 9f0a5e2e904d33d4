/*
 * Records, in a local SQLite table named idiomas, which language entries belong to each student,
 * one row per entry, holding the ids carried by KI_II_Domain. Each row gets its own autoincrement
 * key, so inserting the same entry twice stores two rows. That is why a student's list is cleared
 * with deleteIdiomasAlumno before its entries are inserted again one by one with insertIdioma.
 * getIdiomasAlumnoFT reads the rows back as new domain objects, and every method opens the
 * database through MySQLiteHelper and closes the helper before returning.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.KI_II_Domain;

import java.util.ArrayList;

public class IdiomasDataSource {


    public static final String TABLE_LANGUAGE = "idiomas";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_PSD = "idPSD";
    public static final String COLUMN_ID_PANEL = "idPanel";
    public static final String COLUMN_ID_ALUMNO = "idAlumno";
    public static final String COLUMN_ID_IDIOMA = "idIdioma";

    private Context ctx;
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;


    /**
     * The row key is an autoincrement column, independent of the domain ids, and the four stored
     * ids are declared not null.
     */
    private static final String DATABASE_CREATE_TABLE_LANGUAGE = " create table if not exists "
            + TABLE_LANGUAGE + " (" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_ID_PSD + " integer not null, "
            + COLUMN_ID_PANEL + " integer not null, "
            + COLUMN_ID_ALUMNO + " integer not null, "
            + COLUMN_ID_IDIOMA + " integer not null"
            + ")";

    public IdiomasDataSource(Context ctx) {
        this.dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    }

    private void open(boolean writing) {
        if(writing)
            this.database = this.dbHelper.getWritableDatabase();
        else
            this.database = this.dbHelper.getReadableDatabase();
    } // open

    private void close() {
        this.dbHelper.close();
    } // close

    public boolean insertIdioma(KI_II_Domain idioma)  {
        this.open(true);

        // Creates the table on first use. The same statement also runs before deletes, so either
        // an insert or a delete can be the first call.
        this.database.execSQL(DATABASE_CREATE_TABLE_LANGUAGE);

        ContentValues cv = new ContentValues();

        // Domain fields map to columns as localId to idPSD, serverId to idPanel, studentId to
        // idAlumno and extraInfoId to idIdioma; getIdiomasAlumnoFT reads them back with the same
        // mapping.
        cv.put(COLUMN_ID_PSD, idioma.getLocalId());
        cv.put(COLUMN_ID_PANEL,  idioma.getServerId());
        cv.put(COLUMN_ID_ALUMNO, idioma.getStudentId() );
        cv.put(COLUMN_ID_IDIOMA, idioma.getExtraInfoId());

        long resultado = this.database.insert(TABLE_LANGUAGE, null, cv);
        this.close();

        return  resultado != -1;
    } // insertIdioma

    /**
     * Deletes every row of the student, so the datasheet's save can store its list again.
     */
    public void deleteIdiomasAlumno(int studentId) {
        this.open(true);
        // Ensures the table exists, so deleting for a student before anything was ever inserted
        // finds a table and removes nothing.
        this.database.execSQL(DATABASE_CREATE_TABLE_LANGUAGE);
        this.database.delete(TABLE_LANGUAGE, COLUMN_ID_ALUMNO + " = ?", new String[]{studentId + ""});
        this.close();
    } // deleteIdiomasAlumno

    /**
     * Returns one new KI_II_Domain for each stored row of the student, in cursor order, or an
     * empty list when the student has no rows.
     */
    public ArrayList<KI_II_Domain> getIdiomasAlumnoFT(int studentId) {
        this.open(false);

        String[] columnas = {
                COLUMN_ID_PSD,
                COLUMN_ID_PANEL,
                COLUMN_ID_ALUMNO,
                COLUMN_ID_IDIOMA
        };

        String[] where = {
                studentId+""
        };

        Cursor c = this.database.query(
                TABLE_LANGUAGE,
                columnas,
                COLUMN_ID_ALUMNO + " = ?",
                where,
                null,
                null,
                null);

        ArrayList<KI_II_Domain> idiomas = new ArrayList<>();

        if(c.moveToFirst()) {
            do {
                KI_II_Domain idioma = new KI_II_Domain();
                idioma.setLocalId(c.getInt(c.getColumnIndex(COLUMN_ID_PSD)));
                idioma.setServerId(c.getInt(c.getColumnIndex(COLUMN_ID_PANEL)));
                idioma.setStudentId(c.getInt(c.getColumnIndex(COLUMN_ID_ALUMNO)));
                idioma.setExtraInfoId(c.getInt(c.getColumnIndex(COLUMN_ID_IDIOMA)));
                idiomas.add(idioma);
            } while (c.moveToNext());
        }

        c.close();
        this.close();

        return idiomas;
    } // getIdiomasAlumnoFT

} // IdiomasDataSource
