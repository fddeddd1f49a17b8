/*
 * Lists font file names in the platform's simple spinner layouts. Each entry is shown in its own
 * typeface, loaded from assets/fonts plus that name, both in the closed spinner and in the
 * drop-down list.
 */
package norlarex.customizecallerscreen.fullscreenid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The font spinner of the settings screen: each font file of Util.fonts, shown in its own font.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, String[] fonts) {
		super(context, android.R.layout.simple_spinner_item, fonts);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return inOwnFont(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return inOwnFont(position, super.getDropDownView(position, convertView, parent));
	}

	/**
	 * The platform item layouts have a TextView as their root, so the cast holds. Each name must
	 * match a file under assets/fonts, and a typeface is loaded from assets on every bind.
	 */
	private View inOwnFont(int position, View view) {
		((TextView) view).setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"fonts/" + getItem(position)));
		return view;
	}
}
