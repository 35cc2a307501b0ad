package com.evlarix.bsbdj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlarix.bsbdj.entity.Address;
import com.evlarix.bsbdj.entity.City;
import com.evlarix.bsbdj.entity.CityData;
import com.evlarix.bsbdj.entity.Province2;

import java.util.Map;

/**
 * Cities by id, kept in SQLite once a city list (CityData) has been stored.
 */
public class CityDao {

    private static CityDao instance;

    private final Context context;

    private CityDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CityDao getInstance(Context context) {
        if (instance == null) {
            instance = new CityDao(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return AppDatabase.get(context).getWritableDatabase();
    }

    /** Replaces the stored cities with those of the list. */
    public void saveAll(CityData data) {
        if (data == null || data.getCitiesById() == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete(AppDatabase.CITIES, null, null);
            for (Map.Entry<Integer, Address> e : data.getCitiesById().entrySet()) {
                Address city = e.getValue();
                if (city == null || city.getId() <= 0) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("id", city.getId());
                values.put("name", city.getName());
                Province2 province = city.getProvince();
                if (province != null) {
                    values.put("province_id", province.getId());
                    values.put("province_name", province.getName());
                }
                db.insertWithOnConflict(AppDatabase.CITIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The city with this id; a city with the id and no name when it is not known. */
    public City findCity(int id) {
        City city = new City();
        city.setId(id);
        Cursor c = db().query(AppDatabase.CITIES, new String[]{"name"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (c.moveToFirst()) {
                city.setName(c.getString(0));
            }
        } finally {
            c.close();
        }
        return city;
    }
}
