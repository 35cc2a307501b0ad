package com.evlarix.bsbdj.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evlarix.bsbdj.MyApplication;

/**
 * The app's own SQLite database: the birthday book, cached users, cities and birthday wiki
 * entries.
 */
class AppDatabase extends SQLiteOpenHelper {

    private static final String NAME = "bsbdj.db";
    private static final int VERSION = 1;

    static final String BIRTHDAYS = "birthdays";
    static final String USERS = "users";
    static final String CITIES = "cities";
    static final String BAIKE = "baike";

    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    static synchronized AppDatabase get(Context context) {
        if (instance == null) {
            Context c = context != null ? context : MyApplication.getInstance();
            instance = new AppDatabase(c.getApplicationContext());
        }
        return instance;
    }

    static AppDatabase get() {
        return get(null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BIRTHDAYS + " ("
                + "local_id INTEGER PRIMARY KEY AUTOINCREMENT, remote_id TEXT, uuid TEXT, name TEXT,"
                + " nickname TEXT, avatar TEXT, gender INTEGER, phones TEXT, phone_hash TEXT,"
                + " relation INTEGER, birth_year INTEGER, birth_month INTEGER, birth_day INTEGER,"
                + " lunar INTEGER, birth_time INTEGER, remind_flags INTEGER, alarm_mode INTEGER,"
                + " story TEXT, tips TEXT, photos TEXT, flags INTEGER, sync_tag TEXT,"
                + " oper INTEGER, update_time INTEGER, remark TEXT)");
        db.execSQL("CREATE TABLE " + USERS + " (uid TEXT PRIMARY KEY, nickname TEXT, avatar TEXT,"
                + " update_time INTEGER)");
        db.execSQL("CREATE TABLE " + CITIES + " (id INTEGER PRIMARY KEY, name TEXT,"
                + " province_id INTEGER, province_name TEXT)");
        db.execSQL("CREATE TABLE " + BAIKE + " (month INTEGER, day INTEGER, data TEXT,"
                + " PRIMARY KEY (month, day))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + BIRTHDAYS);
        db.execSQL("DROP TABLE IF EXISTS " + USERS);
        db.execSQL("DROP TABLE IF EXISTS " + CITIES);
        db.execSQL("DROP TABLE IF EXISTS " + BAIKE);
        onCreate(db);
    }
}
