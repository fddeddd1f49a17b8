/*
 * Robolectric tests of the call log screen. Each test puts calls into the phone's log through
 * PhoneData, saves a caller in Prefs, starts the screen and waits until its list adapter exists.
 * The first test checks grouping, order, duration formats and the dial intent. The second checks
 * that the ringing call's time uses the 12-hour clock. The default time zone is put back after
 * each test, because the second test changes it.
 */
package norlarex.customizecallerscreen.fullscreenid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.model.Call;
import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.TimeZone;

public class CallLogTest extends PhoneTestBase {
    /**
     * JUnit makes a fresh instance for each test, so this captures the zone before that test
     * changes anything.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The call log screen once its worker has listed the phone's calls. */
    ExpandableListAdapter openCallLog(Hd_CallLog[] screen) throws InterruptedException {
        screen[0] = Robolectric.buildActivity(Hd_CallLog.class).setup().get();
        ExpandableListView list = screen[0].findViewById(R.id.expandableListView);
        // Tries up to 100 times, 20 ms apart (about two seconds), idling the main looper each time
        // so work posted back to it can set the adapter. Returns null if the adapter never
        // appears.
        for (int i = 0; i < 100 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getExpandableListAdapter();
    }

    String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void callsAreGroupedByNumberNewestFirstUnderTheRingingCall() throws Exception {
        long now = System.currentTimeMillis();
        // Four calls from one to four minutes ago. Two of them come from 5550001, so that number
        // forms a single group.
        PhoneData.addCall("5550001", "Bob", now - 60000, CallLog.Calls.OUTGOING_TYPE, 45);
        PhoneData.addCall("5550002", "", now - 120000, CallLog.Calls.MISSED_TYPE, 0);
        PhoneData.addCall("5550001", "Bob", now - 180000, CallLog.Calls.INCOMING_TYPE, 3725);
        PhoneData.addCall("5551234", "Ada", now - 240000, CallLog.Calls.INCOMING_TYPE, 75);
        // Saved so the screen's loadPref sees Ada as the ringing caller. Her group comes first
        // even though her logged call is the oldest.
        Prefs.getInstanse().name = "Ada";
        Prefs.getInstanse().number = "5551234";
        Prefs.getInstanse().savePref(app);

        Hd_CallLog[] screen = new Hd_CallLog[1];
        ExpandableListAdapter log = openCallLog(screen);
        // The whole history is not shown over the lock screen.
        assertEquals(0, screen[0].getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        assertEquals(3, log.getGroupCount());
        assertEquals("Ada", ((Call) log.getGroup(0)).name);
        assertEquals("0 second ago", ((Call) log.getGroup(0)).time);
        assertEquals(2, log.getChildrenCount(0));
        assertEquals("Bob", ((Call) log.getGroup(1)).name);
        // A call with an empty name is headed by its number.
        assertEquals("5550002", ((Call) log.getGroup(2)).name);
        assertEquals("Missed", ((Call) log.getGroup(2)).callType);

        assertEquals(2, log.getChildrenCount(1));
        android.view.View newest = log.getChildView(1, 0, false, null, null);
        assertEquals("Outgoing", text(newest, R.id.type));
        // 45 seconds is shown as 0:45, while 3725 seconds, which is 1 h 2 min 5 s, is shown as
        // 01:02:05.
        assertEquals("0:45", text(newest, R.id.duration));
        assertEquals("01:02:05", text(log.getChildView(1, 1, false, null, null), R.id.duration));
        // Ada's logged call lasted 75 seconds, which is 1 min 15 s.
        assertEquals("01:15", ((Call) log.getChild(0, 1)).duration);

        // With a null convertView, the adapter inflates a fresh row to click.
        log.getGroupView(1, false, null, null).findViewById(R.id.call).performClick();
        Intent dial = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5550001", dial.getDataString());
    }

    @Test
    public void ringingCallTimeIsOnTheTwelveHourClock() throws Exception {
        // A zone in which the hour is now three in the afternoon.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // If the UTC hour is 10, (15 - 10 + 24) % 24 = 5, so the zone becomes GMT+5:00, where it
        // is 15:00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (15 - hour + 24) % 24 + ":00"));
        ExpandableListAdapter log = openCallLog(new Hd_CallLog[1]);
        // The date itself is passed as the failure message, so a failing run shows what it was.
        assertTrue(((Call) log.getGroup(0)).date, ((Call) log.getGroup(0)).date.startsWith("03:"));
    }
}
