/*
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr: the refresh handler that the screens
 * subclass. A pull may start a refresh only while the list is at its top.
 */
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler {

    /** True when the content can't scroll up any more, so a pull down means "refresh". */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content) {
        return content == null || !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
