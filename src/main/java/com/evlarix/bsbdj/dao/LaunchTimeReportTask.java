package com.evlarix.bsbdj.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.utils.UserPrefs;
import com.evlarix.stat.EventTracker;

/**
 * Reports the time of this launch to the app's statistics and remembers it, so the next report
 * waits for the interval the caller checks.
 */
public class LaunchTimeReportTask extends AsyncTask<Void, Void, Void> {

    private final long launchTime;

    public LaunchTimeReportTask(long launchTime) {
        this.launchTime = launchTime;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Context context = MyApplication.getInstance().getApplicationContext();
        EventTracker.getInstance().onEvent(context, "launch_time", String.valueOf(launchTime));
        UserPrefs.setLastReportTime(context, launchTime);
        return null;
    }
}
