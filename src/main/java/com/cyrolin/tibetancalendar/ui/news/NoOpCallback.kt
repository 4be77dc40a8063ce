package com.cyrolin.tibetancalendar.ui.news

/**
 * Empty callback handed to TryLogin.relogin from CollectSucceed.
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
