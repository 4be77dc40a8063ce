// Small stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), written from this project's callers.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with pull-to-refresh and load-more. The adapter it is given is wrapped: row 0 is the
 * refresh header, then the added header views, then the adapter's rows, then the load-more footer;
 * getAdapter() answers the wrapping adapter, so its positions are the ones holders report.
 * Pulling the list down past the header's height and letting go calls onRefresh; coming to rest at
 * the last row of a list longer than the screen calls onLoadMore. One plain spinner serves every
 * progress style.
 */
public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int HEADER_INIT_INDEX = 10002;
    private static final float DRAG_RATE = 2f;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final RefreshHeader mRefreshHeader;
    private final LoadingFooter mFootView;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private float mLastY = -1;
    private LoadingListener mLoadingListener;
    private View mEmptyView;
    private Adapter mOriginalAdapter;
    private WrapAdapter mWrapAdapter;
    private final AdapterDataObserver mDataObserver = new DataObserver();

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFootView = new LoadingFooter(context);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) mFootView.setLoading(false);
    }

    public void setRefreshProgressStyle(int style) {
        // The stand-in draws one plain spinner whatever the style.
    }

    public void setLoadingMoreProgressStyle(int style) {
        // The stand-in draws one plain spinner whatever the style.
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.mArrow.setImageResource(resId);
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        mDataObserver.onChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /** Shows the refreshing header and asks the listener to refresh. */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            mRefreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        // Folds the header away at once. The library's header first shows a brief done state and
        // hides after a short delay.
        mRefreshHeader.setState(RefreshHeader.STATE_NORMAL);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        mFootView.setLoading(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mOriginalAdapter != null) mOriginalAdapter.unregisterAdapterDataObserver(mDataObserver);
        mOriginalAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) adapter.registerAdapterDataObserver(mDataObserver);
        mDataObserver.onChanged();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingData || !loadingMoreEnabled
                || mRefreshHeader.mState == RefreshHeader.STATE_REFRESHING) return;
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) return;
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            mFootView.setLoading(true);
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) mLastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled && mLoadingListener != null
                        && mRefreshHeader.mState != RefreshHeader.STATE_REFRESHING) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0) return false;
                }
                break;
            default:
                mLastY = -1;
                if (isOnTop() && pullRefreshEnabled && mLoadingListener != null
                        && mRefreshHeader.mState != RefreshHeader.STATE_REFRESHING
                        && mRefreshHeader.releaseAction()) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        return mRefreshHeader.getParent() != null;
    }

    private int px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Row 0: grows as the list is pulled down; past its full height a release starts a refresh. */
    private class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;

        final ImageView mArrow;
        final ProgressBar mProgress;
        final TextView mStatus;
        final int mMeasuredHeight;
        int mState = STATE_NORMAL;

        RefreshHeader(Context context) {
            super(context);
            setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            mMeasuredHeight = px(50);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            mArrow = new ImageView(context);
            mProgress = new ProgressBar(context);
            mProgress.setVisibility(GONE);
            mStatus = new TextView(context);
            // The header texts are fixed strings here. The library reads its header hints from its
            // own string resources.
            mStatus.setText("下拉刷新");
            content.addView(mArrow, new LayoutParams(px(24), px(24)));
            content.addView(mProgress, new LayoutParams(px(24), px(24)));
            content.addView(mStatus);
            addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mMeasuredHeight));
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = Math.max(height, 0);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (mState < STATE_REFRESHING) {
                    setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /** On release: refreshes when pulled far enough, else folds away. */
        boolean releaseAction() {
            if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                return true;
            }
            setState(mState == STATE_REFRESHING ? STATE_REFRESHING : STATE_NORMAL);
            return false;
        }

        void setState(int state) {
            mState = state;
            mArrow.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
            mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
            mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            mStatus.setText(state == STATE_REFRESHING ? "正在刷新..."
                    : state == STATE_RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
            if (state == STATE_REFRESHING) setVisibleHeight(mMeasuredHeight);
            else if (state == STATE_NORMAL) setVisibleHeight(0);
        }
    }

    /** The last row: shows a spinner while more is loading. */
    private class LoadingFooter extends LinearLayout {
        LoadingFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(new ProgressBar(context), new LayoutParams(px(24), px(24)));
            TextView text = new TextView(context);
            text.setText("正在加载...");
            addView(text);
            setVisibility(GONE);
        }

        void setLoading(boolean loading) {
            setVisibility(loading ? VISIBLE : GONE);
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /** The refresh header and the added headers. */
        int getHeadersCount() {
            return mHeaderViews.size() + 1;
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position < getHeadersCount()) return HEADER_INIT_INDEX + position - 1;
            int inner = position - getHeadersCount();
            if (inner >= adapter.getItemCount()) return TYPE_FOOTER;
            return adapter.getItemViewType(inner);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) return new SimpleViewHolder(mRefreshHeader);
            if (viewType == TYPE_FOOTER) return new SimpleViewHolder(mFootView);
            int header = viewType - HEADER_INIT_INDEX;
            if (header >= 0 && header < mHeaderViews.size()) return new SimpleViewHolder(mHeaderViews.get(header));
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - getHeadersCount();
            if (inner >= 0 && inner < adapter.getItemCount()) adapter.onBindViewHolder(holder, inner);
        }
    }

    /** Passes the wrapped adapter's changes on at the wrapping adapter's positions. */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (mWrapAdapter != null) mWrapAdapter.notifyDataSetChanged();
            if (mEmptyView != null && mOriginalAdapter != null) {
                mEmptyView.setVisibility(mOriginalAdapter.getItemCount() == 0 ? VISIBLE : GONE);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headers = mWrapAdapter.getHeadersCount();
            mWrapAdapter.notifyItemMoved(fromPosition + headers, toPosition + headers);
        }
    }
}
