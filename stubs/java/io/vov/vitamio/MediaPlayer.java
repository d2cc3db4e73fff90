// Plain stand-in for the Vitamio SDK's player (not served), written for this project. It decodes
// and plays nothing, so it sends no info events.
package io.vov.vitamio;

public class MediaPlayer {

    public void setVolume(float left, float right) {
    }

    public void start() {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
