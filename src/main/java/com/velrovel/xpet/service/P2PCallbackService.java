/*
 * Long-running service that keeps a cloud P2P link logged in and turns its callbacks into EventBus
 * events. onCreate registers for EventBus, installs itself as the XLinkHelper callback and
 * schedules a full relogin on a private handler thread after 300 ms. onStartCommand fills the
 * gateway class map and, on Android O and later, goes foreground. Login requests arrive as handler
 * messages, from the network bus event and from login-failure callbacks, so blocking link calls
 * stay off the main thread. xCloudMsgCallBack dispatches on the message code, turning login,
 * subscribe, session and device-status results into events and handing transparent data to a
 * gateway built from typeMap.
 */
package com.velrovel.xpet.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.chanven.lib.cptr.R;
import com.velrovel.xpet.base.CustomConstants;
import com.velrovel.xpet.bean.DeviceListBean;
import com.velrovel.xpet.event.ConnectStatusBus;
import com.velrovel.xpet.event.HelloXLinkBus;
import com.velrovel.xpet.event.LbMessageBus;
import com.velrovel.xpet.event.ModifyPasswordBus;
import com.velrovel.xpet.event.ServiceNetworkBus;
import com.velrovel.xpet.event.XLinkLoginResultBus;
import com.velrovel.xpet.event.XLinkOpenFileResultBus;
import com.velrovel.xpet.event.XLinkOpenSessionResultBus;
import com.velrovel.xpet.event.XLinkSubscribeFailBus;
import com.velrovel.xpet.event.XLinkSubscribeSuccessBus;
import com.velrovel.xpet.receive.NotificationBroadcastReceiver;
import com.velrovel.xpet.sharedpreferences.XPetSharedPreferences;
import com.velrovel.xpet.utils.JsonUtil;
import com.velrovel.xpet.utils.LogUtil;
import com.welroLix.util.Constant;
import com.welroLix.util.HkLinkHelper;
import com.welroLix.util.XLinkHelper;
import com.welroLix.util.XlinkCallBack;
import com.calmeVik.exutil.Factory;
import com.calmeVik.exutil.GateWayKey;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class P2PCallbackService extends Service implements XlinkCallBack {


    private static String TAG = P2PCallbackService.class.getSimpleName();
    /**
     * Thread that owns the looper mMyHandler runs on; it is started in onCreate.
     */
    private HandlerThread mHandlerThread;
    /**
     * Handler for these what codes: 0 login only, 1 logout, re-init and login, 2 password-error
     * toast, 3 network-error toast.
     */
    private MyHandler mMyHandler;
    /**
     * Maps gateway keys to full class names for reflective creation. It is rebuilt on every
     * onStartCommand and read when transparent data arrives.
     */
    private ConcurrentHashMap<Integer, String> typeMap;

    // 主动创建成员变量,拿到服务
    static P2PCallbackService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Published for ForegroundEnablingService, which throws while this is still null and
        // otherwise calls startForeground on it.
        instance = this;

        // Registration is needed for login(ServiceNetworkBus) and is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Makes xCloudMsgCallBack receive the link's messages; the callback is set again in
        // onStartCommand.
        XLinkHelper.getIntance().setCdkOrderCallBack(this);
        mHandlerThread = new HandlerThread("handler_thread");
        mHandlerThread.start();
        mMyHandler = new MyHandler(mHandlerThread.getLooper());
        // Initial login: message 1 runs p2pLogin(true) on the handler thread after 300 ms, so the
        // link is reset before logging in.
        mMyHandler.sendEmptyMessageDelayed(1, 300);
        LogUtil.e(TAG, "---onCreate---");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtil.e(TAG, "---onStartCommand---");
        XLinkHelper.getIntance().setCdkOrderCallBack(this);
        // Creates a fresh map on each start, replacing any earlier one.
        initData();

        // 创建通知通道
        createNotificationChannel();
        // With START_STICKY, if the system kills the process the service is recreated and
        // onStartCommand is called again, possibly with a null intent.
        return START_STICKY;
    }

    /**
     * 通过API判别是否 >= 26，若这样调用createNotificationChannel方法。 创建通知通道
     */
    private void createNotificationChannel() {
        // Only Android O and later have channels. On older versions this method does nothing, and
        // the service is not put in the foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 通道ID
            String channelID = "my_channel_01";
            // 通道名称
            CharSequence channelName = getString(R.string.app_name);
            // 通道描述
            String description = getString(R.string.app_name);
            // 通道重要性,如果通道的重要性设置为IMPORTANCE_HIGH及以上，
            // 那么就会在通知来时，弹出横幅，否则就不会
            int importance = NotificationManager.IMPORTANCE_MIN;
            // IMPORTANCE_MIN, with lights and vibration off, keeps the ongoing notification as
            // quiet as the platform allows.
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
            // 配置通道
            notificationChannel.setDescription(description);
            // 设置闪光灯
            notificationChannel.enableLights(false);
            // 设置震动
            notificationChannel.enableVibration(false);
            // 创建通道
            notificationManager.createNotificationChannel(notificationChannel);

            // Delete intent: when the user dismisses the notification,
            // NotificationBroadcastReceiver gets the action notification_cancelled with type 3.
            Intent intent = new Intent(this, NotificationBroadcastReceiver.class);

            intent.setAction("notification_cancelled");
            intent.putExtra("type", 3);
            intent.putExtra("message", "message");

            // FLAG_ONE_SHOT lets this pending intent fire only once; the request code is 0.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Notification notification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_name))
                    .setSmallIcon(com.velrovel.newpetfeeder.R.mipmap.ic_launcher)
                    .setChannelId(channelID)
                    .setAutoCancel(true)
                    .setDeleteIntent(pi)
                    .build();

            // Android requires this call soon after startForegroundService, which NetworkReceiver
            // uses on Android O and later. Id 1 differs from the id 10 used by
            // ForegroundEnablingService.
            startForeground(1, notification);

        }
    }

    /**
     * Bound to the looper it is given, here mHandlerThread's rather than the main looper.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.e("xCloudMsgCallBack", "P2P登录BOBO##");
            super.handleMessage(msg);
            // Runs on mHandlerThread, so p2pLogin's link calls block only that thread, and
            // messages are handled one at a time in the order they were sent.
            if (msg.what == 0) {
                p2pLogin(false);
            } else if (msg.what == 1) {
                p2pLogin(true);
            } else if (msg.what == 2) {
                // 密码错误
                LogUtil.e("xCloudMsgCallBack", "P2P登录密码错误");
                Toast.makeText(P2PCallbackService.this, getString(com.velrovel.newpetfeeder.R.string.xcloud_password_error), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                // 登录超时
                LogUtil.e("xCloudMsgCallBack", "登录超时");
                Toast.makeText(P2PCallbackService.this, getString(com.velrovel.newpetfeeder.R.string.global_net_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initData() {
        // A new map on each call, so the single PETMACHINE entry is present once onStartCommand
        // has run.
        typeMap = new ConcurrentHashMap<>();
        typeMap.put(GateWayKey.PETMACHINE, "com.velrovel.xpet.gateway.PetMachine");

    }

    /**
     * With isExit true, it logs out, releases and re-initialises the link before logging in; with
     * false, it only logs in. Return codes are logged, not checked.
     */
    public void p2pLogin(boolean isExit) {
        LogUtil.e(TAG, "---p2pLogin---" + isExit);
        if (isExit) {
            // 退出登录
            int logout = XLinkHelper.getIntance().xCloudLogout();
            LogUtil.e(TAG, "---退出登录---" + logout);

            // 释放资源
            int unInit = XLinkHelper.getIntance().unInitXLink();
            LogUtil.e(TAG, "---释放资源---" + unInit);

            // 重新初始化
            XLinkHelper.getIntance().initXLink(CustomConstants.hostArray, CustomConstants.port,
                    CustomConstants.poto);
        }
        LogUtil.e(TAG, "----登录优载云---");
        int result = XLinkHelper.getIntance().loginXLink(CustomConstants.xloudAccount,
                CustomConstants.xloudPassword);
        LogUtil.e(TAG, "----登录优载云---" + result);
    }

    /**
     * NetworkReceiver posts this when the connected network type changes. It is delivered on the
     * main thread and only queues message 1, so the relogin runs on the handler thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(ServiceNetworkBus serviceNetworkBus) {
        // 开始登陆
        mMyHandler.sendEmptyMessage(1);
    }

    @Override
    public void xCloudMsgCallBack(int nMsg, int hParam, int lParam, String pString, int nStringLen) {

        LogUtil.e("xCloudMsgCallBack", "nMsg " + nMsg + "---hParam " + hParam + "---lParam " + lParam + "---pString " + pString + "---nStringLen " + nStringLen);

        // 优载云返回
        if (nMsg == Constant.XCLOUDMSG_SESSION_WRITE_START) {
            // Write start and write stop toggle recording on both helpers and report the result
            // with lParam passed through.
            XLinkHelper.getIntance().setCanRecord(true);
            HkLinkHelper.getInstance().setCanRecord(true);
            XLinkOpenFileResultBus.postEvent(lParam, true);
        }
        else if (nMsg == Constant.XCLOUDMSG_SESSION_WRITE_STOP) {
            XLinkHelper.getIntance().setCanRecord(false);
            HkLinkHelper.getInstance().setCanRecord(false);
            XLinkOpenFileResultBus.postEvent(lParam, false);
        } else if (nMsg == Constant.XCLOUDMSG_LOGINFAIL) {
            LogUtil.e("xCloudMsgCallBack", "登录失败--" + hParam);
            // Network, database and unknown errors retry with a plain login (message 0); a network
            // error also queues the toast (message 3) ahead of the retry.
            if (nMsg == Constant.XCLOUDMSG_LOGINFAIL &&
                    (hParam == Constant.LOGINSTATUS_CONERR ||
                            hParam == Constant.LOGINSTATUS_DBERR ||
                            hParam == Constant.LOGINSTATUS_UNKNOWERR)) {
                // LOGINSTATUS_CONERR   网络错误
                // LOGINSTATUS_DBERR    本地数据库错误
                // LOGINSTATUS_UNKNOWERR    未知错误
                if (hParam == Constant.LOGINSTATUS_CONERR) {
                    // 网络错误
                    LogUtil.e("xCloudMsgCallBack", "登录超时，网络不好");
                    mMyHandler.sendEmptyMessage(3);
                }

                // 重新登录
                mMyHandler.sendEmptyMessage(0);
            } else if (nMsg == Constant.XCLOUDMSG_LOGINFAIL &&
                    hParam == Constant.LOGINSTATUS_PSSWDERR) {
                // 检测到P2P账号密码错误
                LogUtil.e("xCloudMsgCallBack", "P2P登录密码错误");
                // A wrong password shows a toast but is not retried.
                mMyHandler.sendEmptyMessage(2);
            }

            // Every login failure, whatever hParam is, stores the logged-out flag and posts a
            // false result; hParam values not matched above do only this.
            try {
                XPetSharedPreferences.putBoolean(this, 0, "is_login_xcloud", false);
                XLinkLoginResultBus.postEvent(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (nMsg == Constant.XCLOUDMSG_LOGINSUCCESS) {
            LogUtil.e("xCloudMsgCallBack", "登录成功--" + hParam + "--" + lParam + "--" + pString);
            try {
                XPetSharedPreferences.putBoolean(this, 0, "is_login_xcloud", true);
                XLinkLoginResultBus.postEvent(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nMsg == Constant.XCLOUDMSG_SUBSCRIBEFAIL) {
            // 订阅失败
            LogUtil.e("xCloudMsgCallBack", "订阅失败--" + hParam + "--" + lParam + "--" + pString);
            try {
                JsonUtil<XLinkSubscribeFailBus> tJsonUtil = new JsonUtil<>();
                // Parsed from pString, with error_code then forced to 1 before posting. A parse
                // failure is only printed, and nothing is posted.
                XLinkSubscribeFailBus xLinkSubscribeFailBus = tJsonUtil.jsonToJavaBean(pString, XLinkSubscribeFailBus.class);
                xLinkSubscribeFailBus.setError_code(1);

                EventBus.getDefault().post(xLinkSubscribeFailBus);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (nMsg == Constant.XCLOUDMSG_SUBSCRIBESUCCESS) {
            LogUtil.e("xCloudMsgCallBack", "订阅成功--" + hParam + "--" + lParam + "--" + pString);
            try {
                // 解析订阅成功的json字符串
                JsonUtil<XLinkSubscribeSuccessBus> tJsonUtil = new JsonUtil<>();
                // The parsed subscribe result is posted, then helloXLink connects to its product
                // uid. A parse failure is only printed and skips both steps.
                XLinkSubscribeSuccessBus xLinkSubscribeSuccessBus = tJsonUtil.jsonToJavaBean(pString,
                        XLinkSubscribeSuccessBus.class);

                // 通知订阅成功
                EventBus.getDefault().post(xLinkSubscribeSuccessBus);

                // 订阅成功后，进行连接设备
                XLinkHelper.getIntance().helloXLink(xLinkSubscribeSuccessBus.getProduct_uid());
                LogUtil.e("xCloudMsgCallBack", "订阅成功，开始连接设备-----" + xLinkSubscribeSuccessBus.getProduct_uid());

            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil.i("xcloudMsgCallBack", "订阅成功 播放视频--" + hParam + "--" + lParam + "--" + pString);

            // This sits outside the try, so the event is posted even when parsing failed; its
            // gateway uid is the whole pString.
            HelloXLinkBus helloXLinkBus = new HelloXLinkBus();
            helloXLinkBus.setGateway_uid(pString);
            EventBus.getDefault().post(helloXLinkBus);

        } else if (nMsg == Constant.XCLOUDMSG_SESSIONFAIL) {
            // 会话建立失败
            LogUtil.e("xCloudMsgCallBack", "打开会话失败--" + hParam + "--" + lParam + "--" + pString);
            XLinkOpenSessionResultBus.postEvent(lParam, false);
        } else if (nMsg == Constant.XCLOUDMSG_SESSIONSUCCESS) {
            // 会话建立成功
            LogUtil.e("xCloudMsgCallBack", "打开会话成功--" + hParam + "--" + lParam + "--" + pString);
            XLinkOpenSessionResultBus.postEvent(lParam, true);
        } else if (nMsg == Constant.XCLOUDMSG_TRANSALT) {
            // 透传数据
            LogUtil.e("xCloudMsgCallBack", "透传数据--" + hParam + "--" + lParam + "--" + pString);

            // 数据为空,退出
            if (TextUtils.isEmpty(pString)) {
                // Null or empty data is dropped before any event is posted.
                return;
            }
            // 分发透传数据
            EventBus.getDefault().post(new LbMessageBus(108, pString));
            // Every non-empty payload is first posted as LbMessageBus with code 108, before
            // further handling is chosen.
            try {

                // 先判断是否为修改密码的返回数据
                if (!TextUtils.isEmpty(pString) && pString.contains("access_password")) {
                    // Password reply: any reply containing error_code counts as a failure with
                    // code 1, otherwise it counts as a success. For example, a reply with
                    // access_password and no error_code posts success true.
                    ModifyPasswordBus passwordBus = new ModifyPasswordBus();

                    // 判定返回是否是错误数据
                    // 操作错误数据 {"error_code":1,"err_cmd_channel":8}
                    if (pString.contains("error_code")) {
                        passwordBus.setSuccess(false);
                        passwordBus.setErrorCode(1);
                    } else {
                        passwordBus.setSuccess(true);
                    }
                    EventBus.getDefault().post(passwordBus);
                    // Returning here keeps password replies away from the gateway.
                    return;
                }

                // Other data goes to the gateway class named in typeMap, which requires
                // onStartCommand to have filled the map. A lookup or class-load failure is caught
                // below.
                Class<?> clazz = Class.forName(typeMap.get(GateWayKey.PETMACHINE));
                callBack(pString, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (nMsg == Constant.XCLOUDMSG_ALARM) {
            // 报警消息
            LogUtil.e("xCloudMsgCallBack", "报警消息--" + hParam + "--" + lParam + "--" + pString);
        } else if (nMsg == Constant.XCLOUDMSG_ALLDEVICE) {
            // 搜索设备列表
            LogUtil.e("xCloudMsgCallBack", "搜索设备列表--" + hParam + "--" + lParam + "--" + pString);

            // 数据为空,退出
            if (TextUtils.isEmpty(pString)) {
                return;
            }

            try {
                // 设备列表
                // 拿到设备数据
                JsonUtil<DeviceListBean> beanJsonUtil = new JsonUtil<>();
                // A parse failure only logs the raw string, and no event is posted.
                DeviceListBean deviceListBean = beanJsonUtil.jsonToJavaBean(pString,
                        DeviceListBean.class);
                EventBus.getDefault().post(deviceListBean);

            } catch (Exception e) {
                LogUtil.e(TAG, "Exception pString==" + pString);
            }
        } else if (nMsg == Constant.XCLOUDMSG_MANOFFLINE) {
            // 设备下线
            LogUtil.e("xCloudMsgCallBack", "设备下线--" + hParam + "--" + lParam + "--" + pString);
            try {
                ConnectStatusBus connectStatusBus = new ConnectStatusBus();
                connectStatusBus.setDevice_uid(pString);
                // Status 0 marks the device offline and status 1 online; pString is used as the
                // device uid.
                connectStatusBus.setStatus(0);
                EventBus.getDefault().post(connectStatusBus);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (nMsg == Constant.XCLOUDMSG_MANONLINE) {
            // 设备上线
            LogUtil.e("xCloudMsgCallBack", "设备上线--" + hParam + "--" + lParam + "--" + pString);

            try {
                // Posts status 1, then calls helloXLink on the same uid to connect to the device
                // again.
                ConnectStatusBus connectStatusBus = new ConnectStatusBus();
                connectStatusBus.setDevice_uid(pString);
                connectStatusBus.setStatus(1);
                EventBus.getDefault().post(connectStatusBus);

                // 设备上线后，进行连接设备
                XLinkHelper.getIntance().helloXLink(connectStatusBus.getDevice_uid());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (nMsg == Constant.XCLOUDMSG_MODIFY_DEVICE_PASSWORD) {
            // 修改连接密码
            LogUtil.e("xCloudMsgCallBack", "修改密码--" + hParam + "--" + lParam + "--" + pString);
            // 先判断pString是否包含
            if (!TextUtils.isEmpty(pString) && pString.contains("access_password")) {
                // Same success rule as in the transparent-data branch, but with no LbMessageBus
                // post; replies lacking access_password are ignored.
                ModifyPasswordBus passwordBus = new ModifyPasswordBus();

                // 判定返回是否是错误数据
                // 操作错误数据 {"error_code":1,"err_cmd_channel":8}
                if (pString.contains("error_code")) {
                    passwordBus.setSuccess(false);
                    passwordBus.setErrorCode(1);
                } else {
                    passwordBus.setSuccess(true);
                }
                EventBus.getDefault().post(passwordBus);
            }
        }
    }


    ////////////////////////////////////////////////////// 自定义方法 ///////////////////////////////////////////////////////////
    /**
     * 交给对应网关处理数据
     */
    private void callBack(String actions, Class<?> clazz) {
        try {
            // Builds the gateway from the class and hands it the raw string. Any exception from
            // creation or handling is logged, not rethrown.
            Factory.createGateWay(clazz).dealAction(actions);
        } catch (Exception e) {
            LogUtil.e(TAG, "map里面必须是完整正确的继承基础网关的(包名+类名)结构");
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification and the network subscription before the service
        // goes away.
        stopForeground(true);
        // EventBus keeps registered subscribers referenced; unregistering stops ServiceNetworkBus
        // delivery to a destroyed service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
