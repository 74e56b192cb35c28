package com.sydavo.live.smallai.ui.runlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.UserActionReportVo;
import com.sydavo.live.smallai.ocr.ScreenCaptureService;
import com.sydavo.live.smallai.ocr.ScreenCaptureServiceTest;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.service.UpdateService;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.List;

import backend.BackendServer;

/** Running a live on LiveDetailActivity (MusicService, FloatingWindowService, UpdateService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveRig.SpeedPlayer.class)
public class LiveDetailActivityTest {
    private static final String START = "/xiaozhi/api/liveroom/startLive", STOP = "/xiaozhi/api/liveroom/stopLive",
            REPLY_PLAYED = "/xiaozhi/api/liveroom/updateReplyPlayFinish", ASSIST_PLAYED = "/xiaozhi/api/liveassist/updateresultplaystatus";

    @Test
    public void startPlaysTheRoomWithRepliesAndAnnouncementsThenPauseResumeAndStop() {
        BackendServer backend = TestEnv.backend();
        LiveRig rig = new LiveRig().download();
        rig.api.liveAssistConfigStart(100, 1);
        rig.api.liveAssistConfigStart(200, 1);
        rig.bindable(MusicService.class);
        ShadowSettings.setCanDrawOverlays(true);
        LiveDetailActivity screen = rig.open(LiveDetailActivity.class, rig.roomA, "一号直播间");
        while (LocalTime.now().getSecond() > 35) {
            rig.runFor(500); // the time announcement is due in the minute the live starts
        }
        int starts = backend.hits(START), stops = backend.hits(STOP), mark = LiveRig.played.size();
        int replyReports = backend.hits(REPLY_PLAYED), assistReports = backend.hits(ASSIST_PLAYED);
        rig.start(screen, Activity.RESULT_OK);
        float[] duck = {1f, 0f}; // background volume: lowest while speech plays, highest between clips
        rig.runUntil(() -> {
            ShadowMediaPlayer speech = LiveRig.player("/room_voice/"), bg = LiveRig.player(LiveRig.raw(R.raw.htx));
            if (speech != null && bg != null && bg.isReallyPlaying()) {
                duck[speech.isReallyPlaying() ? 0 : 1] = speech.isReallyPlaying()
                        ? Math.min(duck[0], bg.getLeftVolume()) : Math.max(duck[1], bg.getLeftVolume());
            }
            return rig.playedSince(mark).contains("催单话术");
        }, 20000);

        assertEquals(starts + 1, backend.hits(START));
        long liveId = rig.api.queryOneLiveRoom(rig.roomA, List.of(1)).getLiveId();
        assertTrue(liveId > 0);
        assertEquals(rig.roomA, (long) SharedPreferencesManager.getInstance(TestEnv.app()).getRoomId());
        assertEquals("开始播放", ShadowToast.getTextOfLatestToast());
        TextView status = screen.findViewById(R.id.live_status);
        assertEquals("状态：正在直播", status.getText().toString());
        assertEquals(List.of("开场欢迎", "产品介绍", "催单话术"), rig.playedSince(mark).stream().filter(LiveRig.TITLES_LIST::contains).toList());
        assertTrue("speech over lowered music " + duck[0] + "/" + duck[1], duck[0] <= 0.1f && duck[1] >= 0.35f);
        assertTrue(rig.running(FloatingWindowService.class) && rig.running(UpdateService.class));
        assertTrue("time announcement", rig.playedSince(mark).stream().anyMatch(p -> p.contains("/tmp_200/")));

        // a viewer comes in and a comment on screen asks for a reply keyword
        ScreenCaptureService capture = rig.service(ScreenCaptureService.class);
        assertNotNull("capture runs with the live", capture);
        rig.api.reportUserAction(new UserActionReportVo());
        rig.runUntil(() -> !ScreenCaptureServiceTest.frame(capture, "主播这个价格多少钱").isEmpty(), 10000);
        int inserted = LiveRig.played.size();
        rig.runUntil(() -> rig.playedSince(inserted).contains("价格")
                && rig.playedSince(inserted).stream().anyMatch(p -> p.contains("/tmp_100/")), 30000);
        rig.runFor(500);
        assertEquals(replyReports + 1, backend.hits(REPLY_PLAYED));
        assertEquals(assistReports + 2, backend.hits(ASSIST_PLAYED));

        // pause while a clip plays, then start resumes it
        ShadowMediaPlayer speech = LiveRig.players.get(0), bg = LiveRig.player(LiveRig.raw(R.raw.htx));
        rig.runUntil(speech::isReallyPlaying, 10000);
        screen.findViewById(R.id.btn_pause).performClick();
        rig.runFor(2500);
        assertEquals("状态：暂停直播", status.getText().toString());
        assertFalse(speech.isReallyPlaying() || bg.isReallyPlaying());
        screen.findViewById(R.id.btn_start).performClick();
        assertTrue(speech.isReallyPlaying() && bg.isReallyPlaying());

        // stop ends what start began
        screen.findViewById(R.id.btn_stop).performClick();
        rig.runFor(500);
        assertEquals("状态：直播结束", status.getText().toString());
        assertEquals(stops + 1, backend.hits(STOP));
        assertEquals(0, rig.api.queryOneLiveRoom(rig.roomA, List.of(1)).getLiveId());
        assertEquals(0L, (long) SharedPreferencesManager.getInstance(TestEnv.app()).getRoomId());
        assertFalse(speech.isReallyPlaying() || rig.running(FloatingWindowService.class)
                || rig.running(UpdateService.class) || rig.running(ScreenCaptureService.class));
    }
}
