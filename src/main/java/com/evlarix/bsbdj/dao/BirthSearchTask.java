package com.evlarix.bsbdj.dao;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches a list of people off the main thread: a person matches when the keyword is part of
 * the name, the nickname or a phone number, or equals the index letter of the name.
 */
public class BirthSearchTask extends AsyncTask<Void, Void, ArrayList<UserProfile>> {

    public interface SearchCallback {
        void onResult(ArrayList<UserProfile> list);

        void onCancel();
    }

    private final List<UserProfile> source;
    private final String keyword;
    private final SearchCallback callback;

    public BirthSearchTask(List<UserProfile> source, String keyword, SearchCallback callback) {
        this.source = source == null ? new ArrayList<UserProfile>() : new ArrayList<>(source);
        this.keyword = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        this.callback = callback;
    }

    @Override
    protected ArrayList<UserProfile> doInBackground(Void... voids) {
        ArrayList<UserProfile> result = new ArrayList<>();
        for (UserProfile p : source) {
            if (isCancelled()) {
                break;
            }
            if (matches(p)) {
                result.add(p);
            }
        }
        return result;
    }

    private boolean matches(UserProfile p) {
        if (TextUtils.isEmpty(keyword)) {
            return true;
        }
        if (contains(p.getName()) || contains(p.getNickname()) || contains(p.getPhone())) {
            return true;
        }
        for (String phone : p.getPhones()) {
            if (contains(phone)) {
                return true;
            }
        }
        return keyword.length() == 1 && keyword.equalsIgnoreCase(p.getCatalog());
    }

    private boolean contains(String text) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    @Override
    protected void onPostExecute(ArrayList<UserProfile> list) {
        if (callback != null) {
            callback.onResult(list);
        }
    }

    @Override
    protected void onCancelled() {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
