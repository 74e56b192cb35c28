/*
 * Runs a live room on the ExoPlayer path from start to stop and checks that the player service
 * releases audio focus. The class installs the Speaker shadow and uses LiveRig to download
 * content, register bindable services and run the loopers. The main test answers the
 * battery-optimization prompt, starts the live and checks the six-item playlist. It then feeds a
 * captured comment so that a keyword reply interrupts the script, and finally stops the live and
 * checks that every service has stopped. Two @After methods reset the process-wide animator scale
 * and the server config key this class sets.
 */
package com.sydavo.live.smallai.ui.runlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.ocr.ScreenCaptureService;
import com.sydavo.live.smallai.ocr.ScreenCaptureServiceTest;
import com.sydavo.live.smallai.service.ExoUpdateService;
import com.sydavo.live.smallai.service.MusicExoService;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.Speaker;

/** Running a live on the ExoPlayer path (MusicExoService, ExoFloatingWindowService, ExoUpdateService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Speaker.class)
public class ExoLiveDetailActivityTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @After
    public void animatorScaleBack() {
        // The animator duration scale and the server config key are process-wide, so both are put
        // back for the next test.
        ValueAnimator.setDurationScale(1f);
        TestEnv.backend().setConfig("user_single_and_double", "");
    }

    @Test
    public void startPlaysTheRoomOnExoPlayerInsertsARepliesAndStopEndsIt() {
        BackendServer backend = TestEnv.backend();
        // The rig downloads the room content before the screen opens.
        LiveRig rig = new LiveRig().download();
        // a single-capture account (liveMethod 2, as signing in stores it) listed for capture anyway
        SharedPreferencesManager.getInstance(TestEnv.app()).putInt(TestEnv.app().getString(R.string.livemethod), 2);
        backend.setConfig("user_single_and_double", rig.account);
        // The music service is made bindable before the screen opens, so the screen binds to this
        // instance, whose fields the test reads.
        MusicExoService music = rig.bindable(MusicExoService.class);
        ShadowSettings.setCanDrawOverlays(true);
        ExoLiveDetailActivity screen = rig.open(ExoLiveDetailActivity.class, rig.roomA, "一号直播间");

        // the battery whitelist prompt comes first
        ShadowActivity.IntentForResult battery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        // The app is marked as whitelisted before the result arrives, so the check the screen
        // makes on the result finds it whitelisted and shows the toast.
        shadowOf((PowerManager) screen.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(screen.getPackageName(), true);
        shadowOf(screen).receiveResult(battery.intent, Activity.RESULT_OK, null);
        assertEquals("已加入电池优化白名单", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.switch_compat).performClick(); // show the playlist
        // Counts taken before the start let each endpoint be checked as exactly one more call.
        int starts = backend.hits("/xiaozhi/api/liveroom/startLive"), stops = backend.hits("/xiaozhi/api/liveroom/stopLive");
        int replies = backend.hits("/xiaozhi/api/liveroom/updateReplyPlayFinish");
        rig.start(screen, Activity.RESULT_OK);
        rig.runUntil(music::isPlayMusic, 20000);
        assertEquals(starts + 1, backend.hits("/xiaozhi/api/liveroom/startLive"));
        assertEquals("状态：正在直播", ((TextView) screen.findViewById(R.id.live_status)).getText().toString());
        // exoPlayer is read by reflection, and its first six items show the three scripts queued
        // twice in the same order.
        Player player = (Player) LiveRig.field(MusicExoService.class, music, "exoPlayer");
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            items.add(rig.name(player.getMediaItemAt(i).localConfiguration.uri.getPath()));
        }
        assertEquals(List.of("开场欢迎", "产品介绍", "催单话术", "开场欢迎", "产品介绍", "催单话术"), items);
        assertTrue(LiveRig.player(LiveRig.raw(R.raw.htx)).isReallyPlaying());
        String playlist = ((TextView) screen.findViewById(R.id.live_content)).getText().toString();
        assertTrue(playlist, playlist.startsWith("播放顺序如下:\n当前正在播放:话术播放："));
        assertTrue(rig.running(ExoFloatingWindowService.class) && rig.running(ExoUpdateService.class));

        // a comment asking for a keyword: the reply interrupts the script, then it goes on
        ScreenCaptureService capture = rig.service(ScreenCaptureService.class);
        assertNotNull("capture runs for the listed account", capture);
        // Feeds the comment text as a captured frame until capture reports something read from it.
        rig.runUntil(() -> !ScreenCaptureServiceTest.frame(capture, "发货要几天").isEmpty(), 10000);
        // Marks how many sounds have played so far, so only sounds after the comment are searched
        // for the reply.
        int mark = LiveRig.played.size();
        rig.runUntil(() -> rig.playedSince(mark).contains("发货"), 20000);
        // The script pauses while the reply plays and then resumes, and the server is told once
        // that the reply finished.
        assertFalse(music.isPlayMusic());
        rig.runUntil(music::isPlayMusic, 10000);
        assertEquals(replies + 1, backend.hits("/xiaozhi/api/liveroom/updateReplyPlayFinish"));

        screen.findViewById(R.id.btn_stop).performClick();
        // Running for 500 ms lets the stop request and the service shutdowns complete before the
        // checks.
        rig.runFor(500);
        assertEquals(stops + 1, backend.hits("/xiaozhi/api/liveroom/stopLive"));
        assertFalse(music.isPlayMusic() || rig.running(ExoFloatingWindowService.class)
                || rig.running(ExoUpdateService.class) || rig.running(ScreenCaptureService.class));
    }

    @Test
    public void thePlayerServiceGivesBackAudioFocusWhenItGoes() {
        ServiceController<MusicExoService> music = Robolectric.buildService(MusicExoService.class).create();
        ShadowAudioManager audio = shadowOf((AudioManager) TestEnv.app().getSystemService(Context.AUDIO_SERVICE));
        // The focus listener the service registered in onCreate is kept so its release can be
        // compared by identity.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // the live is over and the service destroyed: another app taking focus must not reach it
        music.destroy();
        assertSame(focus, audio.getLastAbandonedAudioFocusListener());
    }
}
