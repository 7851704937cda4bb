/*
 * Connects SdCardSettings to its layout. It finds the switch and three text views by id and stores
 * them in the activity's fields. It also attaches click listeners to five views, and each listener
 * forwards the tapped view to target.onClick. The clickable views are kept in fields of the
 * binding so that unbind can remove their listeners. unbind then clears the activity's fields and
 * throws if it is called a second time.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class SdCardSettings_ViewBinding<T extends SdCardSettings> implements Unbinder {
  protected T target;

  private View scVideoEnableView;

  private View layVideoDurationView;

  private View laySdcardTotalView;

  private View laySdcardRemainView;

  private View layEmptySdcardView;

  public SdCardSettings_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The switch is both a bound field and a click source, so a tap reaches onClick as well as the
    // check-change listener set in initData.
    view = Utils.findRequiredView(source, R.id.sc_video_enable, "field 'mScVideoEnable' and method 'onClick'");
    target.mScVideoEnable = Utils.castView(view, R.id.sc_video_enable, "field 'mScVideoEnable'", Switch.class);
    scVideoEnableView = view;
    // DebouncingOnClickListener ignores further clicks that arrive right after one it has just
    // handled, which stops double taps from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are bound as fields only and get no click handling.
    target.mTvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'mTvVideoDuration'", TextView.class);
    target.mTvSdcardTotal = Utils.findRequiredViewAsType(source, R.id.tv_sdcard_total, "field 'mTvSdcardTotal'", TextView.class);
    target.mTvSdcardRemain = Utils.findRequiredViewAsType(source, R.id.tv_sdcard_remain, "field 'mTvSdcardRemain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_video_duration, "method 'onClick'");
    layVideoDurationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two size rows forward their clicks to onClick too, but it has no case for their ids.
    view = Utils.findRequiredView(source, R.id.lay_sdcard_total, "method 'onClick'");
    laySdcardTotalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_sdcard_remain, "method 'onClick'");
    laySdcardRemainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_empty_sdcard, "method 'onClick'");
    layEmptySdcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so calling unbind a second time reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScVideoEnable = null;
    target.mTvVideoDuration = null;
    target.mTvSdcardTotal = null;
    target.mTvSdcardRemain = null;

    // Removes each listener before dropping the view, so the views no longer hold a reference to
    // the activity.
    scVideoEnableView.setOnClickListener(null);
    scVideoEnableView = null;
    layVideoDurationView.setOnClickListener(null);
    layVideoDurationView = null;
    laySdcardTotalView.setOnClickListener(null);
    laySdcardTotalView = null;
    laySdcardRemainView.setOnClickListener(null);
    laySdcardRemainView = null;
    layEmptySdcardView.setOnClickListener(null);
    layEmptySdcardView = null;

    this.target = null;
  }
}
