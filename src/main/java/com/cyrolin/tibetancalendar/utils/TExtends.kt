/*
 * Extension helpers that set the shared typeface from TypeFaceZWUtils on every TextView in a list,
 * callable from an activity or a fragment.
 */
package com.cyrolin.tibetancalendar.utils

import android.widget.TextView
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.ui.BaseFragment

//Activity Extension
fun BaseActivity.Tibetan(viewList: List<TextView>){
    viewList.forEach({
        it.typeface = TypeFaceZWUtils.getInstance().typeface
    })

}

//Fragment Extension
fun BaseFragment.Tibetan(viewList: List<TextView>){

    viewList.forEach({
        it.typeface = TypeFaceZWUtils.getInstance().typeface
    })
}

/**
 * The fragment extension already compiles to a static Tibetan(BaseFragment, List), so this
 * overload needs a different JVM name.
 */
@JvmName("tibetanIn")
fun Tibetan(fragment: BaseFragment, viewList: List<TextView>) = fragment.Tibetan(viewList)
