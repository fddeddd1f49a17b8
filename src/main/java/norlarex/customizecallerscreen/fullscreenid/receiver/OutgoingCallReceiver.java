/*
 * On an outgoing-call broadcast, saves the dialed number to preferences, resolves its contact name
 * into the static OutgoingName and registers a call-state listener. When the call goes off hook,
 * the listener sets iscallConnected, records the start time and, if the outgoing option is on,
 * starts Hd__OutGoingActivity 550 ms later. On idle it sets iscallConnected again, resets
 * Util.isSecondTime and unregisters itself, but only once an off-hook time has been recorded. The
 * static context is shared by the runnable and the listener, and each broadcast overwrites it.
 */
package norlarex.customizecallerscreen.fullscreenid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import norlarex.customizecallerscreen.fullscreenid.Hd__OutGoingActivity;
import norlarex.customizecallerscreen.fullscreenid.Util;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

public class OutgoingCallReceiver extends BroadcastReceiver {
	public static boolean isConnect = false;
	public static String OutgoingName;
	public boolean isoutgoing = false;
	long timeInMillies = 0L, timeSwap = 0L, finalTime = 0L;
	int seconds;
	int minutes;
	/**
	 * Stays zero until this receiver's listener sees off hook. The idle branch treats a nonzero
	 * value as proof that the call actually connected.
	 */
	private long startTime = 0L;
	private Handler myHandler = new Handler();
	/**
	 * Set in onReceive and read later by the runnable and the listener after onReceive has
	 * returned. The most recent broadcast's context wins.
	 */
	public static Context context;
	/**
	 * Handler() binds to the Looper of the thread that creates the receiver, so the delayed
	 * runnable runs on that thread.
	 */
	Handler callActionHandler = new Handler();
	/**
	 * Posted from the off-hook branch with a delay, so the custom screen opens after the dialer's
	 * own screen.
	 */
	Runnable runOutgoingActivity = new Runnable() {

		@Override
		public void run() {
			Intent intentPhoneCall = new Intent(context, Hd__OutGoingActivity.class);
			intentPhoneCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentPhoneCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentPhoneCall);
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("APP", "ACTION:" + intent.getAction());
		this.context = context;
		Prefs.getInstanse().loadPref(context.getApplicationContext());
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			// EXTRA_PHONE_NUMBER carries the dialed number. Saving it keeps it in preferences
			// beyond this receiver instance.
			Prefs.getInstanse().outgoingnumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Prefs.getInstanse().savePref(context.getApplicationContext());
			OutgoingName = getContactName(context, Prefs.getInstanse().outgoingnumber);
			

			// Each broadcast registers a listener for its call; it stops listening once that call
			// has gone off hook and back to idle.
			MyPhoneStateListener phoneListener = new MyPhoneStateListener();
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Registering for LISTEN_CALL_STATE immediately reports the current state, which is
			// usually idle before the call goes off hook.
			telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {
			// Ringing is only logged here; PhoneCallReceiver handles incoming ringing.
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d("DEBUG", "RINGING");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:

				if (Prefs.getInstanse().isOutgoing) {
					callActionHandler.postDelayed(runOutgoingActivity, 550);
				}

				Log.d("DEBUG", "OFFHOOK");

				// The flag, cleared when a call rings, is set again; the ringing and SMS receivers
				// check it before showing their screens.
				Prefs.getInstanse().iscallConnected = true;
				Prefs.getInstanse().savePref(context.getApplicationContext());

				// Any nonzero value lets the later idle callback unregister the listener.
				startTime = SystemClock.uptimeMillis();

				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Idle also leaves the flag set, so the ringing and SMS screens are enabled again
				// after the call.
				Prefs.getInstanse().iscallConnected = true;
				Prefs.getInstanse().savePref(context.getApplicationContext());
				Util.isSecondTime = false;
				Log.d("DEBUG", "IDLE");
				// The idle report that comes at registration arrives while startTime is still 0,
				// so the listener keeps waiting. After off hook, the next idle stops it.
				if (startTime != 0L) {
					((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
				}

				break;
			}
		}
	};

	/**
	 * Looks the number up through PhoneLookup. Returns the first row's DISPLAY_NAME, "Unknown"
	 * when no contact matches, or null when the query returns no cursor.
	 */
	String getContactName(Context context, String number) {
		String name = null;

		// define the columns I want the query to return
		String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID };

		// encode the phone number and build the filter URI
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

		// query time
		Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			}

			else
				name = "Unknown";
			cursor.close();
		}

		return name;
	}

}
