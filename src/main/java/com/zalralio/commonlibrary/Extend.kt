/*
 * Extension helpers for Android views and strings: they show or hide views, read text, log through
 * KLog with the receiver string as tag, fill a LinearLayout with square Glide images, set one
 * compound drawable, strike through text, prefix a yuan sign and convert dp to px. Each @JvmName
 * top-level function gives Java callers a static entry point that forwards to the matching
 * extension.
 */
package com.zalralio.commonlibrary

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.utils.SizeUtils
import com.bumptech.glide.Glide
import com.socks.library.KLog

fun View.show() {
    this.visibility = View.VISIBLE
}

/**
 * true gives GONE, which frees the layout space; false gives INVISIBLE, which keeps it.
 */
fun View.hide(gone:Boolean = true) {
    if(gone)
        this.visibility = View.GONE
    else
        this.visibility = View.INVISIBLE
}

/**
 * false calls hide() with its default, so the view becomes GONE, not INVISIBLE.
 */
fun View.showOrHide(show:Boolean = true) {
    if (show)
        show()
    else
        hide()
}

fun EditText.content():String{
    return this.text.toString()
}

fun TextView.content():String{
    return this.text.toString()
}

@JvmName("contentOf")
fun content(tv: TextView) = tv.content()

val TextView.content: String get() = content()

/**
 * The receiver is the KLog tag, so "Main".iLog("x") logs "x" under tag "Main".
 */
fun String.iLog(msg: String?) {
    KLog.i(this, msg)
}

fun String.dLog(msg: String?) {
    KLog.d(this, msg)
}

@JvmName("dLogTag")
fun dLog(tag: String, msg: String?) = tag.dLog(msg)

@JvmName("addSquareImageTo")
fun addSquareImage(ll: LinearLayout, context: Context, urls: List<String>, image_width: Int) = ll.addSquareImage(context, urls, image_width)

fun LinearLayout.addSquareImage(context: Context, urls: List<String>, image_width: Int) {
    // An empty list returns at once and leaves any existing children in place.
    if ( urls.size == 0 ) return
    // Reuses existing children by position when the layout holds one ImageView per URL; otherwise
    // the images are added anew.
    if( this.childCount == urls.size) { // 已经添加过，直接加载图片就行
        var pos = 0 // 遍历取出所有ImageView加载图片
        for (url in urls) {
            // Child i gets url i; the cast throws ClassCastException if that child is not an
            // ImageView.
            Glide.with(context).load(url).placeholder(R.color.line).into(getChildAt(pos) as ImageView)
            pos++
        }
    } else{ // 第一次添加
        fun addImage(width: Int, url: String) { // 创建正方形的imageView
            val iv = ImageView(context)
            // The same width is used for both sides, so each image is square; with 5 px margins
            // each image takes width + 10 px across.
            val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, width)
            param.leftMargin = 5
            param.rightMargin = 5
            iv.layoutParams = param
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(url).placeholder(R.color.line).into(iv)
            addView(iv)
        }
        // Clearing first makes childCount equal urls.size afterwards, so the next call with the
        // same count takes the reuse branch.
        this.removeAllViews()
        for (url in urls) {
            addImage(image_width, url)
        }
    }
}

/**
 * position 0 to 3 means left, top, right, bottom; any other value sets no drawable but still
 * applies the padding.
 */
fun TextView.addDrawables(ctx:Context, position:Int, res: Int, padding:Int){
    val drawable = ctx.resources.getDrawable(res)
    // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
    // size.
    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    when(position){
        0 ->{ // left
            this.setCompoundDrawables(drawable, null, null, null)
        }
        1 ->{ // top
            this.setCompoundDrawables(null, drawable, null, null)
        }
        2 ->{ // right
            this.setCompoundDrawables(null, null, drawable, null)
        }
        3 ->{ // bottom
            this.setCompoundDrawables(null, null, null, drawable)
        }
    }
    this.compoundDrawablePadding = padding
}

fun TextView.addLine(){
    // setFlags replaces the whole flag set, so flags set earlier on this paint are cleared.
    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
}

fun String.toCnPrice():String{
    // "12.5".toCnPrice() gives "￥12.5", with no rounding or formatting.
    return "￥"+this
}

fun Int.dp2px(ctx:Context):Int{
    return SizeUtils.dp2px(ctx, this.toFloat())
}
