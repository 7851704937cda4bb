/*
 * Runs the last Wi-Fi provisioning step for a device. It shows the network name and password as a
 * QR code. Then, by product type, it either sends the credentials through ElianNative with a sound
 * replay loop and a countdown, or runs an EsptouchTask on a background thread. An XLink broadcast
 * and a looping animation run alongside until stopConnectionWifi tears everything down. Success
 * comes through getDeal, which the button, a matching LAN discovery event or an online status
 * event can trigger; it stores the device, posts a switch event and shows a dialog that finishes
 * the activity 3 s later, while a countdown reaching zero shows a failure dialog. mHandler carries
 * all timing, so clearing its queue stops the countdown, the replay and any pending step at once.
 */
package com.velrovel.xpet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.esptouch.EsptouchTask;
import com.esptouch.IEsptouchResult;
import com.mediatek.elian.ElianNative;
import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.activity.ConnectionWifiActivity;
import com.velrovel.xpet.base.BaseFragment;
import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.bean.DeviceListBean;
import com.velrovel.xpet.customview.xToastAddDeviceDialog;
import com.velrovel.xpet.db.DeviceDao;
import com.velrovel.xpet.event.ConnectStatusBus;
import com.velrovel.xpet.event.SwitchDeviceBus;
import com.velrovel.xpet.mvp.BasePresenter;
import com.velrovel.xpet.utils.AddDeviceDialogUtils;
import com.velrovel.xpet.utils.CommonUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.velrovel.xpet.utils.XLinkHelperUtil;
import com.welroLix.util.XLinkHelper;
import com.zxing.lib.utils.CodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

/**
 * Implements VoicePlayerListener so the player built in createAudio reports playback start and end
 * back here; only onPlayStart acts, by logging playCount.
 */
public class ConnectionWifiThirdFragment extends BaseFragment implements VoicePlayerListener {
    private static final String TAG = "ConnectionWifiThirdFrag";
    ImageView imgBg;
    TextView textTime;
    ImageView imgQRCode;
    private ConnectionWifiActivity connectionWifiActivity;
    private static final int MSG_ADD_MPDEVICE_SUCCESS = 1;
    private String wifiName;
    private String wifiPwd;
    private ConnectionWifiThirdFragment mContext;
    private ElianNative elian;
    private VoicePlayer player;
    private int playCount = 0;
    /**
     * Countdown ticks left: each message-0 tick lowers it by one and is re-sent 3 s later, so 120
     * ticks span 360 s before the failure dialog.
     */
    private int countSecond = 120;
    /**
     * 1 while the sound should replay every 8 s; set to 0 on Esptouch success, in
     * stopConnectionWifi and in onDestroyView, after which createAudio stops rescheduling itself.
     */
    private int enablevoicePlay = 1;
    private WifiManager wifimanager;
    private String sProductID;
    private static final int MSG_ACTION_CALLBACK = 3;
    private static final int MSG_ACTION_CALLBACK_TWO = 4;
    private String mCurrentSSID;
    private AnimationDrawable animationDrawable;
    /**
     * Filled by scanWifi from the Wi-Fi manager's latest scan results and read by
     * scanApBssidBySsid.
     */
    private volatile List<ScanResult> mScanResultList;
    private volatile List<String> mScanResultSsidList;
    private xToastAddDeviceDialog addDeviceSuccessDialog;
    private xToastAddDeviceDialog addDeviceFailDialog;
    private ImageView iv_wifi;
    /**
     * Kept so onDestroyView can interrupt a running Esptouch attempt.
     */
    private ConfigureTask configureTask;

    /**
     * initData reads these argument keys back, so the fragment must be built here or with the same
     * keys.
     */
    public static ConnectionWifiThirdFragment newInstance(String wifiName, String wifiPwd) {
        ConnectionWifiThirdFragment fragment = new ConnectionWifiThirdFragment();
        Bundle args = new Bundle();
        args.putString("wifiName", wifiName);
        args.putString("wifiPwd", wifiPwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_connection_wifi_third;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException under any other host; the reference supplies the device bean,
        // the toolbar title and finishing.
        connectionWifiActivity = (ConnectionWifiActivity) context;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        connectionWifiActivity.setToolBarTitle(connectionWifiActivity.getString(R.string.connection_wifi_third_title));
        wifiName = getArguments().getString("wifiName");
        wifiPwd = getArguments().getString("wifiPwd");
        // The payload wraps both values as {ssid=NAME;password=PWD}; for example, network Home
        // with password abc becomes {ssid=Home;password=abc}.
        String pString = "{ssid=" + wifiName + ";password=" + wifiPwd + "}";
        Log.e(TAG, "qrCode ssid=" + wifiName);
        Bitmap bm = CodeUtils.createQRCodeBitmap(pString, 200, 200, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);
        // A null bitmap leaves the image view empty and is only logged.
        if (bm != null) {
            imgQRCode.setImageBitmap(bm);
        } else {
            Log.e(TAG, "Create QRBitmap failed!");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both lists are created here, before any handler message can reach scanWifi, which clears
        // and refills the SSID list.
        mScanResultList = new ArrayList<>();
        mScanResultSsidList = new ArrayList<>();
        sProductID = connectionWifiActivity.mDeviceBean.getProductId();
        LogUtil.e("###FXB", "ProductID = " + sProductID);
        // A missing product id falls back to the fixed value "161", so the type check always
        // receives a string.
        if (sProductID == null) {
            sProductID = "161";
        }
        int nRet = CommonUtil.judgmentProductType(sProductID);
        // Type 1 uses ElianNative plus sound playback and starts the countdown at once; any other
        // type waits 1 s and then starts the Esptouch task, with no countdown.
        if (nRet == 1) {
            if (!ElianNative.LoadLib()) {
                showToast("WIFI搜索初始化失败");
            }
            elian = new ElianNative();
            elian.InitSmartConnection("", "", 0, 1, 0);
            elian.StartSmartConnection(wifiName, wifiPwd, "");
            createAudio();
            // Message 0 starts the countdown; each pass re-sends itself.
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_ACTION_CALLBACK, 1000);
        }
        // The XLink broadcast stays open until stopConnectionWifi closes it, on success, timeout or
        // when the view goes.
        XLinkHelper.getIntance().broadcastOpenXLink(3252, 3251);
        startAnimation();
    }

    private void startAnimation() {
        // A fresh animation drawable is set and started on each call; stopAnimation and
        // stopConnectionWifi stop it.
        imgBg.setImageDrawable(connectionWifiActivity.getResources().getDrawable(R.drawable.anim_connection_wifi_loading));
        animationDrawable = (AnimationDrawable) imgBg.getDrawable();
        animationDrawable.start();
    }

    private void stopAnimation() {
        if (animationDrawable != null)
            animationDrawable.stop();
    }

    /**
     * Bound to the Looper of the thread that creates it. Message 0 is the countdown tick,
     * MSG_ADD_MPDEVICE_SUCCESS closes the screen, MSG_ACTION_CALLBACK starts the Esptouch task and
     * MSG_ACTION_CALLBACK_TWO replays the sound.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Returns early while no activity is attached, since every branch uses it.
            if (connectionWifiActivity == null) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what)
            {
                case 0: {
                    // At zero all broadcasting stops and the failure dialog appears; the tick is
                    // not re-sent, so the countdown ends there.
                    if (countSecond == 0) {
                        LogUtil.e(TAG, "---60S完了---");
                        stopConnectionWifi();
                        showAddDeviceFailDialog(connectionWifiActivity, connectionWifiActivity.isFromAddDevice);
                    } else {
                        LogUtil.e("djw", "---countSecond---" + countSecond);
                        countSecond--;
                        // Checked after the decrement, so the sync broadcast goes out at 115, 110,
                        // ... 5 and 0, once every five ticks or 15 s.
                        if (countSecond % 5 == 0) {
                            LogUtil.e("djw", "====正在发送搜索设备广播 countSecond==" + countSecond);
                            XLinkHelperUtil.getInstance().sendWifiSyncTime(connectionWifiActivity);
                        }
                        if (textTime != null)
                            textTime.setText(countSecond + "s");
                        sendEmptyMessageDelayed(0, 3000);
                    }
                    break;
                }
                case MSG_ADD_MPDEVICE_SUCCESS: {
                    // Finishes the activity only if the success dialog exists;
                    // showAddDeviceSuccessDialog posts this message 3 s after showing it.
                    if (addDeviceSuccessDialog != null) {
                        addDeviceSuccessDialog.dismiss();
                        connectionWifiActivity.finish();
                    }
                    break;
                }
                case MSG_ACTION_CALLBACK: {
                    // wifimanager must be set before scanApBssidBySsid runs, because scanWifi uses
                    // it.
                    wifimanager = (WifiManager) connectionWifiActivity.getSystemService(Context.WIFI_SERVICE);
                    // BSSID is null when the network is not found in three scans, and is passed to
                    // the task as is.
                    String BSSID = scanApBssidBySsid(wifiName);
                    configureTask = new ConfigureTask(connectionWifiActivity, wifiName, BSSID, wifiPwd, false);
                    configureTask.execute();
                    break;
                }
                case MSG_ACTION_CALLBACK_TWO: {
                    // createAudio rebuilds the player and, while enablevoicePlay is 1, queues this
                    // message again 8 s later, giving the replay loop.
                    createAudio();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    static {
        // Runs once at class initialisation; System.loadLibrary throws UnsatisfiedLinkError if the
        // library is absent, before any instance exists.
        System.loadLibrary("voiceRecog");
    }

    /**
     * Called by the bound button; the user's confirmation counts as success without waiting for
     * discovery.
     */
    public void onViewClicked() {
        getDeal();
    }

    private void createAudio() {
        if (wifiName == null) {
            wifiPwd = "";
        }
        // Once playback is disabled, the old player is stopped before a new one replaces it.
        if (enablevoicePlay == 0 && player != null) {
            player.stop();
            player = null;
        }
        long mSecond = 8 * 1000;
        player = new VoicePlayer();
        player.setListener(this);
        // Nineteen values from 4000 to 7800 in steps of 200, with 4400 absent.
        player.setFreqs(new int[]{4000, 4200, 4600, 4800, 5000, 5200, 5400, 5600, 5800, 6000, 6200, 6400,
                6600, 6800, 7000, 7200, 7400, 7600, 7800});
        // Name and password are encoded together into the one string the player plays.
        String pString = DataEncoder.encodeSSIDWiFi(wifiName, wifiPwd);
        player.play(pString, 1, 1000);
        LogUtil.e(TAG, "fxb hahahahahahah-666666---pString==" + enablevoicePlay);

        // Only while enabled does the method queue its own next run 8 s later.
        if (enablevoicePlay == 1)
            mHandler.sendEmptyMessageDelayed(MSG_ACTION_CALLBACK_TWO, mSecond);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared first so no later createAudio call re-queues playback during teardown.
        enablevoicePlay = 0;
        connectionWifiActivity.setToolBarTitle(connectionWifiActivity.getString(R.string.connection_wifi_second_title));
        // Dropping every queued message stops the countdown, the replay loop and any pending
        // finish of the activity.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (addDeviceSuccessDialog != null && addDeviceSuccessDialog.isShowing()) {
            addDeviceSuccessDialog.dismiss();
        }
        if (addDeviceFailDialog != null && addDeviceFailDialog.isShowing()) {
            addDeviceFailDialog.dismiss();
        }
        finishVoice();
        stopConnectionWifi();
        if (configureTask != null) {
            // onCancel ignores its dialog argument, so null just interrupts the Esptouch attempt.
            configureTask.onCancel(null);
        }
    }

    /**
     * Detaches the listener before stopping, so no further callbacks reach this fragment, then
     * drops the player.
     */
    private void finishVoice() {
        if (player != null) {
            player.setListener(null);
            player.stop();
            player = null;
        }
    }

    @Override
    public void onPlayStart(VoicePlayer voicePlayer) {
        LogUtil.e(TAG, "----onPlayStart----" + playCount);
    }

    @Override
    public void onPlayEnd(VoicePlayer voicePlayer) {

    }

    /**
     * Runs one Esptouch provisioning attempt off the main thread; the result is only logged, and
     * success turns off further sound replay.
     */
    private class ConfigureTask extends AsyncTask<String, Void, IEsptouchResult> implements DialogInterface.OnCancelListener {
        private Activity mActivity;
        private EsptouchTask mTask;
        private final String mSsid;

        public ConfigureTask(Activity mActivity, String mSsid, String bssid, String password, boolean isSsidHidden) {
            this.mActivity = mActivity;
            this.mSsid = mSsid;
            // Built at construction from the activity's base context, so onCancel can interrupt it
            // even before execute runs.
            mTask = new EsptouchTask(mSsid, bssid, password, isSsidHidden,
                    connectionWifiActivity.getBaseContext());
        }

        @Override
        protected void onPreExecute() {
            LogUtil.e("ESP8266", "开发板wifi配置中。。。。");
        }

        @Override
        protected IEsptouchResult doInBackground(String... params) {
            try {
                return mTask.executeForResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(IEsptouchResult result) {
            if (result != null) {
                try {
                    String message;
                    if (result.isSuc()) {
                        message = "配置成功";
                        enablevoicePlay = 0;
                    } else {
                        // On failure the log tells whether the configured network equals
                        // mCurrentSSID.
                        message = mSsid.equals(mCurrentSSID) ? "配置失败" : "当前wifi与配置的wifi不同";
                    }
                    LogUtil.e("ESP8266", "message== 开发板wifi" + message);
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (mTask != null) {
                mTask.interrupt();
                LogUtil.d("ESP8266", "取消配置");
            }
        }
    }

    @Override
    protected boolean getUseEventBus() {
        return true;
    }

    /**
     * Teardown shared by timeout, success and onDestroyView; each step that holds a possibly null
     * reference checks it first.
     */
    private void stopConnectionWifi() {
        XLinkHelper.getIntance().broadcastCloseXLink();
        stopAnimation();
        enablevoicePlay = 0;
        // This also removes MSG_ACTION_CALLBACK and MSG_ACTION_CALLBACK_TWO, so neither the
        // Esptouch task nor a replay can start afterwards.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // The player is stopped and dropped only while still playing; a player that has already
        // stopped keeps its reference.
        if (player != null && !player.isStopped()) {
            player.stop();
            player = null;
        }
        if (elian != null)
            elian.StopSmartConnection();
        if (animationDrawable != null)
            animationDrawable.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEvent(DeviceListBean event) {
        LogUtil.e(TAG, "----局域网搜索到设备----" + event.getDevice_id());
        if (event.getDevice_id().contains(connectionWifiActivity.mDeviceBean.getDeviceId())) {
            LogUtil.e(TAG, "该设备时候已经搜索到了----pString==");
            getDeal();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void getDeviceState(ConnectStatusBus event) {
        if (event != null && event.getDevice_uid().equals(connectionWifiActivity.mDeviceBean.getDeviceId())) {
            if (event.getStatus() == 1) {
                LogUtil.e(TAG, "该设备上线了----pString==");
                getDeal();
            }
        }
    }

    private void getDeal() {
        // Voice stops first so nothing keeps playing while the database is updated.
        finishVoice();
        // The device is stored and marked as the current one before the switch event is posted.
        DeviceDao.getInstance().insert(connectionWifiActivity, connectionWifiActivity.mDeviceBean);
        DeviceDao.getInstance().updateCurDeviceCheckedStatus(connectionWifiActivity, connectionWifiActivity.mDeviceBean.getDeviceId());
        // A new bean carrying only id and password is posted, not the activity's own bean.
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDeviceId(connectionWifiActivity.mDeviceBean.getDeviceId());
        deviceBean.setDevicePwd(connectionWifiActivity.mDeviceBean.getDevicePwd());
        SwitchDeviceBus.postEvent(deviceBean);
        // stopConnectionWifi clears the handler queue, so it must run before the success dialog
        // posts its delayed finish; the other order would drop that message and leave the activity
        // open.
        stopConnectionWifi();
        showAddDeviceSuccessDialog(connectionWifiActivity, connectionWifiActivity.isFromAddDevice, connectionWifiActivity.mDeviceBean.getDeviceId());
    }

    /**
     * The dialog is built once and reused; each call shows it, picks the text by isFromAddDevice
     * and queues the activity finish 3 s later. A null context returns before anything is queued.
     */
    public void showAddDeviceSuccessDialog(Activity context, boolean isFromAddDevice, String deviceId) {
        if (context == null) return;
        if (addDeviceSuccessDialog == null) {
            addDeviceSuccessDialog = AddDeviceDialogUtils.showAddDeviceSuccessDialog(context, deviceId);
        }
        if (addDeviceSuccessDialog != null) {
            addDeviceSuccessDialog.show();
            if (isFromAddDevice)
                addDeviceSuccessDialog.setTipContent(context.getString(R.string.connection_wifi_add_device_success));
            else
                addDeviceSuccessDialog.setTipContent(context.getString(R.string.connection_wifi_second_peiwang_sucssce));
            addDeviceSuccessDialog.setTipImage(R.mipmap.icon_ok);
        }
        mHandler.sendEmptyMessageDelayed(MSG_ADD_MPDEVICE_SUCCESS, 3000);
    }

    /**
     * Same lazy reuse as the success dialog, but nothing is queued afterwards, so the activity is
     * not finished here.
     */
    public void showAddDeviceFailDialog(Activity context, boolean isFromAddDevice) {
        if (context == null) return;
        if (addDeviceFailDialog == null) {
            addDeviceFailDialog = AddDeviceDialogUtils.showAddDeviceFailDialog(context);
        }
        if (addDeviceFailDialog != null) {
            addDeviceFailDialog.show();
            if (isFromAddDevice)
                addDeviceFailDialog.setTipContent(context.getString(R.string.connection_wifi_add_device_fail));
            else
                addDeviceFailDialog.setTipContent(context.getString(R.string.connection_wifi_second_peiwang_fail));
            addDeviceFailDialog.setTipImage(R.mipmap.icon_cancel);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateCurrentConnectionInfo();
            }
        }
    };

    private void updateCurrentConnectionInfo() {
        mCurrentSSID = wifimanager.getConnectionInfo().getSSID();
        if (mCurrentSSID == null) {
            mCurrentSSID = "";
        }
        LogUtil.e(TAG, "当前的ssid==" + mCurrentSSID);
        if (!TextUtils.isEmpty(mCurrentSSID)) {
            scanWifi();
        }
    }

    /**
     * startScan only requests a scan; getScanResults returns the latest completed results, which
     * may predate this request. The SSID list is then rebuilt to mirror them.
     */
    private void scanWifi() {
        wifimanager.startScan();
        mScanResultList = wifimanager.getScanResults();
        mScanResultSsidList.clear();
        for (ScanResult result : mScanResultList) {
            mScanResultSsidList.add(result.SSID);
        }
    }

    /**
     * Returns the BSSID of the first result whose SSID equals the given one, scanning up to three
     * times back to back; a null or empty ssid, or no match, gives null.
     */
    private String scanApBssidBySsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        for (int i = 0; i < 3; i++) {
            scanWifi();
            for (ScanResult result : mScanResultList) {
                if (result.SSID.equals(ssid)) {
                    String bssid = result.BSSID;
                    LogUtil.e(TAG, "bssid==" + bssid + "  ssid==" + ssid);
                    return bssid;
                }
            }
        }
        return null;
    }

    private void play() {

    }
}
