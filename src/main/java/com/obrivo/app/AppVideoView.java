/*
 * Wraps VideoView so that start, pause, completion and playback errors are reported to one
 * optional VideoListener. playVideo stores the listener, sets the source, registers itself for
 * completion and error callbacks, and starts playback. The overridden start and pause then forward
 * to the listener whenever one is set.
 */
package com.obrivo.app;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AppVideoView extends VideoView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private VideoListener videoListener;

    public AppVideoView(Context context) {
        super(context);
    }

    public AppVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playVideo( String path,  VideoListener listener ){
        videoListener = listener;
        setVideoPath(path);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        start();
    }

    @Override
    public void pause() {
        super.pause();
        if (videoListener != null){
            videoListener.onVideoPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (videoListener != null) {
            videoListener.onVideoStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (videoListener != null) {
            videoListener.onVideoCompleted();
        }

    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (videoListener != null) {
            videoListener.onError(what,extra);
        }
        // Returning true marks the error as handled, so VideoView's default error handling is
        // skipped.
        return true;
    }
}
