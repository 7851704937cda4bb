/*
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr: a frame around one list child.
 * Pulling the list down from its top by more than a threshold calls the handler's onRefreshBegin;
 * refreshComplete ends it. With load-more enabled, reaching the end of the list (a RecyclerView
 * child scrolled to its end, or an upward drag on a list that can't scroll further) calls
 * loadMore once; loadMoreComplete(hasMore) ends it, and no more calls come once hasMore is false.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {
    private final int touchSlop;
    /** Pull distance (after resistance) that starts a refresh; also the height kept while refreshing. */
    protected final int refreshHeight;
    private PtrDefaultHandler handler;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean hasMore = true;
    private boolean pulling;
    private float downY;
    /** Current pull distance in pixels; the content is moved down by it. */
    protected float pull;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getContent();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        tryLoadMore();
                    }
                }
            });
        }
    }

    protected View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        this.handler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        setPull(0);
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        this.hasMore = hasMore;
        invalidate();
    }

    protected boolean isLoadingMore() {
        return loadingMore;
    }

    private void tryLoadMore() {
        if (loadMoreEnable && hasMore && !loadingMore && !refreshing && loadMoreListener != null) {
            loadingMore = true;
            invalidate();
            loadMoreListener.loadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    /** Starts a pull on a downward drag at the top; asks for more on an upward drag at the end. */
    private boolean checkDrag(float dy) {
        View content = getContent();
        if (dy > touchSlop && !refreshing && handler != null && handler.checkCanDoRefresh(this, content)) {
            pulling = true;
            downY += touchSlop;
        } else if (dy < -touchSlop && (content == null || !content.canScrollVertically(1))) {
            tryLoadMore();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling || checkDrag(ev.getY() - downY)) {
                    setPull(Math.max(0, ev.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (pull >= refreshHeight) {
                        refreshing = true;
                        setPull(refreshHeight);
                        handler.onRefreshBegin(this);
                    } else {
                        setPull(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setPull(float distance) {
        pull = distance;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(distance);
        }
        invalidate();
    }
}
