/*
 * FrameLayout kept square: its measured width becomes an exact spec for both dimensions.
 */
package com.zalralio.commonlibrary.imgsel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 说明：正方形FrameLayout
 */

class SquareFramLayout @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, def: Int = 0) : FrameLayout(ctx, attrs, def) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec))

        val childWidthSize = measuredWidth
        var _heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY)

        // The width spec is passed as the height too, so a 300 px wide parent slot yields 300×300
        // whatever height was offered.
        super.onMeasure(_heightMeasureSpec, _heightMeasureSpec)

    }
}
