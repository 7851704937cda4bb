/*
 * Reacts to system and app broadcasts to keep P2PCallbackService running and to report network
 * changes. A video-call destroy action starts the service directly, while minute ticks and unlocks
 * start it only when it is not among the running services. Connectivity changes are reduced to
 * wifi, mobile or none and posted on EventBus. The previousNetType field suppresses repeat posts,
 * so ServiceNetworkBus, which makes the service log in again, fires only when the connected type
 * changes.
 */
package com.velrovel.xpet.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.velrovel.xpet.event.NetWorks;
import com.velrovel.xpet.event.ServiceNetworkBus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Last network type seen: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. It is
     * compared on each connectivity broadcast so that events go out only on a change.
     */
    private int previousNetType = -1;
    public static final String ACTION_VIDEOCALLDESTROY = "com.velrovel.newpetfeeder.videocall.destroy";
    /**
     * Full class name matched against running services in monitoringService.
     */
    public static final String VIDEOSERVICE = "com.velrovel.xpet.service.P2PCallbackService";
    public static final String APP_PAKEG = "com.velrovel.newpetfeeder";


    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts the service with no running check. On Android O and later it must be started as a
        // foreground service, and the service then calls startForeground itself when it creates
        // its notification channel.
        if (intent.getAction().equals(ACTION_VIDEOCALLDESTROY)){
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, P2PCallbackService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
        // These are separate ifs rather than else-if, but the action strings differ, so at most
        // one branch runs per broadcast.
        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            // 每分钟检查一次服务,如果服务存活则不重启
            monitoringService(context);
        }
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            // 解锁
            monitoringService(context);
        }
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            Log.e("SmartAlarmreceiver", "网络广播");
            // 网络改变
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo_4g = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo networkInfo_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wifi is tested first, so when both wifi and mobile report connected, wifi wins.
                if (networkInfo_wifi != null && networkInfo_wifi.isConnected()) {
                    // wifi
                    if (previousNetType != ConnectivityManager.TYPE_WIFI) {
                        // Example: previousNetType is -1 and wifi is now connected, so
                        // NetWorks("wifi") and ServiceNetworkBus are posted and the field becomes
                        // TYPE_WIFI; a later broadcast still on wifi posts nothing.
                        EventBus.getDefault().post(new NetWorks("wifi"));
                        Log.e("SmartAlarmreceiver", "wifi");
                        // P2PCallbackService subscribes to this event and logs out, re-initialises
                        // and logs in again on its handler thread.
                        EventBus.getDefault().post(new ServiceNetworkBus());
                    }
                    previousNetType = ConnectivityManager.TYPE_WIFI;
                } else if (networkInfo_4g != null && networkInfo_4g.isConnected()) {
                    // 4g
                    if (previousNetType != ConnectivityManager.TYPE_MOBILE) {
                        EventBus.getDefault().post(new NetWorks("4g"));
                        Log.e("SmartAlarmreceiver", "4g");
                        EventBus.getDefault().post(new ServiceNetworkBus());
                    }
                    previousNetType = ConnectivityManager.TYPE_MOBILE;
                } else {
                    // 如果wifi 和 4g网络都不能用
                    previousNetType = -1;
                    // Unlike the connected cases, NetWorks(null) is posted on every such
                    // broadcast, and resetting to -1 makes the next connection post again.
                    Log.e("SmartAlarmreceiver", "当前无网络");
                    EventBus.getDefault().post(new NetWorks(null));
                }
            } else {
                // 如果连接管理器都拿不到
                previousNetType = -1;
                Log.e("SmartAlarmreceiver", "当前无网络");
                EventBus.getDefault().post(new NetWorks(null));
            }
        }
    }

    /**
     * 服务监听,服务未运行时重新启动
     *
     * @param mcontext
     */
    public void monitoringService(Context mcontext) {
        // 拿到activity管理器，并赋予最大服务的数量
        ActivityManager activityManager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 30 running services, and only those returned are searched.
        List<ActivityManager.RunningServiceInfo> lisrunningServiceInfos = activityManager.getRunningServices(30);
        // 遍历 查看服务
        int serveicenumber = 0;
        for (int i = 0; i < lisrunningServiceInfos.size(); i++) {
            if (VIDEOSERVICE.equals(lisrunningServiceInfos.get(i).service.getClassName())) {
                serveicenumber++;
            }
        }
        // No match was found, so the service is started explicitly, in the foreground on Android O
        // and later, as in onReceive.
        if (serveicenumber == 0) {
            Intent serviceIntent = new Intent(mcontext, P2PCallbackService.class);
            serviceIntent.setPackage(APP_PAKEG);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mcontext.startForegroundService(serviceIntent);
            } else {
                mcontext.startService(serviceIntent);
            }
        }
    }
}
