/*
 * Shows a static page: launch opens it with a plain intent, the base class builds it from
 * activity_about, and initData fills in the version line. No presenter is attached.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.CommonUtil;

/**
 * 关于我们: the app's name and version, opened from the side drawer.
 */
public class AboutActivity extends BaseActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
        TextView textVersion = (TextView) findViewById(R.id.text_version);
        // The version from CommonUtil becomes the argument of the main_about_version format
        // string.
        textVersion.setText(getString(R.string.main_about_version, CommonUtil.getVersion(this)));
    }
}
