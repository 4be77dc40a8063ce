/*
 * Lays out views produced by a BaseAdapter as tags flowing left to right, starting a new row when
 * the next tag would cross the right padding edge. setAdapter stores the adapter, registers an
 * observer and builds the children, and the observer rebuilds them whenever the adapter reports a
 * change. Clicking a child reports its position to the listener and then rebuilds every child with
 * that position marked selected. onMeasure and onLayout apply the same wrap rule and share the two
 * spacing fields, which hold pixels.
 */
package com.zalralio.commonlibrary.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.blankj.utilcode.utils.SizeUtils

class TagCloudLayout : ViewGroup {
    /**
     * Vertical gap in pixels between rows, set from TagCloudConfiguration at construction or
     * converted from dp by setLineSpacing.
     */
    private var mLineSpacing: Int = 0
    /**
     * Horizontal gap in pixels added after each tag within a row.
     */
    private var mTagSpacing: Int = 0
    private var mAdapter: BaseAdapter? = null
    private var mObserver: DataChangeObserver? = null
    private var mListener: TagItemClickListener? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * Every constructor ends here, so spacing always starts from TagCloudConfiguration; attrs is
     * null for the one-argument constructor and defStyle is not passed on.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val config = TagCloudConfiguration(context, attrs)
        mLineSpacing = config.lineSpacing
        mTagSpacing = config.tagSpacing
    }

    /**
     * 设置行间距
     *
     * @param lineSpacing dp
     */
    fun setLineSpacing(lineSpacing: Int) {
        // Converts dp to pixels; nothing here requests a new layout, so the value is used on the
        // next measure and layout pass.
        mLineSpacing = SizeUtils.dp2px(context, lineSpacing.toFloat())
    }

    /**
     * 设置标签间距
     *
     * @param tagSpacing dp
     */
    fun setTagSpacing(tagSpacing: Int) {
        mTagSpacing = SizeUtils.dp2px(context, tagSpacing.toFloat())
    }

    /**
     * set layout
     */
    private fun drawLayout() {
        // Without an adapter nothing is built and existing children stay, while an empty adapter
        // clears all children.
        if (null == mAdapter) {
            return
        }
        if (mAdapter!!.count == 0) {
            removeAllViews()
            return
        }
        // Children are rebuilt from scratch, so the selection set by onSelect is lost on each data
        // change.
        removeAllViews()

        var i = 0
        val number = mAdapter!!.count
        while (i <= number - 1) {
            // No convertView and no parent are passed, so the adapter cannot reuse an earlier
            // child.
            val view = mAdapter!!.getView(i, null, null)
            // A fixed copy of the position for the click lambda, since i keeps changing after the
            // lambda is created.
            val index = i
            view.setOnClickListener {
                // Clicks do nothing until a listener is set; with one, the listener hears the
                // position first and then every child is rebuilt to mark it.
                if (mListener != null) {
                    mListener!!.itemClick(index)
                    onSelect(index)
                }
            }
            addView(view)
            if (i == number - 1) {
                break
            }
            i++
        }
    }

    /**
     * set select index layout
     */
    private fun onSelect(p: Int) {
        // Unlike drawLayout, an empty adapter leaves the current children in place.
        if (null == mAdapter || mAdapter!!.count == 0) {
            return
        }
        removeAllViews()

        var i = 0
        val number = mAdapter!!.count
        while (i <= number - 1) {
            val view = mAdapter!!.getView(i, null, null)
            val index = i
            view.setOnClickListener {
                if (mListener != null) {
                    mListener!!.itemClick(index)
                    onSelect(index)
                }
            }
            // Only position p is marked selected; the other new views keep whatever state the
            // adapter gave them.
            if (i == p) {
                view.isSelected = true
            }
            addView(view)
            if (i == number - 1) {
                break
            }
            i++
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is taken from the spec, which gives 0 when unspecified; height is computed from
        // the rows below.
        val selfWidth = View.resolveSize(0, widthMeasureSpec)
        var selfHeight = 0
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        var childLeft = paddingLeft
        var childTop = paddingTop
        val lineHeight = 0
        var lineMaxHeight = lineHeight
        val count = childCount

        run {
            var i = 0
            val j = count - 1
            while (i <= j) {

                val childView = getChildAt(i)
                val lp = childView.layoutParams
                // Children are measured against this view's spec minus padding, using only their
                // layout width and height.
                val childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width)
                val childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height)
                childView.measure(childWidthSpec, childHeightSpec)

                val childHeight = childView.measuredHeight
                val childWidth = childView.measuredWidth
                lineMaxHeight = Math.max(childHeight, lineMaxHeight)

                // 换行
                if (childLeft + childWidth + paddingRight > selfWidth) {
                    childLeft = paddingLeft
                    childTop += mLineSpacing + lineMaxHeight
                    lineMaxHeight = childHeight
                }

                childLeft += mTagSpacing + childWidth

                if (i == j) {
                    break
                }
                i++
            }
        }

        // Top of the last row plus its row height plus bottom padding, then limited by the
        // parent's height spec.
        selfHeight += childTop + lineMaxHeight + paddingBottom

        selfHeight = View.resolveSize(selfHeight, heightMeasureSpec)

        setMeasuredDimension(selfWidth, selfHeight)
    }

    // onLayout
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Available width comes from the assigned bounds rather than the measured width.
        val selfWidth = r - l
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        var childLeft = paddingLeft
        var childTop = paddingTop
        val count = childCount

        var left: Int
        var top: Int
        val layoutHeight = 0
        var lineMaxHeight = layoutHeight
        run {
            var i = 0
            val j = count - 1
            while (i <= j) {
                val childView = getChildAt(i)
                // GONE children get no position and add no spacing.
                if (childView.visibility == View.GONE) {
                    if (i == j) {
                        break
                    }
                    i++
                    continue
                }

                val childWidth = childView.measuredWidth
                val childHeight = childView.measuredHeight
                lineMaxHeight = Math.max(childHeight, lineMaxHeight)


                // 换行
                if (childLeft + childWidth + paddingRight > selfWidth) {
                    childLeft = paddingLeft
                    childTop += mLineSpacing + lineMaxHeight
                    lineMaxHeight = childHeight
                }

                left = childLeft
                top = childTop
                val right = childLeft + childWidth
                val bottom = top + childHeight
                // Each child keeps its measured size and is aligned to the top of its row.
                childView.layout(left, top, right, bottom)

                childLeft += mTagSpacing + childWidth

                if (i == j) {
                    break
                }
                i++
            }
        }
    }

    // draw
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Builds params from the XML layout_width and layout_height only, so margins on tags are not
     * read.
     */
    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(context, attrs)
    }

    // set adapter
    fun setAdapter(adapter: BaseAdapter) {
        // Only the first adapter is accepted; later calls return without changing anything.
        if (null != mAdapter) {
            return
        }
        mAdapter = adapter

        // The observer is registered once, on the first adapter.
        if (null == mObserver) {
            mObserver = DataChangeObserver()
            mAdapter!!.registerDataSetObserver(mObserver!!)
        }

        drawLayout()
    }

    // set click listener
    fun setItemClickListener(listener: TagItemClickListener) {
        // Each click handler reads mListener when it runs, so a replaced listener applies to later
        // clicks on existing tags too.
        mListener = listener
    }

    interface TagItemClickListener {
        fun itemClick(position: Int)
    }

    inner class DataChangeObserver : DataSetObserver() {
        override fun onChanged() {
            // Any notifyDataSetChanged from the adapter rebuilds all tags and drops the mark set
            // by onSelect.
            drawLayout()
        }

        override fun onInvalidated() {
            super.onInvalidated()
        }
    }
}
