/*
 * Shows one row per button style and draws that style's accept, decline and end-call images from
 * the Util arrays at the row's position. A tap reports the position to the settings screen, which
 * must be the context. The ringing screen indexes the same Util arrays by Prefs.rowposition.
 */
package norlarex.customizecallerscreen.fullscreenid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import norlarex.customizecallerscreen.fullscreenid.Hd__Setting;
import norlarex.customizecallerscreen.fullscreenid.R;
import norlarex.customizecallerscreen.fullscreenid.Util;

/**
 * The button style list: a row for each style with its accept, decline and end-call images.
 * Tapping a row hands its index to Hd__Setting.setRowPosition.
 */
public class ListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Only the length and getItem use this array. The pictures come from the Util arrays, which
	 * must have at least this many entries.
	 */
	Integer[] styles;

	public ListAdapter(Context context, Integer[] styles) {
		this.context = context;
		this.styles = styles;
	}

	@Override
	public int getCount() {
		return styles.length;
	}

	@Override
	public Object getItem(int position) {
		return styles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView == null
				? LayoutInflater.from(context).inflate(R.layout.list_row, parent, false) : convertView;
		((ImageView) row.findViewById(R.id.accept)).setImageResource(Util.accept[position]);
		((ImageView) row.findViewById(R.id.decline)).setImageResource(Util.decline[position]);
		((ImageView) row.findViewById(R.id.endcall)).setImageResource(Util.endcall[position]);
		// Set on every bind so a recycled row reports its current position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Hd__Setting) context).setRowPosition(position);
			}
		});
		return row;
	}
}
