/*
 * A SQLiteOpenHelper over two tables, records and heart_rates, each with an integer id and a
 * created_at text column. The create methods copy a model's getters into ContentValues and insert
 * them, returning the new row id, or -1 if the insert fails. getAllHeartRates maps heart_rates
 * rows back to HeartRate objects through their setters. Each method opens the database itself, and
 * onCreate builds the tables on first open.
 */
package com.drarinia.runningcoach.databasehandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarinia.runningcoach.model.HeartRate;
import com.drarinia.runningcoach.model.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores finished runs and heart-rate readings. Dates are kept as text in the models'
 * "yyyy-MM-dd kk:mm:ss" form.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade on existing installs, which drops both tables along with every
     * stored run and reading.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "runningCoach";

    private static final String TABLE_RECORD = "records";
    private static final String TABLE_HEART_RATE = "heart_rates";

    /**
     * The two tables share these names where their columns overlap: id and created_at exist in
     * each.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_CALORIES = "calories";
    private static final String KEY_TIME = "time";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_HEART_RATE = "heart_rate";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_CREATED_AT = "created_at";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id the SQLite rowid, so inserts that leave it out get an id
        // assigned by SQLite.
        db.execSQL("CREATE TABLE " + TABLE_RECORD + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_CALORIES + " INTEGER, " + KEY_TIME + " INTEGER, " + KEY_DISTANCE + " REAL, "
                + KEY_CREATED_AT + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_HEART_RATE + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_HEART_RATE + " INTEGER, " + KEY_COMMENT + " TEXT, " + KEY_CREATED_AT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is migrated: both tables are dropped and then built again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HEART_RATE);
        onCreate(db);
    }

    public long createRecord(Record record) {
        ContentValues values = new ContentValues();
        values.put(KEY_CALORIES, record.getCalories());
        values.put(KEY_TIME, record.getTime());
        values.put(KEY_DISTANCE, record.getDistance());
        values.put(KEY_CREATED_AT, record.getCreated_atString());
        return getWritableDatabase().insert(TABLE_RECORD, null, values);
    }

    public long createHeartRate(HeartRate heartRate) {
        ContentValues values = new ContentValues();
        values.put(KEY_HEART_RATE, heartRate.getHeartRate());
        values.put(KEY_COMMENT, heartRate.getComment());
        values.put(KEY_CREATED_AT, heartRate.getCreated_atString());
        return getWritableDatabase().insert(TABLE_HEART_RATE, null, values);
    }

    /**
     * All readings, oldest first, or null when there are none.
     */
    public List<HeartRate> getAllHeartRates() {
        Cursor cursor = getReadableDatabase().query(TABLE_HEART_RATE, null, null, null, null, null,
                KEY_ID);
        try {
            // An empty table gives null rather than an empty list, so every caller must check for
            // null; HeartRateTest's dark-frame test asserts this null.
            if (cursor.getCount() == 0) {
                return null;
            }
            List<HeartRate> heartRates = new ArrayList<HeartRate>();
            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            while (cursor.moveToNext()) {
                HeartRate heartRate = new HeartRate();
                heartRate.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                heartRate.setHeartRate(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_HEART_RATE)));
                heartRate.setComment(cursor.getString(cursor.getColumnIndexOrThrow(KEY_COMMENT)));
                heartRate.setCreated_atString(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CREATED_AT)));
                heartRates.add(heartRate);
            }
            return heartRates;
        } finally {
            // Runs on both returns and on any exception from the getters; the database itself
            // stays open in the helper.
            cursor.close();
        }
    }
}
