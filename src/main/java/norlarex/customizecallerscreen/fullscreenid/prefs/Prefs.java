/*
 * Holds every setting and the last caller as public fields of one lazily made instance. Screens
 * change the fields directly, call savePref to write them all out and loadPref to read them back.
 * Each field is stored under a key spelled like the field, in the private file named by
 * PREFS_NAME.
 */
package norlarex.customizecallerscreen.fullscreenid.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The app's settings and the current caller, shared by every screen and receiver through one
 * instance and kept in SharedPreferences. The initial values are a fresh install's.
 */
public class Prefs {
	private static final String PREFS_NAME = "prefs";
	private static Prefs instance;

	public int fontpos = 0, font_size = 20, custemcolor = Color.WHITE, imageposition = 0, rowposition = 0;
	public boolean iscallConnected = true, isIncoming = true, isOutgoing = true, isSms = true, iscalllog = false;
	public String name = "", number = "", outgoingnumber = "";

	/**
	 * Made on the first call and kept for the life of the process. A field changed without
	 * savePref lasts only that long.
	 */
	public static Prefs getInstanse() {
		if (instance == null) {
			instance = new Prefs();
		}
		return instance;
	}

	/**
	 * A value that was never saved keeps the one it has.
	 */
	public void loadPref(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		fontpos = sp.getInt("fontpos", fontpos);
		font_size = sp.getInt("font_size", font_size);
		custemcolor = sp.getInt("custemcolor", custemcolor);
		imageposition = sp.getInt("imageposition", imageposition);
		rowposition = sp.getInt("rowposition", rowposition);
		iscallConnected = sp.getBoolean("iscallConnected", iscallConnected);
		isIncoming = sp.getBoolean("isIncoming", isIncoming);
		isOutgoing = sp.getBoolean("isOutgoing", isOutgoing);
		isSms = sp.getBoolean("isSms", isSms);
		iscalllog = sp.getBoolean("iscalllog", iscalllog);
		// name and number are the current caller that the ringing screen shows. The call log test
		// sets and saves them.
		name = sp.getString("name", name);
		number = sp.getString("number", number);
		outgoingnumber = sp.getString("outgoingnumber", outgoingnumber);
	}

	public void savePref(Context context) {
		// Every field is written, so saving an instance that was never loaded overwrites the
		// stored values with the ones it holds.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt("fontpos", fontpos)
				.putInt("font_size", font_size)
				.putInt("custemcolor", custemcolor)
				.putInt("imageposition", imageposition)
				.putInt("rowposition", rowposition)
				.putBoolean("iscallConnected", iscallConnected)
				.putBoolean("isIncoming", isIncoming)
				.putBoolean("isOutgoing", isOutgoing)
				.putBoolean("isSms", isSms)
				.putBoolean("iscalllog", iscalllog)
				.putString("name", name)
				.putString("number", number)
				.putString("outgoingnumber", outgoingnumber)
				.apply();
	}
}
