/*
 * Draws the image as a circle whose diameter is the view's shorter side. The bitmap is scaled so
 * its shorter side fills that diameter and is centred, which crops the longer side. Non-bitmap
 * drawables are first rendered into a bitmap. super.onDraw is not called, so nothing else of the
 * ImageView is drawn.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁成圆形显示
 */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        int w = getWidth(), h = getHeight();
        // Nothing is drawn when there is no image or the view has not been laid out.
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float size = Math.min(w, h);
        // Example: a 200×200 view and a 400×300 bitmap give a scale of 200/300 ≈ 0.67 and a
        // 267×200 image. The x shift is then about -33, so the middle stays centred.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        // The circle lies inside the scaled image, since both scaled sides are at least size, so
        // CLAMP only fills past the image edges.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, size / 2, paint);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as plain colours, report -1. Clamping to 1
        // keeps createBitmap from getting a zero or negative size.
        int dw = Math.max(drawable.getIntrinsicWidth(), 1), dh = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        return bitmap;
    }
}
