// Stands in for the device that hosts the app: Robolectric plays Android, this class does the rest of
// the host's part. It starts the backend stand-in (unless -Dxiaozhi.server names a running one), points
// the app at it, launches the manifest's MAIN/LAUNCHER activity, runs the main looper, follows every
// activity the app starts and prints the visible texts of each screen as it changes. Lines on stdin act
// as the user's fingers: "type <view id> <text>", "click <view id>", "back", "quit".
// Run it as README says (surefire runs it as a Robolectric class; it is not one of the tests).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        if (System.getProperty("xiaozhi.server") == null) {
            BackendServer server = BackendServer.start(Integer.getInteger("xiaozhi.port", 18080));
            System.setProperty("xiaozhi.server", server.baseUrl());
        }
        System.out.println("[host] backend " + System.getProperty("xiaozhi.server"));
        Application app = RuntimeEnvironment.getApplication();
        // a device runs WorkManager's start-up provider; Robolectric runs no providers
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, info.activityInfo.name);
        Activity screen = start(launch);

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
        while (true) {
            // the device's clock runs: delayed tasks fall due as real time passes
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = start(next);
                shown = "";
            }
            String texts = texts(screen.getWindow().getDecorView());
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                texts += "\n  toast: " + toast;
            }
            if (!texts.equals(shown)) {
                System.out.println("[screen] " + screen.getClass().getSimpleName() + texts);
                shown = texts;
            }
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line == null) {
                continue;
            }
            String[] w = line.split(" ", 3);
            if (w[0].equals("quit") || (w[0].equals("eof") && System.currentTimeMillis() > idleUntil)) {
                return;
            } else if (w[0].equals("eof")) {
                input.add("eof");
                Thread.sleep(200);
            } else if (w[0].equals("back")) {
                screen.onBackPressed();
            } else if (w.length > 1) {
                View v = screen.findViewById(app.getResources().getIdentifier(w[1], "id", app.getPackageName()));
                if (v == null) {
                    System.out.println("[host] no view " + w[1]);
                } else if (w[0].equals("type")) {
                    ((TextView) v).setText(w.length > 2 ? w[2] : "");
                } else if (w[0].equals("click")) {
                    v.performClick();
                }
            }
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts a person sees: every shown TextView (buttons and fields too), with its id. */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            String id = "-";
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // a view without a resource id
            }
            if (t.length() > 0 || hint != null) {
                out.append("\n  ").append(id).append(": ").append(t.length() > 0 ? t : "(" + hint + ")");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
