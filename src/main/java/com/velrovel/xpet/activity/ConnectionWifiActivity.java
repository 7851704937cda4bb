/*
 * Hosts the Wi-Fi connection steps as fragments stacked in one container, starting with
 * ConnectionWifiFirstFragment. It holds the device and the came-from-add-device flag in public
 * fields for those steps to read. Each step is added on top and recorded on the back stack. Back
 * walks down the stack until only the first step is left, then closes the screen.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.fragment.ConnectionWifiFirstFragment;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.LogUtil;

public class ConnectionWifiActivity extends BaseActivity {
    private static final String TAG = "ConnectionWifiActivity";

    public DeviceBean mDeviceBean;
    public boolean isFromAddDevice;//从添加设备中过来

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connection_wifi;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        // A missing extra counts as coming from add device.
        isFromAddDevice = getIntent().getBooleanExtra("isFromAddDevice", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first step also goes on the back stack, so the count is 1 while only that step is
        // showing. A recreated screen gets its steps back from the saved state.
        if (savedInstanceState == null) {
            addFragment(new ConnectionWifiFirstFragment(), ConnectionWifiFirstFragment.class.getSimpleName());
        }
    }

    /**
     * 添加fragment
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add rather than replace keeps earlier steps in the container beneath the new one.
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(tag);
        // Allows a step to be added even after the state is saved, though such a transaction may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        LogUtil.e(TAG, "---onBackPressed---" + getSupportFragmentManager().getBackStackEntryCount());
        // With three steps stacked, Back goes to two and then to one. At a count of one the
        // activity finishes rather than popping the first step and leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    /**
     * @param isFromAddDevice true 从添加设备中进入
     */
    public static void launch(Context context, DeviceBean mDeviceBean, boolean isFromAddDevice) {
        Intent intent = new Intent(context, ConnectionWifiActivity.class);
        intent.putExtra("deviceBean", mDeviceBean);
        intent.putExtra("isFromAddDevice", isFromAddDevice);
        context.startActivity(intent);
    }

}
