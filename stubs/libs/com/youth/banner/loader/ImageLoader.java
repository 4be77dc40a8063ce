// Small stand-in for the youth Banner's ImageLoader (com.youth.banner), written from this project's callers.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one page's image (path is whatever the banner's images list holds) into the page's ImageView. */
public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
