/*
 * Acts as the launch dispatcher by checking two saved preferences in a fixed order. Each outcome
 * starts exactly one activity, and this activity finishes right away, so it never stays on the
 * back stack.
 */
package com.zaldarix.easyTransit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zaldarix.easyTransit.common.PreferenceUtility;

/**
 * Has no layout. It picks the next screen from the intro flag and the saved city, and finishes.
 */
public class InitActivity extends AppCompatActivity {

    boolean isInitialized = false;
    /**
     * Defaults to 0 when no city is stored; CityActivity only ever saves indices above 0.
     */
    int savedCity = 0;

    private void routeToNextScreen() {
        //Check saved preferences

        savedCity = PreferenceUtility.getInt(this, "PREF_APP_CITY", 0);


        Intent mainIntent;


        // The welcome check comes first, so a user who has a saved city but no welcome flag still
        // sees the intro.
        if (!PreferenceUtility.getBoolean(this, "PREF_APP_WELCOMED", false)) {
            mainIntent = new Intent(InitActivity.this, WelcomeActivity.class);
        } else if (savedCity == 0) {

            mainIntent = new Intent(InitActivity.this, CityActivity.class);
        } else {
            mainIntent = new Intent(InitActivity.this, MainActivity.class);
        }


        InitActivity.this.startActivity(mainIntent);
        InitActivity.this.finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routeToNextScreen();


    }


}
