package com.zaldarix.easyTransit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.zaldarix.easyTransit.common.AppController;
import com.zaldarix.easyTransit.database.DatabaseHelper;
import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.network.CommunicationManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Runs each test on a fresh app, as a new process on a device: the manifest's content providers
 * are created before the test (Robolectric creates them only on first use) and the app's
 * singletons are dropped after it. The arrival stand-in (stubs/datamall) is started once per run
 * and the app's arrival address setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Process dataMall;
    private static TimeZone noon;

    /** Starts the arrival stand-in on a free port of 127.0.0.1 and points the app at it. */
    protected static synchronized void startDataMall() throws Exception {
        if (dataMall == null) {
            // The app and the stand-in share a zone whose local time is about noon, when every
            // bus runs, so arrivals show minutes whatever the hour of the run.
            int shift = (47 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24 - 11;
            noon = TimeZone.getTimeZone(ZoneOffset.ofHours(shift));
            ProcessBuilder standIn = new ProcessBuilder("python3", new File("stubs/datamall/datamall_standin.py").getAbsolutePath(), "0");
            standIn.environment().put("TZ", String.format("UTC%+d", -shift));
            dataMall = standIn.redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(dataMall.getInputStream())).readLine();
            String url = line.substring(line.indexOf("http://")).split(" ")[0];
            System.setProperty("easytransit.arrival.url", url);
            Runtime.getRuntime().addShutdownHook(new Thread(dataMall::destroy));
        }
        TimeZone.setDefault(noon); // Robolectric sets the default zone back after each test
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

    @Before
    public void installProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    @After
    public void stopApp() throws Exception {
        AppController app = AppController.getInstance();
        app.getJobManager().stop();
        app.getRequestQueue().stop();
        DatabaseHelper.getInstance(app).close();
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(DatabaseManager.class, "instance");
        clearStatic(CommunicationManager.class, "instance");
        clearStatic(EventBus.class, "defaultInstance");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
