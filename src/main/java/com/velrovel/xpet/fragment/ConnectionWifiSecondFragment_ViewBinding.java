/*
 * Connects the second Wi-Fi fragment's name field, password field and show-password checkbox to
 * its fields, and connects the next button to onViewClicked. unbind does the opposite, and
 * afterwards the fragment's code must allow for null views.
 */
package com.velrovel.xpet.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class ConnectionWifiSecondFragment_ViewBinding<T extends ConnectionWifiSecondFragment> implements Unbinder {
  protected T target;

  private View view2131230777;

  public ConnectionWifiSecondFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id or if the view has another type,
    // so a changed layout fails here, not later.
    target.editWifiName = Utils.findRequiredViewAsType(source, R.id.edit_wifi_name, "field 'editWifiName'", EditText.class);
    target.editWifiPwd = Utils.findRequiredViewAsType(source, R.id.edit_wifi_pwd, "field 'editWifiPwd'", EditText.class);
    target.cbWifiShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_wifi_show_pwd, "field 'cbWifiShowPwd'", CheckBox.class);

    View view;
    // The next button shares its id with the first fragment's button, and the id is looked up only
    // inside this fragment's view.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These nulls are what the fragment's handler checks for before it touches editWifiPwd.
    target.editWifiName = null;
    target.editWifiPwd = null;
    target.cbWifiShowPwd = null;

    view2131230777.setOnClickListener(null);
    view2131230777 = null;

    // Clearing target makes a second unbind throw.
    this.target = null;
  }
}
