// Plain stand-in for the Vitamio SDK's video view (not served), written for this project. It draws
// nothing: given a path it connects to the stream's host and port, and once it has a stream it
// reports prepared and full buffering to the listeners on the main thread, as a player would; a
// stream it cannot reach is reported to the error listener.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.net.InetSocketAddress;
import java.net.Socket;

public class VideoView extends View {

    private static final int RTSP_PORT = 554;
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;
    private String path;
    private MediaPlayer player;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setMediaController(android.widget.MediaController controller) {
    }

    public String getVideoPath() {
        return path;
    }

    /**
     * A newer path replaces this one before it connects, so only the latest stream reports.
     */
    public void setVideoPath(String videoPath) {
        path = videoPath;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        Uri uri = Uri.parse(videoPath);
        new Thread(() -> {
            boolean connected;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? RTSP_PORT : uri.getPort()), 3000);
                connected = true;
            } catch (Exception e) {
                connected = false;
            }
            boolean hasStream = connected;
            mainHandler.post(() -> {
                if (mp != player) {
                    return;
                }
                if (!hasStream) {
                    if (errorListener != null) errorListener.onError(mp, MEDIA_ERROR_UNKNOWN, 0);
                    return;
                }
                if (preparedListener != null) preparedListener.onPrepared(mp);
                if (bufferingListener != null) bufferingListener.onBufferingUpdate(mp, 100);
            });
        }, "VideoView").start();
    }
}
