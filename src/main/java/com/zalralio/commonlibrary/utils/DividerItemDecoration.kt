/*
 * A RecyclerView decoration that paints flat colour dividers between items and reserves room for
 * them. The orientation picks both the drawing routine and the side that gets the offset, either
 * below items or to their right. Divider thickness and end insets are given in dp and converted
 * per use through SizeUtils.dp2px with the stored context.
 */
package com.zalralio.commonlibrary.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.blankj.utilcode.utils.SizeUtils
import com.zalralio.commonlibrary.R


/**
 * @param context 上下文
 * @param orientation 分割线的方向
 * @param resId 分割线颜色资源id
 * @param height 分割线高度，单位为dp
 * @param paddingLength 如果不打算使用背景颜色作为分割线，需要反复使用这个分割线是时可以设置距离两端的距离
 * @see .VERTICAL_LIST [.HORIZONTAL_LIST]
 */
class DividerItemDecoration(context: Context,
                            orientation: Int = DividerItemDecoration.VERTICAL_LIST,
                            resId : Int = R.color.divider,
                            private val height: Float = 0.5f,
                            private val paddingLength : Int = 10):RecyclerView.ItemDecoration(){
    val TAG : String = "divider"

    private var mDivider : Drawable? = null
    private var mOrientation: Int = 0
    private var context : Context? = null


    /**
     * Java-friendly constructor that sets the end inset to 0 dp, so dividers span the parent's
     * full padded width or height.
     */
    constructor(context: Context, orientation: Int, resId: Int, height: Float):this(context, orientation, resId, height,0){

    }

    init {
        val a = context.obtainStyledAttributes(DividerItemDecoration.ATTRS)
        mDivider = ColorDrawable(context.resources.getColor(resId))
        this.context = context
        a.recycle()
        // Throws IllegalArgumentException during construction unless the orientation is
        // HORIZONTAL_LIST or VERTICAL_LIST.
        setOrientation(orientation)
    }

    /**
     * 设置列表的方向
     */
    fun setOrientation(orientation: Int) {
        if (orientation != DividerItemDecoration.HORIZONTAL_LIST && orientation != DividerItemDecoration.VERTICAL_LIST) {
            throw IllegalArgumentException("invalid orientation")
        } else {
            mOrientation = orientation
        }
    }

    /**
     * The support library's newer onDraw overload forwards to this one, so this runs on each
     * redraw of the list.
     */
    override fun onDraw(c: Canvas?, parent: RecyclerView?) {
        Log.v("recyclerview", "onDraw()")
        if (mOrientation == DividerItemDecoration.VERTICAL_LIST) {
            drawVertical(c, parent)
        } else {
            drawHorizontal(c, parent)
        }

    }

    fun drawVertical(c: Canvas?, parent: RecyclerView?){
        if (parent == null){
            throw NullPointerException()
        }
            // Each divider is inset paddingLength dp inside the parent's padding; with the default
            // of 10, both ends sit 10 dp in.
            val left = parent.paddingLeft + SizeUtils.dp2px(context!!,this.paddingLength)
            val right = parent.width - parent.paddingRight - SizeUtils.dp2px(context!!,this.paddingLength)

            val childCount = parent.childCount
//            这样处理不会在最后一个item添加分割线
            for (i in 1..childCount - 2){
                val child = parent.getChildAt(i)

                RecyclerView(parent.context)
                val params = child.layoutParams as RecyclerView.LayoutParams

                        // The divider starts just below the child's bottom margin and is height dp
                        // thick, filling the space that getItemOffsets reserves.
                        val top = child.bottom + params.bottomMargin
                val bottom = top + SizeUtils.dp2px(context!!,height)
                mDivider!!.setBounds(left,top,right,bottom)
                mDivider!!.draw(c!!)
            }


    }
    fun drawHorizontal(c: Canvas?, parent: RecyclerView?){
        if (parent == null){
            throw NullPointerException()
        }
        val top = parent.paddingTop + SizeUtils.dp2px(context!!,this.paddingLength)
        val bottom = parent.height - parent.paddingBottom - SizeUtils.dp2px(context!!,this.paddingLength)
        val childCount = parent.childCount
        // Unlike the vertical case, every attached child, including the first and last, gets a
        // divider at its right edge.
        for (i in 0..childCount - 1){
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams

            val left = child.right + params.rightMargin
            val right = left + SizeUtils.dp2px(context!!,height)
            mDivider!!.setBounds(left,top,right,bottom)
            mDivider!!.draw(c!!)
        }

    }

    /**
     * Returns true when the position equals 0 or equals the count passed in.
     */
    internal fun isLastRaw(itemPosition: Int,childCount: Int):Boolean{
        return if (itemPosition == childCount || itemPosition == 0) true else false
    }

    /**
     * Called through the support library's newer getItemOffsets overload with the view's layout
     * position. With 5 adapter items, position 0 gets no offset and positions 1 to 4 each get
     * height dp below them, or to the right in horizontal mode.
     */
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView?) {
        if (parent == null) {
            throw NullPointerException()
        }
        val childCount = parent.adapter.itemCount
        if (mOrientation == DividerItemDecoration.VERTICAL_LIST) {
            if (isLastRaw(itemPosition,childCount)){
                outRect?.set(0,0,0,0)
            }else{
                outRect.set(0, 0, 0, SizeUtils.dp2px(context!!, height))
            }

        } else {
            if (isLastRaw(itemPosition,childCount)){
                outRect?.set(0,0,0,0)
            }else{
                outRect?.set(0,0, SizeUtils.dp2px(context!!,height)  ,0)
            }
        }
    }



    /**
     * The two orientation values are the only ones setOrientation accepts.
     */
    companion object {
        val HORIZONTAL_LIST = 0
        val VERTICAL_LIST = 1

        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
