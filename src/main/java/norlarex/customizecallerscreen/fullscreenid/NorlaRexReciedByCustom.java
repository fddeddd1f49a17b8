/*
 * Full-screen in-call screen that shows over the lock screen, using the background, colours and
 * font chosen in Prefs and Util. onCreate finishes any other open call screen, registers itself in
 * the static act, styles the caller views and starts a once-a-second elapsed-time counter.
 * onDestroy cancels that timer and clears act. Layout buttons toggle microphone mute and
 * speakerphone through flags shared in Util, open the contacts list, or end the call through the
 * telephony interface. Any exception during setup kills the whole app process.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;
import norlarex.customizecallerscreen.fullscreenid.receiver.PhoneCallReceiver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NorlaRexReciedByCustom extends AppCompatActivity {
    boolean iscall = false;
    /**
     * blockCall sets this from the reflected result; being static, the last value fetched is
     * shared by every instance.
     */
    public static ITelephony telephonyService;
    /**
     * Seconds shown on the timer. The Timer thread increments it and the UI thread reads it.
     */
    int count = 0;
    Button showpad, callSpeakerOne, endCall;
    ImageView mute, speaker, contacts, imageBack, afterEndcall;
    TextView name, number;
    ArrayList<PhoneContactNumbers> nameDb;
    private Handler myHandler = new Handler();
    String contactId = "";
    long timeInMillies = 0L;
    long timeSwap = 0L;
    long finalTime = 0L;
    private long startTime = 0L;
    Timer t;
    TextView textTimer;
    Context context;
    public String phoneNumber;
    /**
     * The visible instance, so other screens can finish it. It is set in onCreate and cleared in
     * onDestroy only while it still refers to this instance.
     */
    public static Activity act;
    public static boolean isCancel;
    public Intent intent;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar myAB = getSupportActionBar();
        myAB.hide();
        try {
            setContentView(R.layout.hd_outgoing);
            textTimer = (TextView) findViewById(R.id.textTimer);
            // Finishing the other call screens first leaves only one of them visible at a time.
            // Each screen publishes itself through its static act field, as this one does below.
            if (Hd__OutGoingActivity.act != null) {
                Hd__OutGoingActivity.act.finish();
            }
            if (Hd__RingingActivity.act != null) {
                Hd__RingingActivity.act.finish();
            }
            act = this;
            Util.isThtough = false;
            imageBack = (ImageView) findViewById(R.id.imageBack);
            mute = (ImageView) findViewById(R.id.mute);
            Prefs.getInstanse().loadPref(getApplicationContext());
            textTimer.setTextColor(Prefs.getInstanse().custemcolor);
            nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
            speaker = (ImageView) findViewById(R.id.speaker);
            contacts = (ImageView) findViewById(R.id.contacts);
            name = (TextView) findViewById(R.id.name);
            number = (TextView) findViewById(R.id.number);
            name.setTextColor(Prefs.getInstanse().custemcolor);
            name.setTextSize(Prefs.getInstanse().font_size);
            number.setTextColor(Prefs.getInstanse().custemcolor);
            number.setTextSize(Prefs.getInstanse().font_size);
            afterEndcall = (ImageView) findViewById(R.id.aftercallend);
            context = this;
            // The view named name shows the stored number and the view named number shows the
            // stored name, drawn at font_size + 4.
            name.setText(Prefs.getInstanse().number);
            number.setText(Prefs.getInstanse().name);
            number.setTextSize(Prefs.getInstanse().font_size + 4);
            name.setTextSize(Prefs.getInstanse().font_size);
            // A bad font index or a missing font file throws into the catch below, which kills the
            // process.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"
                    + Util.fonts[Prefs.getInstanse().fontpos]);
            number.setTypeface(face);
            name.setTypeface(face);
            textTimer.setTypeface(face);
            afterEndcall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    // The screen closes only when the receiver's saved Context exists and ending
                    // the call succeeds; otherwise the tap changes nothing.
                    if (PhoneCallReceiver.context != null && blockCall(PhoneCallReceiver.context)) {
                        finish();
                    }
                }
            });
            // A bitmap prepared in Util takes priority over the theme resource chosen by
            // imageposition. The flag is then reset, so the next screen uses the theme unless a
            // new bitmap is matched.
            if (Util.isMatchedForBitmap) {

                imageBack.setImageBitmap(Util.image);
            } else {
                imageBack.setBackgroundResource(Util.mThumbIds[Prefs.getInstanse().imageposition]);
            }
            Util.isMatchedForBitmap = false;
            t = new Timer();
            // The first tick comes after 1 s and then every 1 s at a fixed rate. count changes on
            // the Timer thread and the text is set on the UI thread, e.g. count 65 shows "01:05".
            t.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    count++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textTimer.setText(getDurationString(count));
                        }
                    });
                }

            }, 1000, 1000);
        } catch (Exception e) {
            // Any setup failure ends the entire process, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Switches audio to in-call mode and flips microphone mute according to the static
     * Util.muteOff flag, which outlives this screen. The icon is then set to match the new state.
     */
    public void mute(View v) {

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (Util.muteOff) {
            audioManager.setMicrophoneMute(false);
            mute.setImageResource(R.drawable.muteon);
            Util.muteOff = false;

        } else {
            audioManager.setMicrophoneMute(true);
            mute.setImageResource(R.drawable.muteoff);
            Util.muteOff = true;
        }
    }

    /**
     * Shows mm:ss below an hour and hh:mm:ss from then on, e.g. 5 gives "00:05" and 3661 gives
     * "01:01:01".
     */
    private String getDurationString(int i) {
        int hours = i / 3600;
        int minutes = (i % 3600) / 60;
        int seconds = i % 60;
        String durationString;
        if (twoDigitString(hours).equals("00")) {
            durationString = twoDigitString(minutes) + ":"
                    + twoDigitString(seconds);
        } else {
            durationString = twoDigitString(hours) + ":"
                    + twoDigitString(minutes) + ":" + twoDigitString(seconds);
        }
        return durationString;
    }

    /**
     * Pads values 0 to 9 to two characters.
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Opens the system contacts list in another screen, leaving this one underneath.
     */
    public void contacts(View v) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivity(i);

    }

    /**
     * Back is swallowed, so this screen closes only through the end-call button or by being
     * finished from elsewhere.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Uses reflection to reach the hidden getITelephony method on TelephonyManager. Any failure,
     * including on platforms where the method is missing or blocked, is printed and gives false:
     * the call continues and the screen stays open.
     */
    public boolean blockCall(Context c) {
        TelephonyManager telephony = (TelephonyManager) c
                .getSystemService(Context.TELEPHONY_SERVICE); // Get the boring
        // old
        // TelephonyManager
        try {
            Class<?> classTelephony = Class.forName(telephony.getClass()
                    .getName()); // Get the Telephony class

            Method methodGetITelephony = classTelephony
                    .getDeclaredMethod("getITelephony"); // Ask our Telephony class
            // for the ITelephony
            // object
            methodGetITelephony.setAccessible(true); // Make public so we can
            // call the getITelephony
            // method

            telephonyService = (ITelephony) methodGetITelephony.invoke(telephony);

            // A null result from invoke fails here and is caught, so the method returns false.
            telephonyService.endCall(); // End the current call
            return true;

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Toggles speakerphone according to the static Util.speakerOff flag, which outlives this
     * screen, and swaps the icon to match the new state.
     */
    public void speaker(View v) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (Util.speakerOff) {
            audioManager.setSpeakerphoneOn(true);
            speaker.setImageResource(R.drawable.speakeroff);
            Util.speakerOff = false;
        } else {
            audioManager.setSpeakerphoneOn(false);
            speaker.setImageResource(R.drawable.speakeron);
            Util.speakerOff = true;
        }
    }

    /**
     * If several contacts match, the last one's id wins. With no match or no cursor, the previous
     * contactId is returned unchanged.
     */
    public String fetchContactIdFromPhoneNumber(String phoneNumber) {
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri,
                new String[]{PhoneLookup.DISPLAY_NAME, PhoneLookup._ID},
                null, null, null);
        if (cursor == null) {
            return contactId;
        }
        if (cursor.moveToFirst()) {
            do {
                contactId = cursor.getString(cursor
                        .getColumnIndex(PhoneLookup._ID));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactId;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it no longer posts updates to a destroyed screen.
        if (t != null) {
            t.cancel();
        }
        // A finished screen no longer stands in act.
        if (act == this) {
            act = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The end-call icon is read again on each resume, so a changed rowposition in Prefs shows
        // up; Util.endcall is indexed by it.
        afterEndcall.setImageResource(Util.endcall[Prefs.getInstanse().rowposition]);
        super.onResume();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These flags let the window show above the lock screen, keep the display on and wake it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
