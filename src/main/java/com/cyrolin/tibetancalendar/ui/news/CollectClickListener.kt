/*
 * Handles a tap on a news item's collect control: logged-out users are sent to LoginActivity
 * through LoginIntent; otherwise the loading dialog opens and a CollectRequest is posted. The
 * request's callbacks read and update this listener's fields.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zalralio.commonlibrary.utils.start
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.data.NewsBean
import com.cyrolin.tibetancalendar.utils.UserCenter
import com.zhy.adapter.recyclerview.base.ViewHolder

class CollectClickListener(
    val context: Context,
    val showDialog: ShowLoadDialog,
    val news: NewsBean.NewsData,
    val disDialog: DismissLoadDialog,
    val collect: TextView,
    val holder: ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!UserCenter.isLogin) {
            context.start(LoginIntent)
        } else {
            showDialog.invoke()
            post(CollectRequest(this))
        }
    }
}
