/*
 * Exercises the contacts screen against the test phone's contact list, following a contact's own
 * picture from the system picker into DBManager, then onto a call screen, and through replacement,
 * removal and full-screen zoom. Setup fills PhoneData before Hd_ContactActivity is built, so the
 * list has rows. choosePicture drives a row's pick button and feeds back a one-colour PNG.
 * callScreenFor saves a caller name to Prefs and builds a missed-call screen to see which picture
 * it shows for that name.
 */
package norlarex.customizecallerscreen.fullscreenid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class ContactsTest extends PhoneTestBase {
    Hd_ContactActivity contacts;
    ListView list;

    @Before
    public void openContacts() {
        // Contacts go in before the screen is built, because the screen has already read them once
        // setup returns; the first test relies on row 1 being Bob.
        PhoneData.addContact("Ada", "5551234");
        PhoneData.addContact("Bob", "5550001");
        contacts = Robolectric.buildActivity(Hd_ContactActivity.class).setup().get();
        list = contacts.findViewById(R.id.listView);
    }

    /** Chooses a picture for the contact in that row, as the phone's picker hands it back. */
    void choosePicture(int row, int color) throws Exception {
        // getView with a null convertView builds a fresh row for that position, so its click
        // listener is the one the adapter wires up now.
        list.getAdapter().getView(row, null, list).findViewById(R.id.pick).performClick();
        // getNextStartedActivity pops the intent the screen just started; the picker must be a
        // GET_CONTENT request.
        Intent picker = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult hands the result to the screen as if the picker had returned, with a file
        // Uri to an 8x8 PNG of the given colour.
        shadowOf(contacts).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(color))));
    }

    /** The picture a call screen for this caller shows. */
    ImageView callScreenFor(String name) {
        // The name is saved, not just set, so that the call screen built next finds this caller
        // when it loads its settings.
        Prefs.getInstanse().name = name;
        Prefs.getInstanse().savePref(app);
        return Robolectric.buildActivity(Hd__MissCallActivity.class).setup().get().findViewById(R.id.imageBack);
    }

    @Test
    public void ownPictureIsStoredShownChangedAndRemoved() throws Exception {
        assertEquals("Bob", Hd_ContactActivity.contacts.get(1).name);
        choosePicture(0, 0xff00ff00);
        List<PhoneContactNumbers> rows = DBManager.getInstance(app).getfiles();
        assertEquals(1, rows.size());
        assertEquals("Ada", rows.get(0).name);
        assertEquals("5551234", rows.get(0).contact);
        // Pixel (1, 1) lies inside the one-colour bitmap, so it shows which picture was loaded.
        assertEquals(0xff00ff00, ((BitmapDrawable) callScreenFor("Ada").getDrawable()).getBitmap().getPixel(1, 1));
        // Bob has no picture of his own, so the picture slot stays empty.
        assertNull(callScreenFor("Bob").getDrawable());

        // The path the first row points to is kept, so the test can check that picking again
        // removes the old file.
        String first = rows.get(0).photoId;
        choosePicture(0, 0xff0000ff);
        // A second pick for the same contact replaces its row: still one row, and the old file is
        // gone.
        rows = DBManager.getInstance(app).getfiles();
        assertEquals(1, rows.size());
        assertFalse(new File(first).exists());
        assertEquals(0xff0000ff, ((BitmapDrawable) callScreenFor("Ada").getDrawable()).getBitmap().getPixel(1, 1));

        list.getAdapter().getView(0, null, list).findViewById(R.id.remove).performClick();
        assertTrue(DBManager.getInstance(app).getfiles().isEmpty());
        ImageView theme = callScreenFor("Ada");
        assertNull(theme.getDrawable());
        // With the row removed, the picture slot is empty and the call screen shows the theme
        // only, as the background bitmap.
        assertEquals(0xff1a237e, ((BitmapDrawable) theme.getBackground()).getBitmap().getPixel(1, 1));
    }

    /**
     * Builds one event from x, y pairs, so pointer i sits at (xy[2i], xy[2i+1]) with id i; for
     * example (100, 200, 300, 200) gives two fingers 200 px apart.
     */
    MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1;
            at[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, meta and button state 0, x and y precision 1, and
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pictureOpensFullScreenAndZooms() throws Exception {
        choosePicture(0, 0xff00ff00);
        list.getAdapter().getView(0, null, list).findViewById(R.id.photo).performClick();
        Hd_FullImage full = started(Hd_FullImage.class);
        TouchImageView image = full.findViewById(R.id.img);
        assertEquals(0xff00ff00, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));

        assertEquals(1f, image.getCurrentZoom(), 0f);
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The index of the pointer going down sits in the bits from 8 up, so (1 << 8) marks
        // pointer 1, the second finger, as the one that touched.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 200, 300, 200));
        // Each step moves both fingers 10 px further out, so after 10 steps they are 400 px apart
        // instead of 200, doubling the span; the zoom must pass 1.5.
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100 - 10 * step, 200, 300 + 10 * step, 200));
        }
        assertTrue(image.getCurrentZoom() > 1.5f);
        assertTrue(image.isZoomed());
    }
}
