/*
 * Hosts an account authenticator: onCreate builds one Authenticator for this service, and each
 * onBind logs the call and then returns that authenticator's binder.
 */
package com.synelio.word.modules.keep.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import com.synelio.common.analytics.Analytics;

public class AuthenticatorService extends Service {
	public String TAG = "AuthenticatorService";

	public Authenticator authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		Analytics.log(this, TAG, "onBind");
		// This relies on onCreate having set authenticator, and Android runs onCreate before any
		// onBind.
		return authenticator.getIBinder();
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate");
		Analytics.log(this, TAG, "onCreate");
		authenticator = new Authenticator(this);
	}

}
