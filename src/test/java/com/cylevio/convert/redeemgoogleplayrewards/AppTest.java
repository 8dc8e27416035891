package com.cylevio.convert.redeemgoogleplayrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests share: the login as Verify_phone saves it, and following the app from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * commit() writes before returning, so a screen started on the next line already reads these
     * values.
     */
    static void login(String mobileNo, String countryName, String countryCode) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putString("mobileNo", mobileNo).putString("countryName", countryName)
                .putString("countryCode", countryCode).commit();
    }

    static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Opens a screen through its tile on the home screen, as a user does. */
    static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        MainActivity home = start(MainActivity.class);
        home.findViewById(tile).performClick();
        return next(home, screen);
    }

    /** Opens the screen that the activity started last, as Android would. */
    static <T extends Activity> T next(Activity activity, Class<T> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Class names are compared first, so a wrong target fails here with both names instead of
        // building the wrong screen.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main thread until the condition holds, as the server's answers arrive. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Ten seconds in all; past that the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The sleep gives the network threads time to answer. idle() then runs the callbacks
            // they posted to the main looper, where the screens update.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
