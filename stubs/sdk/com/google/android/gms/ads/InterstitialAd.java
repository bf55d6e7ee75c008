/*
 * Stand-in for the Google Mobile Ads SDK's full-screen ad. No ad network is reached: loadAd makes
 * an ad ready, show shows it as a log line, and the user closes it at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private AdRequest loaded = null;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = request;
		Log.i("ADS", "ad loaded: " + adUnitId + " " + request);
	}

	public void show() {
		if (loaded == null) return;
		Log.i("ADS", "ad shown: " + adUnitId);
		loaded = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i("ADS", "ad closed: " + adUnitId);
				if (adListener != null) adListener.onAdClosed();
			}
		});
	}
}
