package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Full-screen ringing screen for an incoming call: the caller from Prefs over the contact's own
 * picture or the theme, with accept and decline in the chosen button style.
 */
public class Hd__RingingActivity extends AppCompatActivity {
    public static ITelephony telephonyService;
    /**
     * Stays set after the screen closes: PhoneCallReceiver opens the missed-call screen only
     * while it is.
     */
    public static Activity act;
    ImageView imageBack, accept, decline;
    TextView name, number;
    ArrayList<PhoneContactNumbers> nameDb;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = getSupportActionBar();
        bar.hide();
        act = this;
        Prefs.getInstanse().loadPref(getApplicationContext());
        setContentView(R.layout.hd_ringing);
        imageBack = (ImageView) findViewById(R.id.imageBack);
        accept = (ImageView) findViewById(R.id.accept);
        decline = (ImageView) findViewById(R.id.decline);
        name = (TextView) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);
        name.setText(Prefs.getInstanse().name);
        number.setText(Prefs.getInstanse().number);
        name.setTextColor(Prefs.getInstanse().custemcolor);
        number.setTextColor(Prefs.getInstanse().custemcolor);
        name.setTextSize(Prefs.getInstanse().font_size + 4);
        number.setTextSize(Prefs.getInstanse().font_size);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"
                + Util.fonts[Prefs.getInstanse().fontpos]);
        name.setTypeface(face);
        number.setTypeface(face);
        accept.setImageResource(Util.accept[Prefs.getInstanse().rowposition]);
        decline.setImageResource(Util.decline[Prefs.getInstanse().rowposition]);
        // The contact's own picture is handed on to the in-call screen through Util.
        Util.isMatchedForBitmap = false;
        nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
        for (int j = 0; j < nameDb.size(); j++) {
            if (Prefs.getInstanse().name.equals(nameDb.get(j).name)) {
                File imgFile = new File(nameDb.get(j).photoId);
                if (imgFile.exists()) {
                    Util.image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    Util.isMatchedForBitmap = true;
                }
            }
        }
        if (Util.isMatchedForBitmap) {
            imageBack.setImageBitmap(Util.image);
        } else {
            imageBack.setBackgroundResource(Util.mThumbIds[Prefs.getInstanse().imageposition]);
        }
    }

    /**
     * Answers through the hidden phone interface; on OFFHOOK, isThtough lets PhoneCallReceiver
     * open the in-call screen.
     */
    public void accept(View v) {
        Util.isThtough = true;
        try {
            telephony().answerRingingCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void decline(View v) {
        try {
            telephony().endCall();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callLog(View v) {
        startActivity(new Intent(this, Hd_CallLog.class));
    }

    /**
     * Reaches the hidden getITelephony method of TelephonyManager by reflection, as blockCall
     * does on the other call screens.
     */
    private ITelephony telephony() throws Exception {
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Method methodGetITelephony = Class.forName(telephony.getClass().getName())
                .getDeclaredMethod("getITelephony");
        methodGetITelephony.setAccessible(true);
        telephonyService = (ITelephony) methodGetITelephony.invoke(telephony);
        return telephonyService;
    }

    /**
     * These flags let the screen turn on and show over the lock screen while the phone rings.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
