/*
 * Intent setup targeting LoginActivity, used when a logged-out user taps collect.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.commonlibrary.utils.NewIntent
import com.cyrolin.tibetancalendar.ui.me.LoginActivity

object LoginIntent : (NewIntent) -> Unit {
    override fun invoke(intent: NewIntent) {
        intent.cls = LoginActivity::class.java
    }
}
