/*
 * Collect request failure callback; it only dismisses the loading dialog, nothing else.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.response.FailedResult

class CollectFailed(
    private val click: CollectClickListener
) : (FailedResult) -> Unit {

    override fun invoke(p1: FailedResult) {
        click.disDialog.invoke()
    }
}
