/*
 * Sets up the process when the app starts. It keeps the application context for static access,
 * configures Bugly crash reporting and a default exception handler, and starts P2PCallbackService
 * one second later. It also watches every activity's lifecycle. A count of started activities
 * posts a BackBus event with status "onActivityStarted" when the count leaves 0 and
 * "onActivityStopped" when it returns to 0. The most recently resumed activity is held weakly for
 * getCurActivity.
 */
package com.velrovel.xpet.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.velrovel.xpet.event.BackBus;
import com.velrovel.xpet.service.P2PCallbackService;
import com.velrovel.xpet.utils.AppInfoUtil;
import com.velrovel.xpet.utils.LogUtil;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class PetApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "PetApplication";
    /**
     * Filled in onCreate; getContext throws if it is read before that.
     */
    private static Context context;
    /**
     * Number of activities between onStart and onStop. For example, A starts (1), B starts (2), A
     * stops (1): no event, since the count never reaches 0.
     */
    private int count=0;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "---PetApplication---onCreate---");
        PetApplication.context = getApplicationContext();
        //bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppPackageName(AppInfoUtil.getAppPackageName(this, "com.velrovel.xpet"));
        strategy.setAppVersion(AppInfoUtil.getAppVersion(this));
        // The third argument turns on Bugly's debug mode; the strategy supplies the package name
        // and app version reported with crashes.
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", true, strategy);
        initDefault();

        //启动服务
        Handler handler = new Handler();
        // The service start runs 1000 ms after onCreate, on the main thread's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(PetApplication.getContext(), P2PCallbackService.class);
                // From API 26 the platform restricts starting background services, so
                // startForegroundService is used. The platform then requires the service to call
                // startForeground soon after.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(mIntent);
                    LogUtil.e(TAG, "------Application---startForegroundService---");
                } else {
                    startService(mIntent);
                    LogUtil.e(TAG, "------Application---startService---");
                }
            }
        }, 1000);

        // Registered last, so only activities started after this point are counted.
        registerActivityLifecycleCallbacks(this);

    }

    private void initDefault() {
    AndroidDefaultExceptionHandler exceptionHandler = new AndroidDefaultExceptionHandler(getApplicationContext());
    exceptionHandler.init();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check comes before the increment, so only the start that moves the count from 0 to 1
        // posts the event.
        if(count == 0){
            BackBus message=new BackBus();
            message.setStatus("onActivityStarted");
            EventBus.getDefault().post(message);
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A WeakReference lets a destroyed activity be collected even though the application holds
        // this reference.
        mCurrentActivity = new WeakReference<>(activity);
        Log.e("devlog", "mCurrentActivity------" + mCurrentActivity.get().toString());
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrementing first means the stop of the last visible activity sees 0 and posts the
        // background event.
        count--;
        if(count == 0){
            BackBus message=new BackBus();
            message.setStatus("onActivityStopped");
            EventBus.getDefault().post(message);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 获取应用上下文
     */
    public static Context getContext() {
        if (context != null) {
            return context;
        }
        // Throws NullPointerException instead of returning null when called before onCreate has
        // run.
        throw new NullPointerException("the context is null,please init App context in Application first.");
    }

    private WeakReference<Activity> mCurrentActivity;

    /**
     * Returns null before any activity has resumed, or once the last resumed activity has been
     * collected.
     */
    public Activity getCurActivity() {
        if (mCurrentActivity != null) {
            return mCurrentActivity.get();
        }
        return null;
    }

}
