/*
 * Keeps a list of topic strings in the local SQLite table topics: insertTopic adds one row, and
 * getAllTopics returns every stored value. Both open a connection through MySQLiteHelper and close
 * it afterwards, and insertTopic calls getAllTopics while logging, which is why it opens twice.
 */
package com.ixnolia.api.appseduc.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

public class TopicsDataSource {
    public static final String TABLE_TOPICS = "topics";
    public static final String COLUMN_TOPIC = "topic";

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private Context ctx;

    public TopicsDataSource(Context ctx){
        this.dbHelper=new MySQLiteHelper(ctx);
        this.ctx=ctx;
    }
    private void open(boolean write) {
        if(write){
            database = dbHelper.getWritableDatabase();
        }
        else{
            database = dbHelper.getReadableDatabase();
        }
    }

    private void close() {
        dbHelper.close();
    }

    public long insertTopic(String topic){
        // Stays -1 if anything throws, because the catch below takes every exception. A null
        // topic, for example, fails at toString() and returns -1.
        long result = -1;

        try{
            open(true);

            ContentValues values = new ContentValues();
            values.put(TopicsDataSource.COLUMN_TOPIC, topic);
            Log.e("Topic recibido",topic.toString());
            Log.e("Topic recibido",values.toString());
            Log.e("Topic recibido",getAllTopics().toString());
            // getAllTopics() closes the database, so it is reopened before inserting
            open(true);
            result = database.insert(TopicsDataSource.TABLE_TOPICS, null, values);

            close();
        }
        catch(Exception e){

        }
        return result;
    }

    public ArrayList<String> getAllTopics(){
        ArrayList<String> topics = new ArrayList<>();

        try{
            open(false);

            String[] columns = {COLUMN_TOPIC};

            // No filter and no ordering, so every topic comes back in the order SQLite reads it.
            Cursor c=database.query(TABLE_TOPICS, columns, null, null, null, null, null);

            if(c.moveToFirst()){
                do{
                    topics.add(c.getString(c.getColumnIndex(TopicsDataSource.COLUMN_TOPIC)));
                }while(c.moveToNext());
            }

            c.close();

            close();
        }
        catch(SQLiteException e){
            // A read error calls the helper's createIfNot, then closes. The method returns the
            // list gathered so far, which is empty when the query itself failed.
            dbHelper.createIfNot();
            close();
        }
        return topics;
    }
}
