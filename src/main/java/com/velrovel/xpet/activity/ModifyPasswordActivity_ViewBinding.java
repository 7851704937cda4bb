/*
 * Wires the two password boxes and their two show-password check boxes into
 * ModifyPasswordActivity, and forwards btn_ok clicks to onViewClicked(), which runs submit. unbind
 * nulls those fields, detaches the button listener and clears the target, and it can run only
 * once.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  private View btnOkClickView;

  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.editPasswordOld = Utils.findRequiredViewAsType(source, R.id.edit_password_old, "field 'editPasswordOld'", EditText.class);
    target.editPasswordNew = Utils.findRequiredViewAsType(source, R.id.edit_password_new, "field 'editPasswordNew'", EditText.class);
    target.cbShowOldPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_old_pwd, "field 'cbShowOldPwd'", CheckBox.class);
    target.cbShowNewPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_new_pwd, "field 'cbShowNewPwd'", CheckBox.class);
    View view;
    // The OK button is not stored on the activity. It is kept here only so unbind can remove its
    // listener, and its handler passes no view.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    btnOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editPasswordOld = null;
    target.editPasswordNew = null;
    target.cbShowOldPwd = null;
    target.cbShowNewPwd = null;

    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;

    this.target = null;
  }
}
