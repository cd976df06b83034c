/*
 * A three-slide intro built on AppIntro. Skip and Done both set PREF_APP_WELCOMED and move on to
 * the city picker, so InitActivity does not show the intro again. Next and slide changes need no
 * handling.
 */
package com.zaldarix.easyTransit;

import android.content.Intent;
import android.os.Bundle;

import com.zaldarix.easyTransit.common.PreferenceUtility;
import com.github.paolorotolo.appintro.AppIntro;
import com.zaldarix.easyTransit.fragments.WelcomeSlide;

public class WelcomeActivity extends AppIntro {
    @Override
    public void init(Bundle savedInstanceState) {
        addSlide(WelcomeSlide.newInstance(2130968664));
        addSlide(WelcomeSlide.newInstance(2130968666));
        addSlide(WelcomeSlide.newInstance(2130968665));

    }

    /**
     * The flag is saved before navigating, and finish() keeps the intro off the back stack.
     */
    private void finishWelcome() {
        PreferenceUtility.saveBoolean(this, "PREF_APP_WELCOMED", true);
        startActivity(new Intent(WelcomeActivity.this, CityActivity.class));
        finish();
    }

    @Override
    public void onSkipPressed() {
        finishWelcome();
    }

    @Override
    public void onDonePressed() {
        finishWelcome();
    }

    @Override
    public void onNextPressed() {
    }

    @Override
    public void onSlideChanged() {
    }
}
