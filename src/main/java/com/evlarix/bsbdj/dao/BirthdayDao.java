package com.evlarix.bsbdj.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.UserProfile;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The birthday book on this device, kept in SQLite and mirrored in memory. Entries are read
 * back as UserProfile, so findByLocalId gives the same person getById gives. Readers get the
 * entries of the mirror; {@link #reload()} reads the database again, {@link #commit()} writes
 * changes made to mirrored entries back. Each entry carries the sync operation it still owes the
 * server (oper, the entry's sync type: 0 none, 1 add, 2 update, 3 delete).
 */
public class BirthdayDao {

    /** Which entries count() counts. */
    public enum QueryType {
        /** Every entry that is not waiting to be deleted. */
        OPER_ALL,
        /** Entries waiting to be added on the server. */
        OPER_ADD,
        /** Entries waiting to be updated on the server. */
        OPER_UPDATE,
        /** Entries waiting to be deleted on the server. */
        OPER_DELETE
    }

    public static final int OPER_NONE = 0;
    public static final int OPER_ADD = 1;
    public static final int OPER_UPDATE = 2;
    public static final int OPER_DELETE = 3;

    private static BirthdayDao instance;

    private final LinkedHashMap<Long, BirthdayEntry> cache = new LinkedHashMap<>();
    private boolean loaded;

    private BirthdayDao() {
    }

    public static synchronized BirthdayDao getInstance() {
        if (instance == null) {
            instance = new BirthdayDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return AppDatabase.get().getWritableDatabase();
    }

    private void ensureLoaded() {
        if (!loaded) {
            reload();
        }
    }

    /** Reads all entries from the database into memory again. */
    public synchronized void reload() {
        cache.clear();
        Cursor c = db().query(AppDatabase.BIRTHDAYS, null, null, null, null, null, "local_id");
        try {
            while (c.moveToNext()) {
                BirthdayEntry entry = read(c);
                cache.put(entry.getLocalId(), entry);
            }
        } finally {
            c.close();
        }
        loaded = true;
    }

    /** Same as {@link #reload()}: after the server changed the book. */
    public synchronized void refresh() {
        reload();
    }

    /** Writes every entry in memory back to the database. */
    public synchronized void commit() {
        if (!loaded) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BirthdayEntry entry : cache.values()) {
                db.update(AppDatabase.BIRTHDAYS, values(entry),
                        "local_id = ?", new String[]{String.valueOf(entry.getLocalId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Empties the book (at logout). */
    public synchronized void clearAll() {
        db().delete(AppDatabase.BIRTHDAYS, null, null);
        cache.clear();
        loaded = true;
    }

    /**
     * Adds the entry, or replaces the stored one with the same local id, and returns its local
     * id. oper is the sync operation it still owes the server.
     */
    public synchronized long save(BirthdayEntry entry, int oper) {
        ensureLoaded();
        entry.setSyncType(oper);
        ContentValues values = values(entry);
        long id = entry.getLocalId();
        if (id > 0 && cache.containsKey(id)) {
            db().update(AppDatabase.BIRTHDAYS, values, "local_id = ?", new String[]{String.valueOf(id)});
        } else {
            if (id > 0) {
                values.put("local_id", id);
            }
            id = db().insertOrThrow(AppDatabase.BIRTHDAYS, null, values);
            entry.setLocalId(id);
        }
        cache.put(id, entry);
        return id;
    }

    public long save(BirthdayEntry entry) {
        return save(entry, OPER_NONE);
    }

    /** Removes the entry from the device. */
    public synchronized void delete(long localId) {
        db().delete(AppDatabase.BIRTHDAYS, "local_id = ?", new String[]{String.valueOf(localId)});
        cache.remove(localId);
    }

    /** Marks the entry as waiting for its sync operation (OPER_*). */
    public synchronized void setOper(long localId, int oper) {
        ensureLoaded();
        if (!cache.containsKey(localId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("oper", oper);
        db().update(AppDatabase.BIRTHDAYS, values, "local_id = ?", new String[]{String.valueOf(localId)});
        cache.get(localId).setSyncType(oper);
    }

    public synchronized BirthdayEntry getById(long localId) {
        ensureLoaded();
        return cache.get(localId);
    }

    /** The person with this local id, or null. */
    public synchronized UserProfile findByLocalId(long localId) {
        return toProfile(getById(localId));
    }

    /** The entries not waiting to be deleted, in the order they were added. */
    public synchronized List<BirthdayEntry> getAllEntries() {
        ensureLoaded();
        ArrayList<BirthdayEntry> list = new ArrayList<>();
        for (BirthdayEntry entry : cache.values()) {
            if (entry.getSyncType() != OPER_DELETE) {
                list.add(entry);
            }
        }
        return list;
    }

    /** Every entry, those waiting to be deleted too. */
    public synchronized List<BirthdayEntry> getEntriesWithDeleted() {
        ensureLoaded();
        return new ArrayList<>(cache.values());
    }

    public synchronized ArrayList<UserProfile> getAllProfiles() {
        ArrayList<UserProfile> list = new ArrayList<>();
        for (BirthdayEntry entry : getAllEntries()) {
            list.add(toProfile(entry));
        }
        return list;
    }

    public synchronized int count(QueryType type) {
        ensureLoaded();
        int n = 0;
        for (BirthdayEntry entry : cache.values()) {
            int o = entry.getSyncType();
            switch (type) {
                case OPER_ALL:
                    if (o != OPER_DELETE) {
                        n++;
                    }
                    break;
                case OPER_ADD:
                    if (o == OPER_ADD) {
                        n++;
                    }
                    break;
                case OPER_UPDATE:
                    if (o == OPER_UPDATE) {
                        n++;
                    }
                    break;
                case OPER_DELETE:
                    if (o == OPER_DELETE) {
                        n++;
                    }
                    break;
            }
        }
        return n;
    }

    /** Same as {@link #count(QueryType)}. */
    public int getCount(QueryType type) {
        return count(type);
    }

    private static ContentValues values(BirthdayEntry e) {
        ContentValues v = new ContentValues();
        v.put("remote_id", e.getRemoteId());
        v.put("uuid", e.getUuid());
        v.put("name", e.getName());
        v.put("nickname", e.getNickname());
        v.put("avatar", e.getAvatar());
        v.put("gender", e.getGender());
        v.put("phones", new JSONArray(e.getPhones()).toString());
        v.put("phone_hash", e.getPhoneHash());
        v.put("relation", e.getRelation());
        v.put("birth_year", e.getYear());
        v.put("birth_month", e.getMonth());
        v.put("birth_day", e.getDay());
        v.put("lunar", e.getLunarFlag());
        v.put("birth_time", e.getTime());
        v.put("remind_flags", e.getRemindFlags());
        v.put("alarm_mode", e.getAlarmMode());
        v.put("story", e.getStory());
        v.put("tips", e.getTips());
        v.put("photos", e.getPhotosJson());
        v.put("flags", e.getFlags());
        v.put("sync_tag", e.getSyncTag());
        v.put("oper", e.getSyncType());
        v.put("update_time", e.getUpdateTime());
        v.put("remark", e.getRemark());
        return v;
    }

    private static BirthdayEntry read(Cursor c) {
        UserProfile e = new UserProfile();
        e.setLocalId(c.getLong(c.getColumnIndexOrThrow("local_id")));
        e.setRemoteId(string(c, "remote_id"));
        e.setUuid(string(c, "uuid"));
        e.setName(string(c, "name"));
        e.setNickname(string(c, "nickname"));
        e.setAvatar(string(c, "avatar"));
        e.setGender(c.getInt(c.getColumnIndexOrThrow("gender")));
        String phones = string(c, "phones");
        if (phones != null) {
            try {
                JSONArray array = new JSONArray(phones);
                for (int i = 0; i < array.length(); i++) {
                    e.addPhone(array.optString(i));
                }
            } catch (Exception ignored) {
                // a broken list leaves the entry without phones
            }
        }
        e.setPhoneHash(string(c, "phone_hash"));
        e.setRelation(c.getInt(c.getColumnIndexOrThrow("relation")));
        e.setYear(c.getInt(c.getColumnIndexOrThrow("birth_year")));
        e.setMonth(c.getInt(c.getColumnIndexOrThrow("birth_month")));
        e.setDay(c.getInt(c.getColumnIndexOrThrow("birth_day")));
        e.setLunarFlag(c.getInt(c.getColumnIndexOrThrow("lunar")));
        e.setTime(c.getInt(c.getColumnIndexOrThrow("birth_time")));
        e.setRemindFlags(c.getInt(c.getColumnIndexOrThrow("remind_flags")));
        e.setAlarmMode(c.getInt(c.getColumnIndexOrThrow("alarm_mode")));
        e.setStory(string(c, "story"));
        e.setTips(string(c, "tips"));
        e.setPhotosJson(string(c, "photos"));
        e.setFlags(c.getInt(c.getColumnIndexOrThrow("flags")));
        e.setSyncTag(string(c, "sync_tag"));
        e.setSyncType(c.getInt(c.getColumnIndexOrThrow("oper")));
        e.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("update_time")));
        e.setRemark(string(c, "remark"));
        return e;
    }

    private static String string(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /** The entry as a person of the book: the entry itself when it is one, else a copy. */
    public static UserProfile toProfile(BirthdayEntry e) {
        if (e == null || e instanceof UserProfile) {
            return (UserProfile) e;
        }
        UserProfile p = new UserProfile();
        p.setLocalId(e.getLocalId());
        p.setRemoteId(e.getRemoteId());
        p.setUuid(e.getUuid());
        p.setName(e.getName());
        p.setNickname(e.getNickname());
        p.setAvatar(e.getAvatar());
        p.setGender(e.getGender());
        p.setPhones(e.getPhones());
        p.setPhoneHash(e.getPhoneHash());
        p.setBirthday(e);
        p.setRelation(e.getRelation());
        p.setRemindFlags(e.getRemindFlags());
        p.setRemark(e.getRemark());
        return p;
    }
}
