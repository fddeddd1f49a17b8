/*
 * Lets the user edit call-screen settings held in the shared Prefs instance: the call and SMS
 * toggles, the font, the font size, the text color and the accept, decline and end button images.
 * Each control writes its Prefs field and calls savePref right away, so there is no separate save
 * step. The typeface in face and the saved color are applied to the same nine text views in
 * onResume, in the spinner listener and in the color-grid handler. openDlg must run before
 * setRowPosition, because setRowPosition dismisses the dialog through di. A banner ad is shown
 * once it loads, and an interstitial is reloaded after each close and shown after a button style
 * is chosen.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import norlarex.customizecallerscreen.fullscreenid.adapter.ColorAdapter;
import norlarex.customizecallerscreen.fullscreenid.adapter.ListAdapter;
import norlarex.customizecallerscreen.fullscreenid.adapter.SpinnerAdapter;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

/**
 * Settings screen: call and SMS toggles, font, font size, text color and
 * button style.
 */

public class Hd__Setting extends AppCompatActivity {
	public static final String TAG = "";
	Button font, size, type;
	Spinner spin;
	Context context;
	CheckBox incomingCall, outgoingCall, incomingSms, callLog;
	InterstitialAd mInterstitialAd;
	/**
	 * Holds the dialog that openDlg shows, so it is only set after openDlg has run.
	 */
	AlertDialog di;
	ImageView acc, dec, end, btncolor;
	TextView fontstext,fonts;
	AdView mAdView;

	SharedPreferences sharedPreferences;
	/**
	 * Typeface built from the saved font index in onCreate, rebuilt when the spinner changes, and
	 * applied to the labels in onResume.
	 */
	Typeface face;
	LinearLayout fontLay;
	TextView ve, t1, textcolor,fontsize;
	TextView txt, txt1, txt2, txt3;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_setting);
 		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
 		textcolor=(TextView) findViewById(R.id.textcolor);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// A custom title view replaces the default action bar title so that it can use the saved
		// font.
		View v = LayoutInflater.from(this).inflate(R.layout.customtitle, null);
		ve = (TextView) v.findViewById(R.id.title);
		ve.setText(getTitle());
		// The title font comes from Util.fonts indexed by the saved fontpos, so fontpos must stay
		// within 0..5 or this lookup throws.
		ve.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
				+ Util.fonts[Prefs.getInstanse().fontpos]));
		actionBar.setCustomView(v);
		
		mAdView = (AdView) findViewById(R.id.adView);
		// The banner is made visible only once an ad has loaded.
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
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(Util.fullScreenLiveID);
		// Each closed interstitial immediately requests the next one, so setRowPosition usually
		// finds a loaded ad to show.
		mInterstitialAd.setAdListener(new AdListener() {
			@SuppressLint("NewApi")
			@Override
			public void onAdClosed() {
				requestNewInterstitial(); 
			}
		});
		requestNewInterstitial(); 
	
		fontstext=(TextView) findViewById(R.id.fontstext);
		fonts=(TextView) findViewById(R.id.fonts);
		spin = (Spinner) findViewById(R.id.spinner);
		acc = (ImageView) findViewById(R.id.settingAccept);
		dec = (ImageView) findViewById(R.id.settingDecline);
		end = (ImageView) findViewById(R.id.settingEnd); 
		context = this;
		// Reads stored values into the shared Prefs instance; the checkbox states, the swatch
		// color, the font size and the spinner position below are all read from it.
		Prefs.getInstanse().loadPref(getApplicationContext());
		incomingCall = (CheckBox) findViewById(R.id.chk_incomimg);
		outgoingCall = (CheckBox) findViewById(R.id.chk_outgoingcall);
		incomingSms = (CheckBox) findViewById(R.id.chk_incomingsms);
		face = Typeface.createFromAsset(getAssets(), "fonts/"
				+ Util.fonts[Prefs.getInstanse().fontpos]);
		fontLay=(LinearLayout) findViewById(R.id.fontLay);
		btncolor = (ImageView) findViewById(R.id.color);
		fontsize=(TextView) findViewById(R.id.fontsize);
		btncolor.setBackgroundColor(Prefs.getInstanse().custemcolor);
		// Boxes are only ever checked here and start unchecked otherwise. Because this runs before
		// the listeners are attached, it does not trigger a save.
		if (Prefs.getInstanse().isIncoming) {
			incomingCall.setChecked(true);
		}
		if (Prefs.getInstanse().isOutgoing) {
			outgoingCall.setChecked(true);
		}
		if (Prefs.getInstanse().isSms) {
			incomingSms.setChecked(true);
		}
		if (Prefs.getInstanse().iscalllog) {
			callLog.setChecked(true);
		}

		// Both branches store the new checked state and save it at once, so the stored flag always
		// follows the box.
		incomingCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					Prefs.getInstanse().isIncoming = true;
					Prefs.getInstanse().savePref(getApplicationContext());
				} else {
					Prefs.getInstanse().isIncoming = false;
					Prefs.getInstanse().savePref(getApplicationContext());
				}
			}
		});
		outgoingCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					Prefs.getInstanse().isOutgoing = true;
					Prefs.getInstanse().savePref(getApplicationContext());
					
				} else {
					Prefs.getInstanse().isOutgoing = false;
					Prefs.getInstanse().savePref(getApplicationContext());
					
				}
			}
		});
		incomingSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					Prefs.getInstanse().isSms = true;
					Prefs.getInstanse().savePref(getApplicationContext());
				} else {
					Prefs.getInstanse().isSms = false;
					Prefs.getInstanse().savePref(getApplicationContext());
				}
			}
		});

		t1 = (TextView) findViewById(R.id.texthello);
		t1.setTextSize(Prefs.getInstanse().font_size);
		SeekBar sk = (SeekBar) findViewById(R.id.seekBar1);
		// The slider is set to the stored size less the offset, so progress 14 saved as 24
		// reappears as progress 14.
		sk.setProgress(Prefs.getInstanse().font_size - 10);
		sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds only the latest progress value and is not read anywhere else.
			int p = 5;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				p = progress;
				// Size is progress plus 10, so progress 0 gives size 10. The value is saved on
				// every step of a drag, not only when the drag stops.
				Prefs.getInstanse().font_size = p + 10;
				Prefs.getInstanse().savePref(getApplicationContext());
				t1.setTextSize(p + 10);
			}

		});

		SpinnerAdapter dataAdapter = new SpinnerAdapter(this, Util.fonts);
		spin.setAdapter(dataAdapter);
		// The saved index is selected before the listener is attached. If the spinner still
		// reports this first selection, the fontpos check below restyles the labels without
		// saving.
		spin.setSelection(Prefs.getInstanse().fontpos);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v,
									   int position, long id) {
				// The current font is not saved again; the preview still reapplies the saved
				// font in every case.
				if (Prefs.getInstanse().fontpos != position) {
					Prefs.getInstanse().fontpos = position;
					Prefs.getInstanse().savePref(getApplicationContext());
				}
				// The typeface is rebuilt from the saved index.
				face = Typeface.createFromAsset(getAssets(), "fonts/"
						+ Util.fonts[Prefs.getInstanse().fontpos]);
				// These are the same nine views that onResume and the color handler style, so a
				// new label has to be added to all three lists.
				fontsize.setTypeface(face);
				textcolor.setTypeface(face);
				incomingCall.setTypeface(face);
				outgoingCall.setTypeface(face);
				incomingSms.setTypeface(face);
				fonts.setTypeface(face);
				fontstext.setTypeface(face); 
				ve.setTypeface(face);
				t1.setTypeface(face);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}

	/**
	 * A fresh request is built on each call; this runs once in onCreate and again after every
	 * interstitial is closed.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	private void openColorDlg() {
		// Full-screen dialog with a transparent window background that shows the Util.colors grid.
		Dialog d = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.emogi_dlg);
		WindowManager.LayoutParams params = d.getWindow().getAttributes();
		// Moves the dialog window 50 pixels up and left from its default position.
		params.y = -50;
		params.x = -50;
		d.getWindow().setAttributes(params);
		GridView select = (GridView) d.findViewById(R.id.grid);
		final ColorAdapter ad = new ColorAdapter(this, Util.colors);
		ImageView hide = (ImageView) d.findViewById(R.id.hide);
		select.setAdapter(ad);
		// mSelectedColor starts at -1, so before the first pick no swatch is selected.
		select.setSelection(Util.mSelectedColor);
		select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				// The chosen hex string is parsed once for the swatch and again for
				// Prefs.custemcolor, which is saved and then applied to the nine labels.
				btncolor.setBackgroundColor(Color
						.parseColor(Util.colors[position]));
				Prefs.getInstanse().custemcolor = Color
						.parseColor(Util.colors[position]);
				Prefs.getInstanse().savePref(getApplicationContext());
				fontsize.setTextColor(Prefs.getInstanse().custemcolor);
				textcolor.setTextColor(Prefs.getInstanse().custemcolor);
				incomingCall.setTextColor(Prefs.getInstanse().custemcolor);
				outgoingCall.setTextColor(Prefs.getInstanse().custemcolor);
				incomingSms.setTextColor(Prefs.getInstanse().custemcolor);
				fonts.setTextColor(Prefs.getInstanse().custemcolor);
				fontstext.setTextColor(Prefs.getInstanse().custemcolor); 
				ve.setTextColor(Prefs.getInstanse().custemcolor);
				t1.setTextColor(Prefs.getInstanse().custemcolor);

				// The index is kept only in this static field, not in Prefs, so it is preselected
				// on the next open only while the process lives.
				Util.mSelectedColor = position;
				ad.notifyDataSetChanged();
				d.dismiss();

			}
		});

		hide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		d.show();
	}



	private void showToast(int color) {
		String rgbString = "R: " + Color.red(color) + " B: "
				+ Color.blue(color) + " G: " + Color.green(color);
		Toast.makeText(this, rgbString, Toast.LENGTH_SHORT).show();
	}

	public void color(View v) {
		openColorDlg();
	}

	public void fontstyle(View v) {
	}

	@Override
	public void onPause() {
		// Pause the AdView.
		mAdView.pause();
		super.onPause();

	}

	@Override
	public void onResume() {
		// The three image arrays are indexed in parallel by rowposition, so rowposition must stay
		// within 0..6.
		acc.setImageResource(Util.accept[Prefs.getInstanse().rowposition]);
		dec.setImageResource(Util.decline[Prefs.getInstanse().rowposition]);
		end.setImageResource(Util.endcall[Prefs.getInstanse().rowposition]);
		// Reapplying the typeface and color on every resume also covers the first display after
		// onCreate.
		fontsize.setTypeface(face);
		textcolor.setTypeface(face);
		incomingCall.setTypeface(face);
		outgoingCall.setTypeface(face);
		incomingSms.setTypeface(face);
		fonts.setTypeface(face);
		fontstext.setTypeface(face); 
		ve.setTypeface(face);
		t1.setTypeface(face);
		fontsize.setTextColor(Prefs.getInstanse().custemcolor);
		textcolor.setTextColor(Prefs.getInstanse().custemcolor);
		incomingCall.setTextColor(Prefs.getInstanse().custemcolor);
		outgoingCall.setTextColor(Prefs.getInstanse().custemcolor);
		incomingSms.setTextColor(Prefs.getInstanse().custemcolor);
		fonts.setTextColor(Prefs.getInstanse().custemcolor);
		fontstext.setTextColor(Prefs.getInstanse().custemcolor); 
		ve.setTextColor(Prefs.getInstanse().custemcolor);
		t1.setTextColor(Prefs.getInstanse().custemcolor);
		super.onResume();
		// Resume the AdView.
		mAdView.resume();

	}

	public void setButtonStyle(View v) {
		openDlg();
	}

	/**
	 * Shows the button style list; the adapter is expected to call setRowPosition, which dismisses
	 * the dialog through di.
	 */
	public void openDlg() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog, null);
		d.setView(view);
		// The dialog title is a plain TextView styled with the saved color and face.
		TextView title = new TextView(this);
		title.setText("Set Button Style");
		title.setBackgroundColor(Color.WHITE);
		title.setPadding(10, 15, 15, 10);
		title.setGravity(android.view.Gravity.CENTER);
		title.setTextColor(Prefs.getInstanse().custemcolor);
		title.setTextSize(20);
		title.setTypeface(face);
		d.setCustomTitle(title);
		ListView l = (ListView) view.findViewById(R.id.listView);
		// The adapter receives this activity and Util.accept.
		ListAdapter ad = new ListAdapter(this, Util.accept);
		l.setAdapter(ad);
		// show() returns the dialog, which is kept in di so that setRowPosition can close it.
		di = d.show();
	}

	/**
	 * Saves the chosen index, updates the three previews, closes the dialog, and then shows the
	 * interstitial only if one has loaded; if none has, nothing more happens.
	 */
	public void setRowPosition(int pos) {
		Prefs.getInstanse().rowposition = pos;
		Prefs.getInstanse().savePref(getApplicationContext());
		acc.setImageResource(Util.accept[Prefs.getInstanse().rowposition]);
		dec.setImageResource(Util.decline[Prefs.getInstanse().rowposition]);
		end.setImageResource(Util.endcall[Prefs.getInstanse().rowposition]);
		di.dismiss();
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate finishes the activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The AdView is destroyed before the activity is torn down.
		mAdView.destroy();
		super.onDestroy();
	}
}
