/*
 * Stand-in for Android's hidden phone interface com.android.internal.telephony.ITelephony, with
 * just the two calls this app makes. The platform's own copy in android-all 15 has neither; the
 * phone hands an implementation to TelephonyManager, which getITelephony() returns.
 */
package com.android.internal.telephony;

public interface ITelephony {

	/** Ends the current call. */
	boolean endCall();

	/** Answers the call that is ringing. */
	void answerRingingCall();
}
