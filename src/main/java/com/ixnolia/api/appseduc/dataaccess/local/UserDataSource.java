/*
 * Stores and reads user account rows in the local SQLite table usuario: email, password, device id
 * and personal name fields. Every public method opens the database through the helper, runs one
 * insert, update or query, and then closes it, so no connection stays open between calls. Queries
 * without a filter read only the first row the cursor returns. The read methods with a try block
 * give callers a fallback instead of an exception: an empty string, or null for the email and
 * device pair.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnolia.api.appseduc.statics.KeyPreference;
import com.ixnolia.api.utils.PreferenciasCompartidas;

public class UserDataSource {

    /**
     * Reassigned by each open call, so it is only meaningful between that call and the matching
     * close inside the same method.
     */
    private SQLiteDatabase database;
    /**
     * Created once per instance and reused by every open and close pair.
     */
    private MySQLiteHelper dbHelper;
    private Context ctx;
    /**
     * Public table and column names, so other code can build queries against the same schema.
     */
    public static final String TABLE_USER    = "usuario";
    public static final String COLUMN_NAME    = "name";
    public static final String COLUMN_EMAIL    = "email";
    public static final String COLUMN_FIRST_SURNAME    = "first_surname";
    public static final String COLUMN_SECOND_SURNAME    = "second_surname";
    public static final String COLUMN_BIRTHDAY    = "birthday";
    public static final String COLUMN_CELPHONE    = "celphone";
    public static final String COLUMN_CURP    = "curp";
    public static final String COLUMN_PASSWORD     = "password";
    public static final String COLUMN_DEVICE_ID    = "device_id";

    public UserDataSource(Context ctx){
        dbHelper = new MySQLiteHelper(ctx);
        this.ctx = ctx;
    }

    /**
     * Passing true gives a writable handle for inserts and updates; false gives a readable one for
     * queries.
     */
    private void open(boolean write){
        if(write)
            database = dbHelper.getWritableDatabase();
        else
            database = dbHelper.getReadableDatabase();
    }

    /**
     * Closes through the helper rather than through the database field, ending the connection the
     * preceding open gave.
     */
    private void close(){
        dbHelper.close();
    }

    /**
     * Inserta los valores de las preferences en la tabla usuario.
     *
     * @return Devuelve true si se pudo insertar de lo contrario false.
     */
    public boolean insertUserFromPreferences(PreferenciasCompartidas pref){
        // Each column takes the preference stored under the KeyPreference key of the same meaning,
        // so the row mirrors what is currently in the shared preferences.
        open(true);
        ContentValues content = new ContentValues();
        content.put(COLUMN_NAME, pref.getPreferencia(KeyPreference.USER_NAME));
        content.put(COLUMN_EMAIL, pref.getPreferencia(KeyPreference.USER_EMAIL));
        content.put(COLUMN_FIRST_SURNAME, pref.getPreferencia(KeyPreference.USER_FIRST_SURNAME));
        content.put(COLUMN_SECOND_SURNAME, pref.getPreferencia(KeyPreference.USER_SECOND_SURNAME));
        content.put(COLUMN_BIRTHDAY, pref.getPreferencia(KeyPreference.USER_BIRTHDAY));
        content.put(COLUMN_CELPHONE, pref.getPreferencia(KeyPreference.USER_CELPHONE));
        content.put(COLUMN_CURP, pref.getPreferencia(KeyPreference.USER_CURP));
        content.put(COLUMN_PASSWORD, pref.getPreferencia(KeyPreference.USER_PASSWORD));
        content.put(COLUMN_DEVICE_ID, pref.getPreferencia(KeyPreference.USER_DEVICE_ID));
        // SQLiteDatabase.insert returns the new row id or -1 on error, which is why the result
        // compares against -1.
        long i = database.insert(TABLE_USER, null, content);
        close();
        return i != -1;
    }

    /**
     * Inserta un usuario con correo, contraseña e id de dispositivo en la tabla usuario.
     *
     * @return Devuelve true si se pudo insertar de lo contrario false.
     */
    public boolean insertUser(String correo, String pass, String devId){
        open(true);
        ContentValues content = new ContentValues();
        // Profile fields get empty strings rather than being left out, so this row holds ""
        // instead of null in those columns.
        content.put(COLUMN_NAME, "");
        content.put(COLUMN_EMAIL, correo);
        content.put(COLUMN_FIRST_SURNAME, "");
        content.put(COLUMN_SECOND_SURNAME, "");
        content.put(COLUMN_BIRTHDAY, "");
        content.put(COLUMN_CELPHONE, "");
        content.put(COLUMN_CURP, "");
        content.put(COLUMN_PASSWORD, pass);
        content.put(COLUMN_DEVICE_ID, devId);
        long i = database.insert(TABLE_USER, null, content);

        close();
        return i != -1;
    }

    /**
     * Sets the password on every row whose email equals the given one and returns true when at
     * least one row changed; with no matching email nothing changes and the result is false.
     */
    public boolean updatePass(String newPass, String email){
        open(true);
        ContentValues content = new ContentValues();
        content.put(COLUMN_PASSWORD, newPass);
        // Concatenation turns a null email into the text "null", so a null argument matches only
        // rows whose email is literally that word.
        String[] args = {""+email};
        int i = database.update(TABLE_USER, content, "email = ?", args);
        close();
        return i > 0;
    }

    /**
     * Queries five columns over all rows and reads them from the first row only, if there is one;
     * nothing is returned.
     */
    public void readTable(){
        open(false);
        String[] columns = {COLUMN_NAME,
                            COLUMN_EMAIL,
                            COLUMN_PASSWORD,
                            COLUMN_FIRST_SURNAME,
                            COLUMN_SECOND_SURNAME};

        Cursor c = database.query(TABLE_USER, columns, null, null, null, null, null);

        String email, pass, name, firstSurname, secondSurename;

        if (c.moveToFirst()) {
            email = c.getString(c.getColumnIndex(COLUMN_EMAIL));
            pass = c.getString(c.getColumnIndex(COLUMN_PASSWORD));
            name = c.getString(c.getColumnIndex(COLUMN_NAME));
            firstSurname = c.getString(c.getColumnIndex(COLUMN_FIRST_SURNAME));
            secondSurename = c.getString(c.getColumnIndex(COLUMN_SECOND_SURNAME));
        }
        c.close();
        close();
    }

    /**
     * Returns true when at least one row has exactly this email and this password; the password
     * column is selected but never read, because only the row's existence matters.
     */
    public boolean login(String user, String password){
        open(false);
        String[] columns = {COLUMN_PASSWORD};
        String [] arg = {user, password};
        String select = COLUMN_EMAIL+" = ? AND "+COLUMN_PASSWORD+" = ?";
        Cursor c = database.query(TABLE_USER, columns, select, arg, null, null, null);
        boolean result = c.moveToFirst();
        c.close();
        close();
        if(result)
            return true;
        else
            return false;
    }

    /**
     * Returns the email of the first row from an unfiltered query, or "" when the table is empty.
     */
    public String getEmail(){
        String email = "";
        try {
            open(false);
            String[] columns = {COLUMN_EMAIL};
            Cursor c = database.query(TABLE_USER, columns, null, null, null, null, null);
            if (c.moveToFirst()) {
                email = c.getString(c.getColumnIndex(COLUMN_EMAIL));
            }
            c.close();
            close();
        } catch (Exception e){
            email = "";
        }

        return email;
    }

    /**
     * Returns the password of the first row from an unfiltered query, or "" when the table is
     * empty or an exception is thrown.
     */
    public String getPassword() {
        String password = "";
        try {
            open(false);
            String[] columns = {COLUMN_PASSWORD};
            Cursor c = database.query(TABLE_USER, columns, null, null, null, null, null);
            if (c.moveToFirst()) {
                password = c.getString(c.getColumnIndex(COLUMN_PASSWORD));
            }
            c.close();
            close();
        } catch (Exception e){
            password = "";
        }

        return password;
    }

    /**
     * Returns a two-element array holding the email and then the device id of the first row, or
     * null when the table is empty or an exception is thrown, so callers must check for null
     * before indexing.
     */
    public String[] getEmailAndIdDevice(){
        String[] data = null;
        try {
            open(false);
            String[] columns = {COLUMN_EMAIL, COLUMN_DEVICE_ID};
            Cursor c = database.query(TABLE_USER, columns, null, null, null, null, null);
            if (c.moveToFirst()) {
                data = new String[2];
                data[0] = c.getString(c.getColumnIndex(COLUMN_EMAIL));
                data[1] = c.getString(c.getColumnIndex(COLUMN_DEVICE_ID));
            }
            c.close();
            close();
        } catch (Exception e){
        }
        return data;
    }

}
