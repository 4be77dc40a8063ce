/*
 * Draws the text itself, line by line from the TextView layout, instead of calling super.onDraw.
 * Lines that end a paragraph or the text, and lines of fewer than two characters, are drawn as
 * they are. Each other line is cut into characters with their combining marks and spread out so it
 * reaches the full content width.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两端对齐的多行长文本（关于我们的简介）：除段落最后一行外，每行把多余的宽度平均分到字与字之间
 */
public class CYTextView extends TextView {

    public CYTextView(Context context) {
        super(context);
    }

    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout there is nothing to measure, so the normal drawing is used.
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // Colour and drawable state are copied onto the paint because super.onDraw, which would
        // set them, is skipped.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i), end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            // Layout positions are relative to the content area, so the padding is added.
            float y = getCompoundPaddingTop() + layout.getLineBaseline(i);
            float x = getCompoundPaddingLeft();
            // The newline is checked before it is stripped, because it marks the paragraph end.
            boolean lastOfParagraph = line.endsWith("\n") || i == layout.getLineCount() - 1;
            line = line.replace("\n", "");
            if (lastOfParagraph || line.length() < 2) {
                canvas.drawText(line, x, y, paint);
                continue;
            }
            // 按字（连同其后的组合符号，如藏文叠字）分段，多余宽度平均分到各段之间
            List<String> parts = new ArrayList<String>();
            for (int c = 0; c < line.length(); ) {
                // charCount steps over surrogate pairs, so a character outside the BMP stays
                // whole.
                int e = c + Character.charCount(line.codePointAt(c));
                while (e < line.length() && isMark(line.codePointAt(e))) {
                    e += Character.charCount(line.codePointAt(e));
                }
                parts.add(line.substring(c, e));
                c = e;
            }
            // Example: a width of 300, a natural line width of 280 and 11 parts give a 2 px gap
            // between each pair. A line of one base character plus marks has one part and gets no
            // gap.
            float gap = parts.size() < 2 ? 0 : (width - StaticLayout.getDesiredWidth(line, paint)) / (parts.size() - 1);
            for (String part : parts) {
                canvas.drawText(part, x, y, paint);
                x += paint.measureText(part) + gap;
            }
        }
    }

    /**
     * Non-spacing and spacing combining marks both attach to the character before them, so they
     * stay in that character's part.
     */
    private static boolean isMark(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK;
    }
}
