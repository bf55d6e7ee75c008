/*
 * Stand-in for the Google Mobile Ads SDK: told when the user closes an interstitial ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
