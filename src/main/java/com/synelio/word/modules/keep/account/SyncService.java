/*
 * Hosts the sync adapter: onCreate builds one SyncAdapter on the application context under a
 * static lock, and onBind hands that adapter's binder to the system.
 */
package com.synelio.word.modules.keep.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import com.synelio.common.analytics.Analytics;

public class SyncService extends Service {
	public String TAG = "SyncService";
	
	public static final Object SYNC_LOCK = new Object();
	public SyncAdapter syncAdapter = null;

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		Analytics.log(this, TAG, "onBind");
		// This is valid only after onCreate, which Android runs before onBind.
		return syncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
		Analytics.log(this, TAG, "onCreate");
		Log.e(TAG, "onCreate");

		synchronized (SYNC_LOCK) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}
}
