/*
 * Tapping the load-more footer after a failure sets Clown back to NORMAL and restores the
 * load-more text.
 */
package com.zalralio.commonlibrary.utils

import android.view.View
import android.widget.TextView

internal class FetchDatasFaildClickListener(private val clown: Clown<*>, private val loadView: TextView) : View.OnClickListener{

    override fun onClick(it: View?) {
        if(clown.mState == Clown.States.ERROR) {
            clown.mState = Clown.States.NORMAL
            loadView.setText(clown.textLoadMore)
        }
    }
}
