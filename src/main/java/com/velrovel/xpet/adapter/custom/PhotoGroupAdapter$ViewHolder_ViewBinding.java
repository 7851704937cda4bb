/*
 * Looks up a group row's time label and photo grid in an inflated view and stores them in a
 * PhotoGroupAdapter.ViewHolder, and clears both fields again on unbind.
 */
package com.velrovel.xpet.adapter.custom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.utils.MyGridView;

public class PhotoGroupAdapter$ViewHolder_ViewBinding<T extends PhotoGroupAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing or the view has another type, and the quoted field
   * name appears in that error.
   */
  public PhotoGroupAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvGroupTime = Utils.findRequiredViewAsType(source, R.id.tv_group_time, "field 'tvGroupTime'", TextView.class);
    target.gvPhotos = Utils.findRequiredViewAsType(source, R.id.gv_photos, "field 'gvPhotos'", MyGridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvGroupTime = null;
    target.gvPhotos = null;

    this.target = null;
  }
}
