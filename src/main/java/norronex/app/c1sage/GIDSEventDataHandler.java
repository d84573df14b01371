/*
 * Keeps conference events and per-day refresh flags in a local SQLite database and gives the
 * screens their reads and writes. Server data enters through addEvent, which inserts a new id or
 * updates an existing row without touching its attending value. The event screens read one day's
 * rows through getAllEventsOfDate. A separate RefreshData table holds one "1"/"0" row per day
 * number; GetRefreshStatus reads it and UpdateRefreshStatus inserts or updates it. ClearEvents and
 * onUpgrade drop and recreate both tables, which discards all events and all flags.
 */
package norronex.app.c1sage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class GIDSEventDataHandler extends SQLiteOpenHelper
{
    private static final String database_name = "GIDSData";

    private static final String table_name = "GIDSEvent";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which wipes both tables instead
     * of migrating them.
     */
    private static final int database_version = 1;
    private static final String key_id = "id";
    private static final String key_date = "date";
    private static final String key_event_name = "event_name";
    private static final String key_author_name = "author_name";
    private static final String key_attending = "attending";
    private static final String key_time = "time";
    private static final String key_hallname = "hallname";
    private static final String key_duration = "duration";

    public GIDSEventDataHandler(Context context)
    {
        super(context, database_name, null, database_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Column order here is id, event_name, author_name, date, time, attending, duration,
        // hallname. The SELECT * readers below read by position (0 to 7), so adding or reordering
        // columns must keep these indexes in step.
        String create_GIDSEvent_Table = "CREATE TABLE IF NOT EXISTS " + table_name + "(" + key_id
                + " INTEGER PRIMARY KEY,"+ key_event_name + " TEXT,"+ key_author_name + " TEXT,"+
        key_date+" INTEGER,"+key_time+" DOUBLE,"+key_attending+" TEXT,"+ key_duration +" DOUBLE,"+ key_hallname +" TEXT" +
        " )";
        db.execSQL(create_GIDSEvent_Table);

        // RefreshData is keyed by day number, and RefreshNow holds "1" or "0" as written by
        // getValueFromBoolean.
        create_GIDSEvent_Table = "CREATE TABLE IF NOT EXISTS "  + "RefreshData" + " (id INTEGER PRIMARY KEY, RefreshNow TEXT)";
        db.execSQL(create_GIDSEvent_Table);
    }

    /**
     * Returns false when the day has no row, so a day that was never flagged counts as not needing
     * a refresh.
     */
    public boolean GetRefreshStatus(int day)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean res = false;
        Cursor cursor = db.query("RefreshData", new String[] { key_id, "RefreshNow" }, key_id + "=?",
                new String[] { String.valueOf(day) }, null, null, null, null);

        if (cursor != null)
        {
            if(cursor.moveToFirst())
            {
                // Column 1 is RefreshNow. getBooleanFromString throws if the stored text is not an
                // integer.
                res = getBooleanFromString(cursor.getString(1));
            }
            cursor.close();
        }
        db.close();

        return res;
    }

    /**
     * Sets the flag for one day as an upsert. If a row with this id exists it is updated,
     * otherwise a new row is inserted.
     */
    public void UpdateRefreshStatus(int day,boolean val)
    {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = null;
        try
        {
             // A failing query, for example when RefreshData does not exist, sends control to the
             // catch block, which recreates the table and queries again.
             cursor = db1.query("RefreshData", new String[] { key_id, "RefreshNow" }, key_id + "=?",
                    new String[] { String.valueOf(day) }, null, null, null, null);
        }
        catch(Exception e)
        {
            db1.close();
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS RefreshData");
            String create_RefreshData_Table = "CREATE TABLE "  + "RefreshData" + " (id INTEGER PRIMARY KEY, RefreshNow TEXT)";
            db.execSQL(create_RefreshData_Table);
            // onCreate uses IF NOT EXISTS, so here it only adds the event table if that one is
            // missing as well.
            this.onCreate(db);

            db1 = this.getReadableDatabase();
            cursor = db1.query("RefreshData", new String[] { key_id, "RefreshNow" }, key_id + "=?",
                    new String[] { String.valueOf(1) }, null, null, null, null);
        }

        if(cursor == null)
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(key_id, day);

            values.put("RefreshNow", getValueFromBoolean(val));

            // Inserting Row
            db.insert("RefreshData", null, values);
            db.close(); // Closing database connection
        }
        else if(cursor.moveToFirst())
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("RefreshNow", getValueFromBoolean(val));


            db.update("RefreshData", values, key_id + " = ?",
                    new String[] { cursor.getString(0) });

            db.close();
        }
        else
        {
            // The query ran but matched no row, so this is the first flag stored for this day.
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(key_id, day);
            values.put("RefreshNow", getValueFromBoolean(val));

            // Inserting Row
            db.insert("RefreshData", null, values);
            db.close(); // Closing database connection
        }

        if(cursor != null)
            cursor.close();

        // The read handle is closed only after both branches finish, because the update branch
        // still reads from the open cursor.
        db1.close();
    }

    /**
     * Booleans are stored as the text "1" or "0" in both the attending and RefreshNow columns.
     */
    String getValueFromBoolean(boolean val)
    {
        return val ? "1" : "0";

    }

    /**
     * Only the integer 1 maps to true, so "0" or "2" give false. Null or non-numeric text makes
     * parseInt throw NumberFormatException.
     */
    boolean getBooleanFromString(String val)
    {
        int att = Integer.parseInt(val);
        return att == 1;
    }

    @Override
    // Upgrade the database
    // Destruct the old database and recreate it
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion)
    {
// Drop the tables if they exist and recreate again
        db.execSQL("DROP TABLE IF EXISTS " + table_name);
        db.execSQL("DROP TABLE IF EXISTS " + "RefreshData");

        onCreate(db);
    }

    /**
     * Upserts by event id. An existing row keeps its attending value because that field is never
     * copied from the incoming event, so a server refresh does not undo a user's choice.
     */
    public void addEvent(GIDSEvent gidsevent)
    {
        GIDSEvent foundevent = getEvent(gidsevent.getID());

        if(foundevent == null)
        {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(key_id, gidsevent.getID());
            values.put(key_event_name, gidsevent.getevent_name()); // event Name
            values.put(key_author_name, gidsevent.getauthor_name());
            values.put(key_date, gidsevent.getDate());
            values.put(key_time, gidsevent.getTime());
            values.put(key_attending, getValueFromBoolean(gidsevent.getAttending()));
            values.put(key_duration, gidsevent.getDuration());
            values.put(key_hallname, gidsevent.getHallname());


            // Inserting Row
            db.insert(table_name, null, values);
            db.close(); // Closing database connection
        }
        else
        {
            foundevent.setevent_name(gidsevent.getevent_name());
            foundevent.setauthor_name(gidsevent.getauthor_name());
            foundevent.setDate(gidsevent.getDate());
            foundevent.setTime(gidsevent.getTime());
            foundevent.setDuration(gidsevent.getDuration());
            foundevent.setHallname(gidsevent.getHallname());

            // foundevent still carries the attending value read from the table, and updateEvent
            // writes that value back.
            updateEvent(foundevent);
        }

    }

    /**
     * Returns null when no row has this id, which is how addEvent tells an insert from an update.
     */
    public GIDSEvent getEvent(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        GIDSEvent descr = null;
        Cursor cursor = db.query(table_name, new String[] { key_id,
                        key_event_name, key_author_name, key_date, key_time, key_attending, key_duration, key_hallname }, key_id + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);

        if (cursor != null)
        {
            if(cursor.moveToFirst())
            {
                descr = new GIDSEvent();
                descr.setID(Integer.parseInt(cursor.getString(0)));
                descr.setevent_name(cursor.getString(1));
                descr.setauthor_name(cursor.getString(2));
                // Each column is read as text and parsed, so a NULL in date, time or duration
                // makes the parse throw.
                descr.setDate(Integer.parseInt(cursor.getString(3)));
                descr.setTime(Double.parseDouble(cursor.getString(4)));
                descr.setAttending(cursor.getString(5));
                descr.setDuration(Double.parseDouble(cursor.getString(6)));
                descr.setHallname(cursor.getString(7));
            }
            cursor.close();
        }

        return descr;
    }

    /**
     * Reads every stored day. Columns are taken by position from SELECT *, which depends on the
     * order set in onCreate.
     */
    public ArrayList<GIDSEvent> getAllEvents()
    {

        ArrayList<GIDSEvent> gidsevents = new ArrayList<GIDSEvent>();

        String selectQuery = "SELECT * FROM " + table_name;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do
            {
                GIDSEvent Event = new GIDSEvent();
                Event.setID(Integer.parseInt(cursor.getString(0)));
                Event.setevent_name(cursor.getString(1));
                Event.setauthor_name(cursor.getString(2));
                Event.setDate(Integer.parseInt(cursor.getString(3)));
                Event.setTime(Double.parseDouble(cursor.getString(4)));
                Event.setAttending(cursor.getString(5));
                Event.setDuration(Double.parseDouble(cursor.getString(6)));
                Event.setHallname(cursor.getString(7));

                gidsevents.add(Event);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return gidsevents;

    }


    /**
     * Filters by day in Java instead of in SQL, so every row is read and parsed. Returns an empty
     * list when the day has no events.
     */
    public ArrayList<GIDSEvent> getAllEventsOfDate(int day)
    {

        ArrayList<GIDSEvent> gidsevents = new ArrayList<GIDSEvent>();

        String selectQuery = "SELECT * FROM " + table_name;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do
            {
                int date = Integer.parseInt(cursor.getString(3));

                if(date == day )
                {
                    GIDSEvent Event = new GIDSEvent();
                    Event.setID(Integer.parseInt(cursor.getString(0)));
                    Event.setevent_name(cursor.getString(1));
                    Event.setauthor_name(cursor.getString(2));
                    Event.setDate(Integer.parseInt(cursor.getString(3)));
                    Event.setTime(Double.parseDouble(cursor.getString(4)));
                    Event.setAttending(cursor.getString(5));
                    Event.setDuration(Double.parseDouble(cursor.getString(6)));
                    Event.setHallname(cursor.getString(7));

                    gidsevents.add(Event);
                }

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return gidsevents;
    }

    /**
     * Returns the events of the given day that are running at the given time. Both the time
     * argument and the stored start time are in hours.minutes form, and duration is taken as
     * minutes.
     */
    public ArrayList<GIDSEvent> getAllEventsOfDateAndTime(int day,double time)
    {

        ArrayList<GIDSEvent> gidsevents = new ArrayList<GIDSEvent>();

        String selectQuery = "SELECT * FROM " + table_name;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do
            {
                int date = Integer.parseInt(cursor.getString(3));
                double eventtime = Double.parseDouble(cursor.getString(4));
                double duration = Double.parseDouble(cursor.getString(6));

                // start time is stored as hours.minutes
                long hours = (long)eventtime;
                // The fraction is the minutes digits, for example 9.30 gives hours 9 and minutes
                // about 30.
                double minutes = (eventtime - hours)  * 100;

                double endMinutes = hours * 60 + minutes + duration;
                // The end is converted back to hours.minutes so it compares with time in the same
                // form. Example: start 9.30, duration 45 gives 540 + 30 + 45 = 615 minutes, so
                // endTime is 10 + 15/100 = 10.15, and time 10.00 matches.
                double endTime = (long)(endMinutes / 60) + (endMinutes % 60) / 100.00;

                // Both bounds are strict, so an event is not listed at its exact start or end
                // time.
                if(date == day && time > eventtime && time < endTime)
                {
                    GIDSEvent Event = new GIDSEvent();
                    Event.setID(Integer.parseInt(cursor.getString(0)));
                    Event.setevent_name(cursor.getString(1));
                    Event.setauthor_name(cursor.getString(2));
                    Event.setDate(Integer.parseInt(cursor.getString(3)));
                    Event.setTime(Double.parseDouble(cursor.getString(4)));
                    Event.setAttending(cursor.getString(5));
                    Event.setDuration(Double.parseDouble(cursor.getString(6)));
                    Event.setHallname(cursor.getString(7));

                    gidsevents.add(Event);
                }

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return gidsevents;

    }

    /**
     * Matches the row by id, and the id itself is not part of the values. Returns the number of
     * rows changed, which is 0 when no row has that id.
     */
    public int updateEvent(GIDSEvent gidsevent)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(key_event_name, gidsevent.getevent_name()); // event Name
        values.put(key_author_name, gidsevent.getauthor_name());
        values.put(key_date, gidsevent.getDate());
        values.put(key_time, gidsevent.getTime());
        values.put(key_attending, getValueFromBoolean(gidsevent.getAttending()));
        values.put(key_duration, gidsevent.getDuration());
        values.put(key_hallname, gidsevent.getHallname());

        // updating row
        return db.update(table_name, values, key_id + " = ?", new String[] { String.valueOf(gidsevent.getID()) });
    }


    /**
     * Drops RefreshData along with the events, so every day reads as not flagged until
     * UpdateRefreshStatus runs again.
     */
    public void ClearEvents()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + table_name);
        db.execSQL("DROP TABLE IF EXISTS " + "RefreshData");

        onCreate(db);
    }
}
