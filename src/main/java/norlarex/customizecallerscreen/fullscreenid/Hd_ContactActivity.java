package norlarex.customizecallerscreen.fullscreenid;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import norlarex.customizecallerscreen.fullscreenid.adapter.CustemContactAdapter;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The phone's contacts, each of which can get a picture of its own that every call screen shows
 * for that contact. A picture is kept as a file in the app's files, its path stored by DBManager.
 */
public class Hd_ContactActivity extends AppCompatActivity {
    private static final int PICK_PICTURE = 1;
    /**
     * The contacts as listed: name is the display name, contact the number. Hd_FullImage reads it.
     */
    public static ArrayList<PhoneContactNumbers> contacts = new ArrayList<PhoneContactNumbers>();
    ListView listView;
    CustemContactAdapter adapter;
    ArrayList<PhoneContactNumbers> nameDb;
    int pickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_contact);
        Prefs.getInstanse().loadPref(getApplicationContext());
        nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
        contacts = new ArrayList<PhoneContactNumbers>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (cursor.moveToNext()) {
            PhoneContactNumbers contact = new PhoneContactNumbers();
            contact.name = cursor.getString(0);
            contact.contact = cursor.getString(1);
            contacts.add(contact);
        }
        cursor.close();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CustemContactAdapter(this, contacts);
        listView.setAdapter(adapter);
    }

    /**
     * The stored row whose name is this display name, as the call screens match it; null when the
     * contact has no picture of its own.
     */
    public PhoneContactNumbers ownPicture(String name) {
        for (PhoneContactNumbers row : nameDb) {
            if (name.equals(row.name)) {
                return row;
            }
        }
        return null;
    }

    public void pickPicture(int position) {
        pickedPosition = position;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PICTURE);
    }

    public void removePicture(int position) {
        PhoneContactNumbers row = ownPicture(contacts.get(position).name);
        DBManager.getInstance(getApplicationContext()).deleteFile(row.id);
        new File(row.photoId).delete();
        refresh();
    }

    public void viewPicture(int position) {
        Intent intent = new Intent(this, Hd_FullImage.class);
        intent.putExtra("posi", position);
        startActivity(intent);
    }

    /**
     * Copies the chosen picture into a new file and stores its path with the contact's display
     * name and number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null) {
            return;
        }
        PhoneContactNumbers contact = contacts.get(pickedPosition);
        File file = new File(getFilesDir(), "picture" + System.currentTimeMillis());
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        PhoneContactNumbers row = ownPicture(contact.name);
        if (row == null) {
            row = new PhoneContactNumbers();
            row.name = contact.name;
            row.contact = contact.contact;
            row.photoId = file.getPath();
            DBManager.getInstance(getApplicationContext()).addFile(row);
        } else {
            new File(row.photoId).delete();
            row.name = contact.name;
            row.photoId = file.getPath();
            DBManager.getInstance(getApplicationContext()).updateFile(row);
        }
        refresh();
    }

    private void refresh() {
        nameDb = DBManager.getInstance(getApplicationContext()).getfiles();
        adapter.notifyDataSetChanged();
    }
}
