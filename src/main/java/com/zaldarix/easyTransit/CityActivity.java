/*
 * A city picker for a first launch. The spinner lists city names from a string array. Choosing any
 * entry past index 0 saves that index under PREF_APP_CITY, opens MainActivity and finishes this
 * screen. Index 0 is never saved, which matches InitActivity reading a stored 0 as "no city
 * chosen".
 */
package com.zaldarix.easyTransit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zaldarix.easyTransit.common.PreferenceUtility;

public class CityActivity extends BaseActivity {

    @Bind(R.id.spCity)
    Spinner citySpinner;

    /**
     * finish() removes the picker from the back stack, so Back from the main screen doesn't return
     * here.
     */
    private void saveCityAndStart(int position) {
        PreferenceUtility.saveInt(this, "PREF_APP_CITY", position);
        Intent mainIntent = new Intent(CityActivity.this,
                MainActivity.class);
        CityActivity.this.startActivity(mainIntent);
        CityActivity.this.finish();
    }

    private void setupCitySpinner() {

        String[] cityNames = getResources().getStringArray(2131558400);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                2130968617, cityNames);

        citySpinner.setAdapter(adapter);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // A Spinner reports its first selection, position 0, as soon as it is laid out, so
                // this check stops the screen from leaving before the user picks a city.
                if (position > 0) {
                    //Save selection
                    saveCityAndStart(position);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968607);
        ButterKnife.bind(this);

        setupCitySpinner();


    }
}
