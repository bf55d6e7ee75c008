/*
 * Stand-in for Google Play services' client; no server is reached. connect() signs in the device's
 * Google account as the local player, or, with none on the device, fails with the sign-in screen as
 * its resolution. Listeners are called on the main thread.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public static final String SIGN_IN = "com.google.android.gms.SIGN_IN";

	private final Context context;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private String accountName = null;

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context);
		}
	}

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** The signed-in player's account, or null while not connected. */
	public String getAccountName() {
		return accountName;
	}

	public boolean isConnected() {
		return accountName != null;
	}

	public void registerConnectionCallbacks(ConnectionCallbacks listener) {
		callbacks.add(listener);
	}

	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.add(listener);
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
				if (accounts.length > 0) {
					accountName = accounts[0].name;
					for (ConnectionCallbacks c : callbacks) c.onConnected(null);
				} else {
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(SIGN_IN));
					for (OnConnectionFailedListener l : failedListeners) l.onConnectionFailed(result);
				}
			}
		});
	}
}
