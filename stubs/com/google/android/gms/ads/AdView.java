/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which no
 * registry here serves. It is a plain empty view that loads no ad, so the screens keep it hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is ever loaded, so the listener is never called. */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
