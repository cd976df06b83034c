/*
 * Checks the city picker: while its prompt entry stays selected nothing starts. Picking a city
 * stores its spinner index under PREF_APP_CITY and starts MainActivity.
 */
package com.zaldarix.easyTransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import com.zaldarix.easyTransit.common.PreferenceUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CityActivityTest extends AppTestBase {

    @Test
    public void pickingCitySavesItAndOpensMainScreenButPromptDoesNot() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        Spinner spinner = city.findViewById(R.id.spCity);
        assertEquals("Select city", spinner.getSelectedItem());
        // The prompt selection made during setup must not start any activity.
        assertNull(shadowOf(city).getNextStartedActivity());

        // Index 2 is expected to be "Kuala Lumpur", and 2 is the value saved as the city
        // preference.
        spinner.setSelection(2);
        // Runs the main looper so the spinner's selection callback fires before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Kuala Lumpur", spinner.getSelectedItem());
        assertEquals(2, PreferenceUtility.getInt(city, "PREF_APP_CITY", 0));
        assertEquals(MainActivity.class, shadowOf(shadowOf(city).getNextStartedActivity()).getIntentClass());
    }
}
