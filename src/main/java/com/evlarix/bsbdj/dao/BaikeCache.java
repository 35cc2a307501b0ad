package com.evlarix.bsbdj.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlarix.bsbdj.entity.BaikeEntry;

import org.json.JSONObject;

/**
 * Birthday wiki entries (BaikeEntry) of the days already looked at, kept in SQLite by month and
 * day.
 */
public class BaikeCache {

    private static BaikeCache instance;

    private BaikeCache() {
    }

    public static synchronized BaikeCache getInstance() {
        if (instance == null) {
            instance = new BaikeCache();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return AppDatabase.get().getWritableDatabase();
    }

    public void saveEntry(BaikeEntry entry, int month, int day) {
        if (entry == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("title", entry.getTitle());
            o.put("summary", entry.getSummary());
            o.put("birthTitle", entry.getBirthTitle());
            o.put("birthDesc", entry.getBirthDesc());
            o.put("zodiacId", entry.getZodiacId());
            o.put("zodiacName", entry.getZodiacName());
            o.put("zodiacDesc", entry.getZodiacDesc());
            o.put("astroId", entry.getAstroId());
            o.put("astroName", entry.getAstroName());
            o.put("astroDesc", entry.getAstroDesc());
            o.put("colorId", entry.getColorId());
            o.put("colorName", entry.getColorName());
            o.put("colorDesc", entry.getColorDesc());
            o.put("flower", entry.getFlower());
            o.put("flowerWords", entry.getFlowerWords());
            o.put("flowerProverb", entry.getFlowerProverb());
            o.put("flowerDivining", entry.getFlowerDivining());
            o.put("taroDesc", entry.getTaroDesc());
            o.put("health", entry.getHealth());
            o.put("advise", entry.getAdvise());
            o.put("disadvantage", entry.getDisadvantage());
            o.put("advantage", entry.getAdvantage());
            o.put("luckyNumStar", entry.getLuckyNumStar());
            o.put("aphorism", entry.getAphorism());
            o.put("famous", entry.getFamous());
            ContentValues values = new ContentValues();
            values.put("month", month);
            values.put("day", day);
            values.put("data", o.toString());
            db().insertWithOnConflict(AppDatabase.BAIKE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
            // the cache is only a convenience
        }
    }

    /** The entry saved for the day, or null. */
    public BaikeEntry getEntry(int month, int day) {
        Cursor c = db().query(AppDatabase.BAIKE, new String[]{"data"}, "month = ? AND day = ?",
                new String[]{String.valueOf(month), String.valueOf(day)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            JSONObject o = new JSONObject(c.getString(0));
            BaikeEntry entry = new BaikeEntry();
            entry.setTitle(o.optString("title"));
            entry.setSummary(o.optString("summary"));
            entry.setBirthTitle(o.optString("birthTitle"));
            entry.setBirthDesc(o.optString("birthDesc"));
            entry.setZodiacId(o.optInt("zodiacId"));
            entry.setZodiacName(o.optString("zodiacName"));
            entry.setZodiacDesc(o.optString("zodiacDesc"));
            entry.setAstroId(o.optInt("astroId"));
            entry.setAstroName(o.optString("astroName"));
            entry.setAstroDesc(o.optString("astroDesc"));
            entry.setColorId(o.optInt("colorId"));
            entry.setColorName(o.optString("colorName"));
            entry.setColorDesc(o.optString("colorDesc"));
            entry.setFlower(o.optString("flower"));
            entry.setFlowerWords(o.optString("flowerWords"));
            entry.setFlowerProverb(o.optString("flowerProverb"));
            entry.setFlowerDivining(o.optString("flowerDivining"));
            entry.setTaroDesc(o.optString("taroDesc"));
            entry.setHealth(o.optString("health"));
            entry.setAdvise(o.optString("advise"));
            entry.setDisadvantage(o.optString("disadvantage"));
            entry.setAdvantage(o.optString("advantage"));
            entry.setLuckyNumStar(o.optString("luckyNumStar"));
            entry.setAphorism(o.optString("aphorism"));
            entry.setFamous(o.optString("famous"));
            return entry;
        } catch (Exception e) {
            return null;
        } finally {
            c.close();
        }
    }
}
