/*
 * A sync adapter whose syncs move no data: each onPerformSync run logs the account and authority,
 * counts one entry in the sync result and records an analytics event.
 */
package com.synelio.word.modules.keep.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;
import com.synelio.common.analytics.Analytics;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	public String TAG = "SyncAdapter";
	/**
	 * Kept so that onPerformSync can log analytics against the context given at construction.
	 */
	public Context context = null;

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);

		this.context = context;
		context.getContentResolver();
		
		Analytics.log(context, "SyncAdapter", "Constructor");
	}

	@Override
	public void onPerformSync(Account account, Bundle extras,
			String authority,
			ContentProviderClient provider,
			SyncResult syncResult) {
		Log.e(TAG, "onPerformSync, account = " + account + ", authority = " + authority);
		// Each run adds exactly one entry, so the SyncResult reports one processed entry per sync.
		syncResult.stats.numEntries++;
		
		Analytics.log(context, "SyncAdapter", "onPerformSync");
	}

}
