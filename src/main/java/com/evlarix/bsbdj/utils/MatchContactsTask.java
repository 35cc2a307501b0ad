package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Prepares the contacts for matching with the app's users, off the main thread: each contact gets
 * a match id (its contact id), and those with a number are the ones to match.
 */
public class MatchContactsTask {

    public interface ResultListener {
        void onStart();

        /**
         * loaded: all contacts; wantKnowCounts: by number, how many users want to know that
         * birthday (filled later from the server, empty here); matched: the contacts to match.
         */
        void onResult(ArrayList<UserProfile> loaded, HashMap<String, Integer> wantKnowCounts,
                      ArrayList<UserProfile> matched);
    }

    private final Activity activity;
    private final boolean onlyWithPhone;
    private final ArrayList<UserProfile> contacts;
    private final ResultListener listener;

    /** contacts null: they are read from the phone. */
    public MatchContactsTask(Activity activity, boolean onlyWithPhone, ArrayList<UserProfile> contacts,
                             ResultListener listener) {
        this.activity = activity;
        this.onlyWithPhone = onlyWithPhone;
        this.contacts = contacts;
        this.listener = listener;
    }

    public void execute() {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<UserProfile> loaded = contacts != null ? contacts
                    : new ContactHelper().getContactProfiles(activity.getContentResolver());
            ArrayList<UserProfile> matched = new ArrayList<>();
            for (UserProfile p : loaded) {
                p.setMatchId(p.getContactId());
                boolean hasPhone = p.getPhones() != null && !p.getPhones().isEmpty();
                if (hasPhone || !onlyWithPhone) {
                    matched.add(p);
                }
            }
            final HashMap<String, Integer> wantKnow = new HashMap<>();
            main.post(() -> listener.onResult(loaded, wantKnow, matched));
        }, "MatchContacts").start();
    }
}
