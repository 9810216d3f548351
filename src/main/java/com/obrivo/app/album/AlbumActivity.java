package com.obrivo.app.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.obrivo.lite.R;

/**
 * Hosts AlbumFragment, which reads the album under kAlbumId and handles the menu items.
 */
public class AlbumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_album, menu);
		return true;
	}

}
