/*
 * ButterKnife-style binder for MainActivity: the constructor finds the drawer, the four menu
 * TextViews and the version label, and stores them in the activity's fields. Each menu view gets a
 * debouncing click listener that forwards to onViewClicked. The same four views are also kept in
 * private fields so unbind can take their listeners off. unbind nulls the activity's fields and
 * the binder's own references, in that order, and throws if the bindings were already cleared.
 */
package com.velrovel.xpet.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the menu view so unbind can remove the listener attached to it.
   */
  private View photoClickView;

  private View recordClickView;

  private View abortClickView;

  private View helpClickView;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    View view;
    // Required lookup: a missing text_photo view fails here rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.text_photo, "field 'textPhoto' and method 'onViewClicked'");
    target.textPhoto = Utils.castView(view, R.id.text_photo, "field 'textPhoto'", TextView.class);
    photoClickView = view;
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before its
    // posted re-enable runs, so a double tap launches only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_record, "field 'textRecord' and method 'onViewClicked'");
    target.textRecord = Utils.castView(view, R.id.text_record, "field 'textRecord'", TextView.class);
    recordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_abort, "field 'textAbort' and method 'onViewClicked'");
    target.textAbort = Utils.castView(view, R.id.text_abort, "field 'textAbort'", TextView.class);
    abortClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_help, "field 'textHelp' and method 'onViewClicked'");
    target.textHelp = Utils.castView(view, R.id.text_help, "field 'textHelp'", TextView.class);
    helpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textVersionName = Utils.findRequiredViewAsType(source, R.id.text_version_name, "field 'textVersionName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDrawerLayout = null;
    target.textPhoto = null;
    target.textRecord = null;
    target.textAbort = null;
    target.textHelp = null;
    target.textVersionName = null;

    // Each listener is removed so the views no longer reference the anonymous classes that capture
    // target.
    photoClickView.setOnClickListener(null);
    photoClickView = null;
    recordClickView.setOnClickListener(null);
    recordClickView = null;
    abortClickView.setOnClickListener(null);
    abortClickView = null;
    helpClickView.setOnClickListener(null);
    helpClickView = null;

    this.target = null;
  }
}
