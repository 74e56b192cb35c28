/*
 * Runs LiveDetailActivity end to end under Robolectric. A LiveRig supplies the account, rooms and
 * downloaded voices, and acts as the host: it starts, binds and destroys services and advances the
 * wall and looper clocks. Each test opens the screen and answers the screen-capture consent
 * through the rig's start. It then drives playback with runFor, runUntil or runFast, and observes
 * clips through LiveRig.played and players and backend calls through BackendServer.hits. Hit
 * counts are read before an action and compared after it, so calls made by setup or earlier tests
 * don't affect the results.
 */
package com.sydavo.live.smallai.ui.runlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.api.web.meta.LiveRoomUserRecordingParamVo;
import com.sydavo.live.smallai.api.web.meta.UserActionReportVo;
import com.sydavo.live.smallai.ocr.ScreenCaptureService;
import com.sydavo.live.smallai.ocr.ScreenCaptureServiceTest;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.service.UpdateService;
import com.sydavo.live.smallai.ui.login.LoginActivity;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import host.Hardware;
import host.Speaker;

/** Running a live on LiveDetailActivity (MusicService, FloatingWindowService, UpdateService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Speaker.class)
public class LiveDetailActivityTest {

    @After
    public void settle() {
        // Leaves the shared TestEnv settled after each test; JUnit 4 fixes no order between this
        // and the other @After method.
        TestEnv.settle();
    }
    /**
     * Backend paths whose hit counters the tests read before and after an action; START and STOP
     * must each change by exactly one per live.
     */
    private static final String START = "/xiaozhi/api/liveroom/startLive", STOP = "/xiaozhi/api/liveroom/stopLive",
            REPLY_PLAYED = "/xiaozhi/api/liveroom/updateReplyPlayFinish", ASSIST_PLAYED = "/xiaozhi/api/liveassist/updateresultplaystatus";

    @After
    public void animatorScaleBack() {
        // LiveRig's constructor sets the scale to 0 so volume fades end at once; restoring 1 keeps
        // that from leaking into other test classes.
        ValueAnimator.setDurationScale(1f);
        // Undoes the lowered daily limit that the VIP test sets, so later tests get the backend's
        // usual allowance.
        TestEnv.backend().setAiDailyLimit(24);
    }

    @Test
    public void startPlaysTheRoomWithRepliesAndAnnouncementsThenPauseResumeAndStop() {
        BackendServer backend = TestEnv.backend();
        // download() runs DownloadService and blocks until both rooms' script and reply files
        // exist, so the live finds its voices.
        LiveRig rig = new LiveRig().download();
        rig.api.liveAssistConfigStart(100, 1);
        rig.api.liveAssistConfigStart(200, 1);
        // Registers this MusicService's binder, so the screen's bindService connects to this
        // instance instead of getting nothing back.
        rig.bindable(MusicService.class);
        // With the permission granted, start goes straight to the consent request; the
        // refused-start test shows the other branch.
        ShadowSettings.setCanDrawOverlays(true);
        LiveDetailActivity screen = rig.open(LiveDetailActivity.class, rig.roomA, "一号直播间");
        // Spins in half-second steps while the second is past 30. For example, at second 45 it
        // waits about 15 s for the next minute, so the live starts early enough in its minute.
        while (LocalTime.now().getSecond() > 30) {
            rig.runFor(500); // the time announcement is due in the minute the live starts
        }
        screen.findViewById(R.id.switch_compat).performClick(); // show the playlist
        // mark is the index in LiveRig.played from which clips belong to this live; the
        // constructor cleared the list, but opening the screen may already add entries.
        int starts = backend.hits(START), stops = backend.hits(STOP), mark = LiveRig.played.size();
        int replyReports = backend.hits(REPLY_PLAYED), assistReports = backend.hits(ASSIST_PLAYED);
        // RESULT_OK makes the rig answer with the host's consent data, so screen capture can
        // start.
        rig.start(screen, Activity.RESULT_OK);
        float[] duck = {1f, 0f}; // background volume: lowest while speech plays, highest between clips
        // Samples on every step. Index 0 keeps the lowest music volume seen while speech plays,
        // and index 1 keeps the highest seen between clips. For example, readings of 0.05 and 0.4
        // give {0.05, 0.4}, which passes the ducking assertion below.
        rig.runUntil(() -> {
            // raw(resId) is "/" plus the id, matched as a substring of the android.resource URI
            // the music player was given.
            ShadowMediaPlayer speech = LiveRig.player("/room_voice/"), bg = LiveRig.player(LiveRig.raw(R.raw.htx));
            if (speech != null && bg != null && bg.isReallyPlaying()) {
                duck[speech.isReallyPlaying() ? 0 : 1] = speech.isReallyPlaying()
                        ? Math.min(duck[0], bg.getLeftVolume()) : Math.max(duck[1], bg.getLeftVolume());
            }
            // The loop ends once the third of room A's scripts has been given to a player.
            return rig.playedSince(mark).contains("催单话术");
        }, 20000);

        assertEquals(starts + 1, backend.hits(START));
        // The room's liveId is positive only while a live runs; after stop the same query returns
        // 0.
        long liveId = rig.api.queryOneLiveRoom(rig.roomA, List.of(1)).getLiveId();
        assertTrue(liveId > 0);
        assertEquals(rig.roomA, (long) SharedPreferencesManager.getInstance(TestEnv.app()).getRoomId());
        assertEquals("开始播放", ShadowToast.getTextOfLatestToast());
        TextView status = screen.findViewById(R.id.live_status);
        assertEquals("状态：正在直播", status.getText().toString());
        // Filtering to script titles drops reply names, raw URIs and assistant clips, so only the
        // script order is compared; room A has no 结束感谢.
        assertEquals(List.of("开场欢迎", "产品介绍", "催单话术"), rig.playedSince(mark).stream().filter(LiveRig.TITLES_LIST::contains).toList());
        TextView playlist = screen.findViewById(R.id.live_content);
        assertEquals(View.VISIBLE, playlist.getVisibility());
        // The first argument shows the actual playlist text if the prefix check fails.
        assertTrue(playlist.getText().toString(), playlist.getText().toString().startsWith("播放顺序如下:\n当前正在播放:话术播放："));
        assertTrue("speech over lowered music " + duck[0] + "/" + duck[1], duck[0] <= 0.1f && duck[1] >= 0.35f);
        assertTrue(rig.running(FloatingWindowService.class) && rig.running(UpdateService.class));
        assertTrue("time announcement", rig.playedSince(mark).stream().anyMatch(p -> p.contains("/tmp_200/")));

        // a viewer comes in and a comment on screen asks for a reply keyword
        ScreenCaptureService capture = rig.service(ScreenCaptureService.class);
        assertNotNull("capture runs with the live", capture);
        rig.api.reportUserAction(new UserActionReportVo());
        // Retries the captured frame until it yields a non-empty result, because capture may not
        // be ready on the first steps.
        rig.runUntil(() -> !ScreenCaptureServiceTest.frame(capture, "主播这个价格多少钱").isEmpty(), 10000);
        // Counts only clips given after the comment, so earlier reply or assistant clips can't
        // satisfy the wait.
        int inserted = LiveRig.played.size();
        // playedSince maps the reply file to its keyword, so "价格" means the reply clip itself
        // played.
        rig.runUntil(() -> rig.playedSince(inserted).contains("价格")
                && rig.playedSince(inserted).stream().anyMatch(p -> p.contains("/tmp_100/")), 30000);
        // Half a second of steps lets the play-finished reports reach the backend before they are
        // counted.
        rig.runFor(500);
        assertEquals(replyReports + 1, backend.hits(REPLY_PLAYED));
        assertEquals(assistReports + 2, backend.hits(ASSIST_PLAYED));

        // pause while a clip plays, then start resumes it
        ShadowMediaPlayer speech = LiveRig.players.get(0), bg = LiveRig.player(LiveRig.raw(R.raw.htx));
        rig.runUntil(speech::isReallyPlaying, 10000);
        screen.findViewById(R.id.btn_pause).performClick();
        // Runs as long as one clip (2.5 s) so that the pause, and any fade it starts, has taken
        // effect before the checks.
        rig.runFor(2500);
        assertEquals("状态：暂停直播", status.getText().toString());
        assertFalse(speech.isReallyPlaying() || bg.isReallyPlaying());
        screen.findViewById(R.id.btn_start).performClick();
        // Checked with no stepping after the click, so resume must restart both players within the
        // click itself.
        assertTrue(speech.isReallyPlaying() && bg.isReallyPlaying());

        // stop ends what start began
        screen.findViewById(R.id.btn_stop).performClick();
        rig.runFor(500);
        assertEquals("状态：直播结束", status.getText().toString());
        assertEquals(stops + 1, backend.hits(STOP));
        // Stop clears the live on the backend and the saved room id.
        assertEquals(0, rig.api.queryOneLiveRoom(rig.roomA, List.of(1)).getLiveId());
        assertEquals(0L, (long) SharedPreferencesManager.getInstance(TestEnv.app()).getRoomId());
        // pump destroyed the services the screen stopped, so running() reports false for all of
        // them.
        assertFalse(speech.isReallyPlaying() || rig.running(FloatingWindowService.class)
                || rig.running(UpdateService.class) || rig.running(ScreenCaptureService.class));
    }

    @Test
    public void refusedStartsUndoThemselves() {
        BackendServer backend = TestEnv.backend();
        // Without download(), the room's voice files are absent, which leads to the download
        // snackbar further down.
        LiveRig rig = new LiveRig(); // the voices are not downloaded
        rig.bindable(MusicService.class);
        // Without the permission, the first start opens AuthorizationActivity instead of asking
        // for capture consent.
        ShadowSettings.setCanDrawOverlays(false);
        LiveDetailActivity screen = rig.open(LiveDetailActivity.class, rig.roomA, "一号直播间");
        TextView status = screen.findViewById(R.id.live_status);
        int starts = backend.hits(START), stops = backend.hits(STOP);

        // no overlay permission: the authorization screen, whose answers toast
        screen.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity was started by the click.
        assertNull(shadowOf(screen).getNextStartedActivity());
        AuthorizationActivity auth = Robolectric.buildActivity(AuthorizationActivity.class, next).setup().get();
        auth.findViewById(R.id.buttonGetVerificationCode).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // Both results carry RESULT_CANCELED; the outcome follows the overlay setting. The first
        // keeps the screen open with a hint, the second (after granting) thanks and finishes.
        shadowOf(auth).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("请允许小智直播显示在其他应用的上层", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(auth).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("您已授权成功，请开始直播吧", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isFinishing());

        // the screen-capture consent cancelled
        rig.start(screen, Activity.RESULT_CANCELED);
        assertEquals("开播请在弹出框中点击【立即开始】", ShadowToast.getTextOfLatestToast());
        assertEquals(starts, backend.hits(START));

        // a room whose voices are not downloaded: the download starts and the live is undone
        rig.start(screen, Activity.RESULT_OK);
        rig.runUntil(() -> LiveRig.snackbar(screen) != null, 30000);
        assertEquals("该直播间下没有找到话术播放数据,后台正在下载，请稍等5分钟重试", LiveRig.snackbar(screen));
        // The missing-voices path calls startLive once, then stopLive. runFor(300) then lets pump
        // register DownloadService.
        rig.runUntil(() -> backend.hits(STOP) > stops, 10000);
        rig.runFor(300);
        assertTrue(rig.running(DownloadService.class));
        assertEquals(starts + 1, backend.hits(START));
        assertEquals("状态：直播结束", status.getText().toString());
        assertEquals(0, rig.api.queryOneLiveRoom(rig.roomA, List.of(1)).getLiveId());

        // a room the stand-in refuses to start shows its message and stops
        rig.api.addLiveRoom("三号直播间");
        // The new room is found by name; it has no scripts or voice configured.
        long roomC = rig.api.queryLiveRooms("三号直播间", null, null, 10, List.of()).get(0).getId();
        LiveDetailActivity other = rig.open(LiveDetailActivity.class, roomC, "三号直播间");
        rig.start(other, Activity.RESULT_OK);
        rig.runUntil(() -> LiveRig.snackbar(other) != null, 30000);
        assertEquals("直播间还没有设置主播配音，请先完成直播间配置", LiveRig.snackbar(other));
        // stops + 1 because the first room's undone live already added one stop.
        rig.runUntil(() -> backend.hits(STOP) > stops + 1, 10000);
        rig.runFor(300);
        assertEquals("状态：直播结束", ((TextView) other.findViewById(R.id.live_status)).getText().toString());
        assertFalse(rig.running(FloatingWindowService.class) || rig.running(UpdateService.class));
    }

    @Test
    public void speedRandomOrderRecordingFirstWithoutMusicFloatingWindowAndRemote() throws Exception {
        LiveRig rig = new LiveRig();
        // 开场欢迎 has the user's own recording, which the recording switch puts first
        LiveRoomUserRecordingParamVo recording = new LiveRoomUserRecordingParamVo();
        recording.setLiveRoomId(rig.roomA);
        recording.setTalkId(rig.talks.get("开场欢迎"));
        recording.setType(1);
        recording.setRecordingVisitUrl(rig.api.queryVoiceTemplateList(null, null, 0, 100).get(1).getTemplateVoiceUrl());
        rig.api.addRecording(recording);
        // The path where download() is expected to place that recording for room A.
        File recorded = new File(rig.roomDir(rig.roomA), "room_record_voice/" + rig.talks.get("开场欢迎") + "_1.mp3");
        rig.download();
        TestEnv.idleUntil(recorded::exists);
        // Kept so the remote part can read isPlayMusic.
        MusicService music = rig.bindable(MusicService.class);
        ShadowSettings.setCanDrawOverlays(true);
        LiveDetailActivity screen = rig.open(LiveDetailActivity.class, rig.roomA, "一号直播间");

        // speed within 0.7-1.1
        TextView speed = screen.findViewById(R.id.time_detail_setting_num);
        // The fourth tap goes below the limit: the value stays at 0.7 and the snackbar appears;
        // the fifth tap up does the same at 1.1.
        for (int i = 0; i < 4; i++) {
            screen.findViewById(R.id.voice_sub).performClick();
        }
        assertEquals("0.7", speed.getText().toString());
        rig.runFor(300);
        assertEquals("语速不能低于0.7哦", LiveRig.snackbar(screen));
        for (int i = 0; i < 5; i++) {
            screen.findViewById(R.id.voice_add).performClick();
        }
        assertEquals("1.1", speed.getText().toString());
        rig.runFor(300);
        assertEquals("语速不能超过1.1哦", LiveRig.snackbar(screen));
        // Three steps down from 1.1 give the 0.8 that the speech player is later checked for.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.voice_sub).performClick();
        }

        // The switch is already on because the room has a recording, so the recording replaces the
        // generated voice.
        assertTrue(((CompoundButton) screen.findViewById(R.id.switch_compat_record)).isChecked());
        screen.findViewById(R.id.radio_random).performClick();
        // Each click toggles a switch: background music goes off and the remote goes on.
        screen.findViewById(R.id.switch_compat_bg_music).performClick();
        screen.findViewById(R.id.switch_compat_remote).performClick();
        int mark = LiveRig.played.size();
        rig.start(screen, Activity.RESULT_OK);
        // 18 scripts are six rounds of room A's three titles, reached on looper time without
        // waiting.
        rig.runFast(() -> scripts(rig, mark).size() >= 18, 120_000);
        List<String> order = scripts(rig, mark);
        Set<List<String>> rounds = new HashSet<>();
        // Each consecutive triple must hold all three titles. Because rounds is a set, a size
        // above 1 means at least two of the six rounds came in different orders.
        for (int i = 0; i + 3 <= 18; i += 3) {
            List<String> round = order.subList(i, i + 3);
            assertEquals(Set.of("开场欢迎", "产品介绍", "催单话术"), new HashSet<>(round));
            rounds.add(round);
        }
        assertTrue("shuffled rounds " + order, rounds.size() > 1);
        assertNull("no background music", LiveRig.player(LiveRig.raw(R.raw.htx)));
        assertTrue(LiveRig.played.contains(recorded.getPath()));
        assertFalse(LiveRig.played.contains(rig.voice(rig.roomA, "开场欢迎").getPath()));
        // The cast holds because @Config installs Speaker as the player shadow; speed() is the
        // rate last set.
        Speaker speech = (Speaker) LiveRig.players.get(0);
        assertEquals(0.8f, speech.speed(), 0.001f);

        // the floating window: shown, a tap reopens the live screen, a long press drags it
        FloatingWindowService floating = rig.service(FloatingWindowService.class);
        assertEquals("悬浮窗正在运行", shadowOf(floating).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The shadow window manager lists the views the service added, from which the floating
        // container is picked.
        ShadowWindowManagerImpl windows = Shadow.extract(floating.getSystemService(Context.WINDOW_SERVICE));
        View window = windows.getViews().stream().filter(v -> v.getId() == R.id.floating_container).findFirst().get();
        // A down and an up at the same point with no delay count as a tap and reopen the live
        // screen with room A's id.
        touch(window, MotionEvent.ACTION_DOWN, 100);
        touch(window, MotionEvent.ACTION_UP, 100);
        Intent reopened = shadowOf((Application) TestEnv.app()).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(rig.roomA, reopened.getLongExtra("id", 0));
        int x = ((WindowManager.LayoutParams) window.getLayoutParams()).x;
        touch(window, MotionEvent.ACTION_DOWN, 100);
        // 800 ms of looper time between down and move makes the touch a long press, so it drags
        // instead of opening the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(window, MotionEvent.ACTION_MOVE, 40);
        touch(window, MotionEvent.ACTION_UP, 40);
        assertNull(shadowOf((Application) TestEnv.app()).getNextStartedActivity());
        // The finger moves from 100 to 40, and the window's x changes by those 60 px.
        assertEquals(x + 60, ((WindowManager.LayoutParams) window.getLayoutParams()).x);

        // the remote: a media button pauses, the next one skips to the following clip
        rig.runFast(music::isPlayMusic, 5000);
        int before = LiveRig.played.size();
        // The first media key pauses; the silence clip then plays while the music is paused.
        Hardware.key(TestEnv.app(), "media");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(music.isPlayMusic());
        assertTrue(LiveRig.player(LiveRig.raw(R.raw.silence)).isReallyPlaying());
        // Real time, not just looper time, passes between the two key presses.
        Thread.sleep(600);
        Hardware.key(TestEnv.app(), "media");
        // The second key resumes with a new clip, so played grows and silence stops.
        rig.runFast(() -> LiveRig.played.size() > before, 1000);
        assertFalse(LiveRig.player(LiveRig.raw(R.raw.silence)).isReallyPlaying());
    }

    @Test
    public void vipRoomPlaysItsAiVersionsThenTheDaysTimeIsUsedUp() throws Exception {
        BackendServer backend = TestEnv.backend();
        LiveRig rig = new LiveRig();
        // A VIP room with AI real-time on and a daily limit of 2, which the @After method undoes.
        backend.setRoomVipType(rig.account, "一号直播间", 1);
        backend.setAiRtOpen(rig.account, true);
        backend.setAiDailyLimit(2);
        // signing in keeps the account's AI switch; the background download fetches two AI versions
        Robolectric.buildActivity(LoginActivity.class).setup();
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(TestEnv.app());
        TestEnv.idleUntil(() -> prefs.getInt(TestEnv.app().getString(R.string.isAiRtOpen)) == 1);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        LiveDownloadDataDao rows = new LiveDownloadDataDao(TestEnv.app());
        String version = rig.api.queryOneLiveRoom(rig.roomA, List.of(1)).getVersion();
        // Waits for two download rows for room A, each folder holding three files.
        TestEnv.idleUntil(() -> rows.queryByRoomId(rig.roomA).size() == 2 && rows.queryByRoomId(rig.roomA).stream()
                .allMatch(r -> new File(r.getBasePath()).list().length == 3), 60000);
        // Two minutes of looper time let the AI cycle's scheduled run start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the AI cycle's next run
        // Both rows must carry the room's current version before the live starts.
        TestEnv.idleUntil(() -> rows.queryByRoomIdAndStatus(rig.roomA, version).size() == 2, 30000);

        rig.bindable(MusicService.class);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<LiveDetailActivity> live = Robolectric.buildActivity(LiveDetailActivity.class,
                LiveRig.roomIntent(LiveDetailActivity.class, rig.roomA, "一号直播间").putExtra("vipType", 1)).setup();
        LiveDetailActivity screen = rig.open(live);
        screen.findViewById(R.id.switch_compat_bg_music).performClick();
        int reports = backend.hits("/xiaozhi/api/liveroom/talkVoicePlayReport"), mark = LiveRig.played.size();
        rig.start(screen, Activity.RESULT_OK);
        // The service writes ai_des when the day's time runs out, which ends this wait.
        rig.runFast(() -> !prefs.getData("ai_des").isEmpty(), 60_000);
        List<String> ai = rig.playedSince(mark).stream().filter(p -> p.contains("/room_voice_ai/")).toList();
        // Six AI clips, none repeated.
        assertEquals(6, ai.size());
        assertEquals(6, new HashSet<>(ai).size());
        TestEnv.idleUntil(() -> backend.hits("/xiaozhi/api/liveroom/talkVoicePlayReport") == reports + 2);
        assertTrue(rows.queryByRoomIdAndStatus(rig.roomA, version).isEmpty());

        // the running live screen (single task) is brought back with the message: the live stops
        Intent back = shadowOf((Application) TestEnv.app()).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), back.getComponent().getClassName());
        // The screen is single task, so the intent arrives through onNewIntent, simulated by
        // pause, newIntent and resume.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        int stops = backend.hits(STOP);
        live.pause().newIntent(back).resume();
        TextView status = screen.findViewById(R.id.live_status);
        assertEquals("状态: 今日实时直播时长已耗尽，请明日再播", status.getText().toString());
        assertEquals(screen.getColor(R.color.red1), status.getCurrentTextColor());
        TestEnv.idleUntil(() -> backend.hits(STOP) == stops + 1);
        // Stopping the live clears the message.
        assertTrue(prefs.getData("ai_des").isEmpty());
    }

    @Test
    public void aiTimeUsedUpWithTheScreenClosedStopsTheBackgroundMusic() {
        LiveRig rig = new LiveRig();
        rig.bindable(MusicService.class);
        // One AI clip is enough for START_AI to start playback.
        CTalkTemplatePo clip = new CTalkTemplatePo();
        clip.setId(1L);
        clip.setTalkTitle("AI话术");
        clip.setAllVoicePathList(List.of(List.of("/room_voice_ai/1.mp3")));
        // what the live screen sends for a VIP room, with the music on; the screen is then closed
        TestEnv.app().startService(new Intent(TestEnv.app(), MusicService.class).setAction("START_AI")
                .putExtra("SONG_LIST", new ArrayList<>(List.of(clip))).putExtra("open_bg_music", 1)
                .putExtra("roomId", rig.roomA).putExtra("roomVersion", "1").putExtra("version", "ai1"));
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(TestEnv.app());
        rig.runUntil(() -> !prefs.getData("ai_des").isEmpty(), 10000);
        // the screen the service opens stops the live as it resumes, before it is bound
        Robolectric.buildActivity(LiveDetailActivity.class, shadowOf((Application) TestEnv.app()).getNextStartedActivity()).setup();
        rig.runFor(300);
        // The background music player, created from the open_bg_music extra, must have stopped.
        assertFalse(LiveRig.player(LiveRig.raw(R.raw.htx)).isReallyPlaying());
    }

    private static List<String> scripts(LiveRig rig, int mark) {
        // Keeps only script titles; reply names, raw URIs and other paths are dropped.
        return rig.playedSince(mark).stream().filter(LiveRig.TITLES_LIST::contains).toList();
    }

    private static void touch(View v, int action, float x) {
        // A single-pointer event at (x, 50) with down time 0 and no meta state.
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 50, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to the pool once it has been dispatched.
        e.recycle();
    }
}
