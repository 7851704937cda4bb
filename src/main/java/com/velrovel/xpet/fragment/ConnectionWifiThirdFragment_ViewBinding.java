/*
 * Connects the fragment to its layout: three views are looked up into its fields, and the
 * btn_hasconnect button calls onViewClicked through a debouncing listener that ignores rapid
 * repeat clicks. unbind undoes this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.velrovel.xpet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velrovel.newpetfeeder.R;

public class ConnectionWifiThirdFragment_ViewBinding<T extends ConnectionWifiThirdFragment> implements Unbinder {
  protected T target;

  private View btnHasconnectView;

  public ConnectionWifiThirdFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or its view has another type, so the layout must
    // hold all four ids.
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_anim, "field 'imgBg'", ImageView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.imgQRCode = Utils.findRequiredViewAsType(source, R.id.img_qrcode, "field 'imgQRCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_hasconnect, "method 'onViewClicked'");
    // Kept so unbind can remove the button's listener.
    btnHasconnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBg = null;
    target.textTime = null;
    target.imgQRCode = null;

    btnHasconnectView.setOnClickListener(null);
    btnHasconnectView = null;

    this.target = null;
  }
}
