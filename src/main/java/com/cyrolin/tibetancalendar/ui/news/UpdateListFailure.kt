/*
 * On a failed detail request, resets updatePosition to -1, meaning no row is pending.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.kohttp.response.FailedResult

class UpdateListFailure : Function1<FailedResult, Unit> {
    override fun invoke(result: FailedResult) {
        NoCashNewsFragment.updatePosition = -1
    }
}
