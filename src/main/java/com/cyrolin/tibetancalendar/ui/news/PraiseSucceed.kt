/*
 * Handles the praise response by dismissing the loading dialog and parsing a BaseBean. On success
 * it flips isPraise, adjusts praisea, and recolors and relabels the like text. The server message
 * is toasted whether or not the call succeeded.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.widget.Toast
import com.zalralio.kohttp.response.KoResult
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.BaseBean

class PraiseSucceed(
    private val click: PraiseClickListener
) : (KoResult) -> Unit {

    override fun invoke(it: KoResult) {
        click.disDialog.invoke()
        val bean = it.formatJson(BaseBean::class.java)
        if (bean.isSucceed) {
            // isPraise "1" with praisea "3" gives 2 and flips the flag to "0"; isPraise "0" gives
            // 4.
            val p: Int = if (click.news.isPraise == "1") {
                click.news.praisea.toInt() - 1
            } else click.news.praisea.toInt() + 1
            click.news.praisea = p.toString()
            // toggle the praise state
            if (click.news.isPraise == "0")
                click.news.isPraise = "1"
            else
                click.news.isPraise = "0"
            click.like.setTextColor(if (click.news.isPraise == "0") {
                click.context.resources.getColor(R.color.textSecondary)
            } else click.context.resources.getColor(R.color.colorPrimary))

            click.holder.setText(R.id.in_tv_like, "$p${click.context.getString(R.string.like)}")
        }
        Toast.makeText(click.context, bean.message, Toast.LENGTH_SHORT).show()
    }
}
