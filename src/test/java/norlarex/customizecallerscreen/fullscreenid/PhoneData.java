/*
 * A content provider registered in PhoneTestBase under both the com.android.contacts and call_log
 * authorities, serving rows that tests add to two static lists. query picks the list by authority,
 * builds a MatrixCursor with the requested columns, or with the first row's keys when none are
 * given, and filters by number on a phone_lookup path. Writes change nothing.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own data that the tests set: its contacts (com.android.contacts, with phone
 * lookup) and its call log (call_log), newest call first.
 */
public class PhoneData extends ContentProvider {
    /**
     * Static, so both registered instances and the test code share one set of rows; PhoneTestBase
     * clears both lists before each test.
     */
    static final List<Map<String, Object>> contacts = new ArrayList<>();
    static final List<Map<String, Object>> calls = new ArrayList<>();

    static void addContact(String name, String number) {
        Map<String, Object> row = new HashMap<>();
        // _id is the 1-based position at the time of adding, so the first contact gets 1.
        row.put("_id", contacts.size() + 1);
        row.put("display_name", name);
        // The number is kept under data1, the column the phone_lookup filter compares.
        row.put("data1", number);
        contacts.add(row);
    }

    static void addCall(String number, String name, long date, int type, int duration) {
        Map<String, Object> row = new HashMap<>();
        row.put("number", number);
        row.put("name", name);
        row.put("date", date);
        row.put("type", type);
        row.put("new", 0);
        row.put("duration", duration);
        calls.add(row);
        // Re-sorted after every add by date, newest first; List.sort is stable, so calls with the
        // same date keep their order of adding.
        calls.sort((a, b) -> Long.compare((Long) b.get("date"), (Long) a.get("date")));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Any authority other than call_log reads the contacts list.
        List<Map<String, Object>> rows = uri.getAuthority().equals("call_log") ? calls : contacts;
        if (projection == null) {
            // With no projection, the columns are the first row's keys, in HashMap order; an empty
            // list gives a cursor with no columns.
            projection = rows.isEmpty() ? new String[0] : rows.get(0).keySet().toArray(new String[0]);
        }
        boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // For a lookup, a row is kept only if its data1 equals the Uri's last segment exactly,
            // so "5551234" matches only "5551234".
            if (!lookup || row.get("data1").equals(uri.getLastPathSegment())) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) {
                    // A column the row lacks comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
