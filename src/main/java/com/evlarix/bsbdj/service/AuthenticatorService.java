package com.evlarix.bsbdj.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hands the system the app's AccountAuthenticator (the account type declared in xml/authenticator). */
public class AuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
