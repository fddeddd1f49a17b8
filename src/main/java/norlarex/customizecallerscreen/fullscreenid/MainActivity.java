/*
 * Loads the app's data and lets the user pick the theme background that the call screens later
 * read from Prefs.imageposition. onCreate first creates the DBManager table and loads Prefs, then
 * builds an action bar title in the chosen font, fills the grid from Util.mThumbIds and schedules
 * the reminder. A tap stores the cell's index in the shared Prefs instance, writes it out, and
 * redraws the grid so the frame moves to the new cell.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

/**
 * Launcher: the grid of theme backgrounds that every call screen shows, the ways to Settings and
 * Contacts, and the daily reminder.
 */
public class MainActivity extends AppCompatActivity {
	GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hd_main);
		// The table must exist before any screen reads it.
		DBManager.getInstance(getApplicationContext()).init();
		// Must come before the title font and the grid frame read fontpos and imageposition, or
		// they would show the initial values rather than the saved ones.
		Prefs.getInstanse().loadPref(getApplicationContext());
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		// Inflated with no parent because the action bar takes it as its custom view.
		View v = LayoutInflater.from(this).inflate(R.layout.customtitle, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(getTitle());
		// fontpos indexes Util.fonts, and the chosen name is looked up under assets/fonts.
		title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/"
				+ Util.fonts[Prefs.getInstanse().fontpos]));
		actionBar.setCustomView(v);

		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// A cell's position is the very index stored as imageposition, so reordering
				// Util.mThumbIds changes which theme a saved index picks.
				return Util.mThumbIds.length;
			}

			@Override
			public Object getItem(int position) {
				return Util.mThumbIds[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every property below is set again on a recycled cell, so it cannot keep the
				// frame or picture of the cell it showed before.
				ImageView image = convertView == null ? new ImageView(MainActivity.this)
						: (ImageView) convertView;
				// The height is a fixed 300 pixels, whatever the screen density.
				image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setPadding(8, 8, 8, 8);
				image.setImageResource(Util.mThumbIds[position]);
				// The chosen theme is framed.
				image.setBackgroundColor(position == Prefs.getInstanse().imageposition
						? Color.YELLOW : Color.TRANSPARENT);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Saved at once, so a screen that calls loadPref later, such as the ringing
				// screen, reads the new theme.
				Prefs.getInstanse().imageposition = position;
				Prefs.getInstanse().savePref(getApplicationContext());
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		setDailyReminder();
	}

	/**
	 * Repeats once a day from a day after the last launch; the same PendingIntent replaces the
	 * earlier alarm.
	 */
	private void setDailyReminder() {
		Intent intent = new Intent(this, AlarmReceiverForNotification.class);
		intent.setAction("com.hd.alarm.ACTION1");
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first alarm is a day after this launch: launched at 9:00, it fires at 9:00 the next
		// day and then every 24 hours. RTC_WAKEUP wakes the device for it.
		manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, pending);
	}

	public void setting(View v) {
		startActivity(new Intent(this, Hd__Setting.class));
	}

	public void contacts(View v) {
		startActivity(new Intent(this, Hd_ContactActivity.class));
	}
}
