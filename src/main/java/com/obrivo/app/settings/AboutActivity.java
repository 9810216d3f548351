package com.obrivo.app.settings;

import android.app.Activity;
import android.os.Bundle;

import com.obrivo.lite.R;

/**
 * Standalone host for the About, started by SettingsActivity when its layout has no fragment
 * container.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

}
