/*
 * Praise request failure callback; it only dismisses the loading dialog, nothing else.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.response.FailedResult

class PraiseFailed(
    private val click: PraiseClickListener
) : (FailedResult) -> Unit {

    override fun invoke(p1: FailedResult) {
        click.disDialog.invoke()
    }
}
