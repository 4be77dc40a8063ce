/*
 * Event carrying the full-screen flag; mFull is a nullable Boolean.
 */
package com.cyrolin.tibetancalendar.data;

/**
 * 视频全屏状态的事件（EventBus）
 */
public class VideoEvent {

    public Boolean mFull;

    public VideoEvent(Boolean full) {
        this.mFull = full;
    }
}
