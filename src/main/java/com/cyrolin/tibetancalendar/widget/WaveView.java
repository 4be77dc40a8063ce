/*
 * Draws a filled sine wave clipped to either a centred circle or the whole view rectangle, and can
 * stroke a border along that clip outline. The wave's height, amplitude and horizontal offset come
 * from three ratio fields. Each setter stores its value and calls invalidate, so onDraw rebuilds
 * both paths from the current fields on every draw.
 */
package com.cyrolin.tibetancalendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波视图：按水位、振幅、相位画一段正弦水面，裁剪为圆形或方形，可加边框。由 WaveHelper 驱动动画。
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private ShapeType shapeType = ShapeType.CIRCLE;
    private boolean showWave;
    private float waterLevelRatio = 0.5f;
    /**
     * This is a fraction of one wave period, so values past 0 to 1 repeat the same picture because
     * sine is periodic.
     */
    private float waveShiftRatio;
    private float amplitudeRatio = 0.05f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#8840C4FF"));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The circle's diameter is the shorter side, so a 200x100 view gets a circle of diameter
        // 100 centred at (100, 50). The square clip ignores size and covers the full view.
        float size = Math.min(w, h);
        clipPath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            clipPath.addCircle(w / 2f, h / 2f, size / 2f, Path.Direction.CW);
        } else {
            clipPath.addRect(0, 0, w, h, Path.Direction.CW);
        }
        if (showWave) {
            // Both ratios are taken from the height, with the level measured from the bottom. At h
            // = 100, a level ratio of 0.5 puts the rest line at y = 50 and the default amplitude
            // 0.05 gives a 5 px swing.
            float level = h * (1 - waterLevelRatio);
            float amplitude = h * amplitudeRatio;
            wavePath.reset();
            // Starting at the bottom-left corner and ending at the bottom-right one closes the
            // path under the curve, so the fill is the water.
            wavePath.moveTo(0, h);
            // The curve is sampled every 4 px, and one full period spans the width. A shift of
            // 0.25 slides the crest by a quarter of the width. If w is not a multiple of 4, the
            // closing lineTo to (w, h) finishes the right edge.
            for (int x = 0; x <= w; x += 4) {
                double angle = 2 * Math.PI * ((float) x / w + waveShiftRatio);
                wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
            }
            wavePath.lineTo(w, h);
            wavePath.close();
            // save and restore keep the clip on the wave alone, so the border drawn afterwards is
            // not clipped.
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }
        // A Paint's stroke width starts at 0, so no border is drawn until setBorder gives a
        // positive width.
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
