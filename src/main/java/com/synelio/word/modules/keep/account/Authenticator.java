/*
 * The static addAccount does the real setup. App code calls it, and so does the instance
 * addAccount that the account system calls when the account is added from settings. Both build the
 * same Account, named after the package with ACCOUNT_TYPE, so only one such account exists.
 * Methods this account cannot serve throw UnsupportedOperationException or return an empty answer.
 */
package com.synelio.word.modules.keep.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator of the app's local sync account. The account has no server or password: adding
 * one creates it directly, and tokens and credentials are not supported.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    public static final String ACCOUNT_TYPE = "com.synelio.word.account";
    /**
     * In seconds, as addPeriodicSync expects: 60 × 60 = 3600.
     */
    public static final long SYNC_PERIOD_SECONDS = 60 * 60;

    /**
     * Adds the app's account (once) and has the system sync its authority automatically and every
     * hour, so that SyncService runs the app's process again.
     */
    public static void addAccount(Context context) {
        Account account = new Account(context.getPackageName(), ACCOUNT_TYPE);
        // Adds no password or user data. When the account already exists, the call does not add a
        // second one.
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        // The value 1 marks the account as syncable for SyncProvider.AUTHORITY; without this, the
        // system does not run its syncs.
        ContentResolver.setIsSyncable(account, SyncProvider.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, SyncProvider.AUTHORITY, true);
        // Bundle.EMPTY means the periodic sync carries no extras.
        ContentResolver.addPeriodicSync(account, SyncProvider.AUTHORITY, Bundle.EMPTY, SYNC_PERIOD_SECONDS);
    }

    public Context context;

    public Authenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Creates the account at once, rather than returning an intent for a sign-in screen.
        addAccount(context);
        Account account = new Account(context.getPackageName(), ACCOUNT_TYPE);
        Bundle result = new Bundle();
        // Returning the account's name and type tells the account system that the account was
        // added.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        // Returns null because there are no credentials to confirm.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Every feature query is answered false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
