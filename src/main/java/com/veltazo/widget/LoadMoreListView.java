package com.veltazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.veltazo.lemon.R;

/**
 * 上拉加载更多的ListView
 * <p/>
 * When the user scrolls the last row into view, the "loading" footer is shown and
 * {@link OnLoadMoreListener#onLoadMore()} is called once; no further call comes until
 * {@link #onLoadMoreComplete()} hides the footer again. The list keeps its own scroll listener, so
 * a listener given to {@link #setOnScrollListener} is called after it rather than replacing it.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener onLoadMoreListener;
    /** The listener set from outside, called from this list's own one. */
    private OnScrollListener onScrollListener;
    private View footerView;
    private boolean isLoadingMore = false;
    private int scrollState = SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_load_more, this, false);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    /**
     * Ends the current load, after success, failure or cancellation, so the next scroll to the
     * end can load again.
     */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        removeFooterView(footerView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
        // A list shorter than the screen never scrolls, so a drag on it is checked here.
        loadMoreIfAtEnd(getFirstVisiblePosition(), getChildCount(), getCount());
    }

    /**
     * Only a scroll by the user counts: layout passes also report onScroll while idle, and a list
     * shorter than the screen would otherwise load again after every completion.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        loadMoreIfAtEnd(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    private void loadMoreIfAtEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener != null && !isLoadingMore && scrollState != SCROLL_STATE_IDLE
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            isLoadingMore = true;
            // Not selectable, so a tap on it never reaches the item click listener.
            addFooterView(footerView, null, false);
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载更多的回调
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
