/*
 * Connects AddAutomaticFeedActivity to its inflated layout. The constructor looks up each required
 * view by id and stores it in the activity's field. It also gives the feed-count, feed-time,
 * recording and play-count rows and the feed button a debounced listener that forwards to
 * onViewClicked. Those five views are kept here as well, so unbind can detach their listeners,
 * null the activity's fields and drop the target. A second unbind throws IllegalStateException.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.RoundedButton;

public class AddAutomaticFeedActivity_ViewBinding<T extends AddAutomaticFeedActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which checks it to detect a repeated call.
   */
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener; the other four View fields serve
   * the same purpose.
   */
  private View rlFeedNbView;

  private View rlFeedTimeView;

  private View rlFeedRecordingView;

  private View btnFeedView;

  private View rlFeedPlayCountView;

  public AddAutomaticFeedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method from this
    // description, when the id is absent from source. A layout missing any of these ids therefore
    // fails at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.rl_feed_nb, "field 'rlFeedNb' and method 'onViewClicked'");
    // castView fails the same way if the view found is not a RelativeLayout.
    target.rlFeedNb = Utils.castView(view, R.id.rl_feed_nb, "field 'rlFeedNb'", RelativeLayout.class);
    rlFeedNbView = view;
    // Debouncing drops further clicks until the current one has been dispatched, so a quick double
    // tap on the feed button does not submit twice. The clicked View is passed on, so
    // onViewClicked tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feed_time, "field 'rlFeedTime' and method 'onViewClicked'");
    target.rlFeedTime = Utils.castView(view, R.id.rl_feed_time, "field 'rlFeedTime'", RelativeLayout.class);
    rlFeedTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feed_recording, "field 'rlFeedRecording' and method 'onViewClicked'");
    target.rlFeedRecording = Utils.castView(view, R.id.rl_feed_recording, "field 'rlFeedRecording'", RelativeLayout.class);
    rlFeedRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These three labels get no click handler, so they are looked up and cast in one step, and no
    // View reference is kept.
    target.textFeedTime = Utils.findRequiredViewAsType(source, R.id.text_feed_time, "field 'textFeedTime'", TextView.class);
    target.textFeedCount = Utils.findRequiredViewAsType(source, R.id.text_feed_count, "field 'textFeedCount'", TextView.class);
    target.textSoundName = Utils.findRequiredViewAsType(source, R.id.text_sound_name, "field 'textSoundName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_feed, "field 'btnFeed' and method 'onViewClicked'");
    target.btnFeed = Utils.castView(view, R.id.btn_feed, "field 'btnFeed'", RoundedButton.class);
    btnFeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feed_playcount, "field 'rlFeedPlayCount' and method 'onViewClicked'");
    target.rlFeedPlayCount = Utils.castView(view, R.id.rl_feed_playcount, "field 'rlFeedPlayCount'", RelativeLayout.class);
    rlFeedPlayCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.text_play_count, "field 'tvPlayCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlFeedNb = null;
    target.rlFeedTime = null;
    target.rlFeedRecording = null;
    target.textFeedTime = null;
    target.textFeedCount = null;
    target.textSoundName = null;
    target.btnFeed = null;
    target.rlFeedPlayCount = null;
    target.tvPlayCount = null;

    // Removing the listeners stops a late click from reaching onViewClicked after the activity's
    // view fields are already null.
    rlFeedNbView.setOnClickListener(null);
    rlFeedNbView = null;
    rlFeedTimeView.setOnClickListener(null);
    rlFeedTimeView = null;
    rlFeedRecordingView.setOnClickListener(null);
    rlFeedRecordingView = null;
    btnFeedView.setOnClickListener(null);
    btnFeedView = null;
    rlFeedPlayCountView.setOnClickListener(null);
    rlFeedPlayCountView = null;

    this.target = null;
  }
}
