/*
 * Keeps a local SQLite table, estados, of id-name pairs through MySQLiteHelper. insertEstado
 * creates the table when needed and stores one pair, and getNameEstado looks a name up by id. Each
 * call opens the database, does its work and closes the helper.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.Pa_Es_Loc_Domain;

public class EstadosDataSource {

    public static final String TABLE_ZONE = "estados";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NOMBRE = "nombre";

    private Context ctx;
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * The id is the primary key and is supplied by the caller, so storing an id that is already
     * present makes the insert fail and insertEstado return false.
     */
    private static final String DATABASE_CREATE_TABLE_ZONE = " create table if not exists "
            + TABLE_ZONE + " (" + COLUMN_ID + " integer primary key, "
            + COLUMN_NOMBRE + " text not null"
            + ") ";

    public EstadosDataSource(Context ctx) {
        this.dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    } // EstadosDataSource

    private void open(boolean writing) {
        if(writing)
            this.database = this.dbHelper.getWritableDatabase();
        else
            this.database = this.dbHelper.getReadableDatabase();
    } // open

    private void close() {
        this.dbHelper.close();
    } // close

    public boolean insertEstado(Pa_Es_Loc_Domain estado)  {
        this.open(true);

        // Runs on every insert so that the first write also creates the table; the if not exists
        // clause makes later runs do nothing.
        this.database.execSQL(DATABASE_CREATE_TABLE_ZONE);

        ContentValues cv = new ContentValues();

        cv.put(COLUMN_ID, estado.getId());
        cv.put(COLUMN_NOMBRE,  estado.getName());

        long resultado = this.database.insert(TABLE_ZONE, null, cv);
        this.close();

        return  resultado != -1;
    } // insertEstado

    /**
     * Returns the name stored for the id, or the empty string when no row has that id.
     */
    public String getNameEstado(int id) {

        String nombre = "";
        this.open(false);

        String[] columnas = {
                COLUMN_NOMBRE
        };

        String[] where = {
                id + ""
        };

        Cursor datos = this.database.query(
                TABLE_ZONE,
                columnas,
                COLUMN_ID + " = ? ",
                where, null, null, null);

        if(datos.moveToFirst()) {
            //Hay coincidencias
            nombre = datos.getString(datos.getColumnIndex(COLUMN_NOMBRE));
        } // if

        datos.close();
        this.close();

        return nombre;
    } // getNameEstado

} // EstadosDataSource
