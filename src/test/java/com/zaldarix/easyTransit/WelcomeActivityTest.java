/*
 * Opens the intro on a given slide and presses the button shown there: skip on the first slide,
 * done on the third. Either press must save the welcome flag, open city choice and finish the
 * intro.
 */
package com.zaldarix.easyTransit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarix.easyTransit.common.PreferenceUtility;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTestBase {

    /** Shows the intro on the given slide, presses the button the user sees there. */
    private void press(int button, int slide) {
        WelcomeActivity intro = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        intro.getPager().setCurrentItem(slide);
        // Idling the main looper runs posted work so the pager has settled on the chosen slide
        // before its view and title are read.
        shadowOf(getMainLooper()).idle();
        TextView title = (TextView) ((ViewGroup) intro.getSlides().get(slide).getView()).getChildAt(0);
        assertEquals(intro.getString(slide == 0 ? R.string.welcome_title_one : R.string.welcome_title_three), title.getText());
        // The flag is cleared after setup so the check after the click proves the click itself
        // saved it.
        PreferenceUtility.saveBoolean(intro, "PREF_APP_WELCOMED", false);
        View pressed = intro.findViewById(button);
        assertTrue(pressed.isShown());
        pressed.performClick();
        assertTrue(PreferenceUtility.getBoolean(intro, "PREF_APP_WELCOMED", false));
        assertEquals(CityActivity.class, shadowOf(shadowOf(intro).getNextStartedActivity()).getIntentClass());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void skipOrDoneSavesFlagAndOpensCityChoice() {
        press(R.id.skip, 0);
        press(R.id.done, 2);
    }
}
