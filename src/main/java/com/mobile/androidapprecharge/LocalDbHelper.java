/*
 * SQLite store for pushed announcements in LocalDb.db, with one Notifications table of a text Id,
 * title and message. AnnouncementService inserts rows and NotificationsFragment reads them.
 */
package com.mobile.androidapprecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The announcements kept on the phone; Id is when each arrived
public class LocalDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "Notifications";

    public LocalDbHelper(Context context) {
        super(context, "LocalDb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (Id TEXT PRIMARY KEY, Title TEXT, Message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every stored announcement before the table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insertRecord(String id, String title, String message) {
        ContentValues values = new ContentValues();
        values.put("Id", id);
        values.put("Title", title);
        values.put("Message", message);
        // A repeated Id breaks the primary key; insert then returns -1 and stores nothing rather
        // than throwing.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public Cursor getAllIds() {
        return getReadableDatabase().rawQuery("SELECT Id FROM " + TABLE, null);
    }

    public Cursor getAllRecords() {
        // Cursor adapters need the _id alias. Id sorts as text, which matches arrival order while
        // the millisecond ids all have the same number of digits.
        return getReadableDatabase().rawQuery("SELECT Id AS _id, Title, Message FROM " + TABLE + " ORDER BY Id DESC", null);
    }

    public void deleteRecord(String id) {
        getWritableDatabase().delete(TABLE, "Id = ?", new String[]{id});
    }
}
