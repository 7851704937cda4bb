/*
 * Connects views found in an inflated layout to fields of an AddDeviceByCaptureActivity and sends
 * clicks on the manual-input text to its onViewClicked method. The constructor looks up each view
 * by resource id, casts it, and stores it on the target. unbind then clears those fields and the
 * click listener. The calls must come in that order, and unbind may run only once per binding.
 */
package com.zxing.lib.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public final class AddDeviceByCaptureActivity_ViewBinding implements Unbinder {
  private AddDeviceByCaptureActivity target;

  /**
   * Keeps the clicked view so that unbind can remove its listener after target.textManualInput has
   * been set to null.
   */
  private View view2131231081;

  public AddDeviceByCaptureActivity_ViewBinding(final AddDeviceByCaptureActivity target,
      View source) {
    this.target = target;

    target.scanPreview = Utils.findRequiredViewAsType(source, R.id.capture_preview, "field 'scanPreview'", SurfaceView.class);
    target.scanContainer = Utils.findRequiredViewAsType(source, R.id.capture_container, "field 'scanContainer'", RelativeLayout.class);
    target.scanCropView = Utils.findRequiredViewAsType(source, R.id.capture_crop_layout, "field 'scanCropView'", RelativeLayout.class);
    target.scanLine = Utils.findRequiredViewAsType(source, R.id.capture_scan_line, "field 'scanLine'", ImageView.class);
    target.checkBoxLamp = Utils.findRequiredViewAsType(source, R.id.cb_lamp, "field 'checkBoxLamp'", CheckBox.class);
    // A required lookup throws if the layout has no view with this id, so a missing view fails at
    // bind time instead of leaving a null field.
    View view = Utils.findRequiredView(source, R.id.text_manual_input, "field 'textManualInput' and method 'onViewClicked'");
    target.textManualInput = Utils.castView(view, R.id.text_manual_input, "field 'textManualInput'", TextView.class);
    view2131231081 = view;
    // Butterknife's debouncing listener ignores a click that arrives right after another one, so a
    // fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddDeviceByCaptureActivity target = this.target;
    // target is set to null at the end of unbind, so a second call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scanPreview = null;
    target.scanContainer = null;
    target.scanCropView = null;
    target.scanLine = null;
    target.checkBoxLamp = null;
    target.textManualInput = null;

    // Removes the listener so the view no longer holds a reference to the activity through the
    // anonymous class.
    view2131231081.setOnClickListener(null);
    view2131231081 = null;
    this.target = null;
  }
}
