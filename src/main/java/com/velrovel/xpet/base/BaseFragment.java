/*
 * Base fragment setup: onCreateView inflates the subclass layout, binds views, attaches the
 * presenter, runs initData, optionally registers with EventBus and shows a toast when the network
 * is down. A layout id of 0 skips all of this and returns no view. onDestroy unbinds views,
 * detaches the presenter and unregisters from EventBus. The loading dialog works as in
 * BaseActivity, but it uses the host activity as its context.
 */
package com.velrovel.xpet.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.CustomLoadingDialog;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.mvp.IView;
import com.velrovel.xpet.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IView {
    protected P mPresenter;
    /**
     * Holds the last value passed to setUserVisibleHint and stays false until the host first calls
     * it.
     */
    protected boolean isVisible;
    protected Unbinder unbinder;
    /**
     * Root view from the latest onCreateView call; null when getLayoutId returns 0.
     */
    protected View view;
    private CustomLoadingDialog mLoadDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 returns null, so no binding, presenter, initData or EventBus
        // registration happens for this fragment.
        if (layoutId!=0){
            view = inflater.inflate(layoutId,container,false);

            unbinder = ButterKnife.bind(this, view);
            initCommonData();
            // Unlike BaseActivity, initData runs before EventBus registration, so this fragment
            // does not receive non-sticky events posted during initData.
            initData();
            if (getUseEventBus() && !EventBus.getDefault().isRegistered(this)) {//避免重复注册
                EventBus.getDefault().register(this);
            }

            // Precondition: the fragment is attached, since getActivity() supplies the context.
            if (!NetWorkUtil.isNetworkAvailable(getActivity(), false)) {
                showToast(getActivity().getString(R.string.global_net_error));
            }
            return view;
        }else {
            return null;
        }
    }

    /**
     * 初始化PrestenrImpl层，让BaseFragment能与通用的Ipresenter进行绘制通信
     */
    private void initCommonData() {
        mPresenter = loadPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }



    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * 是否使用eventBus,默认为false
     */
    protected boolean getUseEventBus() {
        return false;
    }

    /**
     * 发送EventBus事件
     *
     */
    public final <EVENT extends BaseEvent> void postEventMessage(EVENT event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 发送EventBus粘性事件
     *
     */
    public final <EVENT extends BaseEvent> void postStickyEventMessage(EVENT event) {
        EventBus.getDefault().postSticky(event);
    }


    /**
     * Loading
     */
    protected void showLoading(String message) {
        if (mLoadDialog == null) {
            // The dialog is bound to the host activity at the moment of first use.
            mLoadDialog = new CustomLoadingDialog(getActivity());
            mLoadDialog.setCanceledOnTouchOutside(false);
            mLoadDialog.setCancelable(false);//按返回键不能取消
        }
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
            mLoadDialog.setMessage(message);
            WindowManager.LayoutParams layoutParams = mLoadDialog.getWindow().getAttributes();
            layoutParams.width = 400;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLoadDialog.getWindow().setAttributes(layoutParams);
        }
    }

    protected void dismissLoading() {
        if (null != mLoadDialog && mLoadDialog.isShowing()) {
            mLoadDialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Views are unbound in onDestroy, not onDestroyView, so the bindings last until the
        // fragment itself is destroyed.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (getUseEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Return null to run without a presenter.
     */
    protected abstract P loadPresenter();

    /**
     * Return 0 to create no view.
     */
    protected abstract int getLayoutId();

    /**
     * Called once per onCreateView, after binding and presenter attach.
     */
    protected abstract void initData();
}
