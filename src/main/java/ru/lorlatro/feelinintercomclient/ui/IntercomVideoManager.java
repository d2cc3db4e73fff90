package ru.lorlatro.feelinintercomclient.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import io.vov.vitamio.widget.VideoView;

/**
 * Plays a muted camera stream in a Vitamio VideoView. The view is kept hidden until buffering
 * starts, and the stream is reloaded when connectivity changes. playVideo(VideoView, url) must
 * come first, because it attaches the view and sets its listeners. switchVideoStream then changes
 * the URL, and stopVideo hides the view and unregisters the connectivity receiver.
 * networkBroadcastRegistered records whether that receiver is registered on the stored context.
 */
public class IntercomVideoManager {

    private Context context;
    private VideoView vitamioVideoView;
    private String currentVideoUri;

    /**
     * Guards stopBroadcast, because Context.unregisterReceiver throws IllegalArgumentException for
     * a receiver that is not registered.
     */
    private boolean networkBroadcastRegistered = false;
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which counts as
            // disconnected.
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            // The receiver stays registered, so the stream is reloaded when connectivity returns.
            if (isConnected) {
                playVideo();
            } else if (vitamioVideoView != null) {
                vitamioVideoView.setAlpha(0.0f);
            }
        }
    };

    private IntercomVideoManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on every call, so each caller has its own view, URL and receiver.
     */
    public static IntercomVideoManager getInstance(Context context) {
        return new IntercomVideoManager(context);
    }

    private void startBroadcast(Context context) {
        networkBroadcastRegistered = true;
        IntentFilter filter = new IntentFilter();
        // This is the action string of ConnectivityManager.CONNECTIVITY_ACTION.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkChangeReceiver, filter);
    }

    private void stopBroadcast(Context context) {
        networkBroadcastRegistered = false;
        context.unregisterReceiver(networkChangeReceiver);
    }

    public void switchVideoStream(String videoUrl) {
        currentVideoUri = videoUrl;
        // A null or empty URL stops playback and unregisters the receiver instead of loading
        // anything.
        if (TextUtils.isEmpty(currentVideoUri)) {
            stopVideo();
        } else {
            if (!networkBroadcastRegistered) {
                startBroadcast(context);
            }
            playVideo();
        }
    }

    public void stopVideo() {
        if (vitamioVideoView != null) {
            vitamioVideoView.setAlpha(0.0f);
        }
        if (networkBroadcastRegistered) {
            stopBroadcast(context);
        }
    }

    public void playVideo(VideoView videoView, String url) {
        this.vitamioVideoView = videoView;
        this.currentVideoUri = url;

        // Returns true, so every playback error is reported as handled.
        vitamioVideoView.setOnErrorListener((mp, what, extra) -> true);
        vitamioVideoView.setMediaController(null);
        vitamioVideoView.requestFocus();
        vitamioVideoView.setOnPreparedListener(mp -> {
            // Mutes both channels before playback starts.
            mp.setVolume(0, 0);
            mp.start();

            mp.setOnInfoListener((mp1, what, extra) -> false);
        });
        // Registers the receiver without checking the flag first.
        startBroadcast(context);
    }

    private void playVideo() {
        // Only hides the view; the network receiver stays registered, so connectivity changes keep
        // reloading the stream until stopVideo.
        if (vitamioVideoView != null) {
            vitamioVideoView.setAlpha(0.0f);
        }
        if (TextUtils.isEmpty(currentVideoUri)) {
            return;
        }

        if (vitamioVideoView != null) {

            vitamioVideoView.setVideoPath(currentVideoUri);
            // The view stays hidden until the stream starts buffering
            vitamioVideoView.setOnBufferingUpdateListener((mp, percent) -> {
                // The first buffering update of 1 percent or more makes the view visible; an
                // update of 0 keeps it hidden.
                if (percent >= 1) {
                    vitamioVideoView.setAlpha(1.0f);
                }
            });
        }
    }


}
