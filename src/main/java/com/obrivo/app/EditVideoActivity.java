package com.obrivo.app;

import android.app.Activity;
import android.os.Bundle;

import com.obrivo.lite.R;

/**
 * Hosts the video editor. Callers pass the video under kVideoId; the fragment reads it and
 * inflates its own menu.
 */
public class EditVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
    }

}
