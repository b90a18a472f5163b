package com.zi.merger.videocompressor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.main_ui.Premium;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part around the app under Robolectric: starts the activities the app asks for
 * (its own ones, resolved through the manifest), keeps them in a back stack, hands results back to
 * the activity that asked for them, and runs the main looper while the app's own threads work.
 * Intents that no activity of the app takes (store pages, chooser, camera) are kept in
 * {@link #external}.
 */
public class AppHost {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final List<Intent> external = new ArrayList<>();
    public final List<String> shown = new ArrayList<>();
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final File screenshots;

    /** @param screenshots folder for a PNG of each activity that comes to the front, or null */
    public AppHost(File screenshots) {
        this.screenshots = screenshots;
        DeviceMediaRetrieverShadow.install();
        // A fresh process: the view model factory keeps the first Application, and FileProvider the
        // first folders, in static fields: those would be an earlier test's.
        try {
            java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity of the app, as the launcher or another app would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        return (T) launch(intent, -1);
    }

    /** Grants both storage permissions, as a user who allowed them before. */
    public void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts home as the launcher does, closes the Premium screen that it opens on top and waits past its one-second tap guard. */
    public MainActivity home() {
        start(new Intent(app(), MainActivity.class));
        runUntilFront(Premium.class, 20000);
        pressBack();
        run(Duration.ofMillis(1100));
        return (MainActivity) front();
    }

    /** Taps a view of the front activity once the screens' guards against double taps (1 s on home, 1.5 s elsewhere) have passed. */
    public void tap(int id) {
        run(Duration.ofMillis(1600));
        front().findViewById(id).performClick();
        run(Duration.ofMillis(100));
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Runs the main looper for the given virtual time, following what the app starts. */
    public void run(Duration time) {
        long steps = Math.max(1, time.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            step(100);
        }
    }

    /** Runs until the condition holds, letting the app's background threads work; fails after the real timeout. */
    public void runUntil(BooleanSupplier condition, long realTimeoutMs) {
        long end = System.currentTimeMillis() + realTimeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; front activity: " + front());
            }
            step(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until an activity of the given class is in front. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntilFront(Class<T> type, long realTimeoutMs) {
        runUntil(() -> type.isInstance(front()), realTimeoutMs);
        return (T) front();
    }

    /** Puts a finger on target at (x, y) and lifts it as soon as fired says the long press has run. */
    public void longPress(View target, float x, float y, BooleanSupplier fired) {
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 100 && !fired.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    public void pressBack() {
        front().onBackPressed();
        step(0);
    }

    private void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = nextStarted()) != null) {
                ResolveInfo info = app().getPackageManager().resolveActivity(next.intent, 0);
                boolean ours = next.intent.getComponent() != null
                        ? app().getPackageName().equals(next.intent.getComponent().getPackageName())
                        : info != null && app().getPackageName().equals(info.activityInfo.packageName);
                if (!ours) {
                    external.add(next.intent);
                    continue;
                }
                if (next.intent.getComponent() == null) {
                    next.intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                }
                launch(next.intent, next.requestCode);
                changed = true;
            }
            for (Iterator<Entry> it = stack.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                Activity activity = entry.controller.get();
                if (!activity.isFinishing()) {
                    continue;
                }
                boolean wasFront = activity == front();
                it.remove();
                entry.controller.pause().stop().destroy();
                Activity parent = front();
                if (parent != null && entry.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(parent).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (wasFront && parent != null) {
                    stack.peek().controller.restart().resume();
                    shown(parent);
                }
                changed = true;
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Robolectric records each start twice (plain and for-result): the for-result record is used, the other dropped. */
    private ShadowActivity.IntentForResult nextStarted() {
        if (stack.isEmpty()) {
            return null;
        }
        ShadowActivity.IntentForResult r = shadowOf(stack.peek().controller.get()).getNextStartedActivityForResult();
        if (r != null) {
            shadowOf(app()).getNextStartedActivity();
        }
        return r;
    }

    private Activity launch(Intent intent, int requestCode) {
        Activity previous = front();
        if (previous != null && !previous.isFinishing()) {
            stack.peek().controller.pause().stop();
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Entry(controller, intent, requestCode));
        controller.setup();
        shown(controller.get());
        return controller.get();
    }

    private void shown(Activity activity) {
        String name = activity.getClass().getSimpleName();
        shown.add(name);
        if (screenshots == null) {
            return;
        }
        System.out.println("front: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screenshots.mkdirs();
        File png = new File(screenshots, shown.size() + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("screenshot: " + png.getPath());
    }
}
