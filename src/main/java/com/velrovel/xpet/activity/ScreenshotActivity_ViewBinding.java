/*
 * Binds the list, empty layout, empty image and tip text of ScreenshotActivity by view id, and
 * clears them again in unbind.
 */
package com.velrovel.xpet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class ScreenshotActivity_ViewBinding<T extends ScreenshotActivity> implements Unbinder {
  protected T target;

  public ScreenshotActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The field is bound to the id gv_photos and cast to ListView; findRequiredViewAsType fails if
    // the view is missing or of another type.
    target.lv_photos = Utils.findRequiredViewAsType(source, R.id.gv_photos, "field 'lv_photos'", ListView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", RelativeLayout.class);
    target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
    target.textEmptyTip = Utils.findRequiredViewAsType(source, R.id.text_empty_tip, "field 'textEmptyTip'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lv_photos = null;
    target.layoutEmpty = null;
    target.imgEmpty = null;
    target.textEmptyTip = null;

    this.target = null;
  }
}
