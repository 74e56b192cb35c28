/*
 * Runs Robolectric smoke tests over the app's screens. The main test seeds a talk group, a reply
 * group and a live room through XiaoZhiApiDemo. It then opens every activity in the manifest with
 * the extras its callers pass, lays out each window's lists, and clicks every enabled clickable
 * view in their rows. It goes on to the main tabs, extra fragments, two spinner adapters, dialog
 * layouts and the floating-window services. Failures do not stop the run: check records each one
 * as a line in faults, and a single assertion at the end reports them all. Two further tests
 * follow MusicService's notification tap to the live tab and compare R.java ids with the resource
 * table.
 */
package com.sydavo.live.smallai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.service.MusicExoService;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.ui.assistance.EditTimePlayActivity;
import com.sydavo.live.smallai.ui.assistance.EditWelcomeActivity;
import com.sydavo.live.smallai.ui.home.SmartReplyDetailsActivity;
import com.sydavo.live.smallai.ui.home.SmartReplyEditActivity;
import com.sydavo.live.smallai.ui.home.voice_lib.HuaShuEditActivity;
import com.sydavo.live.smallai.ui.home.voice_lib.HuaShuShowActivity;
import com.sydavo.live.smallai.ui.home.voice_lib.VoiceLibDetailsActivity;
import com.sydavo.live.smallai.ui.live.AddHaushuActivity;
import com.sydavo.live.smallai.ui.live.CustomGcGroupAdapter;
import com.sydavo.live.smallai.ui.live.CustomSpinnerAdapter;
import com.sydavo.live.smallai.ui.live.DialogueFragment;
import com.sydavo.live.smallai.ui.live.RecordResponseManagementActivity;
import com.sydavo.live.smallai.ui.live.RecordSoundManagementActivity;
import com.sydavo.live.smallai.ui.live.SceneManagementActivity;
import com.sydavo.live.smallai.ui.live.SceneResponseManagementActivity;
import com.sydavo.live.smallai.ui.live.SceneVoiceActorManagementActivity;
import com.sydavo.live.smallai.ui.live.VoiceActorDialogActivity;
import com.sydavo.live.smallai.ui.live.VoiceActorDialogFragment;
import com.sydavo.live.smallai.ui.live.VoiceActorFragment;
import com.sydavo.live.smallai.ui.live.group.GroupActivity;
import com.sydavo.live.smallai.ui.live.record.AutoHuashuAddDetailActivity;
import com.sydavo.live.smallai.ui.live.smartreply.AddSReplyActivity;
import com.sydavo.live.smallai.ui.live.smartreply.SmartReplyFragment;
import com.sydavo.live.smallai.ui.home.HomeFragment;
import com.sydavo.live.smallai.ui.runlive.ExoFloatingWindowService;
import com.sydavo.live.smallai.ui.runlive.FloatingWindowService;
import com.sydavo.live.smallai.ui.runlive.RunningLiveFragment;
import com.sydavo.live.smallai.ui.userinfo.PasswordResetActivityNew;
import com.sydavo.live.smallai.ui.userinfo.UserAboutActivity;
import com.sydavo.live.smallai.ui.userinfo.UserProfileFragment;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Hardware;

/**
 * Every Activity of the manifest, every Fragment, the dialogs and popups their rows open
 * and every list row inflate and bind under the host; and the pinned ids still match R.java.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyScreenFragmentDialogAndRowOpens() throws Exception {
        Application app = (Application) TestEnv.app();
        TestEnv.signedInAccount();
        // one room with a talk script and a reply, so that every list of the screens has a row
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(app);
        int text = CContentType.TEXT.getId();
        api.addGroup(GroupType.Talk.getType(), "话术组");
        // The group was just added, so the first group of that type is taken as its id.
        long talkGroup = api.queryGroups(GroupType.Talk.getType(), 1).get(0).getId();
        // addTalkTemplate returns the new id as text in getData, which is parsed so it can be
        // passed as a long extra and used in the room.
        long talkId = Long.parseLong(api.addTalkTemplate("开场", "欢迎来到直播间", text, talkGroup, 0).getData());
        api.addGroup(GroupType.AgentRply.getType(), "回复组");
        CGroup replyGroup = api.queryGroups(GroupType.AgentRply.getType(), 1).get(0);
        long replyId = Long.parseLong(api.addReply("价格", "九十九元", text, replyGroup.getId()).getData());
        api.addLiveRoom("直播间");
        long roomId = api.queryLiveRooms(null, null, null, 1, List.of(1)).get(0).getId();
        // The room gets the talk as its id followed by ":0", so id 5 gives "5:0". It gets the
        // reply as its id in text.
        api.editorLiveRoom(roomId, "直播间", talkId + ":0", 1L, String.valueOf(replyId), null);

        // An empty file is enough here because the ShadowMediaPlayer provider below reports 1000
        // ms of media, with no preparation delay, for any source.
        File music = new File(app.getExternalFilesDir(null), "bg_music_sounds/101.mp3");
        music.getParentFile().mkdirs();
        music.createNewFile();
        // the host's side of bound services and of the camera a device has
        for (Class<?> service : Arrays.asList(MusicService.class, MusicExoService.class)) {
            // Binding to either music service returns the binder of a real created instance, so
            // screens that bind get a working IBinder instead of none.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                    new ComponentName(app, service), ((Service) Robolectric.buildService((Class) service).create().get()).onBind(null));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Hardware.cameras(app);

        // extras as the callers pass them (name, value, ...)
        String room = "直播间";
        Map<Class<?>, Object[]> extras = new HashMap<>();
        // Keys and values alternate in each array; put() picks the putExtra overload from the
        // value's type, so Long goes in as long and Integer as int.
        Object[] live = {"liveName", room, "liveId", roomId, "start_live", 0, "vip", 0, "voiceName", "小美", "voiceId", 1L};
        extras.put(SceneManagementActivity.class, live);
        extras.put(SceneResponseManagementActivity.class, live);
        extras.put(SceneVoiceActorManagementActivity.class, live);
        extras.put(RecordSoundManagementActivity.class, live);
        extras.put(RecordResponseManagementActivity.class, new Object[]{"liveName", room, "liveId", roomId});
        Object[] replyGroupExtras = {"groupName", "回复组", "groupId", replyGroup.getId()};
        extras.put(SmartReplyDetailsActivity.class, replyGroupExtras);
        extras.put(SmartReplyEditActivity.class, replyGroupExtras);
        Object[] talkGroupExtras = {"groupName", "话术组", "groupId", talkGroup};
        extras.put(VoiceLibDetailsActivity.class, talkGroupExtras);
        extras.put(HuaShuEditActivity.class, talkGroupExtras);
        extras.put(HuaShuShowActivity.class, new Object[]{"editType", "1", "keyName", "开场", "replyContent", "欢迎来到直播间"});
        extras.put(GroupActivity.class, new Object[]{"is_voice", "1"});
        extras.put(AddHaushuActivity.class, new Object[]{"haushuIdList", new ArrayList<String>()});
        extras.put(AddSReplyActivity.class, new Object[]{"autoResIdList", new ArrayList<String>()});
        extras.put(VoiceActorDialogActivity.class, new Object[]{"recycle_code", 0, "vip", 0});
        extras.put(AutoHuashuAddDetailActivity.class, new Object[]{"version", "v1", "ctkId", talkId, "content", "欢迎来到直播间",
                "title", "开场", "roomId", roomId, "liveId", roomId, "voice_priority", 1});
        extras.put(EditWelcomeActivity.class, new Object[]{"huaShuId", 0L, "interval", 1, "content1", "欢迎",
                "default_comments", new ArrayList<String>()});
        extras.put(EditTimePlayActivity.class, new Object[]{"huaShu1Id", 0L, "content", "报时", "interval", 1,
                "default_comments", new ArrayList<String>()});
        extras.put(PasswordResetActivityNew.class, new Object[]{"iphone_num", "13800000001", "account_num", "a"});
        // This set is the default for every activity without its own entry in the map.
        Object[] liveScreen = {"id", roomId, "name", room, "vipType", 0, "room_id", roomId, "room_name", room};

        // Every activity the package declares is opened. A manifest entry whose class cannot be
        // loaded throws here, outside check, and fails the test directly.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            Class<?> type = Class.forName(info.name);
            Intent intent = new Intent(app, type);
            Object[] kv = extras.getOrDefault(type, liveScreen);
            for (int i = 0; i < kv.length; i += 2) {
                put(intent, (String) kv[i], kv[i + 1]);
            }
            // open records failures instead of throwing, so activity may be null. instanceof is
            // then false, and the tab and fragment steps are skipped.
            Activity activity = open(type.getSimpleName(), intent);
            if (activity instanceof MainActivity) {
                BottomNavigationView nav = activity.findViewById(R.id.nav_view);
                // Each pair is a bottom-navigation item id and the fragment class expected to show
                // after it is selected.
                Object[] tabs = {R.id.navigation_dashboard, RunningLiveFragment.class, R.id.navigation_user_profile,
                        UserProfileFragment.class, R.id.navigation_home, HomeFragment.class};
                for (int i = 0; i < tabs.length; i += 2) {
                    int tab = (Integer) tabs[i];
                    Class<?> expected = (Class<?>) tabs[i + 1];
                    check(expected.getSimpleName(), () -> {
                        nav.setSelectedItemId(tab);
                        TestEnv.idleFor(150);
                        // The visible page is the first child fragment of the NavHostFragment
                        // inside nav_host_fragment_activity_main.
                        Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager()
                                .findFragmentById(R.id.nav_host_fragment_activity_main).getChildFragmentManager().getFragments().get(0);
                        assertEquals(expected, shown.getClass());
                        walk(shown.requireView());
                    });
                }
            }
            if (activity instanceof SceneManagementActivity) {
                // the preview mode of a room's scripts, and the draft that "next" keeps for the voice step
                open("preview", intent.putExtra("start_live", 1));
                check("scene next", () -> {
                    Activity again = Robolectric.buildActivity(SceneManagementActivity.class, intent.putExtra("start_live", 0))
                            .setup().get();
                    TestEnv.idleFor(150);
                    again.findViewById(R.id.scene_next_button).performClick();
                });
                // The fragments are added on top of the SceneManagementActivity already open, so
                // they attach to an activity that carries the room's extras. commitNow attaches
                // each one at once, so requireView works after idling.
                for (Fragment f : new Fragment[]{new DialogueFragment(), new SmartReplyFragment(), new VoiceActorFragment(),
                        new VoiceActorDialogFragment()}) {
                    check(f.getClass().getSimpleName(), () -> {
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                                .add(android.R.id.content, f).commitNow();
                        TestEnv.idleFor(300);
                        walk(f.requireView());
                    });
                }
            }
        }
        // the two spinner adapters that no present screen fills
        FrameLayout parent = new FrameLayout(app);
        check("spinners", () -> {
            CustomSpinnerAdapter s = new CustomSpinnerAdapter(app, new String[]{"话术"});
            s.getView(0, null, parent);
            s.getDropDownView(0, null, parent);
            CustomGcGroupAdapter g = new CustomGcGroupAdapter(app, List.of(replyGroup));
            g.getView(0, null, parent);
            g.getDropDownView(0, null, parent);
        });
        // dialogs and popups the walk doesn't open (unsaved-draft hints, played-clip popups, dialog
        // builders no code calls): their layout and the views the code looks up in it
        Activity themed = Robolectric.buildActivity(UserAboutActivity.class).setup().get();
        // Each row is a layout id followed by the view ids that must be found in it.
        // dialog_customer_service lists no ids, so it is only inflated.
        int[][] unopened = {
                {R.layout.dialog_hint_custom, R.id.dialog_message, R.id.dialog_negative_button, R.id.dialog_positive_button},
                {R.layout.popup_text_layout, R.id.popup_text, R.id.popup_title, R.id.button_update},
                {R.layout.dialog_add_group, R.id.input, R.id.button_positive, R.id.button_negative},
                {R.layout.smart_reply_add_item, R.id.smart_response_key, R.id.smart_response_content, R.id.smar_group_name,
                        R.id.button_positive, R.id.button_negative},
                {R.layout.dialog_customer_service}};
        for (int[] layout : unopened) {
            check(themed.getResources().getResourceEntryName(layout[0]), () -> {
                View v = LayoutInflater.from(themed).inflate(layout[0], null);
                for (int i = 1; i < layout.length; i++) {
                    assertNotNull(themed.getResources().getResourceEntryName(layout[i]), v.findViewById(layout[i]));
                }
            });
        }
        // the floating windows of a running live, in both sizes
        for (int size = 0; size < 2; size++) {
            // Each service is started once for room_play_type 0 and once for 1, the two sizes.
            SharedPreferencesManager.getInstance(app).putInt("room_play_type", size);
            for (Class<?> service : Arrays.asList(FloatingWindowService.class, ExoFloatingWindowService.class)) {
                Intent intent = new Intent(app, service).putExtra("remote_type", 0).putExtra("id", roomId).putExtra("name", room);
                // The service is created, given one start command with startId 1, and destroyed,
                // so its teardown code runs too.
                check(service.getSimpleName(), () -> Robolectric.buildService((Class<Service>) service, intent).create()
                        .startCommand(0, 1).destroy());
            }
        }
        // Comparing against "" puts every recorded fault into the failure message at once.
        assertEquals("", String.join("\n", faults));
    }

    /** Opens a screen, lets its loads finish, then binds and clicks through its lists. */
    private Activity open(String name, Intent intent) {
        // The array lets the lambda hand the activity back out; it stays null when check catches a
        // failure.
        Activity[] out = new Activity[1];
        check(name, () -> {
            out[0] = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
            TestEnv.idleFor(150);
            // Walking from the decor view covers the whole window, not only the content view.
            walk(out[0].getWindow().getDecorView());
        });
        return out[0];
    }

    /** Lays out every list under root so its rows bind, and clicks each row's views that react. */
    private void walk(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            // Only group 0 is expanded, so its child rows exist to bind and click. A list with no
            // adapter or no groups is left as it is.
            if (v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null
                    && ((ExpandableListView) v).getExpandableListAdapter().getGroupCount() > 0) {
                ((ExpandableListView) v).expandGroup(0);
            }
            if (v instanceof RecyclerView || v instanceof ExpandableListView) {
                // Measuring exactly 1080x1920 and laying the list out makes it create and bind
                // rows for that area. Its children are then the bound rows that clickAll visits.
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, 1080, 1920);
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    clickAll(((ViewGroup) v).getChildAt(i));
                }
            }
        }
    }

    private void clickAll(View row) {
        List<View> views = new ArrayList<>();
        collect(row, views);
        for (View v : views) {
            // Disabled views and views without a click listener are skipped. After each click, 20
            // ms of idling lets it act, and any dialog it showed is dismissed before the next
            // click.
            if (v.hasOnClickListeners() && v.isEnabled()) {
                v.performClick();
                TestEnv.idleFor(20);
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
            }
        }
    }

    /**
     * Adds views depth-first, each parent before its children, so the root itself is always the
     * first entry.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Runs one step and turns any Throwable, AssertionError included, into a line in faults, so
     * one broken screen does not hide the rest.
     */
    private void check(String what, Step step) {
        try {
            step.run();
        } catch (Throwable t) {
            Throwable root = t;
            // Follows the cause chain to its deepest link. A wrapped NullPointerException, for
            // example, is reported as the NullPointerException itself.
            while (root.getCause() != null) {
                root = root.getCause();
            }
            // The location is the first stack frame in a class whose name starts with
            // "com.sydavo", or null when none is.
            StackTraceElement at = Arrays.stream(root.getStackTrace())
                    .filter(e -> e.getClassName().startsWith("com.sydavo")).findFirst().orElse(null);
            faults.add(what + ": " + root + " at " + at);
        }
    }

    /**
     * Unboxing picks putExtra's long or int overload, the forms getLongExtra and getIntExtra read.
     * Any value that is not a Long, an Integer or an ArrayList is cast to String.
     */
    private static void put(Intent intent, String key, Object value) {
        if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof ArrayList) {
            intent.putStringArrayListExtra(key, (ArrayList<String>) value);
        } else {
            intent.putExtra(key, (String) value);
        }
    }

    /** The playing service's notification opens the app on the live tab. */
    @Test
    public void theLiveNotificationOpensTheLiveTab() {
        Application app = (Application) TestEnv.app();
        TestEnv.signedInAccount();
        // Starting the service with action "START" and then taking its last foreground
        // notification gives the PendingIntent whose saved intent stands for the user's tap.
        MusicService music = Robolectric.buildService(MusicService.class,
                new Intent(app, MusicService.class).setAction("START")).create().startCommand(0, 1).get();
        Intent tapped = shadowOf(shadowOf(music).getLastForegroundNotification().contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // The expected destination is navigation_dashboard, the same id the tab loop pairs with
        // RunningLiveFragment.
        assertEquals(R.id.navigation_dashboard, Navigation.findNavController(main,
                R.id.nav_host_fragment_activity_main).getCurrentDestination().getId());
    }

    /** For every R.java entry whose resource the build has, the resource table gives its pinned id. */
    @Test
    public void pinnedIdsMatchRJava() throws Exception {
        Application app = (Application) TestEnv.app();
        List<String> wrong = new ArrayList<>();
        // checked counts the entries actually found in the resource table. The final check that it
        // exceeds 600 keeps the test from passing when most lookups return 0.
        int checked = 0;
        // R's nested classes, such as R.id and R.layout, have simple names that match the resource
        // type names getIdentifier expects.
        List<Class<?>> types = new ArrayList<>(Arrays.asList(R.class.getClasses()));
        // recyclerview's checked-in R too, but for its attrs: aapt1 keeps type 0x01 for attr, they had 0x04
        types.add(androidx.recyclerview.R.dimen.class);
        types.add(androidx.recyclerview.R.id.class);
        for (Class<?> type : types) {
            for (Field f : type.getFields()) {
                // Only int fields are compared; array fields such as styleable groups are skipped.
                if (f.getType() != int.class) {
                    continue;
                }
                // getIdentifier returns 0 when the build has no resource of that name and type,
                // and such entries are skipped.
                int id = app.getResources().getIdentifier(f.getName(), type.getSimpleName(), app.getPackageName());
                if (id == 0 && type == R.style.class) { // Theme.Smallai is R.style.Theme_Smallai
                    id = app.getResources().getIdentifier(f.getName().replace('_', '.'), "style", app.getPackageName());
                }
                if (id != 0) {
                    checked++;
                    // f.getInt(null) reads the static constant that R.java holds for the resource.
                    if (id != f.getInt(null)) {
                        wrong.add(type.getSimpleName() + "." + f.getName());
                    }
                }
            }
        }
        // Joining the mismatched names puts every one of them into the failure message.
        assertEquals("", String.join(", ", wrong));
        assertTrue(checked > 600);
    }
}
