// The device's service manager, for the host stand-in: services the app starts or binds run as on a
// device. A start or a bind creates the service once; onStartCommand runs for each start; a bind
// hands the service's own binder to the connection; stopService, stopSelf (seen at the next tick) and the last unbind of a
// service that is not started destroy it. Robolectric records these calls only; this shadow of its
// Instrumentation carries them out (AppLauncher's @Config names it).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

@Implements(Instrumentation.class)
public class Services extends ShadowInstrumentation {

    /** A running service: its controller, whether it is started, and the connections bound to it. */
    static final class Running {
        final ServiceController<? extends Service> controller;
        boolean started;
        int startId;
        final Set<ServiceConnection> connections = new HashSet<>();

        Running(ServiceController<? extends Service> controller) {
            this.controller = controller;
        }
    }

    private static final Map<String, Running> running = new LinkedHashMap<>();

    /** The running instance of a service, or null. */
    public static <T extends Service> T get(Class<T> type) {
        Running r = running.get(type.getName());
        return r == null ? null : type.cast(r.controller.get());
    }

    private static Running create(Intent intent) {
        String name = intent.getComponent().getClassName();
        Running r = running.get(name);
        if (r == null) {
            try {
                r = new Running(Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, r);
        }
        return r;
    }

    private static Intent resolve(Intent intent) {
        if (intent.getComponent() == null) {
            Application app = RuntimeEnvironment.getApplication();
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return null;
            }
            intent = new Intent(intent).setClassName(app, info.serviceInfo.name);
        }
        return intent;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        Intent target = resolve(intent);
        if (target != null) {
            post(() -> {
                Running r = create(target);
                r.started = true;
                r.controller.get().onStartCommand(target, 0, ++r.startId);
            });
        }
        return name;
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        prepareBind(intent, flags, connection);
        return forgetBindAsStart(super.bindService(intent, flags, executor, connection));
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        prepareBind(intent, flags, connection);
        return forgetBindAsStart(super.bindService(intent, connection, flags));
    }

    /** Creates the service for the bind (BIND_AUTO_CREATE) and hands its binder to the connection. */
    private void prepareBind(Intent intent, int flags, ServiceConnection connection) {
        Intent target = resolve(intent);
        if (target == null) {
            return;
        }
        Running r = running.get(target.getComponent().getClassName());
        if (r == null && (flags & Context.BIND_AUTO_CREATE) != 0) {
            r = create(target);
        }
        if (r != null) {
            IBinder binder = r.controller.get().onBind(target);
            r.connections.add(connection);
            shadowOf((Application) RuntimeEnvironment.getApplication())
                    .setComponentNameAndServiceForBindServiceForIntent(intent, target.getComponent(), binder);
        }
    }

    /** Robolectric also lists a bind among the started services; a bind is not a start. */
    private boolean forgetBindAsStart(boolean bound) {
        if (bound) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return bound;
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        super.unbindService(connection);
        for (Map.Entry<String, Running> e : running.entrySet()) {
            if (e.getValue().connections.remove(connection)) {
                String name = e.getKey();
                post(() -> destroyIfUnused(name));
                return;
            }
        }
    }

    /** A stopped service is no longer started; with nothing bound it is destroyed. */
    private static void stopped(String name) {
        Running r = running.get(name);
        if (r != null) {
            r.started = false;
            destroyIfUnused(name);
        }
    }

    private static void destroyIfUnused(String name) {
        Running r = running.get(name);
        if (r != null && !r.started && r.connections.isEmpty()) {
            running.remove(name);
            r.controller.destroy();
        }
    }

    /** Services that called stopSelf are no longer started; unbound ones are destroyed. Call once a tick. */
    public static void tick() {
        for (Intent i; (i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            Intent target = resolve(i);
            if (target != null) {
                stopped(target.getComponent().getClassName());
            }
        }
        for (String name : running.keySet().toArray(new String[0])) {
            Running r = running.get(name);
            ShadowService shadow = shadowOf(r.controller.get());
            if (r.started && shadow.isStoppedBySelf()) {
                // stopSelf(startId) stops only when no later start came in
                boolean stop = shadow.getStopSelfId() == 0 || shadow.getStopSelfId() == r.startId;
                ReflectionHelpers.setField(shadow, "selfStopped", false);
                ReflectionHelpers.setField(shadow, "stopSelfId", 0);
                if (stop) {
                    stopped(name);
                }
            }
        }
    }
}
