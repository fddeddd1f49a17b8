/*
 * Draws each row from the list that Hd_ContactActivity built. It asks that activity through
 * ownPicture whether the contact's display name has a stored row, and sends the row's buttons back
 * to the activity by position. The context must be that activity, because getView casts it. The
 * list is held by reference, so when the activity reloads its stored rows, notifyDataSetChanged
 * redraws the rows with the new pictures.
 */
package norlarex.customizecallerscreen.fullscreenid.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.Hd_ContactActivity;
import norlarex.customizecallerscreen.fullscreenid.PhoneContactNumbers;
import norlarex.customizecallerscreen.fullscreenid.R;
import norlarex.customizecallerscreen.fullscreenid.Util;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import java.util.ArrayList;

/**
 * The contacts list: each contact with its own picture where it has one (else the theme), a
 * button to set or change it, one to remove it, and a tap on the picture to view it.
 */
public class CustemContactAdapter extends BaseAdapter {
    Context context;
    ArrayList<PhoneContactNumbers> contacts;

    public CustemContactAdapter(Context context, ArrayList<PhoneContactNumbers> contacts) {
        this.context = context;
        // This is the same list object as Hd_ContactActivity.contacts, not a copy.
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView == null
                ? LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false) : convertView;
        // Any other kind of context fails here with ClassCastException.
        final Hd_ContactActivity screen = (Hd_ContactActivity) context;
        PhoneContactNumbers contact = contacts.get(position);
        ((TextView) row.findViewById(R.id.name)).setText(contact.name);
        ((TextView) row.findViewById(R.id.number)).setText(contact.contact);
        ImageView photo = (ImageView) row.findViewById(R.id.photo);
        Button pick = (Button) row.findViewById(R.id.pick);
        Button remove = (Button) row.findViewById(R.id.remove);
        // Rows are matched by display name alone. The phone query gives one row per number, so a
        // person with two numbers, or two people with one name, share a single stored picture.
        PhoneContactNumbers own = screen.ownPicture(contact.name);
        if (own != null) {
            // decodeFile returns null for a file it cannot decode, and the picture is then left
            // empty.
            photo.setImageBitmap(BitmapFactory.decodeFile(own.photoId));
            pick.setText("Change");
        } else {
            // Without a stored row, the row shows the current theme from Prefs.imageposition, the
            // same fallback the ringing screen uses.
            photo.setImageResource(Util.mThumbIds[Prefs.getInstanse().imageposition]);
            pick.setText("Set picture");
        }
        // Hiding the button when no row is stored means removePicture is only reached for a
        // contact that has one.
        remove.setVisibility(own != null ? View.VISIBLE : View.GONE);
        // The listeners are set on every bind, so a recycled row acts on the position it now
        // shows, not the one it showed before.
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.pickPicture(position);
            }
        });
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.removePicture(position);
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.viewPicture(position);
            }
        });
        return row;
    }
}
