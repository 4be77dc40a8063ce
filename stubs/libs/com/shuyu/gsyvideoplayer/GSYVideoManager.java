// Plain stand-in for GSYVideoPlayer's manager: remembers the one current player, its tag, position and mute flag; decodes nothing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYVideoPlayer current;
    private int playPosition = -1;
    private String playTag = "";
    private boolean needMute;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void onPause() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoResume();
    }

    public GSYVideoPlayer getCurrent() {
        return current;
    }

    /** Makes player the current one (null for none), releasing the one before. */
    public void setCurrent(GSYVideoPlayer player, String tag, int position) {
        GSYVideoPlayer old = current;
        current = player;
        playTag = tag;
        playPosition = position;
        if (old != null && old != player) old.release();
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }
}
