/*
 * Fills the two image fields of PhotoAdapter.ViewHolder from a photo item by resource id, and
 * unbind sets them back to null. Binding an item that lacks either id fails at once, and calling
 * unbind a second time throws.
 */
package com.velrovel.xpet.adapter.custom;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class PhotoAdapter$ViewHolder_ViewBinding<T extends PhotoAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public PhotoAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_image_item = Utils.findRequiredViewAsType(source, R.id.iv_image_item, "field 'iv_image_item'", ImageView.class);
    target.id_item_select = Utils.findRequiredViewAsType(source, R.id.id_item_select, "field 'id_item_select'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_image_item = null;
    target.id_item_select = null;

    // Clearing the reference marks the binding as done, so a later unbind call throws.
    this.target = null;
  }
}
