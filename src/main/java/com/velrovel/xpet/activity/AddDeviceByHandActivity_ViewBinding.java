/*
 * Binds the two text fields and the OK button of AddDeviceByHandActivity from its layout, and
 * routes OK clicks to onViewClicked through a debouncing listener. unbind clears the fields and
 * the listener and may run only once; a second call throws IllegalStateException.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class AddDeviceByHandActivity_ViewBinding<T extends AddDeviceByHandActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View btnOkView;

  public AddDeviceByHandActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editDeviceId = Utils.findRequiredViewAsType(source, R.id.edit_device_id, "field 'editDeviceId'", EditText.class);
    target.editDevicePwd = Utils.findRequiredViewAsType(source, R.id.edit_device_pwd, "field 'editDevicePwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    btnOkView = view;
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

    target.editDeviceId = null;
    target.editDevicePwd = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
