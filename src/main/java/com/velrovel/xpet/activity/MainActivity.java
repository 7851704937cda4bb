/*
 * Main screen: initData adds MainFragment to content_frame and shows the app version. The drawer
 * menu has four entries, and a click on any of them goes through onViewClicked, which launches the
 * matching activity and highlights that entry. openDrawer slides the drawer in from the left.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.fragment.MainFragment;
import com.velrovel.xpet.lb.FileActivity;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.LogUtil;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    DrawerLayout mDrawerLayout;
    private MainFragment mainFragment;

    /**
     * These four menu entries and the version label are assigned by MainActivity_ViewBinding.
     */
    TextView textPhoto; //抓拍照片
    TextView textRecord; //录制视频
    TextView textAbort; //关于我们
    TextView textHelp; //帮助与反馈
    TextView textVersionName;   //版本号

    public static void launch(Context fromContext) {
        Intent intent = new Intent(fromContext, MainActivity.class);
        fromContext.startActivity(intent);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // commitAllowingStateLoss does not throw if the state was already saved, but that add may
        // be lost if the activity is later restored.
        mainFragment = new MainFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, mainFragment)
                .commitAllowingStateLoss();

        textVersionName.setText(CommonUtil.getVersion(this));
    }

    public void openDrawer() {
        // The drawer field is filled by the view binding and is null before it runs, so the call
        // is skipped until then.
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Registered by MainActivity_ViewBinding for all four menu ids. Any other id falls through to
     * default and does nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_photo:
                //抓拍图片
                LogUtil.e(TAG, "--text_photo--");
                ScreenshotActivity.launch(this);
                selectItem(textPhoto);
                break;
            case R.id.text_record:
                //录制视频
                LogUtil.e(TAG, "--text_record--");
                FileActivity.launch(this);
                selectItem(textRecord);
                break;
            case R.id.text_abort:
                //关于我们
                LogUtil.e(TAG, "--text_abort--");
                AboutActivity.launch(this);
                selectItem(textAbort);
                break;
            case R.id.text_help:
                //帮助与反馈
                LogUtil.e(TAG, "--text_abort--");
                HelpActivity.launch(this);
                selectItem(textHelp);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all four entries and then selects the given one, so exactly one menu entry stays
     * highlighted.
     */
    private void selectItem(TextView textView) {
        textPhoto.setSelected(false);
        textAbort.setSelected(false);
        textHelp.setSelected(false);
        textRecord.setSelected(false);
        textView.setSelected(true);
    }
}
