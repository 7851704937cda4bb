package com.velrovel.xpet.mvp;

import java.lang.ref.WeakReference;

/**
 * Views are held through a WeakReference, so the presenter never keeps a view alive, and getView
 * returns null once the view is collected, detached or not yet attached.
 */
public abstract class BasePresenter<V extends IView> implements IPresenter {
    //Activity弱引用
    private WeakReference actReference;

    /**
     * 绑定view，一般在初始化中调用
     *
     * @param view view
     */
    public void attachView(IView view) {
        this.actReference = new WeakReference(view);
    }

    /**
     * 解除绑定view
     */
    public void detachView() {
        if (actReference != null) {
            actReference.clear();
            actReference = null;
        }
    }

    /**
     * 获取绑定的View
     *
     * @return IView
     */
    public V getView() {
        return actReference == null ? null : (V) actReference.get();
    }
}
