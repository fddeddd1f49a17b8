/*
 * Full-screen notice for an incoming text message. The sender number, body and name are read from
 * static fields on MessageReceiver and styled with the colour, size and font saved in Prefs, and
 * the current time is shown. The background is the stored photo of the contact whose name matches
 * the sender, else the theme image. The reply button opens a messaging app addressed to the
 * sender, and cancel closes the screen. A banner ad follows the activity's pause, resume and
 * destroy steps, and any failure during setup ends the whole app process.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;
import norlarex.customizecallerscreen.fullscreenid.receiver.MessageReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Hd__MessageActivity extends AppCompatActivity {
    AdView mAdView;
    TextView message, messageTime, number;
    public Intent i;
    ImageView imageBack;
    public String phoneNumber;
    Context context;
    ArrayList<PhoneContactNumbers> nameDb;
    public TelephonyManager tm;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar bar = getSupportActionBar();
        bar.hide();
        // Saved settings must be loaded before the Prefs fields below are read, or the colours,
        // sizes and font would not match what the user chose.
        Prefs.getInstanse().loadPref(getApplicationContext());
        try {
            setContentView(R.layout.hd_message);
            mAdView = (AdView) findViewById(R.id.adView);
            // The banner is made visible only from the load callback, so a request that never
            // loads an ad leaves the visibility the layout gives it.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mAdView.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
            nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
            messageTime = (TextView) findViewById(R.id.messageTime);
            // The time is taken when the screen is created, in 12-hour form with a marker: 14:05
            // shows as "02:05 PM" in an English locale.
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "hh:mm aa");
            String time1 = sdf.format(dt);
            imageBack = (ImageView)findViewById(R.id.imageBack);
            messageTime.setText(time1);
            message = (TextView) findViewById(R.id.message);
            number = (TextView) findViewById(R.id.number);
            context = this;
            // This label is replaced below by the "From :" line, which adds the name.
            number.setText("Mobile No : " + MessageReceiver.msg_from);
            message.setText("Message  : " + MessageReceiver.msgBody);
            number.setTextColor(Prefs.getInstanse().custemcolor);
            message.setTextColor(Prefs.getInstanse().custemcolor);
            // The number label is 4 units larger than the message; with font_size 16 they are 20
            // and 16 sp.
            number.setTextSize(Prefs.getInstanse().font_size + 4);
            message.setTextSize(Prefs.getInstanse().font_size);
            // fontpos must be a valid index into Util.fonts and the named file must exist under
            // assets/fonts, or createFromAsset throws.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"+Util.fonts[Prefs.getInstanse().fontpos]);
            number.setTypeface(face);
            message.setTypeface(face);
            // A null or empty name falls back to "Unknown", giving for example "From :Unknown
            // (5551234)".
            if (MessageReceiver.name != null && !MessageReceiver.name.equals("")) {
                number.setText("From :" + MessageReceiver.name + " (" + MessageReceiver.msg_from + ")");
            } else {
                number.setText("From :" + "Unknown" + " (" + MessageReceiver.msg_from + ")");
            }
            // Use the contact's custom image if one is stored, else the selected theme background
            boolean isMatch = false;
            for (int j = 0; j < nameDb.size(); j++) {
                String contactname = nameDb.get(j).name;
                // The null check keeps senders without a name from matching any record. With
                // several matches, the last one whose file exists sets the image.
                if (MessageReceiver.name != null && MessageReceiver.name.equals(contactname)) {
                    File imgFile = new File(nameDb.get(j).photoId);
                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        isMatch = true;
                        imageBack.setImageBitmap(myBitmap);
                    }
                }
            }
            // A matched photo is set as the view's image, while the fallback theme is set as its
            // background.
            if(!isMatch){
                imageBack.setBackgroundResource(Util.mThumbIds[Prefs.getInstanse().imageposition]);
            }
        } catch (Exception e) {
            // Any exception while building the screen ends the app process rather than leaving a
            // half-filled screen.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public void reply(View v) {
        String number = MessageReceiver.msg_from;
        // An "sms" URI with the sender's number makes ACTION_VIEW open a compose view addressed to
        // that number.
        Intent sendIntent1 = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
        startActivity(sendIntent1);
    }

    public void cancel(View v) {
        finish();
    }

    @Override
    public void onPause(){
        // The ad is told of the activity's pause, resume and destroy so it stops, restarts and is
        // released along with the screen.
        mAdView.pause();
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        mAdView.resume();
    }
    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }
}
