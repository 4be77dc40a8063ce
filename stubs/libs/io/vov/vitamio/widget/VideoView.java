// Plain stand-in for Vitamio's VideoView: a black view that takes a URI and reports prepared, buffering start and end to its listeners; it decodes nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnInfoListener onInfo;
    private Uri uri;
    private boolean playing;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoURI(final Uri uri) {
        this.uri = uri;
        playing = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (uri != VideoView.this.uri) return;
                if (onPrepared != null) onPrepared.onPrepared(player);
                if (onInfo != null) {
                    onInfo.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    onInfo.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                }
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    /** Nothing plays, so nothing completes. */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfo = l;
    }

    /** No data is fetched, so there is no buffering progress. */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
    }

    public void setMediaController(MediaController controller) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        playing = uri != null;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(long msec) {
    }
}
