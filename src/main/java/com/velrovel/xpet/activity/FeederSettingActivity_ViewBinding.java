package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

/**
 * Binds two text fields and seven clickable rows of FeederSettingActivity; every row feeds the
 * same onViewClicked, which has to tell rows apart by the clicked view's id.
 */
public class FeederSettingActivity_ViewBinding<T extends FeederSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable row is kept in a field only so unbind can remove its listener later.
   */
  private View view2131230927;

  private View view2131230915;

  private View view2131230924;

  private View view2131230933;

  private View view2131230925;

  private View view2131230916;

  private View view2131230931;

  public FeederSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view or wrong type makes these required lookups throw at bind time instead of
    // leaving a null field.
    target.textDeviceId = Utils.findRequiredViewAsType(source, R.id.text_device_id, "field 'textDeviceId'", TextView.class);
    target.textFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.text_firmware_version, "field 'textFirmwareVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_modify_password, "method 'onViewClicked'");
    view2131230927 = view;
    // Butterknife's debouncing listeners share one enabled flag, so a fast second tap on any of
    // these rows is dropped until the first click is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_change_wifi, "method 'onViewClicked'");
    view2131230915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_firmware_upgrade, "method 'onViewClicked'");
    view2131230924 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_synchronize_timezone, "method 'onViewClicked'");
    view2131230933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_flip, "method 'onViewClicked'");
    view2131230925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_delete, "method 'onViewClicked'");
    view2131230916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sdcard, "method 'onViewClicked'");
    view2131230931 = view;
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
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textDeviceId = null;
    target.textFirmwareVersion = null;

    // Listeners are removed as well as nulled, because each anonymous listener holds the activity
    // through target.
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
    view2131230915.setOnClickListener(null);
    view2131230915 = null;
    view2131230924.setOnClickListener(null);
    view2131230924 = null;
    view2131230933.setOnClickListener(null);
    view2131230933 = null;
    view2131230925.setOnClickListener(null);
    view2131230925 = null;
    view2131230916.setOnClickListener(null);
    view2131230916 = null;
    view2131230931.setOnClickListener(null);
    view2131230931 = null;

    this.target = null;
  }
}
