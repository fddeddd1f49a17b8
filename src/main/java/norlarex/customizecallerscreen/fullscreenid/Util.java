/*
 * Holds process-wide shared state and lookup tables. These are call flags, parallel drawable
 * arrays indexed by the saved button-style position, hex color strings indexed by the selected
 * color, and font file names indexed by the saved font position. Small static helpers check
 * network connectivity and estimate heap memory in megabytes.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	/**
	 * These mutable static flags live only in memory and reset when the process restarts.
	 */
	public static boolean isMisscall = false;
	public static boolean isCalled = false;
	public static boolean isRecieved = false;
	public static boolean speakerOff = true;
	public static Bitmap image;
	public static boolean muteOff;
	public static boolean isSecondTime = false;
	public static String fullScreenLiveID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static boolean isMatchedForBitmap = false;
	public static boolean isRecievedFromCustom=false;
	public static boolean isMissCallAccepted=false;
	public static boolean isThtough=false;
	/**
	 * 1024 × 1024 bytes.
	 */
	public static final float BYTES_IN_MB = 1048576;

	public static Integer[] mThumbIds = { R.drawable.a, R.drawable.b,
			R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.f,
			R.drawable.g, R.drawable.h, R.drawable.i, R.drawable.j,
			R.drawable.k, R.drawable.l, R.drawable.m, };

	/**
	 * accept, decline and endcall each hold seven entries, and the same index across all three
	 * forms one button style.
	 */
	public static Integer[] accept = { R.drawable.accept4, R.drawable.accept1,
			R.drawable.accept2, R.drawable.accept3, R.drawable.icon_accept,
			R.drawable.accept5, R.drawable.accept6 };
	public static Integer[] decline = { R.drawable.exit4, R.drawable.exit1,
			R.drawable.exit2, R.drawable.exit3, R.drawable.icon_decline,
			R.drawable.exit5, R.drawable.exit6 };
	public static Integer[] endcall = { R.drawable.endcall4,
			R.drawable.endcall1, R.drawable.endcall2, R.drawable.endcall3,
			R.drawable.icon_endcall, R.drawable.endcall5, R.drawable.endcall6 };

	/**
	 * Twenty-one strings, each parsed with Color.parseColor when picked; mSelectedColor indexes
	 * into this array.
	 */
	public static String colors[] = new String[] { "#000000", "#f58f45",
			"#e545ab", "#8a2be2", "#ff4040", "#2F351C", "#009525", "#0000ff",
			"#a78f41", "#c68458", "#a3211f", "#4d0d15", "#e62771", "#f45eb6",
			"#9f81fe", "#800080", "#FB7D00", "#3b5998", "#20b2aa", "#ff0000",
			"#006464" };
	/**
	 * Six file names that are loaded from assets under fonts/.
	 */
	public static String fonts[] = new String[] { "fullscreen1.ttf",
			"fullscreen2.ttf", "fullscreen3.ttf", "fullscreen4.ttf",
			"fullscreen5.ttf", "fullscreen6.ttf", };

	public static int mSelectedColor = -1;

	/**
	 * Returns false when there is no active network, or when the active one is not connected.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	// -- MEGABYTES FREE -- //
	public static float megabytesFree() {
		Runtime rt = Runtime.getRuntime();
		// For example, with a 256 MB max heap, 64 MB total and 16 MB free, used is 48 MB, so 208
		// MB is returned.
		float mbUsed = (rt.totalMemory() - rt.freeMemory()) / BYTES_IN_MB;
		return megabytesAvailable() - mbUsed;
	}

	// -- MEGABYTES AVAILABLE -- //
	public static float megabytesAvailable() {
		Runtime rt = Runtime.getRuntime();
		return rt.maxMemory() / BYTES_IN_MB;
	}
}
