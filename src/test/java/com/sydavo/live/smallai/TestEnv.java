package com.sydavo.live.smallai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * What every job test shares: the backend stand-in (started once, the app pointed at it through
 * the xiaozhi.server setting), fresh app singletons per test, and waiting for the app's
 * background calls while the main looper runs.
 */
public final class TestEnv {
    public static final String PASSWORD = "pw123456";
    private static BackendServer backend;
    private static Context hostApp;
    private static final AtomicInteger running = new AtomicInteger();
    private static final AtomicInteger accounts = new AtomicInteger();

    private TestEnv() {
    }

    /** Starts the stand-in on a free port once, points the app at it and resets the app's singletons. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                backend = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("xiaozhi.server", backend.baseUrl());
            // count the app's background work, so that a test ends only when it is done (settle)
            RxJavaPlugins.setScheduleHandler(run -> () -> {
                running.incrementAndGet();
                try {
                    run.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        }
        if (hostApp != app()) {
            hostApp = app();
            resetSingletons();
            // the device runs WorkManager's start-up provider; Robolectric runs no providers
            WorkManagerTestInitHelper.initializeTestWorkManager(app(),
                    new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        }
        return backend;
    }

    /** The app keeps the first Context in static singletons; each test has a new Application. */
    public static void resetSingletons() {
        setStatic(SharedPreferencesManager.class, "instance", null);
        setStatic(XiaoZhiApiDemo.class, "instance", null);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new account on the stand-in (phone 1380000xxxx), password {@link #PASSWORD}. */
    public static String newAccount() {
        String account = "user" + System.nanoTime() % 100000 + "_" + accounts.incrementAndGet();
        backend().createUser(account, "1380000" + String.format("%04d", accounts.get()), PASSWORD, 1);
        return account;
    }

    /** Logs in through the app's client as LoginActivity does and keeps the token and account. */
    public static String signIn(String account) {
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(app());
        String token = api.login(account, PASSWORD);
        api.setToken(token);
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(app());
        prefs.saveData("UserAccount", account);
        prefs.saveData("UserPassword", PASSWORD);
        prefs.saveData(app().getString(R.string.usertoken), token);
        prefs.saveData(app().getString(R.string.back_user_account), account);
        return token;
    }

    /** A new signed-in account. */
    public static String signedInAccount() {
        String account = newAccount();
        signIn(account);
        return account;
    }

    /** Runs the main looper until the condition holds (background calls post their results there). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 15000);
    }

    /** Runs the main looper for a while, for calls whose end shows nothing to wait on. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Call after each test: lets the app's background calls finish and deliver their results to
     * this test's main looper, then stops the background timers, so that nothing of this test
     * reaches the next one (Robolectric keeps one main looper for all tests).
     */
    public static void settle() {
        if (backend == null) {
            return;
        }
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running.get() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Schedulers.shutdown();
        Schedulers.start();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
