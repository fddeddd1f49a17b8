/*
 * Checks MainActivity as the launcher: it resolves from the manifest and fills its theme grid; a
 * tapped theme is saved and shown by a call screen; its two buttons open settings and contacts;
 * and setting it up schedules a daily reminder whose notification leads back to it. Each test
 * builds a fresh MainActivity through Robolectric.
 */
package norlarex.customizecallerscreen.fullscreenid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class MainActivityTest extends PhoneTestBase {

    @Test
    public void launcherComesUpFromTheManifestWithItsThemeAndResources() {
        // The launch intent is resolved from the manifest, so this fails if MainActivity is not
        // the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals("Caller Screen", main.getString(R.string.app_name));
        // The grid has one cell for each entry in Util.mThumbIds.
        assertEquals(Util.mThumbIds.length, main.grid.getAdapter().getCount());
    }

    @Test
    public void chosenThemeIsSavedAndShownByTheCallScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps the fifth cell (position 4, id 4) with no view, as the grid's item listener
        // receives it.
        main.grid.performItemClick(null, 4, 4);
        // The in-memory choice is reset to 0 before loading, so reading 4 back proves the tap was
        // saved to storage.
        Prefs.getInstanse().imageposition = 0;
        Prefs.getInstanse().loadPref(app);
        assertEquals(4, Prefs.getInstanse().imageposition);

        Hd__MissCallActivity screen = Robolectric.buildActivity(Hd__MissCallActivity.class).setup().get();
        ImageView back = screen.findViewById(R.id.imageBack);
        // The missed-call screen shows the chosen theme as imageBack's background, and the pixel
        // must match theme 4's bitmap.
        assertEquals(0xff3e2723, ((BitmapDrawable) back.getBackground()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void settingsAndContactsOpenFromTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each handler starts one screen; getNextStartedActivity pops them in the order they were
        // started.
        main.setting(null);
        assertEquals(Hd__Setting.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.contacts(null);
        assertEquals(Hd_ContactActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyReminderIsSetAndItsNotificationOpensTheMainScreen() {
        // Setting up the screen alone is enough to schedule the reminder.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it will fire, which must target
        // AlarmReceiverForNotification.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiverForNotification.class.getName(), fired.getComponent().getClassName());

        // Sending that intent as a broadcast runs the receiver as the alarm would; it posts the
        // reminder under id 0.
        broadcast(fired, 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(0);
        assertNotNull(reminder);
        assertEquals("Choose theme for today", shadowOf(reminder).getContentText());
        // The notification's content intent opens MainActivity when tapped.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }
}
