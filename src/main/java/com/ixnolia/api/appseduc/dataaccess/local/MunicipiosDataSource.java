/*
 * Stores municipality id and name pairs in the municipios table of the shared database and looks a
 * name up by id. Each public method opens the database through this object's own MySQLiteHelper,
 * runs its statement and closes it again, so no connection stays open between calls. The helper's
 * onCreate does not build this table; only insertMunicipio creates it, so it has to run once
 * before getNameMunicipio can query the table.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.Pa_Es_Loc_Domain;

/**
 * Clase que gestiona los métodos de acceso a datos a la tabla de Municipios
 */
public class MunicipiosDataSource {
    public static final String TABLE_MUNICIPALITY = "municipios";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NOMBRE = "nombre";

    private Context ctx;

    private static final String DATABASE_CREATE_TABLE_MUNICIPALITY =
            " create table if not exists " + TABLE_MUNICIPALITY + " (" +
                    COLUMN_ID + " integer primary key, " +
                    COLUMN_NOMBRE + " text not null) "
            ;

    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public MunicipiosDataSource(Context context) {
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

    public boolean insertMunicipio(Pa_Es_Loc_Domain municipio) {
        open(true);
        database.execSQL(DATABASE_CREATE_TABLE_MUNICIPALITY);
        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, municipio.getId());
        values.put(COLUMN_NOMBRE,municipio.getName());

        // SQLiteDatabase.insert returns -1 when the row is rejected, for example when the id is
        // already stored, since id is the primary key; the method turns that into false.
        long result = database.insert(TABLE_MUNICIPALITY, null, values);

        close();

        return (result != -1);
    }

    public String getNameMunicipio(int idNumber){
        open(false);

        String[] columns = new String[]{
                COLUMN_NOMBRE
        };

        Cursor cursor = database.query(TABLE_MUNICIPALITY, columns, COLUMN_ID + " = ? ", new String[]{idNumber+""}, null, null, null);

        // With id as primary key at most one row matches, so the loop leaves that row's name in
        // result; an id that is not stored returns the empty string.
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
