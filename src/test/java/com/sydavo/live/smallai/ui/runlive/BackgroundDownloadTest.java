/*
 * Exercises the background download chain. It covers the periodic WorkManager job that
 * MainActivity schedules and that starts DownloadService. It covers DownloadService fetching
 * music, room voices, recordings and template sounds once and pruning old temp folders. It covers
 * the two-minute AI cycle that fills the local download and template tables, reports play and
 * clears played versions, and DownloadServiceAsync polling every 10 seconds during a VIP live. The
 * services keep guards and a download queue in static fields, so setUp resets them by reflection
 * before each test. Time is driven by idling the main looper, and files are judged by their WAV
 * header length and modification time.
 */
package com.sydavo.live.smallai.ui.runlive;

import static com.sydavo.live.smallai.TestEnv.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.api.web.meta.LiveRoomUserRecordingParamVo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.ui.login.LoginActivity;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** DownloadWorker, DownloadService, DownloadServiceAsync and the AI data cycle. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    private XiaoZhiApiDemo api;
    private File ext;

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
        // the services' guards and the download queue are process-wide statics
        for (String f : new String[]{"isRunning", "aiRunnable", "aiStart"}) {
            ((AtomicBoolean) get(DownloadService.class, f)).set(false);
        }
        // runCount is reachable directly, while the other guards are private and go through get.
        DownloadService.runCount.set(0);
        ((AtomicBoolean) get(DownloadServiceAsync.class, "isRunning")).set(false);
        // Nulling DownloadManager's singleton field makes the next use build a new instance, so
        // queued downloads from an earlier test are not carried over.
        Field dm = DownloadManager.class.getDeclaredField("instance");
        dm.setAccessible(true);
        dm.set(null, null);
        ext = app().getExternalFilesDir(null);
    }

    @Test
    public void mainActivitySchedulesDownloadWorkWhichStartsDownloadService() throws Exception {
        TestEnv.signedInAccount();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Unique work named DownloadWork must exist exactly once and stay ENQUEUED until its
        // constraints are met.
        List<WorkInfo> infos = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("DownloadWork").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // Drains the started-service queue so that the next getNextStartedService returns the
        // worker's start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // services MainActivity's screens started themselves
        }

        // The test driver marks the work's constraints as met, which lets the worker run and start
        // its service.
        WorkManagerTestInitHelper.getTestDriver(app()).setAllConstraintsMet(infos.get(0).getId());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the worker starts a service", started);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // periodic: after the run it waits for the next period
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app()).getWorkInfosForUniqueWork("DownloadWork").get().get(0).getState());
    }

    @Test
    public void downloadServiceFetchesWhatTheLiveNeedsOnceAndClearsOldTempData() throws Exception {
        TestEnv.signedInAccount();
        api = XiaoZhiApiDemo.getInstance(app());
        CLiveRoom room = setUpRoom("背景下载间", "欢迎来到直播间{1#点点关注}", true);
        // Room files are kept under running_live_room/<room id>/<room version>, so each version of
        // the room has its own folder.
        String roomDir = ext + "/running_live_room/" + room.getId() + "/" + room.getVersion();
        long talkId = room.getTalkTemplateList().get(0).getId();
        long replyId = room.getReplyTemplateList().get(0).getId();
        // One temp folder is dated 2000-01-01 and one today: the service must delete the old
        // date's folder and keep today's.
        File oldTmp = new File(ext, "running_live_room_tmpdata/2000-01-01/1");
        File todayTmp = new File(ext, "running_live_room_tmpdata/" + LocalDate.now() + "/1");
        assertTrue(oldTmp.mkdirs() && todayTmp.mkdirs());

        startDownloadService(1);

        // Eight files are expected: two music tracks, two script voice files, one reply voice, the
        // recording and two template sounds.
        File[] expected = {new File(ext, "bg_music_sounds/101.mp3"), new File(ext, "bg_music_sounds/104.mp3"),
                new File(roomDir, "room_voice/" + talkId + "_1_0.mp3"), new File(roomDir, "room_voice/" + talkId + "_2_0.mp3"),
                new File(roomDir, "auto_res_voice/" + replyId + "_1.mp3"),
                new File(roomDir, "room_record_voice/" + talkId + "_1.mp3"),
                new File(ext, "template_sounds/小美.wav"), new File(ext, "template_sounds/磁性男声.wav")};
        // Files are written in the background, so each is polled with written() until its header
        // length matches its size; 60 seconds covers all eight.
        TestEnv.idleUntil(() -> Arrays.stream(expected).allMatch(BackgroundDownloadTest::written), 60000);
        // oldTmp's parent is the 2000-01-01 folder, so the whole date folder must be gone, not
        // just its child.
        assertFalse("old temp data cleared", oldTmp.getParentFile().exists());
        assertTrue("today's temp data kept", todayTmp.exists());

        // a second start finds every file in place and writes none of them again
        for (File f : expected) {
            // Backdating each file to 1,000,000 ms lets the second start be judged by modification
            // time, because any rewrite would reset it to the current time.
            assertTrue(f.setLastModified(1_000_000L));
        }
        startDownloadService(2);
        // A fixed 3-second idle is used, since when nothing should happen there is no event to
        // wait for.
        TestEnv.idleFor(3000);
        for (File f : expected) {
            assertEquals(f.getName(), 1_000_000L, f.lastModified());
        }
    }

    @Test
    public void aiCycleDownloadsVersionsFillsTablesReportsPlaysAndCleansUp() throws Exception {
        String account = TestEnv.signedInAccount();
        // VIP type 1 and AI real-time are set on the server; the client only picks up the flag
        // when the sign-in screen stores it, which the wait below checks.
        TestEnv.backend().setUserVipType(account, 1);
        TestEnv.backend().setAiRtOpen(account, true);
        api = XiaoZhiApiDemo.getInstance(app());
        long roomId = setUpRoom("AI直播间", "欢迎来到直播间", false).getId();
        // the sign-in screen keeps the user's isAiRtOpen
        Robolectric.buildActivity(LoginActivity.class).setup();
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(app());
        TestEnv.idleUntil(() -> prefs.getInt(app().getString(R.string.isAiRtOpen)) == 1);
        LiveDownloadDataDao rows = new LiveDownloadDataDao(app());
        CTalkTemplateDao templates = new CTalkTemplateDao(app());
        templates.open();
        // Queries counted before the service starts form the base for the exact counts checked
        // later.
        int base = TestEnv.backend().hits("/xiaozhi/api/liveroom/queryListForAiRt");

        startDownloadService(1);
        // the stand-in keeps two AI versions ready; their voices download
        TestEnv.idleUntil(() -> rows.queryByRoomId(roomId).size() == 2 && rows.queryByRoomId(roomId).stream()
                .allMatch(r -> new File(r.getBasePath()).list().length == r.getTalkTemplateSize()), 30000);
        // a run that finds the files complete sets status 1 and writes one template row per version
        nextRun(() -> rows.queryByDownloadAndStatus(1, 0).size() == 2);
        // Each of the two versions yields one template row, and its first voice path points at a
        // file on disk.
        List<CTalkTemplatePo> held = templates.queryByRoomId(roomId);
        assertEquals(2, held.size());
        assertTrue(new File(held.get(0).getAllVoicePathList().get(0).get(0)).isFile());

        // a start while the cycle runs downloads nothing again and starts no second cycle
        LiveDownloadData first = rows.queryByDownloadAndStatus(1, 0).get(0);
        // Its files are backdated so that a repeated download would show up as a newer
        // modification time.
        for (File f : new File(first.getBasePath()).listFiles()) {
            assertTrue(f.setLastModified(1_000_000L));
        }
        startDownloadService(2);
        // the cycle's first run (the first start runs no cycle of its own beside it), the cycle's
        // next run, this start's own run
        int queries = base + 3;
        TestEnv.idleUntil(() -> TestEnv.backend().hits("/xiaozhi/api/liveroom/queryListForAiRt") == queries);
        // One more two-minute tick adds exactly one query; the 1-second idle after it leaves room
        // for an extra cycle to show itself, which would push the count past queries + 1.
        nextRun(() -> TestEnv.backend().hits("/xiaozhi/api/liveroom/queryListForAiRt") >= queries + 1);
        TestEnv.idleFor(1000);
        assertEquals(queries + 1, TestEnv.backend().hits("/xiaozhi/api/liveroom/queryListForAiRt"));
        for (File f : new File(first.getBasePath()).listFiles()) {
            assertEquals(1_000_000L, f.lastModified());
        }
        // There are still two rows, because the repeated queries brought no version the client did
        // not already hold.
        assertEquals(2, rows.queryByRoomId(roomId).size());

        // one version played through (as MusicService marks it): share > 93 % -> played today, reported
        for (CTalkTemplatePo t : templates.queryByVersion(first.getVersion(), roomId)) {
            // Marking every template of the version as played makes its played share 100 %, above
            // the threshold the cycle checks.
            templates.updatePlayStatusById(t.getId(), 1);
        }
        // serverStatus turns 1 once the play has been reported, and the same run sets status and
        // play time.
        nextRun(() -> rows.queryByUkId(first.getUkId()).getServerStatus() == 1);
        assertEquals(1, rows.queryByUkId(first.getUkId()).getStatus());
        assertEquals(LocalDate.now().toString(), rows.queryByUkId(first.getUkId()).getPlayTime());
        assertTrue(TestEnv.backend().hits("/xiaozhi/api/liveroom/talkVoicePlayReport") >= 1);
        assertTrue(TestEnv.backend().hits("/xiaozhi/airt/reportlog") >= 1);
        // the stand-in refills its pool: a third version comes with the next run
        nextRun(() -> rows.queryByRoomId(roomId).size() == 3);

        // a day later the played version's rows and voices are cleared
        rows.updatePlayTime(first.getUkId(), 1, LocalDate.now().minusDays(1).toString(), "100", 0);
        nextRun(() -> rows.queryByUkId(first.getUkId()) == null);
        assertFalse(new File(first.getBasePath()).exists());
        assertTrue(templates.queryByVersion(first.getVersion(), roomId).isEmpty());
        templates.close();
    }

    @Test
    public void duringAVipLiveDownloadServiceAsyncFetchesTheNextPoolEvery10Seconds() throws Exception {
        String account = TestEnv.signedInAccount();
        TestEnv.backend().setUserVipType(account, 1);
        api = XiaoZhiApiDemo.getInstance(app());
        long roomId = setUpRoom("VIP直播间", "欢迎来到直播间", false).getId();
        api.startLive(roomId);
        LiveDownloadDataDao rows = new LiveDownloadDataDao(app());
        CTalkTemplateDao templates = new CTalkTemplateDao(app());

        Intent intent = new Intent(app(), DownloadServiceAsync.class).putExtra("roomId", roomId);
        // The roomId extra tells the async service which room to fetch for; startLive above has
        // already put that room live on the server.
        Robolectric.buildService(DownloadServiceAsync.class, intent).create().startCommand(0, 1);
        // the first poll asks for a pool of 5 versions of this room
        TestEnv.idleUntil(() -> rows.queryByRoomId(roomId).size() == 5 && rows.queryByRoomId(roomId).stream()
                .allMatch(r -> new File(r.getBasePath()).list().length == 1), 30000);
        // The count is taken after the first poll, so each later poll can be checked as exactly
        // one more.
        int queries = TestEnv.backend().hits("/xiaozhi/api/liveroom/queryListForAiRt");
        // 10 s later the next poll finds them complete
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TestEnv.idleUntil(() -> rows.queryByDownloadAndStatus(1, 0).size() == 5
                && TestEnv.backend().hits("/xiaozhi/api/liveroom/queryListForAiRt") == queries + 1);
        assertEquals(5, templates.queryByRoomId(roomId).size());
        // Every row carries a live id above 0, taken from the live started above.
        assertTrue(rows.queryByRoomId(roomId).stream().allMatch(r -> r.getLiveId() > 0));

        // the polls after that send the versions held: nothing new, nothing downloaded again
        LiveDownloadData one = rows.queryByRoomId(roomId).get(0);
        for (File f : new File(one.getBasePath()).listFiles()) {
            assertTrue(f.setLastModified(1_000_000L));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After another 10-second poll the count grows by one; the 1-second idle gives any
        // redownload time to touch the backdated files.
        TestEnv.idleUntil(() -> TestEnv.backend().hits("/xiaozhi/api/liveroom/queryListForAiRt") == queries + 2);
        TestEnv.idleFor(1000);
        assertEquals(5, rows.queryByRoomId(roomId).size());
        for (File f : new File(one.getBasePath()).listFiles()) {
            assertEquals(1_000_000L, f.lastModified());
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A script, a reply, a room set up with a voice; optionally a recording of the script. */
    private CLiveRoom setUpRoom(String name, String script, boolean recording) throws Exception {
        // Group and template ids come back as strings in getData and are parsed to longs for
        // linking.
        long talkGroup = Long.parseLong(api.addGroup(GroupType.Talk.getType(), name + "话术").getData());
        long talkId = Long.parseLong(api.addTalkTemplate("开场", script, CContentType.TEXT.getId(), talkGroup, 1).getData());
        long replyGroup = Long.parseLong(api.addGroup(GroupType.AgentRply.getType(), name + "回复").getData());
        long replyId = Long.parseLong(api.addReply("价格", "价格请看小黄车", CContentType.TEXT.getId(), replyGroup).getData());
        api.addLiveRoom(name);
        // The room is found through its name filter, which each test keeps unique.
        long roomId = api.queryLiveRooms(name, null, null, 100, List.of()).get(0).getId();
        // The first voice template serves as the room's voice, and the second one's URL serves as
        // the recording, so the server must list at least two.
        long voice = api.queryVoiceTemplateList(null, null, 0, 100).get(0).getId();
        api.editorLiveRoom(roomId, name, talkId + ":0", voice, String.valueOf(replyId), null);
        if (recording) {
            LiveRoomUserRecordingParamVo p = new LiveRoomUserRecordingParamVo();
            p.setLiveRoomId(roomId);
            p.setTalkId(talkId);
            p.setType(1);
            // any clip the server serves stands for an uploaded recording
            p.setRecordingVisitUrl(api.queryVoiceTemplateList(null, null, 0, 100).get(1).getTemplateVoiceUrl());
            // addRecording returns the server's code as a string, "200" on success.
            assertEquals("200", api.addRecording(p));
        }
        // Re-reading the room supplies the id, version and template lists that the tests use to
        // build file paths.
        return api.queryOneLiveRoom(roomId, List.of(1, 2, 3));
    }

    private void startDownloadService(int startId) {
        // Each call builds a new controller, so every start runs onCreate and then onStartCommand
        // with the given start id.
        Robolectric.buildService(DownloadService.class, new Intent(app(), DownloadService.class)).create().startCommand(0, startId);
    }

    /** Lets the AI cycle's 2-minute timer fire once, then waits for its work. */
    private static void nextRun(BooleanSupplier done) {
        // Idling the main looper for two minutes fires timers posted with that delay; the
        // 30-second budget then covers the work they start on other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        TestEnv.idleUntil(done, 30000);
    }

    /** The whole file is there: the served files are WAV, whose header holds their length. */
    private static boolean written(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            // A RIFF header holds at offset 4 the little-endian size of the rest of the file, so
            // that value plus 8 equals the full length once the write is complete. For example, a
            // 1,000-byte file stores 992. A file of 44 bytes or fewer is only a header and does
            // not count, and a missing file reads as false through the IOException.
            in.seek(4);
            return f.length() > 44 && Integer.reverseBytes(in.readInt()) + 8L == f.length();
        } catch (IOException e) {
            return false;
        }
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // The field is static, so it is read with a null instance.
        return f.get(null);
    }
}
