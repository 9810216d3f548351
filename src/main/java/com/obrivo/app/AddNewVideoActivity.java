package com.obrivo.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.obrivo.lite.R;

/**
 * Hosts the add-video screen. Callers pass the target album under kAlbumId, which must equal the
 * key the fragment reads.
 */
public class AddNewVideoActivity extends Activity {

    public static final String kAlbumId = "kAlbumId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_video);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_new_video, menu);
        return true;
    }

}
