/*
 * Drives the incoming-call screens with phone-state broadcasts, as the phone sends them. ring()
 * sends RINGING for a saved contact's number and checks that the ringing screen was started.
 * Answering and ending go through the FakePhone from PhoneTestBase, whose counters show each call
 * reached the phone. When blocked is set, endCall throws, and a screen must stay open until a
 * later press succeeds. Each test checks which screen follows each state and what it shows.
 */
package norlarex.customizecallerscreen.fullscreenid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

public class IncomingCallTest extends PhoneTestBase {

    @Before
    public void savedContact() {
        // The caller's number must match a saved contact so that the screens can show a name
        // instead of a number.
        PhoneData.addContact("Ada", "5551234");
    }

    Hd__RingingActivity ring() {
        // The main looper is run 100 ms past the broadcast so that work the receiver posts with a
        // short delay has happened before the ringing screen is checked.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"), 100);
        return started(Hd__RingingActivity.class);
    }

    @Test
    public void ringingOpensTheRingingScreenWithTheCaller() {
        Hd__RingingActivity ringing = ring();
        assertEquals("Ada", ((TextView) ringing.findViewById(R.id.name)).getText().toString());
        assertEquals("5551234", ((TextView) ringing.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void acceptedCallOpensTheInCallScreenWithItsControls() throws Exception {
        ownPicture("Ada", "5551234", 0xff00ff00);
        // Accepting must reach the phone's answerRingingCall exactly once.
        ring().findViewById(R.id.accept).performClick();
        assertEquals(1, phone.answered);
        // OFFHOOK after answering starts the in-call screen, and the ringing screen, kept in its
        // static act, is being finished.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234"), 0);
        NorlaRexReciedByCustom inCall = started(NorlaRexReciedByCustom.class);
        assertTrue(Hd__RingingActivity.act.isFinishing());
        // On this screen the R.id.number view holds the caller's name.
        TextView caller = inCall.findViewById(R.id.number);
        assertEquals("Ada", caller.getText().toString());
        ImageView back = inCall.findViewById(R.id.imageBack);
        assertEquals(0xff00ff00, ((BitmapDrawable) back.getDrawable()).getBitmap().getPixel(1, 1));

        // The timer runs on real time, so waitForTick sleeps 1300 ms and then runs the main
        // looper; after that the text has moved past 00:00.
        waitForTick();
        assertNotEquals("00:00", ((TextView) inCall.findViewById(R.id.textTimer)).getText().toString());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Mute and speaker each toggle, so two presses bring the audio state back; speaker starts
        // off because PhoneTestBase sets Util.speakerOff.
        inCall.findViewById(R.id.mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        inCall.findViewById(R.id.mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        inCall.findViewById(R.id.speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        inCall.findViewById(R.id.speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());

        // With endCall throwing, ending fails and the screen stays open; the one counted end then
        // shows that only the unblocked press reached the phone.
        phone.blocked = true;
        inCall.findViewById(R.id.aftercallend).performClick();
        assertFalse(inCall.isFinishing());
        phone.blocked = false;
        inCall.findViewById(R.id.aftercallend).performClick();
        assertEquals(1, phone.ended);
        assertTrue(inCall.isFinishing());
    }

    @Test
    public void unansweredCallOpensTheMissedCallScreenWhichCallsBack() {
        ring();
        // IDLE right after RINGING, with no answer, counts as a missed call; the screen already
        // knows the caller, so the broadcast carries no number.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null), 0);
        Hd__MissCallActivity missed = started(Hd__MissCallActivity.class);
        assertEquals("Ada", ((TextView) missed.findViewById(R.id.name)).getText().toString());
        // Calling back places a direct call (ACTION_CALL) to a tel: Uri of the caller's number.
        missed.reply(null);
        Intent dial = shadowOf(missed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void declineEndsTheCall() {
        Hd__RingingActivity ringing = ring();
        // Declining follows the same rule as ending an answered call: a refused endCall leaves the
        // screen open, and the next press ends the call once.
        phone.blocked = true;
        ringing.findViewById(R.id.decline).performClick();
        assertFalse(ringing.isFinishing());
        phone.blocked = false;
        ringing.findViewById(R.id.decline).performClick();
        assertEquals(1, phone.ended);
        assertTrue(ringing.isFinishing());
    }
}
