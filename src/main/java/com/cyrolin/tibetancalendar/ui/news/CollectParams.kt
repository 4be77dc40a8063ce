/*
 * Fills the collect form: newid from the news id, type from the current like flag.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.request.Param

class CollectParams(
    private val click: CollectClickListener
) : (Param) -> Unit {

    override fun invoke(param: Param) {
        with(param) {
            "newid" / click.news.newsid
            "type" / click.news.like
        }
    }
}
