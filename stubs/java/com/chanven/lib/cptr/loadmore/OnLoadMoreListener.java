/*
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr: called by PtrFrameLayout when the list
 * reaches its end while load-more is enabled.
 */
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {
    void loadMore();
}
