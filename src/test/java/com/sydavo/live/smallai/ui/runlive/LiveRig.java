package com.sydavo.live.smallai.ui.runlive;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.service.MusicExoService;
import com.sydavo.live.smallai.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import host.Hardware;

/**
 * What the live tests share: an account with scripts, replies and two configured rooms whose
 * voices DownloadService has fetched, and the host's part while a live runs (services started,
 * bound and stopped as the system would, the media players' clips and the clock).
 */
final class LiveRig {
    static final String[] TITLES = {"开场欢迎", "产品介绍", "催单话术", "结束感谢"};
    static final List<String> TITLES_LIST = List.of(TITLES);
    final String account = TestEnv.signedInAccount();
    final XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(TestEnv.app());
    /** script title -> id, reply keyword -> id */
    final Map<String, Long> talks = new LinkedHashMap<>(), replies = new LinkedHashMap<>();
    long roomA, roomB;
    /** every clip the players were given, in order (file paths; android.resource URIs for raw clips) */
    static final List<String> played = Collections.synchronizedList(new ArrayList<>());
    /** the players the app made, in order */
    static final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
    /** the services the host runs, one instance each */
    final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

    LiveRig() {
        played.clear();
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // what earlier tests' services left in statics
        setStatic(FloatingWindowService.class, "isMusicServiceBound", false);
        setStatic(FloatingWindowService.class, "musicService", null);
        setStatic(FloatingWindowService.class, "isPause", false);
        setStatic(DownloadManager.class, "instance", null);
        DownloadService.aiStart.set(false);
        DownloadService.runCount.set(0);
        ((AtomicBoolean) getStatic(DownloadService.class, "isRunning")).set(false);
        ((AtomicBoolean) getStatic(DownloadService.class, "aiRunnable")).set(false);
        // the device's animator duration scale is off: the music's volume fades end at once
        ValueAnimator.setDurationScale(0f);
        // clips take 2.5 s; the app's looping raw clips (background music, silence) run long
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String source = sourceOf(ds);
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(source.startsWith("android.resource:") ? 3_600_000 : 2500, 0);
        });
        long talkGroup = Long.parseLong(api.addGroup(GroupType.Talk.getType(), "直播话术").getData());
        String[] texts = {"欢迎来到直播间", "这款产品非常好用", "库存不多赶紧下单", "感谢大家观看"};
        for (int i = 0; i < TITLES.length; i++) {
            talks.put(TITLES[i], Long.parseLong(api.addTalkTemplate(TITLES[i], texts[i], CContentType.TEXT.getId(), talkGroup, 0).getData()));
        }
        long replyGroup = Long.parseLong(api.addGroup(GroupType.AgentRply.getType(), "常见问题").getData());
        replies.put("价格", Long.parseLong(api.addReply("价格", "价格请看购物车", CContentType.TEXT.getId(), replyGroup).getData()));
        replies.put("发货", Long.parseLong(api.addReply("发货", "四十八小时内发货", CContentType.TEXT.getId(), replyGroup).getData()));
        List<CVoiceTemplate> voices = api.queryVoiceTemplateList(null, null, 0, 100);
        roomA = addRoom("一号直播间");
        roomB = addRoom("二号直播间");
        // room A: the first three scripts, the 2nd and 3rd shuffled with the 1st; both replies
        api.editorLiveRoom(roomA, "一号直播间", ids(0, 0) + "," + ids(1, 1) + "," + ids(2, 1), voices.get(0).getId(),
                replies.get("价格") + "," + replies.get("发货"), null);
        api.editorLiveRoom(roomB, "二号直播间", ids(3, 0) + "," + ids(0, 0), voices.get(1).getId(), null, null);
    }

    private String ids(int title, int mark) {
        return talks.get(TITLES[title]) + ":" + mark;
    }

    private long addRoom(String name) {
        api.addLiveRoom(name);
        for (CLiveRoom r : api.queryLiveRooms(name, null, null, 100, new ArrayList<>())) {
            return r.getId();
        }
        throw new AssertionError(name);
    }

    /** Runs DownloadService as the host would and waits for both rooms' voices. */
    LiveRig download() {
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        TestEnv.idleUntil(() -> voice(roomA, "开场欢迎").exists() && voice(roomA, "催单话术").exists()
                && voice(roomB, "结束感谢").exists() && reply(roomA, "发货").exists(), 60000);
        shadowOf((Application) TestEnv.app()).clearStartedServices();
        return this;
    }

    File roomDir(long room) {
        String version = api.queryOneLiveRoom(room, List.of(1)).getVersion();
        return new File(TestEnv.app().getExternalFilesDir(null), "running_live_room/" + room + "/" + version);
    }

    File voice(long room, String title) {
        return new File(roomDir(room), "room_voice/" + talks.get(title) + "_1_0.mp3");
    }

    File reply(long room, String keyword) {
        return new File(roomDir(room), "auto_res_voice/" + replies.get(keyword) + "_1.mp3");
    }

    /** Opens a live screen for a room as the dashboard's enter button does and waits for the room. */
    <A extends Activity> A open(Class<A> screen, long room, String name) {
        return open(Robolectric.buildActivity(screen, roomIntent(screen, room, name)).setup());
    }

    <A extends Activity> A open(ActivityController<A> controller) {
        A a = controller.get();
        TextView status = a.findViewById(R.id.live_status);
        runUntil(() -> status.getText().toString().contains("开播"), 10000);
        return a;
    }

    /** Taps start and answers the screen-capture consent. */
    void start(Activity screen, int result) {
        screen.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf((Application) TestEnv.app()).clearNextStartedActivities();
        shadowOf(screen).receiveResult(consent.intent, result, result == Activity.RESULT_OK ? Hardware.consentData() : null);
    }

    /** The latest player whose clip's path or URI holds this part (a folder, or raw(resId)). */
    static ShadowMediaPlayer player(String sourcePart) {
        synchronized (players) {
            for (int i = players.size() - 1; i >= 0; i--) {
                ShadowMediaPlayer p = players.get(i);
                if (p.getDataSource() != null && sourceOf(p.getDataSource()).contains(sourcePart)) {
                    return p;
                }
            }
        }
        return null;
    }

    static String raw(int resId) {
        return "/" + resId;
    }

    static String snackbar(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    static Intent roomIntent(Class<?> screen, long id, String name) {
        return new Intent(TestEnv.app(), screen).putExtra("id", id).putExtra("name", name).putExtra("vipType", 0);
    }

    /** The playback service, created as the system does when the live screen binds to it. */
    <T extends Service> T bindable(Class<T> type) {
        ServiceController<T> c = Robolectric.buildService(type).create();
        services.put(type.getName(), c);
        ShadowApplication app = shadowOf((Application) TestEnv.app());
        app.setComponentNameAndServiceForBindService(new ComponentName(TestEnv.app(), type), c.get().onBind(new Intent()));
        return c.get();
    }

    @SuppressWarnings("unchecked")
    <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> c = services.get(type.getName());
        return c == null ? null : (T) c.get();
    }

    /** The host's part: runs started services in one instance each, destroys stopped ones. */
    void pump() {
        ShadowApplication app = shadowOf((Application) TestEnv.app());
        Intent i;
        while ((i = app.getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, c);
            }
            c.withIntent(i).startCommand(0, 1);
        }
        while ((i = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        for (String name : new ArrayList<>(services.keySet())) {
            ServiceController<? extends Service> c = services.get(name);
            if (shadowOf(c.get()).isStoppedBySelf() && !(c.get() instanceof MusicService) && !(c.get() instanceof MusicExoService)) {
                services.remove(name).destroy();
            }
        }
    }

    boolean running(Class<?> type) {
        return services.containsKey(type.getName());
    }

    /** Lets wall time and the looper clock pass together while the host runs services. */
    void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    void runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            step();
        }
    }

    /** Lets looper time pass in 100 ms steps without waiting on the wall clock. */
    void runFast(BooleanSupplier condition, long looperMs) {
        for (long t = 0; !condition.getAsBoolean(); t += 100) {
            if (t > looperMs) {
                throw new AssertionError("condition not met in " + looperMs + " looper ms");
            }
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10); // the app's background threads get real time too
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void step() {
        pump();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        pump();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clips given to the players since the mark, as script/reply names where they are room files. */
    List<String> playedSince(int mark) {
        List<String> out = new ArrayList<>();
        synchronized (played) {
            for (String p : played.subList(mark, played.size())) {
                out.add(name(p));
            }
        }
        return out;
    }

    String name(String path) {
        String file = new File(path).getName();
        for (Map.Entry<String, Long> e : talks.entrySet()) {
            if (file.startsWith(e.getValue() + "_")) {
                return e.getKey();
            }
        }
        for (Map.Entry<String, Long> e : replies.entrySet()) {
            if (file.startsWith(e.getValue() + "_")) {
                return e.getKey();
            }
        }
        return path;
    }

    private static String sourceOf(DataSource ds) {
        return String.valueOf(field(DataSource.class, ds, "dataSource"));
    }

    static void setStatic(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object getStatic(Class<?> type, String field) {
        return field(type, null, field);
    }

    static Object field(Class<?> type, Object owner, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
