package com.cyrolin.tibetancalendar.ui.news

/**
 * Empty callback handed to TryLogin.fuckTheWorld from CollectSucceed.
 */
object NoOpCallback : () -> Unit {
    override fun invoke() {
    }
}
