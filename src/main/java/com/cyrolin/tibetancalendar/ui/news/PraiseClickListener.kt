/*
 * Handles a tap on a news item's like control; unlike collect, it has no login check.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.data.NewsBean
import com.zhy.adapter.recyclerview.base.ViewHolder

class PraiseClickListener(
    val showDialog: ShowLoadDialog,
    val news: NewsBean.NewsData,
    val context: Context,
    val disDialog: DismissLoadDialog,
    val like: TextView,
    val holder: ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The dialog opens before posting so that PraiseSucceed or PraiseFailed can dismiss it.
        showDialog.invoke()
        post(PraiseRequest(this))
    }
}
