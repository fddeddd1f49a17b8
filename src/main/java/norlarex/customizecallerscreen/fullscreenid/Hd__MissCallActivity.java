/*
 * Full-screen notice for a missed call. It shows the caller's name and number saved in Prefs,
 * styled with the stored colour, size and font, along with the time the screen opened. The
 * background is chosen the same way as on the other screens: the stored photo of a contact with
 * that name, else the theme image. The reply button calls the number back directly and cancel
 * closes the screen. A banner ad follows the activity's lifecycle, and any failure during setup
 * ends the app process.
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
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Hd__MissCallActivity extends AppCompatActivity {
	public static ITelephony telephonyService;
	public static Hd__MissCallActivity act;
	Context context;
	AdView mAdView;
	TextView name, number;
	ImageView endCall,anserCall,imageBack;
	/**
	 * Static and assigned in onCreate, so it refers to the time view of the most recently created
	 * instance.
	 */
	public static TextView textTimer;
	TextView miss;
	public Intent i;
	public static boolean isattendCall = false;
	public String phoneNumber;
	private long startTime = 0L;
	private Handler myHandler = new Handler();
	long timeInMillies = 0L;
	long timeSwap = 0L;
	long finalTime = 0L;
	ArrayList<PhoneContactNumbers> nameDb;

	boolean iscall = false;
	String contactId = "";
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ActionBar bar = getSupportActionBar();
		bar.hide();
	try{
		// Settings are loaded before any Prefs field is read below.
		Prefs.getInstanse().loadPref(getApplicationContext());
		nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
		setContentView(R.layout.hd_misscall);
		mAdView = (AdView) findViewById(R.id.adView);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mAdView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		textTimer = (TextView) findViewById(R.id.time);
		textTimer.setTextColor(Prefs.getInstanse().custemcolor);
		miss = (TextView) findViewById(R.id.miss);
		endCall = (ImageView)findViewById(R.id.exit);
		imageBack = (ImageView)findViewById(R.id.imageBack);
		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		name.setTextColor(Prefs.getInstanse().custemcolor);
		name.setTextSize(Prefs.getInstanse().font_size);
		number.setTextColor(Prefs.getInstanse().custemcolor);
		number.setTextSize(Prefs.getInstanse().font_size);
		context = this;
		number.setText(Prefs.getInstanse().number);
		name.setText(Prefs.getInstanse().name);
		// This replaces the sizes set just above, so the number ends at font_size + 4 and the name
		// at font_size.
		number.setTextSize(Prefs.getInstanse().font_size + 4);
		name.setTextSize(Prefs.getInstanse().font_size);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/"+Util.fonts[Prefs.getInstanse().fontpos]);
		number.setTypeface(face);
		name.setTypeface(face);
		miss.setTypeface(face);
		textTimer.setTypeface(face);
		boolean isMatch = false;
		for (int j = 0; j < nameDb.size(); j++) {
			String contactname = nameDb.get(j).name;
			// Prefs name must be non-null here. An exception thrown here is caught below and ends
			// the process. The last matching record with an existing file sets the image.
			if (Prefs.getInstanse().name.equals(contactname)) {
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
		// This time marks when the screen was created, in 12-hour form such as "09:30 PM".
		Date dt = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat(
                "hh:mm aa");
        String time1 = sdf.format(dt);
		textTimer.setText(time1);
	}catch (Exception e){
		// Any exception during setup ends the whole app process.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	}
	public void reply(View v) {
		// ACTION_CALL dials at once, without the dialer's confirmation, and needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+Prefs.getInstanse().number));
		startActivity(intent);
	}

	public void cancel(View v) {
		finish();
	}
	@Override
	public void onPause(){
		// The ad is paused, resumed and destroyed together with the activity.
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
