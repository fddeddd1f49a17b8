package norlarex.customizecallerscreen.fullscreenid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * A fresh phone for each test: the app's shared state as after a new start, the phone's contacts
 * and call log empty, and a phone interface that counts the calls it ends and answers.
 */
@RunWith(PhoneTestRunner.class)
public abstract class PhoneTestBase {
    Application app;
    FakePhone phone = new FakePhone();

    static class FakePhone implements ITelephony {
        int ended, answered;
        /** A phone that refuses the hidden interface, as some do. */
        boolean blocked;

        @Override
        public boolean endCall() {
            if (blocked) {
                throw new SecurityException("endCall is blocked");
            }
            ended++;
            return true;
        }

        @Override
        public void answerRingingCall() {
            answered++;
        }
    }

    @Before
    public void newPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's statics outlive a test, as they outlive a screen.
        forget(Prefs.class, "instance");
        forget(DBManager.class, "_instance");
        Util.isMisscall = Util.isCalled = Util.isRecieved = Util.isThtough = false;
        Util.isMatchedForBitmap = Util.muteOff = false;
        Util.speakerOff = true;
        Util.mSelectedColor = -1;
        Hd__RingingActivity.act = null;
        NorlaRexReciedByCustom.act = null;
        Hd__OutGoingActivity.act = null;
        PhoneData.contacts.clear();
        PhoneData.calls.clear();
        Robolectric.setupContentProvider(PhoneData.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneData.class, "call_log");
        TelephonyManager.setupITelephonyForTest(phone);
        // The launcher has run once, as MainActivity creates the table.
        DBManager.getInstance(app).init();
    }

    /** Drops a singleton, as a new start of the app does. */
    static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Prefs as saved, read back as a new start of the app reads them. */
    Prefs saved() throws Exception {
        forget(Prefs.class, "instance");
        Prefs.getInstanse().loadPref(app);
        return Prefs.getInstanse();
    }

    /** Sends a broadcast as the phone does, then runs what it posts within the given time. */
    void broadcast(Intent intent, long millis) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    /** The screen the app started last, which must be of this class, brought up. */
    <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a call screen's timer to tick once. */
    void waitForTick() throws InterruptedException {
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the contact a picture of its own, stored as the contacts screen stores it. */
    void ownPicture(String name, String number, int color) throws Exception {
        PhoneContactNumbers own = new PhoneContactNumbers();
        own.name = name;
        own.contact = number;
        own.photoId = picture(color).getPath();
        DBManager.getInstance(app).addFile(own);
    }

    /** A picture file of one colour, as a contact's own picture is kept. */
    File picture(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), "picture" + color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
