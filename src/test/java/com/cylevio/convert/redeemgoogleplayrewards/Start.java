/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, so it follows whichever activity the manifest marks. NATIVE graphics mode makes drawing
 * produce real pixels for the picture.
 */
package com.cylevio.convert.redeemgoogleplayrewards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README), not one of the tests: with the server stand-in up, opens the launcher
 * activity, saves a picture of its screen as target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server is started before the activity so requests made during its setup reach it;
        // finally stops it even if saving the picture fails.
        AppServer server = AppServer.start(Uri.parse(context.getString(R.string.app_base_url)).getPort());
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // asSubclass below throws ClassCastException if the launcher class is not an Activity.
            Class<?> launcher = Class.forName(launch.getComponent().getClassName());
            View screen = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch)
                    .setup().get().getWindow().getDecorView();
            // The bitmap takes the decor view's size; a zero width or height would make
            // createBitmap throw IllegalArgumentException.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The path is relative, so writing fails unless a target folder exists under the
            // working directory.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/start.png; the screen shows:");
            printTexts(screen);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk printing the non-empty texts of visible views; a hidden group skips its
     * whole subtree, and only each view's own visibility flag is checked, not whether it lies on
     * screen.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
