package com.zaldarix.easyTransit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldarix.easyTransit.common.AppController;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs each test on a fresh app; the arrival stand-in (stubs/datamall) is started once per run
 * and the app's arrival address setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Process dataMall;

    /** Starts the arrival stand-in on a free port of 127.0.0.1 and points the app at it. */
    protected static synchronized void startDataMall() throws Exception {
        if (dataMall == null) {
            dataMall = new ProcessBuilder("python3", new File("stubs/datamall/datamall_standin.py").getAbsolutePath(), "0")
                    .redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(dataMall.getInputStream())).readLine();
            String url = line.substring(line.indexOf("http://")).split(" ")[0];
            System.setProperty("easytransit.arrival.url", url);
            Runtime.getRuntime().addShutdownHook(new Thread(dataMall::destroy));
        }
    }

    /** Runs the main looper until the condition holds: jobs, Volley and loaders work on real threads. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @After
    public void stopApp() throws Exception {
        AppController app = AppController.getInstance();
        app.getJobManager().stop();
        app.getRequestQueue().stop();
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
    }
}
