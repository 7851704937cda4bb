/*
 * Binds FeedRecordActivity's view fields by id from the given view tree. It also routes clicks on
 * the cancel, select-all, edit and delete views to the activity's onClick(View). unbind undoes
 * both: it nulls the fields, removes the listeners, and may run only once.
 */
package com.velrovel.xpet.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.velrovel.newpetfeeder.R;

public class FeedRecordActivity_ViewBinding<T extends FeedRecordActivity> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View toolbarCancelView;

  private View toolbarEditTextView;

  private View toolbarEditImgView;

  private View layDelView;

  public FeedRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the id is missing from source or the view has the wrong
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.toolbar_cancel, "field 'toolbarCancel' and method 'onClick'");
    target.toolbarCancel = Utils.castView(view, R.id.toolbar_cancel, "field 'toolbarCancel'", TextView.class);
    toolbarCancelView = view;
    // The debouncing listener drops rapid repeat clicks before target.onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_select_all_text, "field 'toolbarEditText' and method 'onClick'");
    target.toolbarEditText = Utils.castView(view, R.id.toolbar_select_all_text, "field 'toolbarEditText'", TextView.class);
    toolbarEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_edit_img, "field 'toolbarEditImg' and method 'onClick'");
    target.toolbarEditImg = Utils.castView(view, R.id.toolbar_edit_img, "field 'toolbarEditImg'", ImageView.class);
    toolbarEditImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views get no click listener, so they are bound without keeping a reference.
    target.mIvDelIcon = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'mIvDelIcon'", ImageView.class);
    target.mTvDelCount = Utils.findRequiredViewAsType(source, R.id.tv_del_count, "field 'mTvDelCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_del, "field 'mLayDel' and method 'onClick'");
    target.mLayDel = Utils.castView(view, R.id.lay_del, "field 'mLayDel'", RelativeLayout.class);
    layDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.refreshView = null;
    target.toolbarCancel = null;
    target.toolbarEditText = null;
    target.toolbarEditImg = null;
    target.mIvDelIcon = null;
    target.mTvDelCount = null;
    target.mLayDel = null;

    // Removing the listeners drops the anonymous classes that hold target, so the activity is no
    // longer reachable from its views.
    toolbarCancelView.setOnClickListener(null);
    toolbarCancelView = null;
    toolbarEditTextView.setOnClickListener(null);
    toolbarEditTextView = null;
    toolbarEditImgView.setOnClickListener(null);
    toolbarEditImgView = null;
    layDelView.setOnClickListener(null);
    layDelView = null;

    this.target = null;
  }
}
