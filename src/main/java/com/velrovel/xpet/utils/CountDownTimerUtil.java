package com.velrovel.xpet.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时: after start(), onTick runs every countDownInterval ms with the time left, and onFinish
 * once millisInFuture ms have passed. Both run on the main thread. cancel() may be called from
 * onTick; onFinish then never runs. start() begins the full time again.
 */
public abstract class CountDownTimerUtil {

    private static final int MSG_TICK = 1;

    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    private boolean cancelled;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerUtil.this) {
                if (cancelled) {
                    return;
                }
                long now = SystemClock.elapsedRealtime();
                long millisLeft = stopTimeInFuture - now;
                if (millisLeft <= 0) {
                    cancelled = true;
                    onFinish();
                    return;
                }
                onTick(millisLeft);
                if (cancelled) {
                    return;
                }
                // The time onTick took counts towards the next interval, which never passes the
                // end time.
                long spent = SystemClock.elapsedRealtime() - now;
                long delay = Math.max(0, Math.min(millisLeft, countDownInterval) - spent);
                sendMessageDelayed(obtainMessage(MSG_TICK), delay);
            }
        }
    };

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized final void start() {
        handler.removeMessages(MSG_TICK);
        cancelled = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
    }

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
