/*
 * On each SMS-received broadcast, joins the text of every part into the static msgBody and stores
 * the sender and their contact name in static fields that other code can read. If the shared
 * preferences have both the call-connected flag and the SMS option set, it opens
 * Hd__MessageActivity. Preferences are reloaded first, so flags written by the call receivers in
 * earlier broadcasts are seen.
 */
package norlarex.customizecallerscreen.fullscreenid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

import java.lang.reflect.Field;

import norlarex.customizecallerscreen.fullscreenid.Hd__MessageActivity;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

public class MessageReceiver extends BroadcastReceiver{
	
	/**
	 * Cleared at the start of each broadcast and then appended part by part, so a message split
	 * across several PDUs ends up as one string.
	 */
	public static String msgBody = "";
	public static String msg_from;
	public static String name = null;
	String nameByNumber;
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reloaded on every broadcast because iscallConnected is written by the call receivers
		// during other broadcasts.
		Prefs.getInstanse().loadPref(context.getApplicationContext());
		this.context = context;

		// Without this reset, text from the previous SMS would be prefixed to the new one.
		msgBody = "";
		if (intent.getAction().equals(
				"android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			SmsMessage[] msgs = null;
			try {
				if (bundle != null) {
					// Each entry of the "pdus" extra is one raw part of the message, and the parts
					// are handled in order.
					Object[] pdus = (Object[]) bundle.get("pdus");
					msgs = new SmsMessage[pdus.length];

					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						// msg_from and name are overwritten for each part, so after the loop they
						// hold the values from the last part.
						msg_from = msgs[i].getOriginatingAddress();
						name = getContactName(msg_from);
						msgBody = msgBody + msgs[i].getMessageBody();
					}
					// PhoneCallReceiver clears iscallConnected when a call rings, and it is set
					// again on off hook or idle. So no message screen opens while a call is still
					// ringing.
					if (Prefs.getInstanse().iscallConnected && Prefs.getInstanse().isSms) {
						Intent ining = new Intent(context, Hd__MessageActivity.class);
						ining.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ining.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(ining);
						name = getContactName(msg_from);
					}
				}
			} catch (Exception e) {
				// A failure in parsing, lookup or starting the activity is only logged, and the
				// broadcast ends without the screen.
				Log.d("Exception caught", e.getMessage());
			}
		}
	}
	
	/**
	 * Uses the context field, so onReceive must set it first. Returns the first column of the
	 * first matching row, or "" if there is no match.
	 */
	public String getContactName(String phoneNumber) {
		Uri mBaseUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
		String[] mProjection = new String[] { "name" };
		// Prefer the PhoneLookup filter uri when it is available
		try {
			Class phoneLookupClass = Class.forName("android.provider.ContactsContract$PhoneLookup");
			Field filterUriField = phoneLookupClass.getField("CONTENT_FILTER_URI");
			// CONTENT_FILTER_URI is static, so the object passed to get is ignored. If any
			// reflection step throws, the Contacts filter URI and the "name" column stay in use.
			mBaseUri = (Uri) filterUriField.get(mBaseUri);
			mProjection = new String[] { "display_name" };
		} catch (Exception e) {
			// keep the default uri and projection
		}
		Uri contactUri = Uri.withAppendedPath(mBaseUri,
				Uri.encode(phoneNumber));
		Cursor cursor = context.getContentResolver().query(contactUri,
				mProjection, null, null, null);
		nameByNumber = "";
		if (cursor.moveToFirst()) {
			nameByNumber = cursor.getString(0);
		}
		cursor.close();
		return nameByNumber;
	}

}
