/*
 * Follows the launcher start the way a device would. Each screen is built and set up, and the main
 * looper is run so the screen can start its next one. The loop continues with that intent until a
 * screen starts nothing. The screen it ends on must be WelcomeActivity, whose window is then drawn
 * into a bitmap and written as a PNG under target/screenshots. Native graphics mode is what lets
 * the drawing produce real pixels.
 */
package com.zaldarix.easyTransit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the app from its launcher entry with the arrival stand-in up,
 * follows the screens it opens and saves a screenshot of the one it lands on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestBase {

    @Test
    public void startFromLauncher() throws Exception {
        // This runs first, so the arrival address setting points at a running server before any
        // screen starts.
        startDataMall();
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (next != null) {
            screen = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next).setup().get();
            shadowOf(getMainLooper()).idle();
            // This is null once the screen started no further activity, which ends the loop.
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(WelcomeActivity.class, screen.getClass());

        View decor = screen.getWindow().getDecorView();
        // The window was laid out for the configured screen of 360 by 640 dp at xhdpi, which is 2
        // pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png").getAbsoluteFile();
        // Creates target/screenshots when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + screen.getClass().getSimpleName() + ": " + png);
    }
}
