/*
 * Keeps country id and name pairs in the paisess table and returns a name for an id. Each method
 * opens the shared database through this object's own MySQLiteHelper and closes it before
 * returning. The helper's onCreate does not build this table, so both methods run the create
 * statement first, which makes either one usable on a new database.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.Pa_Es_Loc_Domain;

/**
 * Clase que gestiona los métodos de acceso a datos a la tabla de Paises
 */
public class PaisesDataSource {

    public static final String TABLE_COUNTRY = "paisess";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NOMBRE = "nombre";

    private Context ctx;

    private static final String DATABASE_CREATE_TABLE_COUNTRY =
            " create table if not exists " + TABLE_COUNTRY + " (" +
                    COLUMN_ID + " integer primary key, " +
                    COLUMN_NOMBRE + " text not null) "
            ;

    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public PaisesDataSource(Context context) {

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

    public boolean insertPais(Pa_Es_Loc_Domain pais) {
        open(true);
        database.execSQL(DATABASE_CREATE_TABLE_COUNTRY);
        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, pais.getId());
        values.put(COLUMN_NOMBRE,pais.getName());

        // id is the primary key, so a repeated id makes insert return -1 and the method return
        // false.
        long result = database.insert(TABLE_COUNTRY, null, values);

        close();

        return (result != -1);
    }

    public String getNamePais(int idNumber){
        // Opened writable even though it only reads, because the create statement below needs
        // write access.
        open(true);
        // As in insertPais, the table is created first if no country was inserted yet.
        database.execSQL(DATABASE_CREATE_TABLE_COUNTRY);

        String[] columns = new String[]{
                COLUMN_NOMBRE
        };

        Cursor cursor = database.query(TABLE_COUNTRY, columns, COLUMN_ID + " = ? ", new String[]{idNumber+""}, null, null, null);

        // At most one row can match; an id that is not stored returns the empty string.
        String result = "";
        if (cursor.moveToFirst()) {
            do {
                int columnIndex = cursor.getColumnIndex(COLUMN_NOMBRE);
                result = cursor.getString(columnIndex);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return result;
    }
}
