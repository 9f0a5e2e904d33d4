/*
 * Keeps the links between students and native languages in a local SQLite table named lenguas,
 * with the four ids of each KI_II_Domain stored as integers. Each row gets an autoincrement key of
 * its own, so storing a list again means removing the student's rows with deleteLenguasAlumno and
 * then calling insertLengua for each entry. getLenguasAlumnoFT rebuilds the entries as fresh
 * objects. Every method opens the database through MySQLiteHelper for its one statement and closes
 * the helper at the end.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.KI_II_Domain;

import java.util.ArrayList;

public class LenguasDataSource {

    public static final String TABLE_NATIVE_LANGUAGE = "lenguas";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_PSD = "idPSD";
    public static final String COLUMN_ID_PANEL = "idPanel";
    public static final String COLUMN_ID_ALUMNO = "idAlumno";
    public static final String COLUMN_ID_LENGUA = "idLengua";

    private Context ctx;
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * The id column is generated by SQLite and never written here, so two inserts of the same
     * entry give two rows.
     */
    private static final String DATABASE_CREATE_TABLE_NATIVE_LANGUAGE = " create table if not exists "
            + TABLE_NATIVE_LANGUAGE + " (" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_ID_PSD + " integer not null, "
            + COLUMN_ID_PANEL + " integer not null, "
            + COLUMN_ID_ALUMNO + " integer not null, "
            + COLUMN_ID_LENGUA + " integer not null"
            + ")";

    public LenguasDataSource(Context ctx){
        this.dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    } // LenguasDataSource

    private void open(boolean writing) {
        if(writing)
            this.database = this.dbHelper.getWritableDatabase();
        else
            this.database = this.dbHelper.getReadableDatabase();
    } // open

    private void close() {
        this.dbHelper.close();
    } // close

    public boolean insertLengua(KI_II_Domain lengua)  {
        this.open(true);

        // Creating the table when it is absent, on every insert, lets the first write for any
        // student succeed on a database that lacks the table.
        this.database.execSQL(DATABASE_CREATE_TABLE_NATIVE_LANGUAGE);

        ContentValues cv = new ContentValues();

        // extraInfoId is the language id and goes to idLengua, while localId, serverId and
        // studentId go to idPSD, idPanel and idAlumno. The read method uses the same pairing.
        cv.put(COLUMN_ID_PSD, lengua.getLocalId());
        cv.put(COLUMN_ID_PANEL,  lengua.getServerId());
        cv.put(COLUMN_ID_ALUMNO, lengua.getStudentId());
        cv.put(COLUMN_ID_LENGUA, lengua.getExtraInfoId());

        // insert gives -1 when the row could not be written, and that becomes false.
        long resultado = this.database.insert(TABLE_NATIVE_LANGUAGE, null, cv);
        this.close();

        return  resultado != -1;
    } // insertLengua

    /**
     * Deletes every row of the student, so the datasheet's save can store its list again.
     */
    public void deleteLenguasAlumno(int studentId) {
        this.open(true);
        // Also ensures the table exists, so a delete issued before any insert removes nothing.
        this.database.execSQL(DATABASE_CREATE_TABLE_NATIVE_LANGUAGE);
        this.database.delete(TABLE_NATIVE_LANGUAGE, COLUMN_ID_ALUMNO + " = ?", new String[]{studentId + ""});
        this.close();
    } // deleteLenguasAlumno

    /**
     * Reads every row of the student into new KI_II_Domain objects in cursor order; a student with
     * no rows gets an empty list.
     */
    public ArrayList<KI_II_Domain> getLenguasAlumnoFT(int studentId) {
        this.open(false);

        String[] columnas = {
                COLUMN_ID_PSD,
                COLUMN_ID_PANEL,
                COLUMN_ID_ALUMNO,
                COLUMN_ID_LENGUA
        };

        String[] where = {
                studentId+""
        };

        Cursor c = this.database.query(
            TABLE_NATIVE_LANGUAGE,
            columnas,
            COLUMN_ID_ALUMNO + " = ?",
            where,
            null,
            null,
            null);

        ArrayList<KI_II_Domain> lenguas = new ArrayList<>();

        if(c.moveToFirst()) {
            do {
                KI_II_Domain lengua = new KI_II_Domain();
                lengua.setLocalId(c.getInt(c.getColumnIndex(COLUMN_ID_PSD)));
                lengua.setServerId(c.getInt(c.getColumnIndex(COLUMN_ID_PANEL)));
                lengua.setStudentId(c.getInt(c.getColumnIndex(COLUMN_ID_ALUMNO)));
                lengua.setExtraInfoId(c.getInt(c.getColumnIndex(COLUMN_ID_LENGUA)));
                lenguas.add(lengua);
            } while (c.moveToNext());
        }

        c.close();
        this.close();

        return lenguas;
    } // getLenguasAlumnoFT

} // LenguasDataSource
