/*
 * Dismisses whatever dialog the Ref currently holds, and does nothing when it is null.
 */
package com.cyrolin.tibetancalendar.ui.news

import com.zalralio.commonlibrary.utils.LoadDialog
import kotlin.jvm.internal.Ref

class DismissLoadDialog(
    private val dialog: Ref.ObjectRef<LoadDialog?>
) : () -> Unit {
    override fun invoke() {
        dialog.element?.dismiss()
    }
}
