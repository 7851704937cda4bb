/*
 * Shows a dialog pinned to the bottom of the screen and stretched to the full display width. It
 * offers three rows: take a photo, pick one from the library, or cancel. Each of the two photo
 * rows passes the tapped view to the caller's OnClickListener and then closes the dialog, while
 * cancel only closes it.
 */
package com.velrovel.xpet.customview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velrovel.newpetfeeder.R;

public class DialogGetPhoto extends Dialog implements View.OnClickListener{
	private Activity mActivity=null;
	private OnClickListener listener=null;
	String methodOne;
	String methodTwo;
	public DialogGetPhoto(Activity activity,OnClickListener listener,String methodOne,String methodTwo) {
		super(activity, R.style.dialog_with_alpha);
		this.mActivity=activity;
		this.listener=listener;
		this.methodOne=methodOne;
		this.methodTwo=methodTwo;
	}
	
	public DialogGetPhoto(Activity activity,OnClickListener listener) {
		super(activity, R.style.dialog_with_alpha);
		this.mActivity=activity;
		this.listener=listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_custom_dialog_takephoto);
		DisplayMetrics metrics = new DisplayMetrics();
		// The width comes from the host activity's display metrics, so the dialog spans the whole
		// screen width in pixels rather than the width its theme would give it.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = metrics.widthPixels;
		Window dialogWindow = getWindow();
		dialogWindow.setAttributes(params);
		dialogWindow.setGravity(Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.lv_tackfoto).setOnClickListener(this);
		findViewById(R.id.lv_getfotofromlibrary).setOnClickListener(this);
		findViewById(R.id.ll_cancel).setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// The listener callback runs before the dialog is dismissed, so the dialog is still
		// showing while the listener handles the tap.
		switch (v.getId()) {
		case R.id.lv_tackfoto:
			listener.btnCameraClick(v);
			CloseDialog();
			break;
		case R.id.lv_getfotofromlibrary:
			listener.btnPhotoClick(v);
			CloseDialog();
			break;
		case R.id.ll_cancel:
			CloseDialog();
			break;
		}
	}
	public interface OnClickListener {
		public void btnCameraClick(View v);
		public void btnPhotoClick(View v);
	}
	
	/**
	 * showDialog and CloseDialog both check isShowing first, so calling either one twice in a row
	 * does nothing the second time.
	 */
	public void showDialog(){
		if(!this.isShowing()){
			this.show();
		}
	}
	
	
	public void CloseDialog(){
		if(this.isShowing()){
			this.dismiss();
		}
	}
	
}
