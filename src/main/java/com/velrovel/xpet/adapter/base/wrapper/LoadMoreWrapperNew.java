/*
 * Wraps another RecyclerView adapter and adds one extra footer row after its items, used as a
 * load-more indicator. Positions inside the inner adapter's range are passed through unchanged.
 * The single trailing position gets ITEM_TYPE_LOAD_MORE, and binding it makes the footer view
 * visible and calls the listener. The footer view is shared by the footer holder and by
 * isRefreshing and refreshComplete, so the caller hides it through refreshComplete when loading
 * ends. Grid and staggered-grid layouts are adjusted so the footer takes the full width.
 */
package com.velrovel.xpet.adapter.base.wrapper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrovel.xpet.adapter.base.base_adapter_recyclerview_library.ViewHolder;
import com.velrovel.xpet.adapter.base.utils.WrapperUtils;

public class LoadMoreWrapperNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any inner adapter view type equal to this value would be created as a footer, so inner types
     * must avoid it.
     */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private RecyclerView.Adapter     mInnerAdapter;
    private View                   mLoadMoreView;
    private int                    mLoadMoreLayoutId;
    private OnLoadMoreListener mOnLoadMoreListener;
    private Context context;

    public LoadMoreWrapperNew(Context context,RecyclerView.Adapter adapter) {
        this.context = context;
        mInnerAdapter = adapter;
    }

    /**
     * A footer exists once either a view or a layout id has been set, and it adds exactly one row
     * to getItemCount.
     */
    private boolean hasLoadMore() {
        return mLoadMoreView != null || mLoadMoreLayoutId != 0;
    }

    /**
     * With 10 inner items and a footer, only position 10 passes this test; with no footer it is
     * false for every position.
     */
    private boolean isShowLoadMore(int position) {
        return hasLoadMore() && position >= mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowLoadMore(position)) {
            return ITEM_TYPE_LOAD_MORE;
        } else {
            return mInnerAdapter.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A supplied View is used before a layout id, and the inner adapter only ever receives its
        // own view types.
        return viewType == ITEM_TYPE_LOAD_MORE
                ? mLoadMoreView != null ? ViewHolder.createViewHolder(parent.getContext(), mLoadMoreView) : ViewHolder.createViewHolder(parent.getContext(), parent, mLoadMoreLayoutId)
                : mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Making the footer visible here is what isRefreshing reads; the listener fires on every
        // bind of the footer row, so a rebind before refreshComplete calls it again.
        if (isShowLoadMore(position)) {
            mLoadMoreView.setVisibility(View.VISIBLE);
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMoreRequested();
            }
        } else {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Installs a span lookup: with a span count of 3, the footer position gets 3 (a whole
        // row), and other positions keep the inner adapter's earlier lookup or fall back to 1.
        WrapperUtils.onAttachedToRecyclerView(mInnerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isShowLoadMore(position)) {
                    return layoutManager.getSpanCount();
                } else {
                    if (oldLookup != null)
                        return oldLookup.getSpanSize(position);
                    else
                        return 1;
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewAttachedToWindow(holder);
        // Staggered grids have no span lookup, so the footer's layout params are marked full-span
        // when it is attached.
        if (isShowLoadMore(holder.getLayoutPosition())) {
            setFullSpan(holder);
        }
    }

    private void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Layout params of any other type are left as they are.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
            p.setFullSpan(true);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 inner items plus the footer give 11.
        return mInnerAdapter.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    public LoadMoreWrapperNew setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        // A null listener is ignored, so this method cannot clear a listener that is already set.
        if (loadMoreListener != null) {
            this.mOnLoadMoreListener = loadMoreListener;
        }
        return this;
    }

    public LoadMoreWrapperNew setLoadMoreView(View loadMoreView) {
        this.mLoadMoreView = loadMoreView;
        return this;
    }

    /**
     * The id is stored even when a View was set earlier, but in that case the earlier View stays
     * in use because onCreateViewHolder prefers it.
     */
    public LoadMoreWrapperNew setLoadMoreView(int layoutId) {
        this.mLoadMoreLayoutId = layoutId;
        if (mLoadMoreView == null) {
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied.
            mLoadMoreView = LayoutInflater.from(context).inflate(mLoadMoreLayoutId, null);
        }
        return this;
    }



    /**
     * 判断是否正在刷新
     */
    public boolean isRefreshing(){
        // Needs a footer view to have been set; it becomes visible when the footer row is bound.
        return mLoadMoreView.getVisibility() == View.VISIBLE;
    }

    /**
     * 刷新完成
     */
    public void refreshComplete(){
        // After this, isRefreshing returns false, but the footer row still counts in getItemCount.
        mLoadMoreView.setVisibility(View.GONE);
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }
}
