/*
 * Checks that creating the application is enough to register one account of
 * Authenticator.ACCOUNT_TYPE, with automatic sync and one periodic sync for
 * SyncProvider.AUTHORITY. No activity is launched in the test. It then builds the authenticator
 * and sync services as the system would bind them and calls their inner objects directly.
 */
package com.synelio.word.modules.keep.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start adds its sync account and schedules the sync; the system then binds SyncService and runs it. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @Test
    public void startAddsTheAccountAndTheSyncRuns() {
        Application app = RuntimeEnvironment.getApplication();
        Account[] accounts = AccountManager.get(app).getAccountsByType(Authenticator.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        Account account = accounts[0];
        assertTrue(ContentResolver.getSyncAutomatically(account, SyncProvider.AUTHORITY));
        List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account, SyncProvider.AUTHORITY);
        assertEquals(1, periodic.size());
        // The period is in seconds, so 3600 is one hourly sync.
        assertEquals(3600, periodic.get(0).period);

        // The system binds the authenticator (Settings > Accounts > add) and the sync adapter.
        AuthenticatorService auth = Robolectric.buildService(AuthenticatorService.class).create().get();
        assertNotNull(auth.onBind(new Intent("android.accounts.AccountAuthenticator")));
        // A null response, auth token type, features and options are passed. The new account must
        // be named after the package, and the count staying at 1 shows that a repeated add does
        // not make a duplicate.
        Bundle added = auth.authenticator.addAccount(null, Authenticator.ACCOUNT_TYPE, null, null, null);
        assertEquals(app.getPackageName(), added.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(1, AccountManager.get(app).getAccountsByType(Authenticator.ACCOUNT_TYPE).length);

        SyncService sync = Robolectric.buildService(SyncService.class).create().get();
        assertNotNull(sync.onBind(new Intent("android.content.SyncAdapter")));
        SyncResult result = new SyncResult();
        // The sync is run directly on the test thread with empty extras and a null provider
        // client. The adapter is expected to record exactly one entry in the SyncResult stats.
        sync.syncAdapter.onPerformSync(account, Bundle.EMPTY, SyncProvider.AUTHORITY, null, result);
        assertEquals(1, result.stats.numEntries);
    }
}
