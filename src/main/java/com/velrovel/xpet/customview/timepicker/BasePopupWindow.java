package com.velrovel.xpet.customview.timepicker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 *Description:Base class for customizing popupwindow.
 */
public abstract class BasePopupWindow extends PopupWindow {
    /**
     * The Context.
     */
    protected Context context;
    /**
     * The MContentView.
     */
    protected View mContentView;
    /**
     * The Type.
     */
    protected boolean type;

    /**
     * The MOnSubmitClickListener.
     */
    protected onSubmitClickListener mOnSubmitClickListener;
    /**
     * The MOnCancelClickListener.
     */
    protected onCancelClickListener mOnCancelClickListener;

    /**
     * Only the two constructors that take a Context plus a content view store context and
     * mContentView and run the init hooks. With the other constructors, findViewById here throws
     * because mContentView is null.
     */
    public BasePopupWindow() {
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * Instantiates a new OnBasePopupWindow.
     *
     * @param context      the context
     * @param contentView  the contentView
     * @param width        the width
     * @param height       the height
     */
    public BasePopupWindow(Context context, View contentView, int width, int height) {
        // The popup is always focusable, so it takes key input, including back.
        super(contentView, width, height, true);
        this.context = context;
        this.mContentView = contentView;
        // Gives the popup a non-null background; on older Android versions a PopupWindow without
        // one is not dismissed by outside touches or back.
        this.setBackgroundDrawable(new BitmapDrawable());
        // These hooks run while the subclass constructor is still inside super(). Subclass field
        // initializers run only after this returns and would overwrite anything the hooks set.
        initViews();
        initEvents();
        init();
    }

    /**
     * Instantiates a new OnBasePopupWindow.
     *
     * @param context     the context
     * @param contentView the contentView
     * @param width       the width
     * @param height      the height
     * @param type        the type
     */
    public BasePopupWindow(Context  context, View contentView, int width, int height, boolean type) {
        super(contentView, width, height, true);
        this.context  = context;
        // type is assigned before the hooks run, so they can read it.
        this.type  = type;
        this.mContentView = contentView;
        this.setBackgroundDrawable(new BitmapDrawable());
        initViews();
        initEvents();
        init();
    }

    /**
     * Find view byid view.
     *
     * @param id the id
     * @return the view
     */
    public View findViewById(int id) {
        // Looks the id up within the content view only.
        return mContentView.findViewById(id);
    }

    /**
     * Show view top center.
     *
     * @param parent the parent
     */
    public void showViewTopCenter(View parent) {
        // showViewCenter and showCenter below both place the popup the same way.
        showAtLocation(parent, Gravity.TOP  | Gravity.CENTER, 0, 0);
    }

    /**
     * Show view center.
     *
     * @param parent the parent
     */
    public void showViewCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Show center.
     *
     * @param parent the parent
     */
    public void showCenter(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }



    /**
     * Sets on submit click listener.
     *
     * @param l the l
     */
    public void setOnSubmitClickListener(onSubmitClickListener l) {
        this.mOnSubmitClickListener = l;
    }

    /**
     * Sets on cancel click listener.
     *
     * @param l the l
     */
    public void setOnCancelClickListener(onCancelClickListener l) {
        this.mOnCancelClickListener  = l;
    }

    /**
     * Init view o.
     */
    public abstract void initViews();

    /**
     * Init events o.
     */
    public abstract void initEvents();

    /**
     * Init data o.
     */
    public abstract void init();

    /**
     * The interface OnSubmitClickListener.
     */
    public interface onSubmitClickListener {
        /**
         * On click o.
         *
         *
         * @param text the text
         */
        void onClick(String text);

        /**
         * Dismiss o.
         */
        void dismiss();
    }

    /**
     * The interface OnCancelClickListener.
     */
    public interface onCancelClickListener {
        /**
         * On cancel o.
         */
        void onCancelClick();
    }
}
