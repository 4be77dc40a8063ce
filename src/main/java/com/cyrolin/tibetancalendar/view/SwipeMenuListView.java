/*
 * Wraps whatever adapter is set so that each row becomes a MenuLayout with a button strip behind
 * its content, and turns horizontal drags into sliding that content left. checkSwipe, called from
 * both onInterceptTouchEvent and onTouchEvent, records the row under ACTION_DOWN and decides when
 * a drag is horizontal enough. onTouchEvent then moves that row and, on release, settles it open
 * or shut. mTouchLayout is the row under the current gesture and mOpenLayout the row left open,
 * which is closed when a touch lands on another row. A button click closes its row and reports the
 * row position and item index to the listener.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑的列表：每一行左滑露出 SwipeMenuCreator 建的菜单，点菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Distance in pixels a finger must move before a drag counts as a swipe, read once from the
     * system configuration.
     */
    private final int mTouchSlop;
    /**
     * Where the current gesture went down; every dx during the gesture is measured from here.
     */
    private float mDownX, mDownY;
    private boolean mSwiping;
    private MenuLayout mTouchLayout;
    /**
     * The row currently open, or null; a down on any other row closes it, so only one row stays
     * open at a time.
     */
    private MenuLayout mOpenLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Existing MenuLayout rows belong to the previous adapter, so the open row is forgotten.
        mOpenLayout = null;
        // Each row view is wrapped by MenuAdapter; a null adapter is passed through as null.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a horizontal drag is detected takes the gesture from child views, so
        // the following events come to onTouchEvent.
        if (checkSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same detection runs for events delivered straight to the list, so the move that
        // starts a swipe is consumed here instead of scrolling the list.
        if (checkSwipe(ev)) {
            return true;
        }
        // After a swipe starts, moves and the release drive the touched row instead of ListView
        // scrolling.
        if (mSwiping && mTouchLayout != null) {
            float dx = ev.getX() - mDownX;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // A row that was already open starts from -menuWidth: with 200px of buttons, a
                    // 50px drag right gives swipe(-150), partly closing it. swipe clamps the
                    // result to [-menuWidth, 0].
                    mTouchLayout.swipe(dx + (mTouchLayout == mOpenLayout ? -mTouchLayout.menuWidth() : 0));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mSwiping = false;
                    // settle snaps the row fully open or shut. A row that opens becomes the open
                    // row, and the open row shutting clears mOpenLayout, so the field keeps
                    // pointing at the row shown open.
                    if (mTouchLayout.settle()) {
                        mOpenLayout = mTouchLayout;
                    } else if (mOpenLayout == mTouchLayout) {
                        mOpenLayout = null;
                    }
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** 按下时记下所在行；横向移动超过 touchSlop 时开始滑动这一行 */
    private boolean checkSwipe(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts unswiped, so a tap after a swipe is handled as a normal
                // click.
                mSwiping = false;
                // pointToPosition gives the adapter position, and subtracting
                // getFirstVisiblePosition turns it into the index among the children on screen. A
                // miss or a non-MenuLayout child leaves mTouchLayout null, and then no swipe can
                // start.
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                mTouchLayout = child instanceof MenuLayout ? (MenuLayout) child : null;
                // A touch anywhere other than the open row closes it; a touch on the open row
                // keeps it open so it can be dragged shut.
                if (mOpenLayout != null && mOpenLayout != mTouchLayout) {
                    mOpenLayout.close();
                    mOpenLayout = null;
                }
                // Down is never consumed, so ListView still sees the gesture start for clicks and
                // scrolling.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The drag must pass touchSlop horizontally and be more horizontal than vertical:
                // dx 30 with dy 10 starts a swipe, while dx 30 with dy 40 is left to vertical
                // scrolling. Once mSwiping is set, later moves return false here and onTouchEvent
                // moves the row.
                if (!mSwiping && mTouchLayout != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    return true;
                }
                return false;
        }
        return false;
    }

    /** 一行：菜单在底层靠右，内容盖在上面，左移内容露出菜单 */
    private class MenuLayout extends FrameLayout {
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        /**
         * The adapter position last bound by MenuAdapter.getView. It is reported on click because
         * recycled layouts move between positions.
         */
        int position;

        MenuLayout(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // One ImageView per item in list order, each sized to the item's width and the full
            // row height.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                // The loop variable is copied so that each click listener keeps its own item
                // index.
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setBackground(item.getBackground());
                if (item.getIcon() != 0) {
                    itemView.setImageResource(item.getIcon());
                }
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row shuts and stops being the open row before the listener runs.
                        close();
                        if (mOpenLayout == MenuLayout.this) {
                            mOpenLayout = null;
                        }
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, MenuLayout.this.menu, index);
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The strip is added first and pinned to the right so it draws under the content. The
            // content is added second across the full width.
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // New rows start closed with the strip hidden.
            close();
        }

        /**
         * Sum of the item widths, recomputed on every call; this is the full distance the row can
         * open.
         */
        int menuWidth() {
            int w = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                w += item.getWidth();
            }
            return w;
        }

        void swipe(float x) {
            // Clamped so the content moves only left and never past the menu: with 200px of
            // buttons, x = 30 gives 0 and x = -300 gives -200.
            content.setTranslationX(Math.max(-menuWidth(), Math.min(0, x)));
            menuView.setVisibility(VISIBLE);
        }

        /** 滑过菜单一半就打开，否则收回；返回是否打开 */
        boolean settle() {
            // Halfway rule: with 200px of buttons the threshold is -100, so a translation of -120
            // opens and -80 closes. With an empty menu the threshold is 0, and the row never
            // opens.
            boolean open = content.getTranslationX() < -menuWidth() / 2f;
            if (open) {
                swipe(-menuWidth());
            } else {
                close();
            }
            return open;
        }

        boolean isOpen() {
            // Any non-zero translation counts as open, including a partly dragged row.
            return content.getTranslationX() != 0;
        }

        void close() {
            content.setTranslationX(0);
            // The strip is hidden while the content covers it, so its buttons can't take touches.
            menuView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Puts each row from the wrapped adapter inside a MenuLayout and forwards every other query to
     * the wrapped adapter.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views arrive as MenuLayout; only the inner content is handed back to the
            // wrapped adapter for reuse.
            MenuLayout layout = convertView instanceof MenuLayout ? (MenuLayout) convertView : null;
            View content = mAdapter.getView(position, layout == null ? null : layout.content, parent);
            // A new layout is built when there was none, or when the wrapped adapter returned a
            // view other than the one inside. The returned view is detached first because a view
            // can have only one parent.
            if (layout == null || layout.content != content) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                // Each new row gets a fresh menu from the creator; without a creator the menu
                // stays empty.
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new MenuLayout(content, menu);
            } else if (layout.isOpen() && layout != mOpenLayout) {
                layout.close();
            }
            // Always refreshed because the same layout can be rebound to a new position.
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * Every row is a MenuLayout, so a recycled layout may hold content from any of the wrapped
         * adapter's view types. If the wrapped adapter returns a different view, getView builds a
         * new layout.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
