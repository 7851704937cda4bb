/*
 * Wires the feeder settings screen's views to its activity. The constructor looks up two text
 * views into the activity's fields and attaches a click listener to each of seven layout rows.
 * Every row forwards to the same onViewClicked handler, which must tell the rows apart by the
 * clicked view. Row views are kept in private fields only so that unbind can detach their
 * listeners later. unbind works once after construction; it clears target at its end, so a second
 * call throws.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class FeederSettingActivity_ViewBinding<T extends FeederSettingActivity> implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Held only so unbind can remove this row's click listener; the same holds for the other row
   * fields below.
   */
  private View layoutModifyPasswordView;

  private View layoutChangeWifiView;

  private View layoutFirmwareUpgradeView;

  private View layoutSynchronizeTimezoneView;

  private View layoutFlipView;

  private View layoutDeleteView;

  private View layoutSdcardView;

  public FeederSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView; the quoted text names the binding in that error.
    target.textDeviceId = Utils.findRequiredViewAsType(source, R.id.text_device_id, "field 'textDeviceId'", TextView.class);
    target.textFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.text_firmware_version, "field 'textFirmwareVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_modify_password, "method 'onViewClicked'");
    layoutModifyPasswordView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_change_wifi, "method 'onViewClicked'");
    layoutChangeWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_firmware_upgrade, "method 'onViewClicked'");
    layoutFirmwareUpgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_synchronize_timezone, "method 'onViewClicked'");
    layoutSynchronizeTimezoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_flip, "method 'onViewClicked'");
    layoutFlipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_delete, "method 'onViewClicked'");
    layoutDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sdcard, "method 'onViewClicked'");
    layoutSdcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the first call sets this.target to null as its last
    // step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textDeviceId = null;
    target.textFirmwareVersion = null;

    // Removing each listener drops the anonymous listener's reference to target, so the views no
    // longer keep the activity reachable.
    layoutModifyPasswordView.setOnClickListener(null);
    layoutModifyPasswordView = null;
    layoutChangeWifiView.setOnClickListener(null);
    layoutChangeWifiView = null;
    layoutFirmwareUpgradeView.setOnClickListener(null);
    layoutFirmwareUpgradeView = null;
    layoutSynchronizeTimezoneView.setOnClickListener(null);
    layoutSynchronizeTimezoneView = null;
    layoutFlipView.setOnClickListener(null);
    layoutFlipView = null;
    layoutDeleteView.setOnClickListener(null);
    layoutDeleteView = null;
    layoutSdcardView.setOnClickListener(null);
    layoutSdcardView = null;

    this.target = null;
  }
}
