/*
 * An AdapterView that lays out the selected row plus SIDE_ITEMS rows on each side, centred
 * vertically and shifted by the drag offset. Dragging adds to mOffset; whenever it passes half an
 * item height, the selection moves one step and the offset is reduced by one height, keeping it
 * near zero. On release the offset resets, a click sound plays and OnEndFlingListener fires. wrap
 * maps positions either cyclically or to INVALID_POSITION past the ends, and checkSelection keeps
 * the selection inside the adapter range after data changes.
 */
package com.cyrolin.tibetancalendar.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

/**
 * 竖直滚动的选择列：选中项居中，上下各露出几项；拖动后停在最近的一项并回调 OnEndFlingListener。
 * setScrollCycle(true) 时首尾相接循环滚动。
 */
public class TosGallery extends AdapterView<SpinnerAdapter> {

    /** 选中项上下各显示的项数 */
    private static final int SIDE_ITEMS = 2;
    /** 子项没有给出高度时的默认高度（dp） */
    private static final int DEFAULT_ITEM_HEIGHT = 40;

    private SpinnerAdapter mAdapter;
    /**
     * Starts invalid and becomes 0 once an adapter with rows is set.
     */
    private int mSelectedPosition = INVALID_POSITION;
    private boolean mScrollCycle;
    private OnEndFlingListener mOnEndFlingListener;
    /** 拖动中的位移（像素），向下为正 */
    private float mOffset;
    /**
     * Last touch y, so each move adds only the distance since the previous event.
     */
    private float mLastY;

    /**
     * Data changes re-clamp the selection before relayout, so a shrinking adapter leaves the
     * selection on its last row.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            checkSelection();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public TosGallery(Context context) {
        super(context);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current data
        // triggers relayout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        checkSelection();
        requestLayout();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * No rows gives INVALID_POSITION, an unset selection becomes 0, and an index past the end
     * drops to the last row: selection 9 with 5 rows becomes 4.
     */
    private void checkSelection() {
        int n = count();
        if (n == 0) {
            mSelectedPosition = INVALID_POSITION;
        } else if (mSelectedPosition < 0) {
            mSelectedPosition = 0;
        } else if (mSelectedPosition >= n) {
            mSelectedPosition = n - 1;
        }
    }

    @Override
    public View getSelectedView() {
        // The selected row is the middle child at index SIDE_ITEMS, because onLayout adds children
        // from -SIDE_ITEMS upward.
        return getChildCount() > SIDE_ITEMS ? getChildAt(SIDE_ITEMS) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public void setSelection(int position) {
        // Out-of-range positions are ignored; a valid one also clears any drag offset.
        if (position >= 0 && position < count()) {
            mSelectedPosition = position;
            mOffset = 0;
            requestLayout();
            invalidate();
        }
    }

    /** 循环时把位置折回 [0, count)，否则越界返回 INVALID_POSITION */
    private int wrap(int position) {
        int n = count();
        if (n == 0) {
            return INVALID_POSITION;
        }
        if (mScrollCycle) {
            // The double modulo handles negatives: with 12 rows, -1 becomes 11 and 13 becomes 1.
            return ((position % n) + n) % n;
        }
        return position >= 0 && position < n ? position : INVALID_POSITION;
    }

    protected int getItemHeight() {
        // Takes the first laid-out child, or else builds row 0 from the adapter, and uses its
        // fixed layout height. Otherwise it falls back to the default converted to pixels.
        View first = getChildCount() > 0 ? getChildAt(0) : count() > 0 ? mAdapter.getView(0, null, this) : null;
        if (first != null) {
            ViewGroup.LayoutParams lp = first.getLayoutParams();
            if (lp != null && lp.height > 0) {
                return lp.height;
            }
        }
        return (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height, the view is tall enough for the selected row plus SIDE_ITEMS on
        // each side, for example 5 rows of 40dp.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getItemHeight() * (2 * SIDE_ITEMS + 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass removes all children and asks the adapter for new views without
        // passing a convertView.
        removeAllViewsInLayout();
        if (mSelectedPosition == INVALID_POSITION) {
            return;
        }
        int width = r - l;
        int center = (b - t) / 2;
        for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
            int position = wrap(mSelectedPosition + i);
            // In non-cycling mode, slots past either end get an empty View, so the selected row
            // stays in the middle slot.
            View child = position == INVALID_POSITION ? new View(getContext()) : mAdapter.getView(position, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, getItemHeight());
            }
            addViewInLayout(child, -1, lp, true);
            int h = lp.height > 0 ? lp.height : getItemHeight();
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            // Slot i is centred i item heights from the middle, plus the drag: with height 300,
            // item height 40, i = -1 and offset 0, top is 150 - 20 - 40 = 90.
            int top = center - h / 2 + i * h + (int) mOffset;
            child.layout(0, top, width, top + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        int h = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半项就换选中项
                while (mOffset > h / 2f && canMove(-1)) {
                    mSelectedPosition = wrap(mSelectedPosition - 1);
                    mOffset -= h;
                }
                while (mOffset < -h / 2f && canMove(1)) {
                    mSelectedPosition = wrap(mSelectedPosition + 1);
                    mOffset += h;
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the row already chosen to the centre by dropping the leftover
                // offset.
                mOffset = 0;
                requestLayout();
                if (isSoundEffectsEnabled()) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
                if (mOnEndFlingListener != null) {
                    mOnEndFlingListener.onEndFling(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when moving the selection by step lands on a real row; always true while cycling with
     * rows present.
     */
    private boolean canMove(int step) {
        return wrap(mSelectedPosition + step) != INVALID_POSITION;
    }
}
