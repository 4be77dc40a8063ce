// Plain stand-in for the Umeng share SDK's image: nothing is shared, so it keeps nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
