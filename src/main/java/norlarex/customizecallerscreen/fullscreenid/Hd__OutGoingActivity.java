/*
 * In-call screen for an outgoing call, kept open only while Prefs marks the call as connected. It
 * shows the dialled number from Prefs and the name from OutgoingCallReceiver, plus an elapsed-time
 * counter that a Timer advances once a second. Speaker and mute toggles keep their on/off state in
 * static flags on Util, so the state outlives one instance of the screen. The end-call button
 * reaches the platform telephony service through reflection. The static act field points at the
 * started instance and is cleared when that instance is destroyed, and the Back key is swallowed.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;
import norlarex.customizecallerscreen.fullscreenid.receiver.OutgoingCallReceiver;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Hd__OutGoingActivity extends AppCompatActivity {
    /**
     * Holds the telephony interface obtained by the last blockCall.
     */
    public static ITelephony telephonyService;
    public static boolean isCancel;
    /**
     * Set in onStart and onResume; onDestroy clears it only if it still points at this instance.
     */
    public static Activity act;
    ImageView imageBack;
    ImageView speaker, mute, contacts, afterEndcall;
    public Intent intent;
    Button showpad, callSpeakerOne, endCall;
    TextView name, number, textTimer;
    Timer t;
    public String phoneNumber;
    Context context;
    Animation animationScale;
    boolean iscall = false;
    String contactId = "";
    ArrayList<PhoneContactNumbers> nameDb;

    /**
     * Seconds since the timer started. It is incremented on the timer thread and read on the UI
     * thread.
     */
    int count = 0;
    Handler callActionHandler = new Handler();
    /**
     * When run, closes the screen if the call is no longer marked as connected.
     */
    Runnable runRingingActivity = new Runnable() {
        @Override
        public void run() {
            if (!Prefs.getInstanse().iscallConnected) {
                finish();
            }
        }
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = getSupportActionBar();
        bar.hide();
        // A call that is not connected closes the screen before any layout, timer or listener is
        // set up.
        if (!Prefs.getInstanse().iscallConnected) {
            finish();
        } else {
            try {
                setContentView(R.layout.hd_outgoing);
                animationScale = AnimationUtils.loadAnimation(this, R.anim.aa);
                textTimer = (TextView) findViewById(R.id.textTimer);
                imageBack = (ImageView)findViewById(R.id.imageBack);
                // Settings are reloaded here. The connected check above read whatever values Prefs
                // already held in memory.
                Prefs.getInstanse().loadPref(getApplicationContext());
                textTimer.setTextColor(Prefs.getInstanse().custemcolor);
                nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
                speaker = (ImageView) findViewById(R.id.speaker);
                mute = (ImageView) findViewById(R.id.mute);
                contacts = (ImageView) findViewById(R.id.contacts);
                name = (TextView) findViewById(R.id.name);
                number = (TextView) findViewById(R.id.number);
                name.setTextColor(Prefs.getInstanse().custemcolor);
                name.setTextSize(Prefs.getInstanse().font_size);
                number.setTextColor(Prefs.getInstanse().custemcolor);
                number.setTextSize(Prefs.getInstanse().font_size);
                afterEndcall = (ImageView) findViewById(R.id.aftercallend);
                context = this;
                // The name view gets the dialled number and the number view gets the receiver's
                // name, so after the sizing below the name text is the larger one.
                name.setText(Prefs.getInstanse().outgoingnumber);
                number.setText(OutgoingCallReceiver.OutgoingName);
                number.setTextSize(Prefs.getInstanse().font_size + 4);
                name.setTextSize(Prefs.getInstanse().font_size);
                Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"+Util.fonts[Prefs.getInstanse().fontpos]);
                number.setTypeface(face);
                name.setTypeface(face);
                textTimer.setTypeface(face);
                // Ends the call, then closes the screen; when the call cannot be ended the screen
                // stays, and failures are ignored so the tap never crashes.
                afterEndcall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        try {
                            afterEndcall.startAnimation(animationScale);
                            if (blockCall(Hd__OutGoingActivity.this)) {
                                finish();
                            }
                        } catch (Exception localException) {
                        }
                    }
                });
                // The task first runs after one second and then every second. It updates the label
                // through runOnUiThread because TimerTask runs on a background thread. After 75
                // ticks the label reads "01:15".
                t = new Timer();
                t.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        count++;
                        Hd__OutGoingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textTimer.setText(getDurationString(count));

                            }
                        });
                    }
                }, 1000, 1000);
                // Fills contactId with the ID of the last contact found for the dialled number.
                fetchContactIdFromPhoneNumber(Prefs.getInstanse().outgoingnumber);
                boolean isMatch = false;
                for (int j = 0; j < nameDb.size(); j++) {
                    String contactname = nameDb.get(j).name;
                    // OutgoingCallReceiver.OutgoingName must be non-null here. A thrown exception
                    // reaches the catch below and ends the process.
                    if (OutgoingCallReceiver.OutgoingName.equals(contactname)) {
                        File imgFile = new File(nameDb.get(j).photoId);
                        if (imgFile.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            isMatch = true;
                            imageBack.setImageBitmap(myBitmap);
                        }
                    }
                }
                if(!isMatch){
                    imageBack.setBackgroundResource(Util.mThumbIds[Prefs.getInstanse().imageposition]);
                }
            } catch (Exception e) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Opens the system contacts list through a view intent on the contacts URI.
     */
    public void contacts(View v) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivity(i);
    }
    /**
     * Builds mm:ss, adding hours only once they are non-zero. 75 gives minutes 1 and seconds 15,
     * so "01:15". 3725 gives hours 1, minutes 2 and seconds 5, so "01:02:05".
     */
    private String getDurationString(int durationInSeconds) {
        String time = "";
        int hours = durationInSeconds / 3600;
        int minutes = (durationInSeconds % 3600) / 60;
        int seconds = durationInSeconds % 60;
        String sec = twoDigitString(seconds);
        if (twoDigitString(hours).equals("00")) {
            time =twoDigitString(minutes) +":"+ sec;
        } else {
            time = twoDigitString(hours) + ":" + twoDigitString(minutes) + ":"
                    + sec;
        }
        return time;
    }
    /**
     * Pads to at least two digits: 0 gives "00", 7 gives "07", 42 stays "42", and 100 stays "100".
     */
    private String twoDigitString(int number) {
        String time = "";
        if (number == 0) {
            time = "00";
        } else if (number / 10 == 0) {
            time = "0" + number;
        } else {
            time = String.valueOf(number);
        }
        return time;
    }
    // Ends the current call through the hidden ITelephony interface; false when it cannot
    public boolean blockCall(Context context) {
        TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName(telephony.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            telephonyService = (ITelephony) m.invoke(telephony);
            telephonyService.endCall();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The empty body means Back does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void speaker(View v) {

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The audio mode is set to in-call on every tap before the speaker is switched.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        // Util.speakerOff is static, so the toggle state carries over to later instances of this
        // screen. When it is true the speaker is turned on and the flag is cleared; otherwise the
        // speaker is turned off and the flag is set.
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

    public void mute(View v) {

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        // When Util.muteOff is true the microphone is unmuted and the flag is cleared; otherwise
        // it is muted and the flag is set. Being static, the flag outlives this instance.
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
    public String fetchContactIdFromPhoneNumber(String phoneNumber) {
        // PhoneLookup matches the number as a phone number rather than as exact text, and encoding
        // keeps characters such as '+' or '#' intact in the URI path.
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(
                uri,
                new String[]{ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.Contacts._ID}, null, null, null);
        // Every row is walked, so the last matching contact's ID wins. With no rows, contactId
        // keeps its previous value, initially "".
        if (cursor.moveToFirst()) {
            do {
                contactId = cursor.getString(cursor
                        .getColumnIndex(BaseColumns._ID));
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
    protected void onStop() {
        super.onStop();

    }
    @Override
    public void onResume() {
        act = this;
        // The end-call icon is chosen by Prefs.rowposition from Util.endcall and refreshed on each
        // resume, so a changed setting shows on return.
        afterEndcall.setImageResource(Util.endcall[Prefs.getInstanse().rowposition]);
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks once the screen is gone. t stays null when the screen closed
        // before the timer was created.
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
    protected void onStart() {
        // Set on start as well as on resume, so act points here as soon as the screen becomes
        // visible.
        act = this;
        super.onStart();
    }

}
