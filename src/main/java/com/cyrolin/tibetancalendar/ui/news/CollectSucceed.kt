/*
 * Handles the collect response by dismissing the loading dialog and parsing a BaseBean. On success
 * it flips the item's like flag and count, then recolors and relabels the row. An unauthorized
 * result starts a relogin instead. The server message is toasted in every case.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.widget.Toast
import com.zalralio.kohttp.response.KoResult
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.BaseBean
import com.cyrolin.tibetancalendar.data.CollectEvent
import com.cyrolin.tibetancalendar.utils.TryLogin
import org.greenrobot.eventbus.EventBus

class CollectSucceed(
    private val click: CollectClickListener
) : (KoResult) -> Unit {

    override fun invoke(it: KoResult) {
        click.disDialog.invoke()
        val bean = it.formatJson(BaseBean::class.java)
        if (bean.isSucceed) {
            // The count moves against the old flag: like "1" with collectioncount "5" gives 4, and
            // like "0" gives 6; toInt throws on a non-numeric count.
            val p: Int = if (click.news.like == "1") {
                click.news.collectioncount.toInt() - 1
            } else click.news.collectioncount.toInt() + 1
            click.news.collectioncount = p.toString()
            // toggle the collected state
            if (click.news.like == "0")
                click.news.like = "1"
            else
                click.news.like = "0"
            click.collect.setTextColor(if (click.news.like == "0") {
                click.context.resources.getColor(R.color.textSecondary)
            } else click.context.resources.getColor(R.color.circle_blue))

            click.holder.setText(R.id.in_tv_collect, "$p${click.context.getString(R.string.collect)}")

            if (click.news.like == "0") {
                // Posted only after an uncollect, carrying the row's adapter position.
                EventBus.getDefault().post(CollectEvent(click.holder.adapterPosition))
            }

        } else if (bean.isUnauthorized) {
            TryLogin.relogin(click.context, NoOpCallback)
        }
        Toast.makeText(click.context, bean.message, Toast.LENGTH_SHORT).show()
    }
}
