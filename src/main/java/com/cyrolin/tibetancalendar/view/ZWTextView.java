/*
 * A TextView that always renders with the shared typeface from ConstantsZW, whatever typeface or
 * style is requested.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.utils.ConstantsZW;

public class ZWTextView extends TextView {

    public ZWTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZWTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZWTextView(Context context) {
        super(context);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {

        // Both branches pass the same typeface and drop the style, so bold or italic requests do
        // not change the rendered font.
        if (style == Typeface.BOLD) {
            super.setTypeface(ConstantsZW.getInstance().getTypeface());
        } else {
            super.setTypeface(ConstantsZW.getInstance().getTypeface());
        }
    }
}
