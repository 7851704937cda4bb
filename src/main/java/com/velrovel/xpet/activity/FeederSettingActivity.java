/*
 * Settings screen for one feeder, passed in as a DeviceBean. It shows the device id and firmware
 * version, and lets the user change Wi-Fi, sync the time zone, upgrade firmware, flip, delete, or
 * open the SD card and password screens. Most actions ask for confirmation in a CustomDialog
 * first. Replies come in as EventBus events: VersionBus fills in the version text, and
 * ConnectStatusBus ends an upgrade once isUpgrading is set.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.customview.CustomDialog;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.db.PetDao;
import com.velrovel.xpet.event.ConnectStatusBus;
import com.velrovel.xpet.event.DeleteDeviceBus;
import com.velrovel.xpet.event.VersionBus;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeederSettingActivity extends BaseActivity {
    public static final String TAG = "FeederSettingActivity";
    @BindView(R.id.text_device_id)
    TextView textDeviceId;
    @BindView(R.id.text_firmware_version)
    TextView textFirmwareVersion;
    private DeviceBean mDeviceBean;
    /**
     * While true, each ConnectStatusBus event is checked against this device; only a matching
     * online event clears it.
     */
    private boolean isUpgrading;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feeder_setting;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        mDeviceBean = getIntent().getParcelableExtra("deviceBean");
        // The id is shown only when one exists, but the info request below is sent either way.
        if (mDeviceBean != null && !TextUtils.isEmpty(mDeviceBean.getDeviceId())) {
            textDeviceId.setText(mDeviceBean.getDeviceId());
        }
        // The reply arrives as a VersionBus, handled by getDeviceVersion(VersionBus).
        XLinkHelperUtil.getInstance().sendGetDeviceInfo(mDeviceBean);
    }

    @OnClick({R.id.layout_change_wifi, R.id.layout_synchronize_timezone, R.id.layout_delete, R.id.layout_flip, R.id.layout_firmware_upgrade, R.id.layout_sdcard, R.id.layout_modify_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_change_wifi:
                changeWifi();
                break;
            case R.id.layout_synchronize_timezone:
                synchronizeTimezone();
                break;
            case R.id.layout_firmware_upgrade:
                firmwareUpgrade();
                break;
            case R.id.layout_flip:
                flip();
                break;
            case R.id.layout_delete:
                deleteDevice();
                break;
            case R.id.layout_sdcard:
                // The SD card and password screens receive the same DeviceBean.
                SdCardSettings.launch(this,mDeviceBean);
                break;
            case R.id.layout_modify_password:
                ModifyPasswordActivity.launch(this,mDeviceBean);
                break;
        }

    }

    private void changeWifi() {
        final CustomDialog customDialog = new CustomDialog(this);
        // Wi-Fi setup opens only after the user confirms; closing the dialog any other way does
        // nothing.
        customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                customDialog.dismiss();
                ConnectionWifiActivity.launch(FeederSettingActivity.this, mDeviceBean, false);
            }
        });
        customDialog.show();
        customDialog.setTitleVisible(false);
        customDialog.setMessage(getString(R.string.feeder_setting_change_wifi_tip));
    }

    private void firmwareUpgrade() {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                customDialog.dismiss();
                // The loading dialog stays up until this feeder reports back online.
                isUpgrading = true;
                showLoading(getString(R.string.feeder_setting_upgrading));
                // The loading dialog is shown before the command is sent, so a reply cannot arrive
                // before it.
                XLinkHelperUtil.getInstance().sendUpdateDevice(mDeviceBean);
            }
        });
        customDialog.show();
        customDialog.setTitleVisible(false);
        customDialog.setMessage(getString(R.string.feeder_setting_firmware_upgrade_tip));
    }

    private void synchronizeTimezone() {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                customDialog.dismiss();
                XLinkHelperUtil.getInstance().sendTimeSycn(mDeviceBean);
                // The success toast is shown right after the command is sent, without waiting for
                // any reply; flip does the same.
                showToast(getString(R.string.global_error_operationSuccessful));
            }
        });
        customDialog.show();
        customDialog.setTitleVisible(false);
        customDialog.setMessage(getString(R.string.feeder_setting_synchronize_timezone_tip));
    }

    private void flip() {
        XLinkHelperUtil.getInstance().sendFlipMessage(this,mDeviceBean);
        showToast(getString(R.string.global_error_operationSuccessful));
    }

    private void deleteDevice() {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setPositiveClickListener(new CustomDialog.onPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                customDialog.dismiss();
                // Only local storage is changed: the device and the pets stored under its id are
                // removed through the DAOs, and no XLinkHelperUtil call is made.
                DeviceDao.getInstance().remove(FeederSettingActivity.this, mDeviceBean);
                PetDao.getInstance().remove(FeederSettingActivity.this, mDeviceBean.getDeviceId());
                showToast(getString(R.string.global_error_operationDelete));
                // Other subscribers learn of the removal before this screen closes.
                EventBus.getDefault().post(new DeleteDeviceBus());
                finish();
            }
        });
        customDialog.show();
        customDialog.setTitleVisible(false);
        customDialog.setMessage(getString(R.string.feeder_setting_delete_tip));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceVersion(VersionBus versionBus) {
        if (versionBus != null) {
            String gVersion = versionBus.getG_version();
            String hVersion = versionBus.getH_version();
            // With no H version only the G version is shown; for example, "1.2" and "3.4" show as
            // "1.2    3.4".
            if (TextUtils.isEmpty(hVersion)) {
                textFirmwareVersion.setText(gVersion);
            } else {
                textFirmwareVersion.setText(gVersion + "    "+ hVersion);
            }
        }
    }

    /**
     * A second method with the same name; EventBus picks it by its ConnectStatusBus parameter
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getDeviceVersion(ConnectStatusBus connectStatusBus) {
        // Only this feeder coming back online ends an upgrade started here.
        if (connectStatusBus != null && isUpgrading && connectStatusBus.isStatus()
                && mDeviceBean.getDeviceId().equals(connectStatusBus.getDevice_uid())) {
            isUpgrading = false;
            dismissLoading();
            showToast(getString(R.string.feeder_setting_upgrade_success));
        }
    }

    /**
     * Any caller must use this, or otherwise put the device under "deviceBean", because initData
     * reads it from that key.
     */
    public static void launch(Context context, DeviceBean deviceBean) {
        Intent intent = new Intent(context, FeederSettingActivity.class);
        intent.putExtra("deviceBean", deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected boolean getUseEventBus() {
        // Needed so the base class registers the two @Subscribe handlers.
        return true;
    }
}
