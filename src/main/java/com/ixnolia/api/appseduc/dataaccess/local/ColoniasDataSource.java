package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.domain.ColoniaDomain;

/**
 * Access to the colonias table: a text id as primary key, a locality id and a name.
 */
public class ColoniasDataSource {
    public static final String TABLE_COLONIA = "colonias";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NOMBRE = "nombre";
    public static final String COLUMN_ID_LOCALIDAD = "idLocalidad";
    /**
     * Ids are text and unique. Locality id and name may not be null.
     */
    private static final String DATABASE_CREATE_TABLE_COLONIA = " create table if not exists " +
            TABLE_COLONIA + " (" + COLUMN_ID + " text primary key, " + COLUMN_ID_LOCALIDAD
            + " integer not null, " + COLUMN_NOMBRE + " text not null) ";

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private Context ctx;

    public ColoniasDataSource(Context ctx){
        this.dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    }


    private void open(boolean writable){
        if (writable) {
            this.database = this.dbHelper.getWritableDatabase();
        } else {
            this.database = this.dbHelper.getReadableDatabase();
        }
    }

    private void close(){
        this.dbHelper.close();
    }

    /**
     * Este metodo inserta un objeto del tipo ColoniaDomain en la base de datos.
     * @param colonia
     * @return true si el registro fue insertado, false de lo contrario.
     */
    public boolean insertColonia(ColoniaDomain colonia){
        // Creates the table before every insert if it is missing, so inserts work on a database
        // that lacks it; when it exists the statement does nothing. A duplicate id or a null name
        // breaks the schema, so insert returns -1 and the method returns false.
        boolean response = false;
        this.open(true);
        this.database.execSQL(DATABASE_CREATE_TABLE_COLONIA);
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, colonia.getId());
        cv.put(COLUMN_ID_LOCALIDAD, colonia.getLocality_id());
        cv.put(COLUMN_NOMBRE, colonia.getAsentamientoName());
        long rc = this.database.insert(TABLE_COLONIA, null, cv);

        this.close();

        if (rc != -1)
            response = true;

        return(response);
    }

    /**
     * Obtiene el nombre de la colonia cuyo id es el parametro serverId
     * @param serverId
     * @return Nombre de la colonia con id = serverId, o cadena vacia si no existe.
     */
    public String getNameColonia(String serverId){
        // Returns an empty string when no row has this id. Like insertColonia, this method creates
        // the table first if it is missing.
        String response = "";
        this.open(true);
        this.database.execSQL(DATABASE_CREATE_TABLE_COLONIA);
        String [] columns = {this.COLUMN_NOMBRE};
        String selection = this.COLUMN_ID + " = ? ";
        String [] where = {serverId};

        Cursor cursor = this.database.query(TABLE_COLONIA,columns,selection,where,null,null,
                null);
        if(cursor.moveToFirst())
            response = cursor.getString(cursor.getColumnIndex(this.COLUMN_NOMBRE));

        cursor.close();
        this.close();
        return(response);
    }

}
