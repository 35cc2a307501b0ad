package com.evlarix.bsbdj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hands the system the app's SyncAdapter (the authority and account type declared in xml/syncadapter). */
public class SyncService extends Service {
    private SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        syncAdapter = new SyncAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
