/*
 * Looks up the activity's six views by id in the given root and stores them in its package-visible
 * fields; unbind clears them again.
 */
package com.velrovel.xpet.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.velrovel.newpetfeeder.R;

public class SoundRecordActivity_ViewBinding<T extends SoundRecordActivity> implements Unbinder {
    protected T target;

    public SoundRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, naming the
        // field in the message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", PtrClassicFrameLayout.class);
        target. rlClickRecord=Utils.findRequiredViewAsType(source, R.id.rl_click_record,"field 'rlClickRecord'",RelativeLayout.class);
        target. ll_record=Utils.findRequiredViewAsType(source, R.id.ll_record,"field 'll_record'",LinearLayout.class);
        target. iv_volume=Utils.findRequiredViewAsType(source, R.id.iv_volume,"field 'iv_volume'",ImageView.class);
        target. tv_time=Utils.findRequiredViewAsType(source, R.id.tv_time,"field 'tv_time'",TextView.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.refreshView = null;
        target. rlClickRecord=null;
        target. ll_record=null;
        target. iv_volume=null;
        target. tv_time=null;


        // Dropping the reference releases the activity and marks the binding as used.
        this.target = null;
    }
}
