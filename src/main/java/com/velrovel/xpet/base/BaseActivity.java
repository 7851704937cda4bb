/*
 * Base screen setup: onCreate inflates the subclass's layout, binds views with ButterKnife,
 * creates and attaches the presenter, optionally registers with EventBus, wires the global
 * toolbar, then runs the subclass's initData. onStart applies the back and close button flags on
 * each start. onDestroy undoes the setup: it unbinds views, detaches the presenter, closes the
 * loading dialog, unregisters from EventBus and hands the activity back to the app manager.
 * Subclasses supply loadPresenter, getLayoutId and initData, and can override the flag methods to
 * opt into EventBus or out of the toolbar.
 */
package com.velrovel.xpet.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.customview.CustomLoadingDialog;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.mvp.IView;
import com.velrovel.xpet.utils.AppManagerUtil;
import com.velrovel.xpet.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: Activity的基类
 * <p/>
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IView {
    /**
     * Set by ButterKnife in onCreate and released in onDestroy.
     */
    protected Unbinder unbinder;

    /**
     * Comes from loadPresenter and may be null, in which case both attach and detach are skipped.
     */
    protected P mPresenter;

    /**
     * Created on the first showLoading call and reused on later calls.
     */
    private CustomLoadingDialog mLoadDialog;

    private Toolbar mToolbar;//toolbar

    private TextView mToolbarTitle;//toolbar title


    /**
     * Null when the layout has no toolbar_subtitle view, which makes setToolBarSubTitle fall back
     * to the Toolbar's own subtitle.
     */
    private TextView mToolbarSubTitle;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because ButterKnife.bind(this) looks up views in
        // the current content view.
        setContentView(View.inflate(this, getLayoutId(), null));
        unbinder = ButterKnife.bind(this);
        // The presenter is attached before initData, so subclass setup code can already call it.
        initCommonData();
        //初始化EventBus
        if (getUseEventBus() && !EventBus.getDefault().isRegistered(this)) {//避免重复注册
            EventBus.getDefault().register(this);
        }
        //绑定全局的toolbar
        if (getUseGlobalToolBar()) {
            initCustomToolbar();
        }
        // initData runs last, once the views, presenter, EventBus registration and toolbar are
        // ready.
        initData();
        // A missing network only shows a toast; creation carries on either way.
        if (!NetWorkUtil.isNetworkAvailable(this, false)) {
            showToast(getString(R.string.global_net_error));
        }
        // Pairs with finishActivity in onDestroy.
        AppManagerUtil.getAppManager().addActivity(this);
    }

    /**
     * 初始化PrestenrImpl层，让BaseActivtiy能与通用的Ipresenter进行绘制通信
     */
    private void initCommonData() {
        mPresenter = loadPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }
    /**
     * 初始化toolbar
     *
     */
    private void initCustomToolbar() {

        // Each view is looked up by id and is null when the layout omits it; each case is checked
        // on its own below.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarSubTitle = (TextView) findViewById(R.id.toolbar_subtitle);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);//将toolbar设置为actionbar
        }

        if (mToolbarTitle != null  ) {
            mToolbarTitle.setText(getTitle());
            // Precondition: the layout also has the toolbar, because this action bar is the one
            // set from mToolbar above.
            getSupportActionBar().setDisplayShowTitleEnabled(false);//去掉原先的title
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so overrides of isShowBacking and isShowClose are applied each
        // time the screen comes back.
        if (getToolbar() != null) {
            showBack(isShowBacking());
            showClose(isShowClose());
        }
    }

    /**
     * 设置标题
     */
    public void setToolBarTitle(CharSequence title) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        } else {
            // With no custom title view, the text goes on the Toolbar itself, and the Toolbar is
            // set as the action bar again so the title is shown.
            getToolbar().setTitle(title);
            setSupportActionBar(getToolbar());
        }
    }
    /**
     * 设置子标题
     */
    public void setToolBarSubTitle(CharSequence subTitle) {
        if (mToolbarSubTitle != null) {
            mToolbarSubTitle.setText(subTitle);
        } else {
            getToolbar().setSubtitle(subTitle);
            setSupportActionBar(getToolbar());
        }
    }



    /**
     * 显示子标题
     */
    protected void showToolbarSubTitle(boolean isShow, CharSequence subTitle, View.OnClickListener actionBtnListener) {
        setToolBarSubTitle(subTitle);
        // Precondition: the layout has a toolbar_subtitle view, since mToolbarSubTitle is
        // dereferenced directly here.
        mToolbarSubTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mToolbarSubTitle.setOnClickListener(actionBtnListener);
    }


    /**
     * 获取Toolbar
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * 是否显示back建
     */
    protected boolean isShowBacking() {
        return true;
    }

    /**
     * 是否显示closeJian
     */
    protected boolean isShowClose() {
        return false;
    }

    /**
     * 显示返回按钮
     */
    protected void showBack(boolean isShow) {
        // The back and close buttons both call onBackPressed, so they differ only in which view is
        // shown.
        TextView backBtn = (TextView) findViewById(R.id.home_back);
        backBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * 显示关闭按钮
     */
    protected void showClose(boolean isShow) {
        TextView closeBtn = (TextView) findViewById(R.id.text_close);
        closeBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    public void showToast(String msg) {
      Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }


    /**
     * 是否使用eventBus,默认为false
     */
    protected boolean getUseEventBus() {
        return false;
    }

    /**
     * 是否使用全局Toolbar
     */
    protected boolean getUseGlobalToolBar() {
        return true;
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
        // postSticky also keeps the event so subscribers that register later still receive the
        // last one.
        EventBus.getDefault().postSticky(event);
    }



    /**
     * Loading
     */
    protected void showLoading(String message) {
        // The dialog can't be closed by an outside touch or the back key, so dismissLoading is the
        // way to close it.
        if (mLoadDialog == null) {
            mLoadDialog = new CustomLoadingDialog(this);
            mLoadDialog.setCanceledOnTouchOutside(false);
            mLoadDialog.setCancelable(false);//按返回键不能取消
        }
        // A call while the dialog is already showing leaves it and its old message unchanged.
        if (!mLoadDialog.isShowing()) {
            mLoadDialog.show();
            mLoadDialog.setMessage(message);
            WindowManager.LayoutParams layoutParams = mLoadDialog.getWindow().getAttributes();
            // Window layout width is in pixels, so the dialog is a fixed 400 px wide, and its
            // height wraps the content.
            layoutParams.width = 400;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLoadDialog.getWindow().setAttributes(layoutParams);
        }
    }

    protected void dismissLoading() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Closing the dialog here stops it from outliving the window of the activity being
        // destroyed.
        dismissLoading();
        if (getUseEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManagerUtil.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Return null for a screen that needs no presenter.
     */
    protected abstract P loadPresenter();

    /**
     * Resource id of the layout inflated as the content view in onCreate.
     */
    protected abstract int getLayoutId();

    /**
     * Called once, at the end of onCreate.
     */
    protected abstract void initData();

}
