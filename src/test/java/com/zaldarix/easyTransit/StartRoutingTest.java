/*
 * Checks which screen the start activity opens as preferences fill in: the welcome intro at first,
 * city choice once the welcome flag is set, then the main screen once a city is saved as well.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaldarix.easyTransit.common.PreferenceUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartRoutingTest extends AppTestBase {

    private Class<?> nextScreen() {
        Activity init = Robolectric.buildActivity(InitActivity.class).create().get();
        // create() runs only onCreate, so the start activity has to launch its next screen there;
        // this reads back the intent it started.
        Intent next = shadowOf(init).getNextStartedActivity();
        return shadowOf(next).getIntentClass();
    }

    @Test
    public void startRoutesByIntroFlagAndCity() {
        assertEquals(WelcomeActivity.class, nextScreen());
        // Preferences persist between the three calls, so each step adds to the state saved by the
        // one before.
        PreferenceUtility.saveBoolean(RuntimeEnvironment.getApplication(), "PREF_APP_WELCOMED", true);
        assertEquals(CityActivity.class, nextScreen());
        PreferenceUtility.saveInt(RuntimeEnvironment.getApplication(), "PREF_APP_CITY", 2);
        assertEquals(MainActivity.class, nextScreen());
    }
}
