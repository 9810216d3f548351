/*
 * Playback callbacks that AppVideoView forwards to its listener.
 */
package com.obrivo.app;

public interface VideoListener {
    void onVideoStart();
    void onVideoPause();
    void onVideoCompleted();
    void onError(int what, int extra);
}
