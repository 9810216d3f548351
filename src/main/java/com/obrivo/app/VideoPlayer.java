/*
 * Plays the app's bundled introduction clip through AppVideoView and passes itself as the listener
 * for playback events. Completion finishes the activity, and an error first shows a short toast
 * and then finishes. Start and pause need no action.
 */
package com.obrivo.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.obrivo.lite.R;

/**
 * Plays the introduction video and closes when it ends or fails.
 */
public class VideoPlayer extends Activity implements VideoListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        AppVideoView videoView = (AppVideoView) findViewById(R.id.videoView);
        // The android.resource URI names the raw clip by this package's name and the resource's
        // id.
        videoView.playVideo("android.resource://" + getPackageName() + "/" + R.raw.introduction, this);
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoCompleted() {
        finish();
    }

    @Override
    public void onError(int what, int extra) {
        Toast.makeText(this, "The video cannot be played", Toast.LENGTH_SHORT).show();
        finish();
    }
}
