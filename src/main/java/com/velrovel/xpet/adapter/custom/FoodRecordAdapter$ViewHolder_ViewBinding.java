/*
 * Connects the fields of FoodRecordAdapter.ViewHolder to the views in a feeding-record row. The
 * constructor finds each view by resource id and casts it to the field's type, and unbind clears
 * them again. Every lookup is required, so a row layout that lacks any of these ids fails as soon
 * as the holder is built.
 */
package com.velrovel.xpet.adapter.custom;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class FoodRecordAdapter$ViewHolder_ViewBinding<T extends FoodRecordAdapter.ViewHolder> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as already cleared.
   */
  protected T target;

  public FoodRecordAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks both that the id exists and that the view is of the expected class.
    target.recordIcon = Utils.findRequiredViewAsType(source, R.id.img_record_icon, "field 'recordIcon'", ImageView.class);
    target.recordType = Utils.findRequiredViewAsType(source, R.id.text_record_type, "field 'recordType'", TextView.class);
    target.recordDesc = Utils.findRequiredViewAsType(source, R.id.text_record_description, "field 'recordDesc'", TextView.class);
    target.recordCount = Utils.findRequiredViewAsType(source, R.id.text_record_count, "field 'recordCount'", TextView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.text_record_time, "field 'recordTime'", TextView.class);
    target.layItem = Utils.findRequiredViewAsType(source, R.id.lay_item, "field 'layItem'", RelativeLayout.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recordIcon = null;
    target.recordType = null;
    target.recordDesc = null;
    target.recordCount = null;
    target.recordTime = null;
    target.layItem = null;
    target.btnSelect = null;

    // Drops the holder reference so this binding no longer keeps it reachable.
    this.target = null;
  }
}
