/*
 * Connects the first Wi-Fi fragment's next button to its onViewClicked method when created on the
 * fragment's root view. unbind removes the listener again and drops the references, and it may run
 * only once.
 */
package com.velrovel.xpet.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class ConnectionWifiFirstFragment_ViewBinding<T extends ConnectionWifiFirstFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the button so that unbind can take its listener off.
   */
  private View view2131230777;

  public ConnectionWifiFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131230777.setOnClickListener(null);
    view2131230777 = null;

    this.target = null;
  }
}
