/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest). It carries
 * nothing, since the stand-in ads load nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
