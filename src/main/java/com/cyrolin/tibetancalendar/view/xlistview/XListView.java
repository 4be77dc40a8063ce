/*
 * A ListView with a pull-down header and a load-more footer, both driven by its own touch handling
 * and scroll listener. Moves at the top of the list grow the header by the finger distance divided
 * by PULL_RATIO. On release the header shrinks to zero or, past refreshHeight, stays at that
 * height while onRefresh runs. Reaching the bottom at the end of a scroll, or tapping the footer,
 * calls onLoadMore once until stopLoadMore. The refreshing and loading flags block repeats, and
 * load more is refused while a refresh runs.
 */
package com.cyrolin.tibetancalendar.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;

/**
 * 可下拉刷新、上拉加载更多的列表。
 * 顶部提示行跟着手指拉开，拉过 60dp 松手即刷新（onRefresh）；滑到底部松手或点底部的“查看更多”即加载下一页（onLoadMore）。
 * 刷新、加载结束后调用 stopRefresh / stopLoadMore 收起提示。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** 下拉到这个高度（dp）松手才刷新 */
    private static final int REFRESH_HEIGHT_DP = 60;
    /** 手指移动距离与提示行拉开高度之比 */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private final View headerView;
    private final TextView headerHint, headerTime;
    private final View footerView;
    private final TextView footerHint;
    /**
     * The pull threshold in pixels, also the height the header keeps while refreshing.
     */
    private final int refreshHeight;
    private boolean enablePullRefresh = true, enablePullLoad = true;
    private boolean refreshing, loading;
    /**
     * -1 means no gesture in progress; a move that arrives without a recorded down starts
     * measuring from its own position.
     */
    private float lastY = -1;
    /**
     * The previous scroll state, so loading triggers only on the change into idle.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // 60dp in pixels, for example 120 at density 2.
        refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        // 列表把高度为 0 的行当作未定高度、按内容量高，所以提示行放在一层 FrameLayout 里，由它给出 0 高
        FrameLayout header = new FrameLayout(context);
        headerView = inflater.inflate(R.layout.xlistview_header, header, false);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint);
        headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
        header.addView(headerView);
        // Added as not selectable, so the header row is never treated as a clickable item.
        addHeaderView(header, null, false);

        // Inflated against the list only for layout parameters; it is added as a footer in
        // setAdapter.
        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list registers itself as its own scroll listener to detect reaching the bottom.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部提示行要在设置适配器之前加上
        if (getFooterViewsCount() == 0) {
            // The count check stops repeated setAdapter calls from adding the footer twice.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            // Disabling collapses any header that is pulled open.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            footerView.setVisibility(VISIBLE);
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        } else {
            // Clearing loading here lets a later re-enable start a load at once.
            loading = false;
            footerView.setVisibility(GONE);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Always resets the hint and collapses the header, even when no refresh was running.
     */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
        }
        headerHint.setText(R.string.xlistview_header_hint_normal);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
        }
        footerHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // Measured per event, so the header follows the finger step by step.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getLayoutParams().height;
                // Pulling applies only while the first position is at the top. It continues while
                // the header is open even if the finger moves back up, so the header can be pushed
                // shut.
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || height > 0)) {
                    // With PULL_RATIO 1.8, a 90px move grows the header by 50px; the int cast and
                    // the floor at 0 keep the height whole and non-negative.
                    setHeaderHeight(Math.max(0, height + (int) (deltaY / PULL_RATIO)));
                    headerHint.setText(headerView.getLayoutParams().height > refreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Consumed so that ListView doesn't also scroll while the header is being
                    // pulled.
                    return true;
                }
                break;
            default:
                // UP, CANCEL and any other action end the pull.
                lastY = -1;
                if (enablePullRefresh && !refreshing && headerView.getLayoutParams().height > 0) {
                    // Past the threshold the refresh starts and holds the header at refreshHeight;
                    // otherwise the header springs shut.
                    if (headerView.getLayoutParams().height > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // 手指拖到底部、列表停下时加载下一页
        if (state == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE
                && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void startRefresh() {
        // The flag is set first, so further pulls are ignored until stopRefresh.
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerHint.setText(R.string.xlistview_header_hint_loading);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignored when disabled, already loading or refreshing, so the footer tap and the scroll
        // check can't start two loads.
        if (!enablePullLoad || loading || refreshing) {
            return;
        }
        loading = true;
        footerHint.setText(R.string.xlistview_footer_hint_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        // The params are changed in place and set back so that a new layout is requested.
        lp.height = height;
        headerView.setLayoutParams(lp);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
