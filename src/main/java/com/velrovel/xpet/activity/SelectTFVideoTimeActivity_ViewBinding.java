/*
 * Binds the calendar view of SelectTFVideoTimeActivity by id into its widget field, and clears it
 * again in unbind.
 */
package com.velrovel.xpet.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.velrovel.newpetfeeder.R;

public class SelectTFVideoTimeActivity_ViewBinding<T extends SelectTFVideoTimeActivity> implements Unbinder {
  protected T target;

  public SelectTFVideoTimeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.widget = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'widget'", MaterialCalendarView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.widget = null;

    this.target = null;
  }
}
