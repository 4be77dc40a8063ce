/*
 * A Dialog that sets its layout in init, so the views exist once it is built. A null context fails
 * at once on the non-null assertion.
 */
package com.zalralio.commonlibrary.utils

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.zalralio.commonlibrary.R

/**
 * 等待框：显示 layoutRes（一个转圈和一行文字），文字可用 setLoadText 修改
 */
class LoadDialog(context: Context?, layoutRes: Int, themeRes: Int) : Dialog(context!!, themeRes) {

    constructor(context: Context) : this(context, R.layout.wheel_dialog, R.style.Theme_dialog)

    init {
        setContentView(layoutRes)
    }

    /**
     * If the layout has no view with this id, nothing happens.
     */
    fun setLoadText(text: String) {
        findViewById<TextView>(R.id.wd_tv_text)?.text = text
    }
}
