/*
 * Callbacks that CodePresenter uses to report failures, completion and countdown text.
 */
package com.cyrolin.tibetancalendar.ui.me

interface CodeResult {
    fun getCodeFaild(reason: String)
    fun requestComplete()
    fun timeText(text:String)
}
