/*
 * Binds the task list, the refresh layout and the add-task row of AutomaticFeedRecordActivity.
 * Clicks on both the list view and the add row go to onViewClicked through debouncing listeners.
 * unbind nulls the three activity fields, detaches both listeners and marks the binding cleared,
 * so calling it a second time throws IllegalStateException.
 */
package com.velrovel.xpet.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.velrovel.newpetfeeder.R;

public class AutomaticFeedRecordActivity_ViewBinding<T extends AutomaticFeedRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Only the two clickable views are kept, so unbind can remove their listeners. refreshView gets
   * no listener and is not stored.
   */
  private View lvAutomaticFeedListView;

  private View rlAddFeedView;

  public AutomaticFeedRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The list view is looked up once and then used both for the typed field and for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.lv_automatic_feed_list, "field 'lvAutomaticFeedList' and method 'onViewClicked'");
    target.lvAutomaticFeedList = Utils.castView(view, R.id.lv_automatic_feed_list, "field 'lvAutomaticFeedList'", RecyclerView.class);
    lvAutomaticFeedListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The refresh layout is bound as a field only, with no click handler.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", PtrClassicFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_add_feed, "field 'rlAddFeed' and method 'onViewClicked'");
    target.rlAddFeed = Utils.castView(view, R.id.rl_add_feed, "field 'rlAddFeed'", RelativeLayout.class);
    rlAddFeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvAutomaticFeedList = null;
    target.refreshView = null;
    target.rlAddFeed = null;

    lvAutomaticFeedListView.setOnClickListener(null);
    lvAutomaticFeedListView = null;
    rlAddFeedView.setOnClickListener(null);
    rlAddFeedView = null;

    this.target = null;
  }
}
