/*
 * Implements the system account-authenticator callbacks, of which only token retrieval does real
 * work. getAuthToken uses the AccountManager obtained in the constructor to read a cached token,
 * falling back to a token built from the account's name and stored password. Adding an account
 * returns an empty bundle, and the other callbacks return null.
 */
package com.evlarix.bsbdj.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Obtained once in the constructor and read only by getAuthToken.
     */
    private AccountManager accountManager;
    private final Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        accountManager = AccountManager.get(context);
    }

    /**
     * Returns an empty bundle with no intent and no account fields, so nothing is created or
     * launched here.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        Bundle bundle = new Bundle();
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // The lookup uses "" as the token type rather than authTokenType, so only a token cached
        // under "" is found, whatever type the caller asked for.
        String authToken = accountManager.peekAuthToken(account, "");
        if (TextUtils.isEmpty(authToken)) {
            final String password = accountManager.getPassword(account);
            if (password != null) {
                // With no cached token, the token is the name and password joined, e.g. name
                // "user1" and password "pw" give "user1pw"; a null password leaves it empty.
                authToken = account.name + password;
            }
        }
        final Bundle result = new Bundle();
        if (!TextUtils.isEmpty(authToken)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }
        // With no token, the bundle is empty: it has neither KEY_AUTHTOKEN nor KEY_INTENT.
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }
}
