/*
 * A horizontal bar of tabs. Each tab captures its index when added and uses it as its click
 * target. select moves the selected state between tabs and tells the listener.
 */
package com.zalralio.commonlibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 底部导航栏：addItem 依次加入 BottomBarTab，开始时选中第 0 个，点击切换并回调 OnTabSelectedListener
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tabs = ArrayList<BottomBarTab>()
    private var listener: OnTabSelectedListener? = null
    var currentItemPosition = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun addItem(tab: BottomBarTab): BottomBar {
        val position = tabs.size
        tab.setOnClickListener { select(position) }
        // Width 0 with weight 1 gives every tab an equal share of the width.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        tabs.add(tab)
        // A tab starts selected only if its index equals currentItemPosition, which is 0 until a
        // click changes it.
        tab.isSelected = position == currentItemPosition
        return this
    }

    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        listener = onTabSelectedListener
    }

    private fun select(position: Int) {
        val prePosition = currentItemPosition
        // Clicking the current tab only reports a reselect.
        if (position == prePosition) {
            listener?.onTabReselected(position)
            return
        }
        tabs[prePosition].isSelected = false
        tabs[position].isSelected = true
        currentItemPosition = position
        // The state is already updated when the listener runs: onTabSelected gets both indexes,
        // then onTabUnselected gets the old one.
        listener?.onTabSelected(position, prePosition)
        listener?.onTabUnselected(prePosition)
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }
}
