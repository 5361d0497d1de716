// Stand-in for the ad SDK's full-screen ad: "receives" its ad on the main thread after loadAd, as
// the real service answers later, and show() only tells the listener. No network.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "interstitial " + adUnitId + " loaded, test devices: " + request.testDevices.size());
		// The listener is read when the post runs, so one set after loadAd is told.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	/**
	 * The real interstitial opens a full-screen ad and later reports its dismissal. This one only
	 * logs and calls onPresentScreen, and onDismissScreen is never called.
	 */
	public void show() {
		Log.i("InterstitialAd", "interstitial " + adUnitId + " shown");
		listener.onPresentScreen(this);
	}
}
