package com.cyrolin.tibetancalendar.video;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * A player callback that does nothing; the news rows override the states they act on.
 */
public class SampleListener implements StandardVideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
