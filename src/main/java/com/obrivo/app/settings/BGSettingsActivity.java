package com.obrivo.app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.obrivo.lite.R;

/**
 * Standalone host for the background settings, started by SettingsActivity when its layout has no
 * fragment container.
 */
public class BGSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bgsettings);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_bgsettings, menu);
		return true;
	}

}
