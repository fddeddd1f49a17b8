/*
 * Fills a grid with one cell per colour string, painting each string as the cell's background. The
 * selected index lives in a static field, not in the adapter, so the grid shows a new choice only
 * once it is redrawn.
 */
package norlarex.customizecallerscreen.fullscreenid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.Util;

/**
 * The text colour grid: a swatch for each colour, the last chosen one (Util.mSelectedColor)
 * marked with a tick.
 */
public class ColorAdapter extends BaseAdapter {
	Context context;
	String[] colors;

	public ColorAdapter(Context context, String[] colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		return colors.length;
	}

	@Override
	public Object getItem(int position) {
		return colors[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView swatch = convertView == null ? new TextView(context) : (TextView) convertView;
		swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
		swatch.setGravity(Gravity.CENTER);
		swatch.setTextColor(Color.WHITE);
		swatch.setTextSize(24);
		// A string that Color.parseColor cannot read throws IllegalArgumentException here, while
		// the cell is drawn.
		swatch.setBackgroundColor(Color.parseColor(colors[position]));
		// Setting the empty string clears a tick that a recycled cell may still carry.
		swatch.setText(position == Util.mSelectedColor ? "\u2713" : "");
		return swatch;
	}
}
