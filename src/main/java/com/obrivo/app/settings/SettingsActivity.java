/*
 * Hosts the settings list and, on layouts that include fragmentContainer, a detail pane that shows
 * one declared fragment at a time. SettingsFragment reports each selection through
 * onSettingsSelected. launchFragment then either hides the previous fragment and shows the chosen
 * one in a single transaction or, with no container, starts the matching separate activity. The
 * last selection is saved in onSaveInstanceState and shown again in onCreate; with none saved, the
 * background image entry is shown.
 */
package com.obrivo.app.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;

import com.obrivo.lite.R;

public class SettingsActivity extends Activity implements
		SettingsFragment.OnSettingsSelectedListener {

	private static final String kCurrentSelectedFragment = null;
	private String currentSelection;
	/**
	 * The fragment now shown in the pane; it is hidden at the next selection so only one stays
	 * visible.
	 */
	private Fragment curentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
		// check if large layout or not(no fragment container)
		if (fragmentContainer != null) {
			// Every detail fragment starts hidden, so only the selection shown below becomes
			// visible.
			hideFragment(R.id.fragmentAbout);
			hideFragment(R.id.fragmentBGS);
			hideFragment(R.id.fragmentFaq);
			hideFragment(R.id.fragmentVideoServices);

			if (savedInstanceState != null
					&& savedInstanceState.getString(kCurrentSelectedFragment) != null) {
				// restore after changed orientation or app is killed due to low
				// memory
				currentSelection = savedInstanceState
						.getString(kCurrentSelectedFragment);
			} else {
				// first time creation, or nothing was selected before
				currentSelection = getResources().getString(
						R.string.backgroundImage);
			}
			// Shows the pane for the restored or default selection.
			onSettingsSelected(currentSelection);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void launchFragment(int newFragmentID, Class<?> activityClass) {
		FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
		if (fragmentContainer == null) {
			// load new activity if container missing
			Intent intent = new Intent(this, activityClass);
			startActivity(intent);
		} else {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out);
			// Finds an existing fragment by its layout id; nothing is created here, so the id must
			// belong to a fragment declared in the layout.
			Fragment newFragment = getFragmentManager().findFragmentById(
					newFragmentID);

			if (curentFragment != null) {
				transaction.hide(curentFragment);
			}
			transaction.show(newFragment);
			curentFragment = newFragment;
			transaction.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(kCurrentSelectedFragment, currentSelection);
		super.onSaveInstanceState(outState);
	}

	private void hideFragment(int fragmentId) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		Fragment fragment = getFragmentManager().findFragmentById(fragmentId);
		if (fragment != null) {
			transaction.hide(fragment);
		}
		transaction.commit();
	}

	@Override
	public void onSettingsSelected(String settings) {
		// Selections are matched by label text, ignoring case, against string resources.
		if (settings.equalsIgnoreCase(getResources().getString(R.string.faq))) {
			launchFragment(R.id.fragmentFaq, FaqActivity.class);
		} else if (settings.equalsIgnoreCase(getResources().getString(
				R.string.about))) {
			launchFragment(R.id.fragmentAbout, AboutActivity.class);
		} else if (settings.equalsIgnoreCase(getResources().getString(
				R.string.videoServices))) {
			launchFragment(R.id.fragmentVideoServices,
					VideoServicesActivity.class);
		} else if (settings.equalsIgnoreCase(getResources().getString(
				R.string.backgroundImage))) {
			launchFragment(R.id.fragmentBGS, BGSettingsActivity.class);
		} else if (settings.equalsIgnoreCase(getResources().getString(
				R.string.website))) {
			// The website entry opens a browser and leaves the visible pane and the current
			// selection unchanged, so a recreated screen does not open it again.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.app-site.example"));
			startActivity(i);
			return;
		}
		// Recorded for onSaveInstanceState; a label that matches no branch is recorded too but
		// changes no pane.
		currentSelection = settings;
	}
}
