/*
 * Drives the Hd__Setting screen under Robolectric and checks that each choice is written to Prefs
 * and shown again when the screen is rebuilt. Choices are made on the live views or through the
 * dialogs that color and setButtonStyle open, then read back through saved() and through a freshly
 * built activity.
 */
package norlarex.customizecallerscreen.fullscreenid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends PhoneTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views are filled from
     * the stored Prefs before a test touches them.
     */
    Hd__Setting open() {
        return Robolectric.buildActivity(Hd__Setting.class).setup().get();
    }

    @Test
    public void choicesAreSavedAndShown() throws Exception {
        Hd__Setting settings = open();
        ((CheckBox) settings.findViewById(R.id.chk_incomimg)).performClick();
        ((CheckBox) settings.findViewById(R.id.chk_incomingsms)).performClick();
        ((Spinner) settings.findViewById(R.id.spinner)).setSelection(3);
        // Idling the main looper lets any selection callback the Spinner posted run before the
        // font position is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(20);
        // Opens the colour dialog; clicking item 7 of its grid is expected to store #0000ff.
        settings.color(null);
        GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        colours.performItemClick(null, 7, 7);
        settings.setButtonStyle(null);
        ListView styles = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        // Clicking the view of row 2 picks that button style and must also close the dialog, as
        // the next line checks.
        styles.getAdapter().getView(2, null, styles).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Prefs saved = saved();
        assertFalse(saved.isIncoming);
        assertTrue(saved.isOutgoing);
        assertFalse(saved.isSms);
        assertEquals(3, saved.fontpos);
        // The saved size is progress plus 10, so progress 20 gives 30.
        assertEquals(30, saved.font_size);
        assertEquals(Color.parseColor("#0000ff"), saved.custemcolor);
        assertEquals(2, saved.rowposition);

        // A second activity reads the stored Prefs, so its views must show every saved choice.
        settings = open();
        assertFalse(((CheckBox) settings.findViewById(R.id.chk_incomimg)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.chk_outgoingcall)).isChecked());
        assertEquals(3, ((Spinner) settings.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(Color.parseColor("#0000ff"), ((TextView) settings.findViewById(R.id.texthello)).getCurrentTextColor());
        ImageView accept = settings.findViewById(R.id.settingAccept);
        assertTrue(((BitmapDrawable) accept.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(settings.getResources(), Util.accept[2])));
    }

    @Test
    public void sliderStartsAtTheSavedSizeAndMovesOneStepAtATime() {
        // With 24 saved, the slider starts at 24 - 10 = 14, and moving it to 15 stores 25 at once.
        Prefs.getInstanse().font_size = 24;
        Prefs.getInstanse().savePref(app);
        SeekBar size = open().findViewById(R.id.seekBar1);
        assertEquals(14, size.getProgress());
        size.setProgress(15);
        assertEquals(25, Prefs.getInstanse().font_size);
    }

    @Test
    public void secondFontCanBeChosen() throws Exception {
        ((Spinner) open().findViewById(R.id.spinner)).setSelection(1);
        // The same idle as in the first test lets the selection reach Prefs before fontpos is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved().fontpos);
    }
}
