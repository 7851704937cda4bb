/*
 * Builds a themed dialog from a fixed layout: callers store a title, a message or a custom view,
 * and up to two button texts with listeners on the nested Builder, then call create(), which
 * inflates the layout, fills it from those fields and returns the dialog. A button whose text was
 * never set is hidden. A dialog with neither button closes on a touch outside it, and one with any
 * button does not. A message takes precedence over a custom view, which replaces the content area
 * only when no message was set.
 */
package com.velrovel.xpet.lb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;

/** 
 * 自定义dialog
 */  
public class CustomDialogLb extends Dialog {  

    
    public CustomDialogLb(Context context) {  
        super(context);  
    }  
  
    /**
     * Takes a style resource; create() uses this constructor with the dialog style.
     */
    public CustomDialogLb(Context context, int theme) {  
        super(context, theme);  
    }  
  
  
    
    /**
     * Holds every setting in fields and applies them only when create() runs, so setter order does
     * not matter and a later call replaces an earlier value.
     */
    public static class Builder {  
        private Context context;  
        private String message;  
        private String positiveButtonText;  
        private String negativeButtonText;  
        private View contentView;  
        private DialogInterface.OnClickListener  positiveButtonClickListener;  
        private DialogInterface.OnClickListener negativeButtonClickListener;   
        /**
         * Stays null until create() runs; the button click handlers and setCanceledOnTouchOutside
         * read it from here.
         */
        private CustomDialogLb dialog ;
        private String title;  
        public Builder(Context context) {  
            this.context = context;  
        }  
  
      
        public Builder setMessage(String message) {  
            this.message = message;  
            return this;  
        }  
  
       
        /**
         * Resolves the resource through the context at once, so the stored text is fixed when this
         * is called, not when the dialog is built.
         */
        public Builder setMessage(int message) {  
            this.message = context.getText(message).toString();  
            return this;  
        }  
  
        
        public Builder setTitle(int title) {  
            this.title = context.getText(title).toString();  
            return this;  
        }  
          
        public Builder setTitle(String title) {  
            this.title = title;  
            return this;  
        }  
        
        public Builder setContentView(View v) {  
            this.contentView = v;  
            return this;  
        }  
        
        /**
         * Reaches only a dialog already returned by create(); before that the call does nothing,
         * and create() itself sets outside-touch cancelling from whether any button text exists.
         */
        public Builder setCanceledOnTouchOutside(boolean b)
        {
        	if (dialog != null) {
        		if(b)
        			dialog.setCanceledOnTouchOutside(true);
        		else
        			dialog.setCanceledOnTouchOutside(false);
        	}
        	return this;
        }
       
        /**
         * Stores the resolved text with the listener; a null listener leaves the button visible
         * with its text but with no click handler attached.
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {  
            this.positiveButtonText = context  
                    .getText(positiveButtonText).toString();  
            this.positiveButtonClickListener = listener;  
            return this;  
        }  
  
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {  
            this.positiveButtonText = positiveButtonText;  
            this.positiveButtonClickListener = listener;  
            return this;  
        }  
  
        public Builder setNegativeButton(int negativeButtonText,  OnClickListener listener) {  
            this.negativeButtonText = context  
                    .getText(negativeButtonText).toString();  
            this.negativeButtonClickListener = listener;  
           return this; 
        }  

        public Builder setNegativeButton(String negativeButtonText,
                OnClickListener listener) {  
            this.negativeButtonText = negativeButtonText;  
            this.negativeButtonClickListener = listener;  
            return this; 
           
        }  
  
        /**
         * Each call inflates and returns a new dialog and stores it in the dialog field; the click
         * handlers read that field when clicked, so they pass the most recently created dialog.
         */
        public CustomDialogLb create() {  
            LayoutInflater inflater = (LayoutInflater) context  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            // instantiate the dialog with the custom Theme  
            dialog = new CustomDialogLb(context,R.style.Dialog);  
            // Inflated without a parent and added as content before its child views are filled in.
            View layout = inflater.inflate(R.layout.dialog_clear_normal, null);  
            // Full width, height taken from the content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT,  
                    ViewGroup.LayoutParams.WRAP_CONTENT));  
            // set the dialog title  
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);  
            // set the confirm button  
            if (positiveButtonText != null) {  
                ((Button) layout.findViewById(R.id.btn_dialog_ok))  
                        .setText(positiveButtonText);  
                // Without a listener the button still shows but a click does nothing here.
                if (positiveButtonClickListener != null) {  
                    ((Button) layout.findViewById(R.id.btn_dialog_ok))  
                            .setOnClickListener(new View.OnClickListener() {  
                                public void onClick(View v) {  
                                    positiveButtonClickListener.onClick(dialog,  
                                            DialogInterface.BUTTON_POSITIVE);  
                                }  
                            });  
                }  
            } else {  
                // 没有设置确定按钮文字时隐藏该按钮  
                layout.findViewById(R.id.btn_dialog_ok).setVisibility(View.GONE);   
            }  
  
            // set the cancel button  
            if (negativeButtonText != null) {  
                ((Button) layout.findViewById(R.id.btn_dialog_cancel))  
                        .setText(negativeButtonText);  
                // Same rule as the confirm button: text without a listener gives a visible button
                // with no handler.
                if (negativeButtonClickListener != null) {  
                    ((Button) layout.findViewById(R.id.btn_dialog_cancel))  
                            .setOnClickListener(new View.OnClickListener() {  
                                public void onClick(View v) {  
                                    negativeButtonClickListener.onClick(dialog,  
                                            DialogInterface.BUTTON_NEGATIVE);  
                                }  
                            });  
                }  
            } else {  
                layout.findViewById(R.id.btn_dialog_cancel).setVisibility(  
                        View.GONE);  
            }  
            // Example: with only a positive text set the condition is false, so an outside tap
            // does not close the dialog; with neither text set it does.
            if(negativeButtonText ==null && positiveButtonText ==null)
            {
            	dialog.setCanceledOnTouchOutside(true);
            }
            else
            {
            	dialog.setCanceledOnTouchOutside(false);
            }
         // set the content message  
            if (message != null) {  
                ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);  
            } else if (contentView != null) {  
                // 如果没有设置消息，并且设置了部分view则将消息部分从dialog删除并插入自己的view  
                ((LinearLayout) layout.findViewById(R.id.dialog_content))  
                        .removeAllViews();  
                ((LinearLayout) layout.findViewById(R.id.dialog_content))  
                        .addView(contentView, new ViewGroup.LayoutParams(  
                                ViewGroup.LayoutParams.FILL_PARENT,  
                                ViewGroup.LayoutParams.MATCH_PARENT));  
            }  
            
            dialog.setContentView(layout);  
            return dialog;  
        }  
    }  
}
