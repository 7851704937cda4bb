/*
 * Butter Knife binding: the constructor finds view_pager in the given view and sets the activity's
 * mViewPager, and unbind clears that field and then the target.
 */
package com.velrovel.xpet.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

/**
 * Binds the photo pager.
 */
public class LocalPhotoBrowseActivity_ViewBinding<T extends LocalPhotoBrowseActivity> implements Unbinder {
  protected T target;

  public LocalPhotoBrowseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
