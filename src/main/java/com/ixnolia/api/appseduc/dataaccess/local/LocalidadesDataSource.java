/*
 * Stores locality id-name pairs in a local SQLite table named localidades and looks a name up by
 * its id. Each call opens the database through MySQLiteHelper, runs its one statement and closes
 * the helper. The insert creates the table first if it is not there.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.Pa_Es_Loc_Domain;

public class LocalidadesDataSource {

    public static final String TABLE_LOCALITY = "localidades";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NOMBRE = "nombre";

    private Context ctx;
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * The caller supplies the id, which is the primary key, so a second insert of the same id
     * fails and is reported as false.
     */
    private static final String DATABASE_CREATE_TABLE_LOCALITY = " create table if not exists "
            + TABLE_LOCALITY + " (" + COLUMN_ID + " integer primary key, "
            + COLUMN_NOMBRE + " text not null"
            + ") ";

    public LocalidadesDataSource(Context ctx) {
        this.dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    } // LocalidadesDataSource

    private void open(boolean writing) {
        if(writing)
            this.database = this.dbHelper.getWritableDatabase();
        else
            this.database = this.dbHelper.getReadableDatabase();
    } // open

    private void close() {
        this.dbHelper.close();
    } // close

    public boolean insertLocalidad(Pa_Es_Loc_Domain localidad)  {
        this.open(true);

        // Makes the first insert create the table; later runs find the table already there and
        // change nothing.
        this.database.execSQL(DATABASE_CREATE_TABLE_LOCALITY);

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_ID, localidad.getId());
        cv.put(COLUMN_NOMBRE,  localidad.getName());

        long resultado = this.database.insert(TABLE_LOCALITY, null, cv);
        this.close();

        return  resultado != -1;
    } // insertLocalidad

    /**
     * Returns the locality name for the id, or the empty string when no row matches, for example
     * an id that was never inserted.
     */
    public String getNameLocalidad(int id) {
        String nombre = "";
        this.open(false);

        String[] columnas = {
                COLUMN_NOMBRE
        };

        String[] where = {
                id + ""
        };

        Cursor datos = this.database.query(
                TABLE_LOCALITY,
                columnas,
                COLUMN_ID + " = ? ",
                where, null, null, null);

        // A lookup on the primary key matches at most one row.
        if(datos.moveToFirst()) {
            //Hay coincidencias
            nombre = datos.getString(datos.getColumnIndex(COLUMN_NOMBRE));
        } // if

        datos.close();
        this.close();

        return nombre;
    } // getNameLocalidad

} // LocalidadesDataSource
