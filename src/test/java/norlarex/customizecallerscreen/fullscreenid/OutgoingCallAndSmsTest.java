/*
 * Covers dialled calls and incoming texts. An outgoing call is simulated by broadcasting
 * NEW_OUTGOING_CALL, setting the shadow TelephonyManager to offhook, and running the main looper
 * 550 ms. Only then is the outgoing screen expected. Its controls follow the same blocked and
 * unblocked endCall rule as the in-call screen. Texts arrive as an SMS_RECEIVED broadcast carrying
 * a PDU built by sms(), and the Prefs isSms switch decides whether a popup opens at all.
 */
package norlarex.customizecallerscreen.fullscreenid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class OutgoingCallAndSmsTest extends PhoneTestBase {

    @Before
    public void savedContact() {
        PhoneData.addContact("Ada", "5551234");
    }

    @Test
    public void dialledCallOpensTheOutgoingScreenWithItsControls() throws Exception {
        ownPicture("Ada", "5551234", 0xff00ff00);

        // The number comes in the broadcast, but the screen opens only once the call state is
        // offhook and 550 ms have passed on the main looper.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"), 0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        Hd__OutGoingActivity outgoing = started(Hd__OutGoingActivity.class);
        // On this screen R.id.name shows the number and R.id.number shows the contact's name.
        assertEquals("5551234", ((TextView) outgoing.findViewById(R.id.name)).getText().toString());
        assertEquals("Ada", ((TextView) outgoing.findViewById(R.id.number)).getText().toString());
        ImageView back = outgoing.findViewById(R.id.imageBack);
        assertEquals(0xff00ff00, ((BitmapDrawable) back.getDrawable()).getBitmap().getPixel(1, 1));

        waitForTick();
        assertNotEquals("00:00", ((TextView) outgoing.findViewById(R.id.textTimer)).getText().toString());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        outgoing.findViewById(R.id.speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        outgoing.findViewById(R.id.mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        // A refused endCall keeps the screen open; the single counted end shows that only the
        // second press reached the phone.
        phone.blocked = true;
        outgoing.findViewById(R.id.aftercallend).performClick();
        assertFalse(outgoing.isFinishing());
        phone.blocked = false;
        outgoing.findViewById(R.id.aftercallend).performClick();
        assertEquals(1, phone.ended);
        assertTrue(outgoing.isFinishing());
    }

    @Test
    public void eachDialledCallOpensOneScreenAndTheNextCallStillRings() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        for (int call = 0; call < 2; call++) {
            broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5551234"), 0);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
            assertEquals(Hd__OutGoingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(app).getNextStartedActivity());
            broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null), 0);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        }
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"), 100);
        started(Hd__RingingActivity.class);
    }

    /** SMS_RECEIVED as the phone sends it: a PDU led by the length of its (empty) SMSC. */
    Intent sms(String from, String body) {
        // getSmsPdu with a null service centre gives the encoded SMS-DELIVER message for this
        // sender and body at the current time.
        byte[] deliver = SmsMessage.getSmsPdu(1, SmsManager.STATUS_ON_ICC_READ, null, from, body,
                System.currentTimeMillis()).encodedMessage;
        // The new array is one byte longer, and its first byte stays 0; the message is copied in
        // after it.
        byte[] pdu = new byte[deliver.length + 1];
        System.arraycopy(deliver, 0, pdu, 1, deliver.length);
        // The pdus extra is an Object[] with one byte array for each part, and here there is one
        // part.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});
    }

    @Test
    public void smsFromAContactOpensThePopupWhichReplies() {
        broadcast(sms("5551234", "See you at six"), 0);
        Hd__MessageActivity popup = started(Hd__MessageActivity.class);
        // The popup shows the matched contact's name with the number, and the body, each behind
        // its label.
        assertEquals("From :Ada (5551234)", ((TextView) popup.findViewById(R.id.number)).getText().toString());
        assertEquals("Message  : See you at six", ((TextView) popup.findViewById(R.id.message)).getText().toString());
        // Replying opens an sms: Uri for the sender's number.
        popup.reply(null);
        Intent reply = shadowOf(popup).getNextStartedActivity();
        assertEquals("sms:5551234", reply.getDataString());
    }

    @Test
    public void smsToggleOffShowsNothing() {
        // The switch is saved, not only set, and then the same text starts no screen at all.
        Prefs.getInstanse().isSms = false;
        Prefs.getInstanse().savePref(app);
        broadcast(sms("5551234", "See you at six"), 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
