/*
 * Lets the user store a favourite built from details another screen passes in as intent extras.
 * onCreate binds the views, reads the extras, sets the title from the value extra, creates an
 * empty FavouriteItem, shows the description and fills the category spinner. The spinner writes
 * the chosen category into that item as its name. The save button copies the note, the extras and
 * the shown description into the same item and hands it to DatabaseManager. The screen closes only
 * when the database reports the item was added.
 */
package com.zaldarix.easyTransit;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaldarix.easyTransit.database.DatabaseManager;
import com.zaldarix.easyTransit.models.FavouriteItem;

public class AddFavouriteActivity extends BaseActivity {
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.noteInput)
	EditText noteInput;
	@Bind(R.id.descriptionView)
	TextView descriptionView;
	@Bind(R.id.categorySpinner)
	Spinner categorySpinner;

	/**
	 * Filled only by readIntentExtras; onSave copies them into the item unchanged.
	 */
	String value;
	String description;
	String customOne;
	String customTwo;
	String customThree;
	String type;
	/**
	 * Created fresh in each onCreate; the spinner listener and onSave both write into this one
	 * instance.
	 */
	FavouriteItem favourite;
	String[] categories;

	private void showSnackbar(String msg) {
		Snackbar.make(descriptionView, msg, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Reads the favourite details passed in the intent extras, or closes the activity if there are none.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			type = extras.getString("ipFAVTYPE");
			value = extras.getString("ipFAVVALUE");
			description = extras.getString("ipFAVDESC");
			customOne = extras.getString("ipFAVCUSONE");
			customTwo = extras.getString("ipFAVCUSTWO");
			customThree = extras.getString("ipFAVCUSTHREE");
		} else {
			// finish only schedules the close, so onCreate still runs to its end with these fields
			// left null.
			finish();
		}
	}

	public void restoreState(Bundle savedInstanceState) {

	}

	private void showDescription() {
		descriptionView.setText(description);
	}

	/**
	 * Loads all the categories into the spinner.
	 */
	private void setupSpinner() {
		categories = getResources().getStringArray(R.array.categories_array);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories);
		categorySpinner.setAdapter(adapter);
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same array the adapter was built from, so it maps to the
				// label the user sees.
				favourite.setFavName(categories[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_favourite_create);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		if(savedInstanceState != null) {

			restoreState(savedInstanceState);
		} else {

			readIntentExtras();
		}

		setupToolbar(value, true);

		// Must exist before setupSpinner, because the spinner reports its first selection once
		// laid out and the listener writes into this item.
		favourite = new FavouriteItem();
		showDescription();
		setupSpinner();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@OnClick({ R.id.fab })
	public void onSave(View view) {
		favourite.setFavType(noteInput.getText().toString());
		favourite.setFavValue(type);
		favourite.setFavRemarks(value);
		favourite.setCusOne(descriptionView.getText().toString());
		favourite.setCusTwo(customOne);
		favourite.setCusThree(customTwo);
		favourite.setExtra(customThree);

		// The boolean from addFavourite decides the outcome: true shows the saved message and
		// closes the screen, false keeps it open with the FAVOURITE_ALREADY_SAVED message.
		if(DatabaseManager.getInstance(getApplicationContext()).addFavourite(favourite)) {
			showSnackbar(getResources().getString(R.string.FAVOURITE_SAVED));
			finish(); // close activity
		} else {
			showSnackbar(getResources().getString(R.string.FAVOURITE_ALREADY_SAVED));
		}
	}
}
