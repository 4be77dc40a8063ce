/*
 * A vertical stack of a 24 dp icon over an 11 sp title. update tints both with one colour chosen
 * by the selected state. It runs when the tab is built, on setTextColor and on every setSelected,
 * so the tint follows the state.
 */
package com.zalralio.commonlibrary.widget

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalralio.commonlibrary.R

/**
 * 底部导航栏的一项：图标和文字，选中时用 setTextColor 给出的颜色，未选中时为灰色
 */
class BottomBarTab(context: Context, @DrawableRes icon: Int, title: String) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    /**
     * This starts as colorPrimary, and setTextColor replaces it.
     */
    private var selectedColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val normalColor = ContextCompat.getColor(context, R.color.core_tab_text)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.color.core_tab_bg)
        // Converts 24 dp to pixels. At density 2 the icon is 48x48 px, and toInt drops any
        // fraction.
        val size = (24 * resources.displayMetrics.density).toInt()
        iconView.setImageResource(icon)
        addView(iconView, LayoutParams(size, size))
        titleView.text = title
        titleView.textSize = 11f
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        update()
    }

    /**
     * @param colorRes 选中时的颜色（资源 id）
     */
    fun setTextColor(@ColorRes colorRes: Int) {
        selectedColor = ContextCompat.getColor(context, colorRes)
        update()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        update()
    }

    private fun update() {
        val color = if (isSelected) selectedColor else normalColor
        titleView.setTextColor(color)
        // An ImageView colour filter uses SRC_ATOP, so the icon keeps its shape from its alpha but
        // takes this one colour.
        iconView.setColorFilter(color)
    }
}
