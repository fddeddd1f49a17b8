/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads.AdListener). The stand-in
 * ads never load or close, so nothing calls these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
