// Stand-in for the LRecyclerView library (com.github.jdsjlzx, not served here): only the members the app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView with pull-to-refresh and load-more callbacks.
 * <ul>
 * <li>Refresh: refresh(), or a downward drag that starts while the list is at its top, calls the
 * refresh listener when pull-refresh is enabled. A refresh starts the list over, so it clears the
 * no-more mark.</li>
 * <li>Load more: when the list is scrolled to its last item, the load-more listener is called,
 * unless load-more is disabled, no-more is set, or a load is already in progress.</li>
 * <li>refreshComplete(pageSize) ends the refreshing and loading states.</li>
 * </ul>
 * The progress styles and footer hints are only kept; this stand-in draws no header or footer.
 */
public class LRecyclerView extends RecyclerView {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mNoMore = false;
    private boolean mLoadingData = false;
    private boolean mRefreshing = false;

    private int mRefreshProgressStyle;
    private int mLoadingMoreProgressStyle;
    private String mLoadingHint;
    private String mNoMoreHint;
    private String mNoNetWorkHint;

    private float mDownY;
    private boolean mDownAtTop;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    /** Texts for the footer states: loading, no more data, and network error. */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
        mNoNetWorkHint = noNetWork;
    }

    /** While true, load-more no longer fires. */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mLoadingData = false;
    }

    /** Ends the refreshing and loading states. pageSize is the page size the caller requests. */
    public void refreshComplete(int pageSize) {
        mRefreshing = false;
        mLoadingData = false;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** Starts a refresh: calls the refresh listener when pull-refresh is enabled. */
    public void refresh() {
        if (!mPullRefreshEnabled || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mNoMore = false;
        mLoadingData = false;
        mRefreshListener.onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDownAtTop = !canScrollVertically(-1);
                break;
            case MotionEvent.ACTION_UP:
                float pullThreshold = 64 * getResources().getDisplayMetrics().density;
                if (mDownAtTop && !canScrollVertically(-1) && ev.getY() - mDownY > pullThreshold) {
                    refresh();
                }
                mDownAtTop = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownAtTop = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mLoadMoreListener == null || mNoMore || mLoadingData || mRefreshing) {
            return;
        }
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();
        if (adapter == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int count = adapter.getItemCount();
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (count > 0 && lastVisible >= count - 1) {
            mLoadingData = true;
            mLoadMoreListener.onLoadMore();
        }
    }
}
