/*
 * Contract for presenters: bind, unbind and fetch a view.
 */
package com.velrovel.xpet.mvp;

public interface IPresenter<V extends IView>{
    //绑定View,有可能是Activity，或者是Fragment
    void attachView(V view);
    //解除绑定View
    void detachView();
    //获取View
    IView getView();

}
