/*
 * Lets the user type a device id and password, checks them, and subscribes to that device through
 * XLinkHelperUtil, but only when the cloud login flag in XPetSharedPreferences is set. submit
 * validates the fields, rejects ids already stored by DeviceDao, builds deviceBean and calls
 * subXCouldDevice. The outcome arrives later as an EventBus event on the main thread. An online
 * device is then saved and AddDeviceBus is posted; an offline device, or a failed subscribe, sends
 * the user to ConnectionWifiActivity. Both event handlers reuse the id and password that submit
 * stored in fields.
 */
package com.velrovel.xpet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.base.BaseActivity;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.event.AddDeviceBus;
import com.velrovel.xpet.event.XLinkSubscribeFailBus;
import com.velrovel.xpet.event.XLinkSubscribeSuccessBus;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手动添加设备
 */
public class AddDeviceByHandActivity extends BaseActivity {
    private static final String TAG = "AddDeviceByHandActivity";

    EditText editDeviceId;
    EditText editDevicePwd;

    /**
     * Set on each submit so the subscribe result handlers can build the device record, since their
     * events carry no id or password.
     */
    private String deviceId;
    private String devicePwd;
    private DeviceBean deviceBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_by_hand;
    }


    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        // An id and password read from a QR code (AddDeviceByCaptureActivity) are filled in and
        // submitted at once.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("deviceId"))) {
            editDeviceId.setText(getIntent().getStringExtra("deviceId"));
            editDevicePwd.setText(getIntent().getStringExtra("devicePwd"));
            submit();
        }
    }

    @Override
    protected boolean getUseEventBus() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                submit();
                break;
        }
    }

    /**
     * 提交信息
     */
    public void submit() {
        // validate
        deviceId = editDeviceId.getText().toString();
        devicePwd = editDevicePwd.getText().toString();
        if (TextUtils.isEmpty(deviceId)) {
            showToast(getString(R.string.device_id_cannot_null));
            return;
        }

        // A password shorter than six characters gets the same message as an empty one, so "12345"
        // stops here.
        if (TextUtils.isEmpty(devicePwd) || devicePwd.length() < 6) {
            showToast(getString(R.string.device_add_pwd_empty));
            return;
        }

        // Duplicates are caught locally before any cloud call: an id already in the device table
        // only shows a toast and nothing is subscribed.
        boolean isExists = DeviceDao.getInstance().isExist(this, deviceId);
        if (isExists) {
            showToast(getString(R.string.device_has_exist));
        } else {
            deviceBean = new DeviceBean();
            deviceBean.setDeviceId(deviceId);
            deviceBean.setDevicePwd(devicePwd);

            subXCouldDevice();
        }
    }

    /**
     * 订阅设备
     */
    private void subXCouldDevice() {
        if (deviceBean == null){
            return;
        }


        // Subscribing needs the stored login flag. A missing flag reads as false, so no request is
        // sent and a toast shows instead.
        boolean isLoginXCloud = XPetSharedPreferences.getBoolean(this,MODE_PRIVATE,"is_login_xcloud",false);
        Log.e(TAG,"是否登录优载云成功---"+isLoginXCloud);
        if (isLoginXCloud){
            String deviceId = deviceBean.getDeviceId();
            String devicePwd = deviceBean.getDevicePwd();
            Log.e(TAG,"deviceId---"+deviceId);
            XLinkHelperUtil.getInstance().subscribe(deviceId,devicePwd);
        }else{
            showToast(getString(R.string.xcloud_login_fail));
        }
    }

    /**
     * 订阅成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkSubscribeSuccessBus subscribeBus){
        LogUtil.e(TAG,"--XLinkSubscribeSuccessBus--");
        if (subscribeBus == null){
            return;
        }

        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(deviceId);
        bean.setDevicePwd(devicePwd);
        bean.setDeviceName("");
        bean.setProductId(subscribeBus.getProduct_id());
        bean.setOnlineStatus(subscribeBus.getProduct_status()?1:0);
        bean.setIsCheck(1);


        // Only an online device is inserted and announced through AddDeviceBus here. An offline
        // one goes to Wi-Fi setup, flagged as coming from add device, without being stored first.
        if (subscribeBus.getProduct_status()){
            DeviceDao.getInstance().insert(this,bean);
            AddDeviceBus.postEvent(deviceId);
            finish();
        }else{
            ConnectionWifiActivity.launch(this,bean,true);
            finish();
        }
    }

    /**
     * 订阅失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(XLinkSubscribeFailBus subscribeBus){
        LogUtil.e(TAG,"--XLinkSubscribeFailBus--");

        // A failed subscribe still opens Wi-Fi setup. Unlike the success path, the name is set to
        // the id and no product id is set.
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(deviceId);
        bean.setDevicePwd(devicePwd);
        bean.setDeviceName(deviceId);
        bean.setOnlineStatus(subscribeBus.isProduct_status()?1:0);
        bean.setIsCheck(1);

        ConnectionWifiActivity.launch(this,bean,true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AddDeviceByHandActivity.class);

        context.startActivity(intent);
    }

    /**
     * Puts the id and password under the "deviceId" and "devicePwd" keys that initData reads back.
     */
    public static void launch(Context context, String deviceId, String devicePwd) {
        Intent intent = new Intent(context, AddDeviceByHandActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("devicePwd", devicePwd);
        context.startActivity(intent);
    }

}
