/*
 * Looks up the two views the list screen needs by id, stores them in the activity's rv_playback
 * and refreshView fields, and clears the fields on unbind; Butterknife's findRequiredViewAsType
 * throws if either view is missing.
 */
package com.velrovel.xpet.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.velrovel.newpetfeeder.R;

public class TFVideoListActivity_ViewBinding<T extends TFVideoListActivity> implements Unbinder {
    protected T target;

    public TFVideoListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rv_playback = Utils.findRequiredViewAsType(source, R.id.rv_playback, "field 'rv_playback'", RecyclerView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", PtrClassicFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rv_playback = null;
        target.refreshView = null;

        this.target = null;
    }
}
