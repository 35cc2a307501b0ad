package com.evlarix.bsbdj.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.UserProfile;

/**
 * Users the app has seen (uid, nickname, avatar), cached in SQLite, and the default avatar of a
 * person without one.
 */
public class UserDao {

    private static UserDao instance;

    private UserDao() {
    }

    public static synchronized UserDao getInstance() {
        if (instance == null) {
            instance = new UserDao();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return AppDatabase.get().getWritableDatabase();
    }

    /** Remembers a user's nickname and avatar. */
    public void saveUser(String uid, String nickname, String avatar) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("nickname", nickname);
        values.put("avatar", avatar);
        values.put("update_time", System.currentTimeMillis());
        db().insertWithOnConflict(AppDatabase.USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The cached avatar of the user, "" when the user is not known. */
    public String getAvatarUrl(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        Cursor c = db().query(AppDatabase.USERS, new String[]{"avatar"}, "uid = ?",
                new String[]{uid}, null, null, null);
        try {
            if (c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
                return c.getString(0);
            }
            return "";
        } finally {
            c.close();
        }
    }

    /** The cached avatar of the person's user, or the default avatar. */
    public String getAvatarUrl(UserProfile profile) {
        if (profile == null) {
            return getDefaultAvatar(null);
        }
        String url = getAvatarUrl(profile.getUserId());
        return TextUtils.isEmpty(url) ? getDefaultAvatar(profile) : url;
    }

    /** The app's default avatar picture, as a resource uri that image loaders accept. */
    public String getDefaultAvatar(UserProfile profile) {
        Context context = MyApplication.getInstance();
        String pkg = context == null ? "com.evlarix.bsbdj" : context.getPackageName();
        return "android.resource://" + pkg + "/" + R.drawable.default_avator;
    }
}
