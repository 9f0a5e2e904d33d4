/*
 * Stores notifications per student in the notificacion table and serves the list, read marking and
 * unread counts. The table comes from MySQLiteHelper.onCreate, not from this class, and each
 * public method opens the database through this object's helper and closes it before returning. A
 * notification is written with its viewed flag as given and later turned into the text "true" by
 * setViewed; getNotificaciones accepts both forms, while the count methods look for the value 0.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixnolia.api.appseduc.domain.NotificacionDomain;

import java.util.ArrayList;

public class NotificacionDataSource {

    public static final String TABLE_NOTIFICATION = "notificacion";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_STUDENT_ID = "studentId";
    public static final String COLUMN_SENDER = "sender";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_DATETIME = "datetime";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_VIEWED = "viewed";

    /**
     * Log tag for the messages insertNotificacion writes when saving throws.
     */
    private static final String TAG = "sqliteerror";

    private Context ctx;

    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public NotificacionDataSource(Context context) {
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

    public boolean insertNotificacion(NotificacionDomain notificacionDomain) {
        // Any exception, whether from opening the file or from reading the domain object, is
        // logged at debug level with its cause and messages and turns into false, the same result
        // as a rejected insert.
        try {
            open(true);

            ContentValues values = new ContentValues();

            values.put(COLUMN_STUDENT_ID, notificacionDomain.getStudentId());
            values.put(COLUMN_SENDER, notificacionDomain.getSender());
            values.put(COLUMN_TIME, notificacionDomain.getTime());
            values.put(COLUMN_DATE, notificacionDomain.getDate());
            values.put(COLUMN_DATETIME, notificacionDomain.getDateTime());
            values.put(COLUMN_TITLE, notificacionDomain.getTitle());
            values.put(COLUMN_BODY, notificacionDomain.getBody());
            values.put(COLUMN_VIEWED,notificacionDomain.isViewed());

            long result = database.insert(TABLE_NOTIFICATION, null, values);

            close();

            return (result != -1);
        }
        catch (Exception e) {
            Log.d(TAG, "Error al guardar: " + e.getCause());
            Log.d(TAG, "Error al guardar: " + e.getLocalizedMessage());
            Log.d(TAG, "Error al guardar: " + e.getMessage());

            return false;
        }
    }

    public void deleteNotificacion(long id) {
        open(true);

        // The id is a long, so the built string holds only digits, and the quoted number still
        // matches the integer id column. An unknown id deletes nothing.
        database.execSQL("DELETE FROM " + TABLE_NOTIFICATION +" WHERE id= '"+id+"'");

        close();
    }

    public ArrayList<NotificacionDomain> getNotificaciones(long studentId) {
        open(false);

        String[] columns = new String[] {
                COLUMN_ID,
                COLUMN_STUDENT_ID,
                COLUMN_SENDER,
                COLUMN_TIME,
                COLUMN_DATE,
                COLUMN_DATETIME,
                COLUMN_TITLE,
                COLUMN_BODY,
                COLUMN_VIEWED
        };

        // datetime is a text column, so DESC orders rows by string comparison. Newest comes first
        // only when values use a zero-padded year-month-day-then-time format.
        // Student id 0 lists the notifications of every student.
        Cursor cursor = database.query(TABLE_NOTIFICATION, columns, COLUMN_STUDENT_ID + " = ? OR ? = '0'", new String[] {studentId+"", studentId+""}, null, null, COLUMN_DATETIME +" DESC ");

        // One object per cursor row in cursor order, so the list keeps the newest-first sort; no
        // match gives an empty list.
        ArrayList<NotificacionDomain> list = new ArrayList<NotificacionDomain>();
        if (cursor.moveToFirst()) {
            do {
                NotificacionDomain noti = new NotificacionDomain();

                noti.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                noti.setSender(cursor.getString(cursor.getColumnIndex(COLUMN_SENDER)));
                noti.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
                noti.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
                noti.setDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATETIME)));
                noti.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                noti.setBody(cursor.getString(cursor.getColumnIndex(COLUMN_BODY)));
                // setViewed stores the text "true"; insertNotificacion stores the flag as 1 or 0.
                // Any other stored value, including null, reads as not viewed.
                String viewed = cursor.getString(cursor.getColumnIndex(COLUMN_VIEWED));
                noti.setViewed(Boolean.parseBoolean(viewed) || "1".equals(viewed));
                // The student id is read from the row, not taken from the argument, which matters
                // when 0 asked for all students.
                noti.setStudentId(cursor.getInt(cursor.getColumnIndex(COLUMN_STUDENT_ID)));

                list.add(noti);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        close();

        return list;
    }

    public void setViewed(long id) {
        open(true);

        ContentValues cv = new ContentValues();
        // Stored as text: getNotificaciones reads it as viewed, and the count methods, which
        // compare viewed with 0, stop counting the row.
        cv.put(COLUMN_VIEWED, "true");

        String[] whereArgs = new String[] {id+""};

        // Changes at most one row, since id is the primary key; an unknown id changes nothing.
        database.update(TABLE_NOTIFICATION, cv, COLUMN_ID + " = ?", whereArgs);

        close();
    }

    public long countIndividualNotification(long studentId){
        open(false);
        // Counts one student's rows still holding 0 in viewed, meaning inserted as not viewed and
        // never passed to setViewed. Unlike getNotificaciones, student id 0 has no special meaning
        // here.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + TABLE_NOTIFICATION + " WHERE " + COLUMN_STUDENT_ID+ "="+studentId+" AND "+COLUMN_VIEWED+"=0", null);
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and the count is 0 when
        // nothing matches.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        close();
        return count;
    }

    public long countAllIndividualNotification(long studentId){
        open(false);
        // Counts every row of the student, viewed or not.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + TABLE_NOTIFICATION + " WHERE " + COLUMN_STUDENT_ID + "=" + studentId, null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        close();
        return count;
    }

    public long countAllNotification(){
        open(false);
        // Unread rows of all students, by the same viewed = 0 test.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + TABLE_NOTIFICATION + " WHERE " + COLUMN_VIEWED + "=0", null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        close();
        return count;
    }

}
