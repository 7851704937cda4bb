/*
 * Binds the manual-feed screen's views from a source view onto fields of a ManualFeedActivity and
 * sends clicks on three of them (feed_less, btn_ok, iv_add) to the activity's onViewClicked(View).
 * The constructor does every lookup at once through Butterknife's required-view helpers, which
 * fail with an error naming the field when an id is missing from the layout. unbind undoes the
 * work in reverse: it nulls the target's view fields, detaches the three click listeners and drops
 * the target, so a binding can be unbound only once.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.ArcProgressBar;
import com.velrovel.xpet.customview.RoundedButton;

public class ManualFeedActivity_ViewBinding<T extends ManualFeedActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here, apart from target.feedLess, so unbind can still reach the view and remove its
   * listener after the target field is nulled.
   */
  private View feedLessClickView;

  private View btnOkClickView;

  private View ivAddClickView;

  public ManualFeedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mArcProgressBar = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'mArcProgressBar'", ArcProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.feed_less, "field 'feedLess' and method 'onViewClicked'");
    target.feedLess = Utils.castView(view, R.id.feed_less, "field 'feedLess'", ImageView.class);
    feedLessClickView = view;
    // Butterknife's debouncing listener ignores a tap that arrives before the previous click has
    // been handled, so fast repeated taps do not each fire.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three clickable views call the same handler, which must tell them apart by the id of
        // the clicked view.
        target.onViewClicked(clicked);
      }
    });
    target.seekBarSize = Utils.findRequiredViewAsType(source, R.id.seekBar_size, "field 'seekBarSize'", SeekBar.class);
    target.llSeekBarSize = Utils.findRequiredViewAsType(source, R.id.ll_seekBar_size, "field 'llSeekBarSize'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", RoundedButton.class);
    btnOkClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    ivAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first call sets target to null at the end, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mArcProgressBar = null;
    target.feedLess = null;
    target.seekBarSize = null;
    target.llSeekBarSize = null;
    target.btnOk = null;
    target.ivAdd = null;
    target.tvNumber = null;

    // The anonymous listeners capture target, so they are detached to stop the views holding a
    // reference to the activity.
    feedLessClickView.setOnClickListener(null);
    feedLessClickView = null;
    btnOkClickView.setOnClickListener(null);
    btnOkClickView = null;
    ivAddClickView.setOnClickListener(null);
    ivAddClickView = null;

    this.target = null;
  }
}
