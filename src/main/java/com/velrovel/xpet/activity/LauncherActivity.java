/*
 * Shows a splash layout for two seconds, then closes itself and opens the main screen.
 */
package com.velrovel.xpet.activity;

import android.widget.RelativeLayout;

import butterknife.BindView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.mvp.BasePresenter;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.activity_launcher)
    RelativeLayout activityLauncher;

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initData() {
        // Posting on the root view runs the Runnable on the main thread after 2000 ms. finish
        // removes the splash screen, so pressing back from the main screen does not return to it.
        activityLauncher.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                MainActivity.launch(LauncherActivity.this);
            }
        },2000);
    }
}
