/*
 * ButterKnife-style binder for Main3Activity: the constructor looks up three views by id in source
 * and stores them in the activity's package-private fields. Each lookup is a required one and
 * fails if the id is missing or has a different view type. unbind nulls those fields and drops the
 * target, so a second unbind throws.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellario.displaymodule.DisplayManagerView;
import com.velrovel.newpetfeeder.R;

public class Main3Activity_ViewBinding<T extends Main3Activity> implements Unbinder {
  protected T target;

  public Main3Activity_ViewBinding(T target, View source) {
    this.target = target;

    target.displayManagerView = Utils.findRequiredViewAsType(source, R.id.playManagerView, "field 'displayManagerView'", DisplayManagerView.class);
    target.imgVideoLeft = Utils.findRequiredViewAsType(source, R.id.img_video_left, "field 'imgVideoLeft'", ImageView.class);
    target.imgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.displayManagerView = null;
    target.imgVideoLeft = null;
    target.imgVideo = null;

    this.target = null;
  }
}
