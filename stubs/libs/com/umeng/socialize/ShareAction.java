// Plain stand-in for the Umeng share board: no platform can be reached, so open() answers with a failure.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        // No share board appears here; the listener gets onStart, then onError for the first
        // listed platform.
        if (listener == null) return;
        SHARE_MEDIA platform = platforms.length > 0 ? platforms[0] : null;
        listener.onStart(platform);
        listener.onError(platform, new Throwable("，分享服务不可用"));
    }
}
