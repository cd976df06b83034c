/*
 * Shared base for the app's activities. On creation it loads the list in and out animations and
 * registers the activity with the default EventBus, and it unregisters in onDestroy so a destroyed
 * activity receives no more events. While registered, each EventConnection posted is shown as a
 * toast on the main thread. Subclasses must call setSupportActionBar before the setupToolbar
 * helpers, which work through getSupportActionBar. onBackPressed either goes back at once or, when
 * backPressConfirm is set, asks for a second press.
 */
package com.zaldarix.easyTransit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.zaldarix.easyTransit.events.EventConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Static, so one timestamp is shared by every activity of this class in the process; a press
	 * in one screen counts toward the confirm in another.
	 */
	private static long lastBackPressTime;
	private Animation                                  inAnimation;
	private Animation outAnimation;
	private boolean                                    backPressConfirm = false;

	private void initAnimations() {
		setInAnimation(AnimationUtils.loadAnimation(this, R.anim.abslistview_in_anim));
		setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.abslistview_out_anim));
	}

	private boolean isBackPressConfirm() {
		return backPressConfirm;
	}

	public void setInAnimation(Animation inAnimation) {
		this.inAnimation = inAnimation;
	}

	protected void setupToolbar(String title, String subTitle, boolean isBackButton) {
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setSubtitle(subTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(isBackButton);
		getSupportActionBar().setDisplayShowHomeEnabled(isBackButton);
	}

	protected void setupToolbar(String title, boolean isBackButton) {
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(isBackButton);
		getSupportActionBar().setDisplayShowHomeEnabled(isBackButton);
	}

	public void setOutAnimation(Animation outAnimation) {
		this.outAnimation = outAnimation;
	}

	/**
	 * When confirmation is enabled, a second press within two seconds is needed to go back.
	 */
	@Override
	public void onBackPressed() {
		if(isBackPressConfirm()) {
			// Example: with the last press at 10000 ms and this one at 11500, 12000 > 11500, so
			// the activity goes back; at 12500 only the toast shows. The time is stored on both
			// paths, so each press starts a new two second window.
			if(lastBackPressTime + 2000 > System.currentTimeMillis()) {
				super.onBackPressed();
			} else {
				Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
			}
			lastBackPressTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initAnimations();
		// EventBus needs at least one @Subscribe method on the registered object, which onEvent
		// supplies for every subclass.
		EventBus.getDefault().register(this);
	}

	/**
	 * ThreadMode.MAIN delivers on the UI thread whatever thread posted the event, which the Toast
	 * needs.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventConnection event) {
		Toast.makeText(this, "Connection is back: " + event.getMessage(), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
