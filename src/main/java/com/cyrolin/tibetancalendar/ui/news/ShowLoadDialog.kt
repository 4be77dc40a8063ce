/*
 * Opens a modal loading dialog and stores it in the Ref that DismissLoadDialog reads.
 */
package com.cyrolin.tibetancalendar.ui.news

import android.content.Context
import com.zalralio.commonlibrary.utils.LoadDialog
import com.cyrolin.tibetancalendar.R
import kotlin.jvm.internal.Ref

class ShowLoadDialog(
    private val context: Context,
    private val dialog: Ref.ObjectRef<LoadDialog?>
) : () -> Unit {
    override fun invoke() {
        // Each call replaces the element, so only the newest dialog stays reachable.
        dialog.element = LoadDialog(context, R.layout.wheel_dialog, R.style.Theme_dialog)
        dialog.element?.setCanceledOnTouchOutside(false)
        dialog.element?.show()
    }
}
