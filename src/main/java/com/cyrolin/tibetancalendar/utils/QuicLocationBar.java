/*
 * Draws the 26 letters A to Z in equal cells down the view and turns touches into letters. While a
 * finger is down, each move into a new cell shows that letter in the optional textDialog and
 * reports it to the listener. Lifting or cancelling hides the dialog and resets the selection.
 */
package com.cyrolin.tibetancalendar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的 A-Z 快速索引：按住或滑过字母时通知监听器，并在提示框中显示该字母
 */
public class QuicLocationBar extends View {

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the last letter reported, or -1 when no touch is active. It suppresses repeats
     * while the finger stays in one cell.
     */
    private int choose = -1;

    public QuicLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height. For a 520 px tall view a cell is 20 px,
        // the text size is at most 16 px, and letter 0 sits on a baseline at 16 px.
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a cell: with height 520, y 130 gives 6.5, truncated to 6, which is "G". The
        // clamp keeps drags above or below the view on A or Z.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch on the same letter report again.
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.GONE);
                }
                break;
            default:
                if (index != choose) {
                    choose = index;
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.touchLetterChanged(LETTERS[index]);
                    }
                }
                break;
        }
        // Returning true for every event, including the down event, keeps the following move and
        // up events coming to this view.
        return true;
    }
}
