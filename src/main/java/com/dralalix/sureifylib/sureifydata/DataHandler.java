/*
 * Persists analytics events in a single SQLite table and hands them back as Event objects. One
 * shared helper comes from getHelper: addEvent inserts a row, getAllEvents and getEvent read rows
 * back, and updateEventStatus, deleteEvent and deleteAllEvents change or remove rows by the
 * autoincrement event_id. Most methods open the database, run one statement and close it again, so
 * each call reopens the connection through SQLiteOpenHelper. Exceptions in the write and list
 * methods are swallowed, so the caller gets no row written or a partial list and is not told why.
 */
package com.dralalix.sureifylib.sureifydata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dralalix.sureifylib.sureifydata.modals.Event;

import java.util.ArrayList;
import java.util.List;

public class DataHandler extends SQLiteOpenHelper {

    /**
     * Shared helper, created lazily by getHelper; it keeps whichever Context the first caller
     * passed.
     */
    private static DataHandler instance;

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;

    // Database Name
    private static final String DATABASE_NAME = "events_tracker";

    // Events table name
    private static final String TABLE_EVENTS = "events";

    // Events table column names
    private static final String EVENT_ID = "event_id";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String EVENT_NAME = "event_name";
    private static final String PAGE_NAME = "page_name";
    private static final String EVENT_DATE_TIME = "event_time";
    private static final String SESS_ID = "sess_id";
    private static final String IS_NEWTOKEN = "is_newtoken";
    private static final String DEVICE_JSON = "device_json";
    private static final String PUSH_STATUS = "push_status";

    private DataHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two helpers;
     * later calls ignore their context argument and return the existing instance.
     */
    public synchronized static DataHandler getHelper(Context context) {
        if (instance == null)
            instance = new DataHandler(context);

        return instance;
    }

    // Creating Tables
    String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENTS + "("
            + EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ACCESS_TOKEN + " TEXT ,"
            + EVENT_NAME + " TEXT,"
            + PAGE_NAME + " TEXT,"
            + EVENT_DATE_TIME + " TEXT,"
            + SESS_ID + " TEXT,"
            + IS_NEWTOKEN + " TEXT,"
            + DEVICE_JSON + " TEXT,"
            + PUSH_STATUS + " INTEGER DEFAULT 0"
            + ");";

    // Updating Tables
    String UPDATE_CONTACTS_TABLE = "ALTER TABLE " + TABLE_EVENTS + " add column " + DEVICE_JSON + " TEXT ";

    String UPDATE_PAGENAME_TABLE = "ALTER TABLE " + TABLE_EVENTS + " add column " + PAGE_NAME + " TEXT ";


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_CONTACTS_TABLE);

        } catch (Exception e) {
            Log.e("", "" + e);
        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Runs CREATE ... IF NOT EXISTS first, so a database without the table gets a complete one
        // before the version-specific statements below run.
        onCreate(db);

        // Each case lists every step from its version up to 3. For example, upgrading from 1 adds
        // device_json, then page_name, then reruns the create statement, which does nothing
        // because the table already exists.
        switch (oldVersion) {
            case 1:
                db.execSQL(UPDATE_CONTACTS_TABLE);
                db.execSQL(UPDATE_PAGENAME_TABLE);
                db.execSQL(CREATE_CONTACTS_TABLE);
                break;
            case 2:
                db.execSQL(UPDATE_PAGENAME_TABLE);
                db.execSQL(CREATE_CONTACTS_TABLE);
                break;
            case 3:
                db.execSQL(CREATE_CONTACTS_TABLE);

        }

    }
    // Adding new Event
    public void addEvent(Event obj) {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(EVENT_NAME, obj.get_eventName());
            values.put(PAGE_NAME, obj.get_pageName());
            values.put(EVENT_DATE_TIME, obj.get_eventDateTime());
            values.put(ACCESS_TOKEN, obj.get_accessToken());
            values.put(PUSH_STATUS, obj.get_pushStatus());
            values.put(SESS_ID, obj.get_sessID());
            values.put(IS_NEWTOKEN, obj.get_isNewToken());
            values.put(DEVICE_JSON, obj.get_deviceJSON());

            // insert returns the new event_id, or -1 if SQLite rejects the row; the value is only
            // logged, and addEvent returns nothing.
            long x = db.insert(TABLE_EVENTS, null, values);

            Log.e("saved record" + obj.get_pageName(), "" + x);

            db.close(); // Closing database connection
        } catch (Exception e) {

        } finally {
            // Closes the connection when an exception skipped the close above; isOpen keeps it
            // from being closed twice.
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    // Getting single Event
    public Event getEvent(int id) {
        // Looks up one row by event_id. The query selects columns in a fixed order and the
        // constructor below reads them by position, so changing this column list means changing
        // those indices too.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_EVENTS, new String[]{EVENT_ID,
                            ACCESS_TOKEN, EVENT_NAME, EVENT_DATE_TIME, SESS_ID, IS_NEWTOKEN, PUSH_STATUS, DEVICE_JSON, PAGE_NAME}, EVENT_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            // With no row for this id the cursor has no current row, so null is returned.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }


            // Indices follow the projection above: 1 access_token, 2 event_name, 8 page_name, 3
            // event_time, 4 sess_id, 5 is_newtoken, 6 push_status parsed to int, 7 device_json. A
            // null or non-numeric push_status throws NumberFormatException, which this method does
            // not catch.
            Event obj = new Event(cursor.getString(1),
                    cursor.getString(2), cursor.getString(8),
                    cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), Integer.parseInt(cursor.getString(6)),
                    cursor.getString(7));
            return obj;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }


    // Getting All Events
    public List<Event> getAllEvents() {
        List<Event> list = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_EVENTS;

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Reads every row and looks up each column by name, so the column order of SELECT *
            // does not matter.
            db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Event obj = new Event();
                    obj.set_eventID(Integer.parseInt(cursor.getString(cursor.getColumnIndex(EVENT_ID))));
                    obj.set_accessToken(cursor.getString(cursor.getColumnIndex(ACCESS_TOKEN)));
                    obj.set_eventName(cursor.getString(cursor.getColumnIndex(EVENT_NAME)));
                    obj.set_pageName(cursor.getString(cursor.getColumnIndex(PAGE_NAME)));
                    obj.set_eventDateTime(cursor.getString(cursor.getColumnIndex(EVENT_DATE_TIME)));
                    obj.set_sessID(cursor.getString(cursor.getColumnIndex(SESS_ID)));
                    obj.set_isNewToken(cursor.getString(cursor.getColumnIndex(IS_NEWTOKEN)));
                    obj.set_deviceJSON(cursor.getString(cursor.getColumnIndex(DEVICE_JSON)));
                    // push_status is stored as INTEGER with default 0, then read as a string and
                    // parsed. Any exception inside the loop, such as a value parseInt rejects, is
                    // swallowed, and the events gathered so far are returned.
                    obj.set_pushStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex(PUSH_STATUS))));


                    // Adding Event to list
                    list.add(obj);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {

        } finally {
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
        return list;
    }

    // Updating Event Status
    public int updateEventStatus(Event obj) {
        // Rewrites only push_status for the row whose event_id matches. It returns the number of
        // rows changed: 1 for a stored event, 0 for an id that is not in the table.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PUSH_STATUS, obj.get_pushStatus());
        // updating row
        return db.update(TABLE_EVENTS, values, EVENT_ID + " = ?",
                new String[]{String.valueOf(obj.get_eventID())});
    }

    // Deleting single Event
    public void deleteEvent(Event obj) {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Removes the row with this event's id; an event that was never saved, or was already
            // deleted, matches no row, so the call changes nothing.
            db.delete(TABLE_EVENTS, EVENT_ID + " = ?",
                    new String[]{String.valueOf(obj.get_eventID())});
            db.close();
        } catch (Exception e) {

        } finally {
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    // Deleting All Events
    public void deleteAllEvents() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Clears every row but keeps the table. Because the key is AUTOINCREMENT, new rows
            // keep numbering after the highest id ever used instead of starting again at 1.
            db.execSQL("delete from " + TABLE_EVENTS);
            db.close();
        } catch (Exception e) {

        } finally {
            if (db != null) {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
    }
}
