// Plain stand-in for GSYVideoPlayer's player view: shows the cover, title and buttons, takes a URL and reports its states to the callback; it decodes nothing.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 1;
    public static final int CURRENT_STATE_PAUSE = 2;
    private static final int FULL_ID = View.generateViewId();

    private final FrameLayout thumbContainer;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private String url;
    private String title;
    private String playTag = "";
    private int playPosition = -1;
    private int state = CURRENT_STATE_NORMAL;
    private boolean ifCurrentIsFullscreen;
    private StandardVideoAllCallBack callBack;
    private GSYVideoPlayer fullPlayer;
    private GSYVideoPlayer smallPlayer;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout top = new LinearLayout(context);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        top.addView(titleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == CURRENT_STATE_PLAYING) onVideoPause();
                else if (state == CURRENT_STATE_PAUSE) onVideoResume();
                else startPlayLogic();
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifCurrentIsFullscreen) backFromWindowFull(getContext());
                else startWindowFullscreen(getContext(), true, true);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ifCurrentIsFullscreen) backFromWindowFull(getContext());
            }
        });
    }

    /** Stops this player and takes the new URL and title. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored in this stub and the result is always true, whereas the library
        // plays through its caching proxy when cacheWithPlay is true.
        release();
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        return true;
    }

    public void setThumbImageView(View thumb) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /** "Plays": becomes the manager's current player (stopping the one before) and reports prepared. */
    public void startPlayLogic() {
        // Goes straight to playing and reports onPrepared at once, with no preparing or buffering
        // step; the library reports onPrepared only after the media has loaded.
        GSYVideoManager.instance().setCurrent(this, playTag, playPosition);
        setState(CURRENT_STATE_PLAYING);
        if (callBack != null) callBack.onPrepared(url, title, this);
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) setState(CURRENT_STATE_PLAYING);
    }

    public void release() {
        // Only resets the state and the manager's current player; there is no decoder here for
        // release to free.
        setState(CURRENT_STATE_NORMAL);
        if (GSYVideoManager.instance().getCurrent() == this) GSYVideoManager.instance().setCurrent(null, "", -1);
    }

    private void setState(int state) {
        this.state = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public int getCurrentState() {
        return state;
    }

    /** The full-window copy while it is shown, else this player. */
    public GSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getStartButton() {
        return startButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public static void releaseAllVideos() {
        GSYVideoPlayer current = GSYVideoManager.instance().getCurrent();
        if (current != null) current.release();
    }

    /** Shows a full-window copy of this player over the activity's content; statusBar hides the status bar. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar is ignored in this stub; the library hides the action bar when it is true.
        Activity activity = activityOf(context);
        if (activity == null) return null;
        if (fullPlayer != null) return fullPlayer;
        GSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.setId(FULL_ID);
        full.ifCurrentIsFullscreen = true;
        full.smallPlayer = this;
        full.url = url;
        full.title = title;
        full.titleTextView.setText(title);
        full.playTag = playTag;
        full.playPosition = playPosition;
        full.callBack = callBack;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(full,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullPlayer = full;
        int playing = state;
        if (playing != CURRENT_STATE_NORMAL) {
            GSYVideoManager.instance().setCurrent(full, playTag, playPosition);
            full.setState(playing);
        }
        if (callBack != null) callBack.onEnterFullscreen(url, title, full);
        return full;
    }

    /** Closes the full-window copy, if one is shown, handing its state back; true when there was one. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activityOf(context);
        View view = activity == null ? null : activity.findViewById(FULL_ID);
        if (!(view instanceof GSYVideoPlayer)) return false;
        GSYVideoPlayer full = (GSYVideoPlayer) view;
        ((ViewGroup) full.getParent()).removeView(full);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        GSYVideoPlayer small = full.smallPlayer;
        small.fullPlayer = null;
        int playing = full.state;
        if (playing != CURRENT_STATE_NORMAL) {
            GSYVideoManager.instance().setCurrent(small, small.playTag, small.playPosition);
            small.setState(playing);
        }
        if (full.callBack != null) full.callBack.onQuitFullscreen(full.url, full.title, small);
        return true;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
