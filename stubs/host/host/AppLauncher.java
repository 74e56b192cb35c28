// Stands in for the device that hosts the app: Robolectric plays Android, this class does the rest of
// the host's part. It starts the backend stand-in (unless -Dxiaozhi.server names a running one), points
// the app at it, launches the manifest's MAIN/LAUNCHER activity and runs the main looper with the wall
// clock. It keeps the stack of open screens as a device does (back, finish, results, launch modes),
// runs services (Services) and scheduled work, prints every shown window (screen, dialogs, popups,
// the floating window), each toast and notification once, and the phone's prompts. Lines on stdin are
// the user's fingers (README "Start"). Run it as README says (surefire runs it as a Robolectric class;
// it is not one of the tests).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * Drives the app from one loop, as a phone would. run() starts or reuses the backend and grants
 * the manifest's install-time permissions. It then opens the launcher activity and, on each pass,
 * advances the main looper by the real time elapsed, ticks Services and scheduled work, follows
 * activity starts and finishes, and queues permission requests. The stack of Screen records and
 * the deque of Prompt records are the state that every helper shares. open and close keep the
 * lifecycle order, and answer resolves prompts oldest first. After each pass the shown windows'
 * texts are printed when they change, and one stdin line becomes a touch, key or answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Services.class, Microphone.class, Speaker.class})
public class AppLauncher {

    /** Runtime permissions the user answers; the manifest's other permissions are granted at install. */
    private static final Set<String> ASKED = new HashSet<>(Arrays.asList(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS));
    /** Permissions only the system holds: refused without asking. */
    private static final Set<String> SYSTEM_ONLY = new HashSet<>(Arrays.asList(Manifest.permission.CAPTURE_AUDIO_OUTPUT,
            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.REQUEST_INSTALL_PACKAGES));

    /** An open screen: its controller, the intent it was started with and who waits for its result. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        Activity caller;
        int request = -1;

        Activity activity() {
            return controller.get();
        }
    }

    /** A system screen or dialog the app opened (consent, settings, picker, permission request). */
    private static final class Prompt {
        Intent intent;
        Activity caller;
        int request = -1;
        ShadowActivity.PermissionsRequest permissions;
    }

    private Application app;
    private Intent launcher;
    private final List<Screen> stack = new ArrayList<>();
    private final Deque<Prompt> prompts = new ArrayDeque<>();
    private final Set<Object> answeredPermissions = new HashSet<>();
    private final Set<String> notified = new HashSet<>();
    private final Set<View> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private final Map<UUID, Long> workRuns = new HashMap<>();
    private int toasts;
    private long nextWorkCheck;

    @Test
    public void run() throws Exception {
        if (System.getProperty("xiaozhi.server") == null) {
            BackendServer server = BackendServer.start(Integer.getInteger("xiaozhi.port", 18080));
            System.setProperty("xiaozhi.server", server.baseUrl());
        }
        System.out.println("[host] backend " + System.getProperty("xiaozhi.server"));
        app = RuntimeEnvironment.getApplication();
        // a device runs WorkManager's start-up provider; Robolectric runs no providers
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        for (String p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (!ASKED.contains(p) && !SYSTEM_ONLY.contains(p)) {
                shadowOf(app).grantPermissions(p);
            }
        }
        Hardware.cameras(app);
        Hardware.deviceStorage();
        Speaker.install();

        launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, info.activityInfo.name);
        open(new Intent(launcher), null, -1);

        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line.trim());
                }
            } catch (Exception ignored) {
            }
            input.add("eof");
        });
        reader.setDaemon(true);
        reader.start();

        String shown = "";
        long idleUntil = System.currentTimeMillis() + Long.getLong("xiaozhi.seconds", 20) * 1000;
        long clock = System.currentTimeMillis();
        while (!stack.isEmpty()) {
            // the device's clock runs: delayed tasks fall due as real time passes
            long now = System.currentTimeMillis();
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
                clock = now;
                Services.tick();
                runWork(now);
                Hardware.completeDownloads(app);
                followActivities();
                askPermissions();
            } catch (RuntimeException e) {
                clock = now;
                System.out.println("[crash] " + e);
                e.printStackTrace(System.out);
            }
            if (stack.isEmpty()) {
                break;
            }
            List<View> windows = shownWindows();
            surfaces(windows);
            String texts = windows(windows);
            if (!texts.equals(shown)) {
                System.out.println(changes(shown, texts));
                shown = texts;
            }
            printToastsAndNotifications();
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line == null || line.isEmpty()) {
                continue;
            }
            String[] w = line.split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            try {
                switch (w[0]) {
                    case "quit":
                        return;
                    case "eof":
                        if (System.currentTimeMillis() > idleUntil) {
                            return;
                        }
                        input.add("eof");
                        Thread.sleep(200);
                        break;
                    case "back":
                        back();
                        break;
                    case "launch":
                        // the app left and its icon tapped: its screens close, its storage and services stay
                        prompts.clear();
                        while (top() != null) {
                            top().request = -1;
                            close(top(), false);
                        }
                        open(new Intent(launcher), null, -1);
                        shown = "";
                        break;
                    case "allow":
                    case "deny":
                        answer(w[0].equals("allow"), null);
                        break;
                    case "pick":
                        answer(true, new File(rest));
                        break;
                    case "key":
                        Hardware.key(app, rest);
                        break;
                    case "screen":
                        Hardware.screen(app, rest);
                        break;
                    case "type":
                    case "click":
                    case "scroll":
                        touch(w[0], rest);
                        break;
                    default:
                        System.out.println("[host] commands: type <id> [n] <text>, click <id> [n], scroll <id> [n], back, launch, "
                                + "allow, deny, pick <file>, key media|up|down, screen <text>, quit");
                }
            } catch (RuntimeException e) {
                System.out.println("[crash] " + e);
                e.printStackTrace(System.out);
            }
        }
        System.out.println("[host] no screen left open");
    }

    // ------------------------------------------------------------------ screens

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Opens an activity of the app as the system does, after its launch mode and flags. */
    private void open(Intent intent, Activity caller, int request) throws Exception {
        // Only LAUNCH_SINGLE_TASK and FLAG_ACTIVITY_CLEAR_TOP change where the new screen goes.
        // singleTop, singleInstance and the other intent flags that Android honours are ignored
        // here, so any other start stacks a new instance on top.
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0 && (singleTask || clearTop); i--) {
            Screen s = stack.get(i);
            if (s.intent.getComponent().getClassName().equals(info.name)) {
                while (top() != s) {
                    close(top(), false);
                }
                if (singleTask) {
                    // the running instance comes to the front and gets the new intent
                    s.controller.newIntent(intent);
                    if (s.activity().isFinishing()) {
                        break;
                    }
                    return;
                }
                close(s, false);
                break;
            }
        }
        Screen below = top();
        if (below != null) {
            below.controller.pause();
        }
        Screen s = new Screen();
        s.intent = intent;
        s.caller = caller;
        s.request = request;
        s.controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
        stack.add(s);
        if (below != null) {
            below.controller.stop();
        }
    }

    /** Ends a screen: the one below comes back (with the result, if it asked for one). */
    private void close(Screen s, boolean resumeBelow) {
        boolean wasTop = s == top();
        stack.remove(s);
        Activity a = s.activity();
        if (wasTop && !a.isDestroyed()) {
            s.controller.pause();
        }
        Screen below = top();
        if (s.request >= 0 && s.caller != null && !s.caller.isDestroyed()) {
            shadowOf(s.caller).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
        if (wasTop && resumeBelow && below != null) {
            below.controller.restart().resume();
        }
        if (!a.isDestroyed()) {
            s.controller.stop().destroy();
        }
    }

    /** Follows what the app did with activities since the last tick: started ones, finished ones. */
    private void followActivities() throws Exception {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
        if (top() != null) {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(top().activity()).getNextStartedActivityForResult()) != null; ) {
                forResult.add(0, r);
            }
        }
        for (int n = 0; n < started.size(); n++) {
            Intent intent = started.get(n);
            int request = n < forResult.size() ? forResult.get(n).requestCode : -1;
            Activity caller = top() == null ? null : top().activity();
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // the permission dialog: askPermissions shows it
            }
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                if (intent.getComponent() == null) {
                    intent.setClassName(app, target.activityInfo.name);
                }
                open(intent, caller, request);
            } else {
                Prompt p = new Prompt();
                p.intent = intent;
                p.caller = caller;
                p.request = request;
                system(p);
            }
        }
        for (Screen s : new ArrayList<>(stack)) {
            if (s.activity().isFinishing() || s.activity().isDestroyed()) {
                close(s, true);
            }
        }
    }

    private void back() {
        // a shown dialog or popup goes first, then a system prompt, then the screen
        View window = topWindow();
        if (window != null && window != top().activity().getWindow().getDecorView()
                && owner(window) == top().activity()) {
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
            return;
        }
        if (!prompts.isEmpty()) {
            answer(false, null);
            return;
        }
        top().activity().onBackPressed();
    }

    // ------------------------------------------------------------------ the phone's prompts

    /** A system screen the app opened: answered at once where the phone asks nothing, else printed. */
    private void system(Prompt p) {
        String action = String.valueOf(p.intent.getAction());
        // A device hands these intents to another app. Here they are only printed: no screen
        // opens, and the caller gets no result even when it started them for one.
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            System.out.println("[system] opens " + p.intent.getData() + (p.intent.getType() == null ? "" : " (" + p.intent.getType() + ")")
                    + ("application/vnd.android.package-archive".equals(p.intent.getType()) ? ": the package installer" : ""));
            return;
        }
        prompts.add(p);
        System.out.println("[system] " + describe(p) + " — answer: " + (Intent.ACTION_GET_CONTENT.equals(action) ? "pick <file> or deny" : "allow or deny"));
    }

    private static String describe(Prompt p) {
        if (p.permissions != null) {
            return "permission request " + Arrays.toString(p.permissions.requestedPermissions);
        }
        String action = String.valueOf(p.intent.getAction());
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            return "settings: display over other apps";
        } else if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(action)) {
            return "battery: let the app run in the background";
        } else if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
            return "gallery: choose a picture";
        } else if (p.intent.getComponent() != null && p.intent.getComponent().getClassName().contains("MediaProjection")) {
            return "start recording or casting the screen";
        }
        return action + " " + p.intent;
    }

    /** Runtime permission requests of the top screen: install-time ones are answered as granted. */
    private void askPermissions() {
        Screen s = top();
        if (s == null) {
            return;
        }
        ShadowActivity.PermissionsRequest r = shadowOf(s.activity()).getLastRequestedPermission();
        if (r == null || !answeredPermissions.add(r)) {
            return;
        }
        Prompt p = new Prompt();
        p.caller = s.activity();
        p.request = r.requestCode;
        p.permissions = r;
        for (String name : r.requestedPermissions) {
            if (ASKED.contains(name) && s.activity().checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                prompts.add(p);
                System.out.println("[system] " + describe(p) + " — answer: allow or deny");
                return;
            }
        }
        grant(p, false);
    }

    private void grant(Prompt p, boolean allow) {
        String[] names = p.permissions.requestedPermissions;
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (allow && ASKED.contains(names[i])) {
                shadowOf(app).grantPermissions(names[i]);
            }
            results[i] = p.caller.checkSelfPermission(names[i]);
        }
        p.caller.onRequestPermissionsResult(p.request, names, results);
    }

    /** The user's answer to the oldest open prompt. */
    private void answer(boolean allow, File picked) {
        Prompt p = prompts.poll();
        if (p == null) {
            System.out.println("[host] nothing to answer");
            return;
        }
        if (p.permissions != null) {
            grant(p, allow);
            return;
        }
        String action = String.valueOf(p.intent.getAction());
        Intent data = null;
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            ShadowSettings.setCanDrawOverlays(allow);
        } else if (Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(action)) {
            ShadowPowerManager power = shadowOf(app.getSystemService(PowerManager.class));
            power.setIgnoringBatteryOptimizations(app.getPackageName(), allow);
        } else if (picked != null) {
            data = new Intent().setData(Hardware.galleryImage(app, picked));
        } else if (allow && p.intent.getComponent() != null) {
            data = Hardware.consentData();
        }
        if (p.request >= 0 && p.caller != null && !p.caller.isDestroyed()) {
            shadowOf(p.caller).receiveResult(p.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        }
    }

    // ------------------------------------------------------------------ work

    /** Scheduled work runs as on a charged phone with network; periodic work again after its period. */
    private void runWork(long now) throws Exception {
        if (now < nextWorkCheck) {
            return;
        }
        nextWorkCheck = now + 1000;
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        for (WorkInfo w : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
            Long last = workRuns.get(w.getId());
            if (last == null) {
                workRuns.put(w.getId(), now);
                // WorkManager on a device waits for the initial delay and for the real
                // constraints, such as network or charging. Here both are marked met the first
                // time the work is seen, so it runs within about a second of being enqueued.
                driver.setAllConstraintsMet(w.getId());
                driver.setInitialDelayMet(w.getId());
            } else if (w.getPeriodicityInfo() != null && now - last >= w.getPeriodicityInfo().getRepeatIntervalMillis()) {
                workRuns.put(w.getId(), now);
                driver.setPeriodDelayMet(w.getId());
            }
        }
    }

    // ------------------------------------------------------------------ windows

    /** Every window on screen, bottom first: the top screen, its dialogs and popups, floating windows. */
    private List<View> shownWindows() {
        List<View> out = new ArrayList<>();
        Activity front = top().activity();
        View decor = front.getWindow().getDecorView();
        out.add(decor);
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View root = wm.getRootView(name);
            if (root == null || root == decor || root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
                continue;
            }
            Activity owner = owner(root);
            if (owner == front || (owner == null && !isActivityWindow(root))) {
                out.add(root);
            }
        }
        return out;
    }

    private View topWindow() {
        List<View> w = shownWindows();
        return w.get(w.size() - 1);
    }

    private boolean isActivityWindow(View root) {
        for (Screen s : stack) {
            if (s.activity().getWindow().getDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    private static Activity owner(View root) {
        Context c = root.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private String windows(List<View> windows) {
        StringBuilder out = new StringBuilder();
        Activity front = top().activity();
        for (View root : windows) {
            Activity owner = owner(root);
            String kind = root == front.getWindow().getDecorView() ? "[screen] " + front.getClass().getSimpleName()
                    : owner == null ? "[window] " + (name(root) == null ? "" : name(root) + " (floating)")
                    : root.getClass().getSimpleName().contains("Popup") ? "[popup]" : "[dialog]";
            out.append(out.length() > 0 ? "\n" : "").append(kind).append(texts(root));
        }
        return out.toString();
    }

    /** The window system gives each shown SurfaceView its surface once (a camera preview, GL). */
    private void surfaces(List<View> windows) {
        List<View> found = new ArrayList<>();
        for (View w : windows) {
            collect(w, android.view.SurfaceView.class::isInstance, found);
        }
        for (View v : found) {
            // Each SurfaceView gets surfaceCreated and surfaceChanged once, and surfaceDestroyed
            // is never called. Android instead destroys a SurfaceView's surface when the view is
            // hidden or detached.
            if (surfaces.add(v)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) {
                    c.surfaceCreated(holder);
                    c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
                }
            }
        }
    }

    /** The shown views of a window that match, in printed order. */
    private static void collect(View v, Predicate<View> match, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, found);
            }
        }
    }

    /** The whole windows, or where only some lines changed (a clock, a status), the window and those lines. */
    private static String changes(String before, String now) {
        String[] a = before.split("\n"), b = now.split("\n");
        if (a.length != b.length || !a[0].equals(b[0])) {
            return now;
        }
        StringBuilder out = new StringBuilder(b[0]).append(" (changed)");
        for (int i = 1; i < b.length; i++) {
            if (!a[i].equals(b[i])) {
                out.append("\n").append(b[i]);
            }
        }
        return out.toString();
    }

    /** The texts a person sees: every shown TextView (buttons and fields too) and each control with an id. */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        String id = name(v);
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            String check = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
            if (t.length() > 0 || hint != null || !check.isEmpty()) {
                out.append("\n  ").append(id == null ? "-" : id).append(": ").append(check)
                        .append(t.length() > 0 ? t : hint == null ? "" : "(" + hint + ")");
            }
        } else if (id != null && v.isClickable()) {
            CharSequence d = v.getContentDescription();
            out.append("\n  ").append(id).append(": [").append(d != null ? d : v.getClass().getSimpleName()).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String name(View v) {
        int id = v.getId();
        if (id == View.NO_ID || ((id >>> 24) != 0x7f && (id >>> 24) != 0x01)) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * type/click/scroll: the n-th shown view with the id (from 1, in printed order) of the topmost window that
     * has one; a shown dialog takes every touch, floating windows (overlays) are above the app's windows.
     */
    private void touch(String how, String args) {
        boolean type = how.equals("type");
        String[] w = args.split(" ", 3);
        String id = w[0];
        int n = 1;
        String text = w.length > 1 ? args.substring(id.length() + 1) : "";
        if (w.length > 1 && w[1].matches("\\d+") && (!type || w.length > 2)) {
            n = Integer.parseInt(w[1]);
            text = w.length > 2 ? w[2] : "";
        }
        List<View> windows = shownWindows();
        boolean modal = false;
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            boolean floating = owner(window) == null && window != top().activity().getWindow().getDecorView();
            List<View> found = new ArrayList<>();
            if (floating || !modal) {
                collect(window, v -> id.equals(name(v)), found);
            }
            if (found.isEmpty()) {
                int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
                modal |= !floating && (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
                continue;
            }
            if (n > found.size()) {
                break;
            }
            View v = found.get(n - 1);
            // The text is set with setText, without focusing the field or sending key events.
            // Unlike typing on a device, key listeners and the soft keyboard see nothing of it.
            if (type) {
                ((TextView) v).setText(text);
            } else if (how.equals("scroll")) {
                // the list or scroll view that holds it goes down by its own height, as a finger swipes
                while (v != null && !v.canScrollVertically(1)) {
                    v = v.getParent() instanceof View ? (View) v.getParent() : null;
                }
                if (v instanceof AbsListView) {
                    ((AbsListView) v).scrollListBy(v.getHeight());
                } else if (v != null) {
                    v.scrollBy(0, v.getHeight());
                } else {
                    System.out.println("[host] nothing to scroll at " + id);
                }
            } else if (v.getParent() instanceof AdapterView && !floating) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else if (floating || !v.hasOnClickListeners()) {
                // a view that reads the finger itself (a floating window, a picture): a tap is a press and a release
                long t = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            } else {
                // performClick runs only the click listener. Unlike a finger on a device, no touch
                // events reach the view, so touch listeners and the pressed state are skipped.
                v.performClick();
            }
            return;
        }
        System.out.println("[host] no view " + id + (n > 1 ? " " + n : ""));
    }

    private void printToastsAndNotifications() {
        List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("  toast: " + (Object) ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            String text = n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (notified.add(text)) {
                System.out.println("[notification] " + text);
            }
        }
    }
}
