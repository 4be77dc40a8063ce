/*
 * Builds LinearLayout.LayoutParams from a LayoutParamMaker block, converting each margin from dp
 * through dp2px with the given context. Optional fields are applied only when they are non-zero,
 * so their defaults leave the params untouched.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalralio.commonlibrary.dp2px

val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT
fun LinearLayoutPMake(context: Context,init: LayoutParamMaker.() -> Unit): LinearLayout.LayoutParams {
    val lpm = LayoutParamMaker()
    lpm.init()
    val l = LinearLayout.LayoutParams(lpm.width,lpm.height)
    l.leftMargin = lpm.marginLeft.dp2px(context)
    l.rightMargin = lpm.marginRight.dp2px(context)
    l.topMargin = lpm.marginTop.dp2px(context)
    l.bottomMargin = lpm.marginBottom.dp2px(context)

    // Relative margins are applied only when non-zero, so an unset start or end margin stays at
    // the params' default.
    if (lpm.marginEnd !=0){
        l.marginEnd = lpm.marginEnd.dp2px(context)
    }

    if (lpm.marginStart !=0){
        l.marginStart = lpm.marginStart.dp2px(context)
    }

    // The uniform margin is applied last and overrides every side; with marginLeft 4 and margin 8,
    // all four sides become 8 dp.
    if (lpm.margin !=0){
        l.setMargins(lpm.margin.dp2px(context),lpm.margin.dp2px(context),lpm.margin.dp2px(context),lpm.margin.dp2px(context))
    }

    if (lpm.weight != 0f){
        l.weight = lpm.weight
    }

    l.layoutDirection = lpm.orientation

    return l
}
