/*
 * Opens the app's local SQLite file through one shared helper and, when the file is first created,
 * builds a single table whose column names all come from UserDao constants. getInstance hands out
 * that helper. SQLiteOpenHelper calls onCreate only when the file does not exist yet, so a changed
 * schema reaches installed copies only through a version bump and onUpgrade.
 */
package com.garverel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，只有一张 myguanzhu 表，userId 为主键
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade here
     * leaves the table as it was.
     */
    private static final int DATABASE_VERSION = 1;
    private static DbOpenHelper instance;

    /**
     * The id column is the INTEGER PRIMARY KEY. Files created before a change to these names keep
     * their old columns.
     */
    private static final String USER_TABLE_CREATE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
            + UserDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY, "
            + UserDao.COLUMN_NAME_USERNIKE + " TEXT, "
            + UserDao.COLUMN_NAME_HEADPORTRAIT + " TEXT, "
            + UserDao.COLUMN_NAME_USERNUMBER + " TEXT, "
            + UserDao.COLUMN_NAME_PAYPWD + " INTEGER, "
            + UserDao.COLUMN_NAME_USERNAME + " TEXT, "
            + UserDao.COLUMN_NAME_HECHEPRICE + " TEXT, "
            + UserDao.COLUMN_NAME_CARYEAS + " TEXT, "
            + UserDao.COLUMN_NAME_CARCITY + " TEXT, "
            + UserDao.COLUMN_NAME_CARSTYLE + " TEXT, "
            + UserDao.COLUMN_NAME_CARURL + " TEXT, "
            + UserDao.COLUMN_NAME_CARID + " INTEGER, "
            + UserDao.COLUMN_NAME_CARSTATA + " INTEGER, "
            + UserDao.COLUMN_NAME_CARMILIAM + " TEXT, "
            + UserDao.COLUMN_NAME_CARPROGRESS + " TEXT, "
            + UserDao.COLUMN_NAME_CARISGUANZHU + " INTEGER);";

    private DbOpenHelper(Context context) {
        super(context, "garverel.db", null, DATABASE_VERSION);
    }

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any activity, so the static instance keeps no
            // screen alive.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USER_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
