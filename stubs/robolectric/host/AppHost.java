// Stands in for the Android device and its activity manager: under Robolectric it launches the app's
// activities as Android would, delivers taps, typing and back presses, and reports what shows.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    /** Thrown where the app ends its process (System.exit), as the device would end it. */
    public static class ProcessExit extends SecurityException {
        ProcessExit(int status) {
            super("the app ended its process (exit " + status + ")");
        }
    }

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean started;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /** Intents the app started that no activity of the app answers (dialer, picker, share sheet...). */
    public final List<Intent> outsideIntents = new ArrayList<>();
    private final List<String> toasts = new ArrayList<>();
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private Toast lastToast;
    private boolean exited;
    /** The activity that started the last outside activity for a result (a picker), and its request code. */
    private Activity pickerCaller;
    private int pickerRequest;
    /** The app's task went behind the home screen (moveTaskToBack): only its windows over other apps show. */
    private boolean inBackground;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Only the app's own exit is turned into the end of its run; the test runner's passes.
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("com.norravo.")) {
                        // Unlike a device's exit, this throws: the app's code after System.exit,
                        // its finally blocks and any catch of SecurityException still run.
                        throw new ProcessExit(status);
                    }
                }
            }
        });
    }

    /** Launches the LAUNCHER activity of the app's manifest, with the given data and extras if any. */
    public static AppHost launch(Intent extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        if (extra != null) {
            if (extra.getData() != null) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(extra.getData());
            }
            intent.putExtras(extra);
        }
        android.content.ContentProviderClient calendar = app.getContentResolver().acquireContentProviderClient("com.android.calendar");
        if (calendar == null) {
            Robolectric.setupContentProvider(CalendarStore.class, "com.android.calendar");
        } else {
            calendar.close();
        }
        AppHost host = new AppHost();
        host.run(() -> host.start(intent, null, -1));
        return host;
    }

    /**
     * The user starts the app again from the launcher, its process having ended (or its screens
     * closed): what this host still shows is destroyed and the launcher starts anew. Both runs share
     * one JVM, so the app's statics stay as the first run left them; its files and settings stay
     * as on a device.
     */
    public AppHost restart() {
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
        return launch(null);
    }

    public boolean hasExited() {
        return exited;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs an action of the user's or the app's, then lets the app settle. */
    public AppHost run(Runnable action) {
        if (exited) {
            return this;
        }
        try {
            action.run();
            settle();
        } catch (RuntimeException e) {
            if (!isExit(e)) {
                throw e;
            }
            exited = true;
        }
        return this;
    }

    private static boolean isExit(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ProcessExit) {
                return true;
            }
        }
        return false;
    }

    /** Lets the main looper run what is due and follows the activities the app starts and finishes. */
    public void settle() {
        // Stops after 100 rounds, where a device would keep running an app that posts work without
        // end.
        for (int round = 0; round < 100 && !exited; round++) {
            showTask();
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                if (!isExit(e)) {
                    throw e;
                }
                exited = true;
                return;
            }
            collectToast();
            Activity top = current();
            if (!inBackground && top != null && shadowOf(top).isTaskMovedToBack()) {
                inBackground = true;
                stack.get(stack.size() - 1).controller.pause().stop();
            }
            boolean changed = followStarts() | followFinishes();
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** The app's task as the activity manager reports it (getRunningTasks): its activities, the top one last. */
    private void showTask() {
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            android.app.ActivityManager.RunningTaskInfo t = new android.app.ActivityManager.RunningTaskInfo();
            t.baseActivity = stack.get(0).controller.get().getComponentName();
            t.topActivity = current().getComponentName();
            t.numActivities = stack.size();
            tasks.add(t);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class)).setTasks(tasks);
    }

    /** Lets time pass, as on the device: delayed posts fall due on the way. */
    public AppHost waitMs(long ms) {
        return run(() -> {
            // Real time passes only about 2 ms per 50 ms step, so the wall clock lags the looper's
            // clock, unlike on a device.
            for (long done = 0; done < ms && !exited; done += 50) {
                ShadowLooper.idleMainLooper(Math.min(50, ms - done), java.util.concurrent.TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(2);
                } catch (InterruptedException ignored) {
                }
                settle();
            }
        });
    }

    private void collectToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            if ((text == null || text.isEmpty()) && toast.getView() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(toast.getView(), texts);
                text = String.join(" ", texts);
            }
            toasts.add(text);
        }
    }

    /** The toasts shown so far, oldest first. */
    public List<String> toasts() {
        return Collections.unmodifiableList(toasts);
    }

    private boolean followStarts() {
        Activity top = current();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity shadow = top != null ? shadowOf(top) : null;
        if (shadow == null) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(new ShadowActivity.IntentForResult(intent, -1, null));
            }
        } else {
            ShadowActivity.IntentForResult next;
            while ((next = shadow.getNextStartedActivityForResult()) != null) {
                started.add(next);
            }
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult s : started) {
            start(s.intent, top, s.requestCode);
            top = current();
        }
        return !started.isEmpty();
    }

    private void start(Intent intent, Activity caller, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = resolve(intent);
        if (info == null) {
            // Unlike on a device, an outside activity leaves the caller resumed: it is neither
            // paused nor stopped.
            outsideIntents.add(intent);
            if (caller != null && requestCode >= 0 && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                pickerCaller = caller;
                pickerRequest = requestCode;
            }
            return;
        }
        // an activity started while the task is behind brings the task to the front
        boolean wasBack = inBackground;
        if (wasBack) {
            inBackground = false;
            org.robolectric.util.ReflectionHelpers.setField(shadowOf(current()), "isTaskMovedToBack", false);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        }
        int existing = indexOf(info.name);
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // All activities share one stack. singleTask and singleInstance only clear the activities
        // above, and FLAG_ACTIVITY_NEW_TASK is ignored, where Android may give them a task of
        // their own.
        boolean clearTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (existing >= 0 && (clearTop || (singleTop && existing == stack.size() - 1))) {
            while (stack.size() - 1 > existing) {
                destroy(stack.remove(stack.size() - 1));
            }
            ActivityController<? extends Activity> c = stack.get(existing).controller;
            if (wasBack) {
                c.restart();
            } else {
                c.pause();
            }
            c.newIntent(intent);
            c.resume();
            return;
        }
        Activity below = wasBack ? null : current();
        if (below != null) {
            stack.get(stack.size() - 1).controller.pause();
        }
        intent.setComponent(new ComponentName(app.getPackageName(), info.name));
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest names a missing activity: " + info.name, e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, caller, requestCode);
        stack.add(entry);
        controller.create();
        // an activity that finishes in onCreate goes straight to onDestroy, as on the device
        entry.started = !controller.get().isFinishing();
        if (entry.started) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 2).controller.stop();
        }
    }

    private ActivityInfo resolve(Intent intent) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName component = intent.getComponent();
        try {
            if (component != null) {
                return pkg.equals(component.getPackageName()) ? pm.getActivityInfo(component, 0) : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("activity not in the manifest: " + component.getClassName(), e);
        }
        ResolveInfo ri = pm.resolveActivity(intent, 0);
        return ri != null && ri.activityInfo != null && pkg.equals(ri.activityInfo.packageName) ? ri.activityInfo : null;
    }

    private int indexOf(String className) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().getClass().getName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    private boolean followFinishes() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            changed = true;
            // On a device the finishing activity is destroyed only after the one below has its
            // result and resumes; here it is destroyed first.
            destroy(e);
            if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
                ShadowActivity s = shadowOf(a);
                shadowOf(e.caller).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
                if (!below.get().isFinishing()) {
                    below.restart();
                    below.resume();
                }
            }
        }
        return changed;
    }

    private static void destroy(Entry e) {
        Activity a = e.controller.get();
        if (a.isDestroyed()) {
            return;
        }
        try {
            if (e.started) {
                e.controller.pause().stop();
            }
            e.controller.destroy();
        } catch (IllegalStateException ignored) {
            // already past that state
        }
    }

    // ---- the user's part ----

    /** The views of the windows on the screen (the current activity's and those above it), topmost first. */
    public List<View> windowRoots() {
        Activity top = current();
        View decor = top == null ? null : top.getWindow().peekDecorView();
        List<View> roots = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = owner(v.getContext());
            boolean onScreen = inBackground ? windowType(v) >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    : v == decor || (windowType(v) != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && (owner == null || owner == top));
            if (v.isShown() && onScreen) {
                roots.add(v);
            }
        }
        // higher window types (dialogs, popups) lie above the activity's own window
        roots.sort((a, b) -> Integer.compare(windowType(b), windowType(a)));
        return roots;
    }

    private static Activity owner(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    private static int windowType(View root) {
        return root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
    }

    /**
     * Finds a shown view by its id's name or by its text, in the topmost window that has one;
     * "outer>inner" finds inner within outer (e.g. the switch of one row among several alike).
     */
    public View find(String idOrText) {
        for (View root : windowRoots()) {
            View v = find(root, idOrText);
            if (v != null) {
                return v;
            }
        }
        int in = idOrText.indexOf('>');
        View outer = in > 0 ? find(idOrText.substring(0, in)) : null;
        return outer == null ? null : find(outer, idOrText.substring(in + 1));
    }

    private static View find(View v, String idOrText) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() != View.NO_ID && v.getId() > 0) {
            try {
                if (idOrText.equals(v.getResources().getResourceEntryName(v.getId()))) {
                    return v;
                }
            } catch (android.content.res.Resources.NotFoundException ignored) {
            }
        }
        if (v instanceof TextView && (idOrText.contentEquals(((TextView) v).getText())
                || (((TextView) v).getHint() != null && idOrText.contentEquals(((TextView) v).getHint())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = find(g.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View require(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new AssertionError("no shown view '" + idOrText + "' on " + describe());
        }
        return v;
    }

    /** Taps a view as a finger would: the view, or the nearest clickable view that holds it. */
    public AppHost tap(String idOrText) {
        View v = require(idOrText);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        View target = v;
        return run(target::performClick);
    }

    /**
     * The user picks file in the other app (gallery, file chooser) that the app started for a result:
     * the app gets it back as the device's gallery gives it, a media store uri of the file.
     */
    public AppHost pick(File file) {
        Activity caller = pickerCaller;
        if (caller == null) {
            throw new AssertionError("no picker was started on " + describe());
        }
        pickerCaller = null;
        Intent data = new Intent().setData(MediaFiles.add(file));
        // The caller gets the result without the pause, stop and restart it would pass through
        // around the picker on a device.
        return run(() -> shadowOf(caller).callOnActivityResult(pickerRequest, Activity.RESULT_OK, data));
    }

    /**
     * In the system's page for drawing over other apps, which the app opened for a result, the user
     * turns the app's switch on and comes back: the app restarts and gets the page's result.
     */
    public AppHost allowOverlay() {
        Activity caller = pickerCaller;
        int i = caller == null ? -1 : stack.size() - 1;
        while (i >= 0 && stack.get(i).controller.get() != caller) {
            i--;
        }
        if (i < 0) {
            throw new AssertionError("no settings page was started on " + describe());
        }
        pickerCaller = null;
        ActivityController<? extends Activity> c = stack.get(i).controller;
        return run(() -> {
            c.pause().stop();
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            c.restart();
            shadowOf(caller).callOnActivityResult(pickerRequest, Activity.RESULT_CANCELED, null);
            c.resume();
        });
    }

    public AppHost type(String id, String text) {
        View v = require(id);
        if (!(v instanceof EditText)) {
            throw new AssertionError("'" + id + "' is not a text field");
        }
        return run(() -> {
            v.requestFocus();
            ((EditText) v).setText(text);
        });
    }

    public AppHost back() {
        return run(() -> {
            List<View> roots = windowRoots();
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && !roots.isEmpty() && roots.get(0) == d.getWindow().getDecorView()) {
                    d.onBackPressed();
                    return;
                }
            }
            Activity a = current();
            if (a != null) {
                // the key as the device sends it: onKeyDown first, onBackPressed unless that took it
                a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            }
        });
    }

    /** Taps the middle of the screen, through the window as a finger does (e.g. to bring back hidden bars). */
    public AppHost touchScreen() {
        // the events stay unrecycled: an app may read one after its dispatch (as a posted check does)
        return run(() -> {
            View decor = current().getWindow().getDecorView();
            long t = android.os.SystemClock.uptimeMillis();
            float x = decor.getWidth() / 2f, y = decor.getHeight() / 2f;
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
                decor.dispatchTouchEvent(e);
            }
        });
    }

    /**
     * Drags a finger slowly down the view (up when dy < 0) from its middle by dy pixels, holds it
     * still and lifts it: pulls a list to refresh, turns a wheel, scrolls.
     */
    public AppHost swipe(String idOrText, int dy) {
        return swipe(idOrText, 0, dy);
    }

    /** The same drag sideways as well: left when dx < 0 (turns a pager to its next page). */
    public AppHost swipe(String idOrText, int dx, int dy) {
        View v = require(idOrText);
        return run(() -> {
            long t0 = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            int steps = 20;
            List<android.view.MotionEvent> events = new ArrayList<>();
            events.add(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= steps; i++) {
                events.add(android.view.MotionEvent.obtain(t0, t0 + i * 20, android.view.MotionEvent.ACTION_MOVE, x + dx * i / (float) steps, y + dy * i / (float) steps, 0));
            }
            long end = t0 + steps * 20 + 300;
            events.add(android.view.MotionEvent.obtain(t0, end, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
            events.add(android.view.MotionEvent.obtain(t0, end, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
            for (android.view.MotionEvent e : events) {
                v.dispatchTouchEvent(e);
                e.recycle();
            }
            playOutAnimations(v.getRootView());
        });
    }

    /**
     * Robolectric steps a view animation but never calls the view's own onAnimationEnd, as the
     * device's drawing does (a pulled list refreshes only then): the animations the gesture started
     * run to their end here, and their views hear it.
     */
    private static void playOutAnimations(View root) {
        List<View> views = new ArrayList<>();
        List<android.view.animation.Animation> animations = new ArrayList<>();
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(Collections.singletonList(root));
        while (!todo.isEmpty()) {
            View x = todo.pop();
            if (x.getAnimation() != null) {
                views.add(x);
                animations.add(x.getAnimation());
            }
            for (int i = 0; x instanceof ViewGroup && i < ((ViewGroup) x).getChildCount(); i++) {
                todo.push(((ViewGroup) x).getChildAt(i));
            }
        }
        for (int i = 0; i < 120 && animations.stream().anyMatch(a -> !a.hasEnded()); i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        for (int i = 0; i < views.size(); i++) {
            if (animations.get(i).hasEnded() && views.get(i).getAnimation() == null) {
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(View.class, views.get(i), "onAnimationEnd");
            }
        }
    }

    /** Two fingers on the middle of the view move apart (factor > 1) or together, then lift: zooms. */
    public AppHost pinch(String idOrText, float factor) {
        View v = require(idOrText);
        return run(() -> {
            long t = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = Math.min(x, y) / 4;
            int steps = 10;
            List<android.view.MotionEvent> events = new ArrayList<>();
            events.add(fingers(t, android.view.MotionEvent.ACTION_DOWN, 1, x, y, d));
            events.add(fingers(t, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, d));
            for (int i = 1; i <= steps; i++) {
                events.add(fingers(t + i * 20, android.view.MotionEvent.ACTION_MOVE, 2, x, y, d * (1 + (factor - 1) * i / steps)));
            }
            events.add(fingers(t + steps * 20, android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, d * factor));
            events.add(fingers(t + steps * 20, android.view.MotionEvent.ACTION_UP, 1, x, y, d * factor));
            for (android.view.MotionEvent e : events) {
                v.dispatchTouchEvent(e);
                e.recycle();
            }
        });
    }

    /** An event of count fingers (1 or 2) at half-distance d left and right of (x, y). */
    private static android.view.MotionEvent fingers(long t, int action, int count, float x, float y, float d) {
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[count];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x - d : x + d;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return android.view.MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The permissions of the system prompt that the app's last request shows, or null. */
    public String[] permissionPrompt() {
        Activity a = current();
        ShadowActivity.PermissionsRequest r = a == null ? null : shadowOf(a).getLastRequestedPermission();
        return r == null || answered.contains(r) ? null : r.requestedPermissions;
    }

    /** Answers the system's permission prompt, as the user does with Allow or Don't allow. */
    public AppHost answerPermissions(boolean allow) {
        Activity a = current();
        ShadowActivity.PermissionsRequest r = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (r == null || answered.contains(r)) {
            throw new AssertionError("no permission prompt on " + describe());
        }
        answered.add(r);
        // the system's answer ends the pending request, so the activity may ask again (else Android cancels it at once)
        org.robolectric.util.ReflectionHelpers.setField(a, "mHasCurrentPermissionsRequest", false);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        }
        // All the requested permissions get one answer, where a device prompts for each permission
        // group on its own.
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result comes without the pause and resume that the prompt causes on a device.
        return run(() -> a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results));
    }

    // ---- the report ----

    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        List<View> roots = windowRoots();
        Collections.reverse(roots);
        for (View root : roots) {
            collectTexts(root, texts);
        }
        return texts;
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), out);
            }
        }
    }

    public String describe() {
        Activity a = current();
        return (exited ? "(process ended) " : "") + (a == null ? "no activity" : a.getClass().getName());
    }

    /** Draws the screen (the activity and the windows above it) into a PNG. */
    public File screenshot(File png) throws java.io.IOException {
        List<View> roots = windowRoots();
        Collections.reverse(roots);
        View base = roots.isEmpty() || inBackground ? null : roots.get(0);
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int w = base == null ? (inBackground ? screen.widthPixels : 1) : Math.max(1, base.getWidth());
        int h = base == null ? (inBackground ? screen.heightPixels : 1) : Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (base != null) {
            // drawn at the screen's density, so views drawn through a software layer keep their size
            bitmap.setDensity(base.getResources().getDisplayMetrics().densityDpi);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(inBackground ? Color.LTGRAY : Color.WHITE); // grey: the home screen, the app behind it
        for (View root : roots) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            if (inBackground) {
                // windows over other apps: where their layout params put them
                at[0] = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).x;
                at[1] = ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).y;
            } else if (root != base && at[0] == 0 && at[1] == 0) {
                // dialogs and popups: placed by their window's gravity, over a dimmed screen
                canvas.drawColor(0x66000000);
                int gravity = root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                        ? ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).gravity : 0;
                int vertical = gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK;
                // Always centred across: horizontal gravity is ignored, unlike on a device.
                at[0] = (w - root.getWidth()) / 2;
                at[1] = vertical == android.view.Gravity.BOTTOM ? h - root.getHeight()
                        : vertical == android.view.Gravity.TOP ? 0 : (h - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, root.getWidth(), root.getHeight());
            root.draw(canvas);
            canvas.restore();
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
