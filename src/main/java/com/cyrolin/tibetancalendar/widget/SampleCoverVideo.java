package com.cyrolin.tibetancalendar.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player of the news video rows and detail screens; its cover image is set through
 * GSYVideoOptionBuilder.setThumbImageView.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
