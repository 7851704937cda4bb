/*
 * Stand-in for Android's activity manager under Robolectric, which starts no activity or service by itself:
 * it launches the app from its launcher activity as Android would (application and theme from the manifest),
 * then, as the clock runs, starts the activities and services that the app asks for, hands results back,
 * and ends the activities that finish. Intents for other apps (camera, gallery, viewers) are kept in
 * `others`.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.velrovel.xpet.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Host {

    private final List<Entry> stack = new ArrayList<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<Intent> others = new ArrayList<>();
    private int startId;

    /** Starts the app from its launcher, as a new process would, beside fresh feeders, and runs it for `ms`. */
    public static Host launch(long ms) {
        ShadowCDK.reset();
        EventBus.getDefault().removeAllStickyEvents();
        // This test's storage, laid out as on a device: mounted, DCIM on the external storage (which the app's
        // FileProvider covers), and FileUtil's folders read from it as a new process would (Robolectric keeps the
        // app's classes)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        FileUtil.capturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + "/Camera/ccpet/";
        FileUtil.recordPath = FileUtil.capturePath + "record/";
        // FileProvider keeps the folders it found in the first test in a static cache: find this test's again
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Host host = new Host();
        host.start(new ShadowActivity.IntentForResult(intent, -1));
        host.run(ms);
        return host;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> topController() {
        return (ActivityController<T>) stack.get(stack.size() - 1).controller;
    }

    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c =
                services.get(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        return c == null ? null : cls.cast(c.get());
    }

    /** Presses back on the top activity, then runs the app for `ms`. */
    public void back(long ms) {
        top().onBackPressed();
        run(ms);
    }

    /**
     * Runs the main looper for `ms` of app time, in steps of 10 ms (longer in long runs), giving the stand-ins'
     * threads real time at each step.
     */
    public void run(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        long step = Math.max(10, Math.min(500, ms / 300));
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            settle();
            long left = end - SystemClock.uptimeMillis();
            if (left <= 0) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, left)));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Ends every activity and service, as when the process goes. */
    public void close() {
        while (!stack.isEmpty()) {
            end(stack.size() - 1);
        }
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
    }

    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            ComponentName name = service.getComponent();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService(serviceClass(name), service).create();
                services.put(name, c);
            }
            c.withIntent(service).startCommand(0, ++startId);
        }
        ShadowActivity.IntentForResult next;
        while ((next = nextStarted()) != null) {
            if (next.intent.getComponent() == null
                    || !next.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                others.add(next.intent);
            } else {
                start(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                Entry done = stack.get(i);
                end(i);
                if (wasTop && !stack.isEmpty()) {
                    Entry below = stack.get(stack.size() - 1);
                    if (done.request.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(done.request.intent,
                                shadowOf(done.controller.get()).getResultCode(),
                                shadowOf(done.controller.get()).getResultIntent());
                    }
                    below.controller.restart().resume().topActivityResumed(true);
                    below.resumed = true;
                }
            }
        }
    }

    private ShadowActivity.IntentForResult nextStarted() {
        Activity any = top();
        if (any == null) {
            return null;
        }
        return shadowOf(any).getNextStartedActivityForResult();
    }

    private void start(ShadowActivity.IntentForResult request) {
        Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null && previous.resumed) {
            previous.controller.pause();
        }
        Entry entry = new Entry(request);
        stack.add(entry);
        entry.controller.setup();
        if (previous != null && previous.resumed) {
            previous.controller.stop();
            previous.resumed = false;
        }
    }

    private void end(int i) {
        Entry entry = stack.remove(i);
        if (entry.resumed) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
    }

    private static final class Entry {
        final ShadowActivity.IntentForResult request;
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;

        Entry(ShadowActivity.IntentForResult request) {
            this.request = request;
            controller = Robolectric.buildActivity(activityClass(request.intent.getComponent()), request.intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ComponentName name) {
        try {
            return (Class<? extends Activity>) Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName name) {
        try {
            return (Class<? extends Service>) Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
