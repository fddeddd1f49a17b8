/*
 * Builds MainActivity inside a nested Robolectric test and prints the action bar's custom title,
 * the theme grid's size with the saved choice, and every text under the content view. main runs
 * that nested class through JUnitCore and turns the outcome into the process exit status.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import norlarex.customizecallerscreen.fullscreenid.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher, MainActivity, under Robolectric (the app's host here) and prints
 * what its screen shows. Surefire leaves it out of the tests: main() runs it through JUnitCore.
 */
public class LaunchMainActivity {

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("LAUNCHED " + main.getClass().getName());
            print(main.getSupportActionBar().getCustomView(), "title: ");
            System.out.println("theme grid: " + main.grid.getAdapter().getCount()
                    + " backgrounds, chosen #" + Prefs.getInstanse().imageposition);
            print(main.findViewById(android.R.id.content), "button: ");
        }

        /**
         * Walks the view tree depth first and prints the text of each TextView, buttons included,
         * with the label; other leaf views print nothing.
         */
        static void print(View view, String label) {
            if (view instanceof TextView) {
                System.out.println(label + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i), label);
                }
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        // Each failure's stack trace goes to standard error before the summary line.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("launch ok=" + result.wasSuccessful());
        // Exits 0 on success and 1 otherwise, so a script can test the launch.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
