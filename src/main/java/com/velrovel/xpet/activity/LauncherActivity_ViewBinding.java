/*
 * Butter Knife binding: the constructor finds the root layout in the given view and stores it in
 * the activity's field, and unbind clears that field and then the target.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

/**
 * Binds the launcher's root layout, on which the splash delay is posted.
 */
public class LauncherActivity_ViewBinding<T extends LauncherActivity> implements Unbinder {
  protected T target;

  public LauncherActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.activityLauncher = Utils.findRequiredViewAsType(source, R.id.activity_launcher, "field 'activityLauncher'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds, because it ends by clearing target; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityLauncher = null;

    this.target = null;
  }
}
