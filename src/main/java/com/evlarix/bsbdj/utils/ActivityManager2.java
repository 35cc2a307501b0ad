package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evlarix.bsbdj.MainFrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of a flow (login, register, profile) that are closed together when the flow ends,
 * and the moves back to the main screen.
 */
public class ActivityManager2 {

    /** Broadcast after a login; the open screens reload the user. */
    public static final String ACTION_LOGIN = "com.octinn.login";
    /** Closes the screens of the login flow (LoginStackHelpActivity). */
    public static final String ACTION_KILL_LOGIN = "com.octinn.kill_log";
    /** A new message of the tarot service arrived (ChatFragment shows its dot). */
    public static final String ACTION_TAROT_COME = "com.octinn.tarot.come";

    private static final List<Activity> stack = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!stack.contains(activity)) {
            stack.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        stack.remove(activity);
    }

    /** Takes the activity off the flow and finishes it. */
    public static synchronized void popActivity(Activity activity) {
        stack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every screen of the flow and the given one. */
    public static synchronized void finishAll(Activity activity) {
        for (Activity a : new ArrayList<>(stack)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        stack.clear();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every screen of the flow but the given one. */
    public static synchronized void finishOthers(Activity activity) {
        for (Activity a : new ArrayList<>(stack)) {
            if (a != activity && !a.isFinishing()) {
                a.finish();
            }
        }
        stack.clear();
        if (activity != null) {
            stack.add(activity);
        }
    }

    /** Back to the main screen, closing what lies above it. */
    public static void navigateHome(Activity activity) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Starts the main screen in a new task, dropping every screen opened before. */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        synchronized (ActivityManager2.class) {
            stack.clear();
        }
    }

    /** A user logged in: the app is told and the login screens close. */
    public static void onLogin(Activity activity) {
        activity.sendBroadcast(new Intent(ACTION_LOGIN));
        activity.sendBroadcast(new Intent(ACTION_KILL_LOGIN));
    }

    /** Tells the chat list that the tarot service sent a message. */
    public static void refresh(Context context) {
        context.sendBroadcast(new Intent(ACTION_TAROT_COME));
    }
}
