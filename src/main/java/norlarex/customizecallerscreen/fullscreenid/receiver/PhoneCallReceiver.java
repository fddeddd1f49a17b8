/*
 * Handles phone-state broadcasts, reading the call state from the "state" extra and the caller
 * from "incoming_number". On ringing it marks a possible missed call, may schedule
 * Hd__RingingActivity 100 ms later, then clears iscallConnected and saves the caller's name and
 * number. Off hook marks the call as taken and may open NorlaRexReciedByCustom. Idle finishes any
 * open call screens; if only ringing was seen and the ringing screen is set, it opens
 * Hd__MissCallActivity. Static Util flags carry this state from one broadcast to the next.
 */
package norlarex.customizecallerscreen.fullscreenid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import norlarex.customizecallerscreen.fullscreenid.NorlaRexReciedByCustom;
import norlarex.customizecallerscreen.fullscreenid.Hd__MissCallActivity;
import norlarex.customizecallerscreen.fullscreenid.Hd__OutGoingActivity;
import norlarex.customizecallerscreen.fullscreenid.Hd__RingingActivity;
import norlarex.customizecallerscreen.fullscreenid.Util;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

public class PhoneCallReceiver extends BroadcastReceiver {


	public static String incommingNumber;
	public static String incomingName;
	/**
	 * Set on each broadcast so that the delayed runnable still has a context after onReceive
	 * returns.
	 */
	public static Context context = null;
	long timeInMillies = 0L, timeSwap = 0L, finalTime = 0L;
	String name;
	Handler callActionHandler = new Handler();
	Runnable runRingingActivity = new Runnable() {

		@Override
		public void run() {
			Intent ining = new Intent(context, Hd__RingingActivity.class);
			ining.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ining.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(ining);
		}
	};

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Prefs.getInstanse().loadPref(context.getApplicationContext());

		this.context = context;

		if (bundle != null) // bundle is not null
		{

			intent.getAction().equals(Intent.ACTION_SCREEN_ON);

			// Compared case-insensitively against the three TelephonyManager states, so each
			// broadcast enters at most one of the blocks below.
			String state = bundle.getString("state");

			
			incommingNumber = bundle.getString("incoming_number");
			incomingName = getContactName(context, incommingNumber);

			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) { // when the phone is ringing
				Util.isMisscall = true;
				Util.isRecieved = false;

				// The screen is skipped while a call is already off hook (Util.isCalled), or while
				// an earlier ringing has not yet been cleared by idle or off hook, because
				// iscallConnected is still false then.
				if (Prefs.getInstanse().isIncoming && Prefs.getInstanse().iscallConnected && !Util.isCalled) {
					callActionHandler.postDelayed(runRingingActivity, 100);
				}

				// Cleared after the check above, so a second ring before the call ends cannot
				// schedule another screen.
				Prefs.getInstanse().iscallConnected = false;
				Prefs.getInstanse().name = incomingName;
				Prefs.getInstanse().number = incommingNumber;
				Prefs.getInstanse().savePref(context.getApplicationContext());

			}

			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) { // when the call has ended
				Prefs.getInstanse().iscallConnected = true;
				Prefs.getInstanse().savePref(context.getApplicationContext());

				// isCalled is set only by off hook, so a call that was answered or dialed ends
				// here with its screens closed and no missed-call screen.
				if (Util.isCalled) {
					if (Hd__OutGoingActivity.act != null) {
						Hd__OutGoingActivity.act.finish();
					}
					
					if (Hd__RingingActivity.act != null) {
						Hd__RingingActivity.act.finish();
					}
					
					if(NorlaRexReciedByCustom.act!=null){
						NorlaRexReciedByCustom.act.finish();
					}
				} else if (Util.isMisscall) {
					
					// This branch is reached when ringing was seen but off hook never followed,
					// which is an unanswered incoming call.
					if (Hd__OutGoingActivity.act != null) {
						Hd__OutGoingActivity.act.finish();
					}
					
					if (Hd__RingingActivity.act != null) {
						Hd__RingingActivity.act.finish();
					}
					
					if(NorlaRexReciedByCustom.act!=null){
						NorlaRexReciedByCustom.act.finish();
					}
					
					Prefs.getInstanse().iscallConnected = true;
					Prefs.getInstanse().savePref(context.getApplicationContext());

					// The missed-call screen opens only when Hd__RingingActivity.act is non-null
					// at this point.
					if (Hd__RingingActivity.act != null) {

						Hd__RingingActivity.act.finish();

						Intent i = new Intent(context.getApplicationContext(), Hd__MissCallActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.getApplicationContext().startActivity(i);
					}

					Util.isMissCallAccepted = false;
				}
				// Resetting the flags gives the next call a clean state, whichever branch ran.
				Util.isCalled = false;
				Util.isMisscall = false;
				Util.isRecieved = false;
			}

			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

				// Opens the custom screen only when Util.isThtough is set,
				// Util.isRecievedFromCustom is clear and the outgoing option is on. Clearing
				// isThtough afterwards stops it from opening again on a later off hook.
				if (!Util.isRecievedFromCustom && Util.isThtough && Prefs.getInstanse().isOutgoing) {
					Intent i = new Intent(context.getApplicationContext(),NorlaRexReciedByCustom.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.getApplicationContext().startActivity(i);
					Util.isThtough = false;
				}

				// These flags route the next idle broadcast into the answered/dialed branch
				// instead of the missed-call branch.
				Util.isCalled = true;
				Util.isMisscall = false;
				Util.isRecieved = true;
				Util.isMissCallAccepted = true;

				Log.i("CallReceiver", "State(OffHuck): " + state);

			}

		}
	}

	/**
	 * Returns the first row's DISPLAY_NAME, "Unknown" when no contact matches, or null when the
	 * query returns no cursor.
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
