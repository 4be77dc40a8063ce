// Small stand-in for the youth Banner's BannerConfig (com.youth.banner), written from this project's callers.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    /** Indicator gravity: dots centred along the bottom. */
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
