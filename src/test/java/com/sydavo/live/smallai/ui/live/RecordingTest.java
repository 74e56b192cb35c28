/*
 * Tests the recording flow that starts from a running-live row on MainActivity.
 * RecordSoundManagementActivity lists the room's scripts, its next button leads to
 * RecordResponseManagementActivity for the replies, and each row opens AutoHuashuAddDetailActivity
 * to record. setUp seeds two rooms: "一号店" with two scripts and two replies, and "二号店", whose only
 * script is deleted afterwards so its list is empty. MediaPlayer is shadowed so every played
 * source lands in played. A take is simulated by writing VOICE to recorded_audio_tmp.mp3 between
 * the start and stop clicks. Saves are checked on disk under the room's version path and on the
 * server through upload hits, recording URLs and voice priority.
 */
package com.sydavo.live.smallai.ui.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.ui.live.record.AutoHuashuAddDetailActivity;
import com.sydavo.live.smallai.utils.DeviceInfoUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The running-live row's "record" opens the room's scripts, then its replies, each recordable. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    /**
     * The bytes written as a take and compared byte for byte with the saved file and the
     * downloaded copy.
     */
    private static final byte[] VOICE = "ID3 my own voice".getBytes(StandardCharsets.UTF_8);
    /**
     * Each data source given to the shadowed MediaPlayer, in the order it was played.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Holder passed to Rooms.dashboardRow; main[0] is then used as the activity the scripts screen
     * is opened from.
     */
    private final MainActivity[] main = new MainActivity[1];
    private long roomId;
    private long welcome;
    private long shipping;

    @Before
    public void setUp() {
        TestEnv.signedInAccount();
        // what LoginActivity, the app's start, tells the client about the device
        Rooms.api().setBrand(DeviceInfoUtil.getBrand() + "(" + DeviceInfoUtil.getDeviceModel() + ")");
        Rooms.api().setIos("android");
        Rooms.api().setSysversion(DeviceInfoUtil.getFullOSInfo());
        // Granted before any screen opens, so the recorder screen finds the permission already
        // held.
        shadowOf((Application) TestEnv.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every source reports a 500 ms duration and no preparation delay, and is logged in
        // played.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        long talks = Rooms.group(GroupType.Talk, "开场话术");
        welcome = Rooms.talk(talks, "欢迎", "欢迎来到直播间");
        long intro = Rooms.talk(talks, "介绍", "今天的新品到了");
        // This script belongs only to "二号店" and is deleted after the room is set up, so that
        // room's script list shows no rows.
        long old = Rooms.talk(talks, "旧话术", "这条话术后来删了");
        long replies = Rooms.group(GroupType.AgentRply, "常见问题");
        long price = Rooms.reply(replies, "价格", "价格在购物车里");
        shipping = Rooms.reply(replies, "发货", "四十八小时内发货");
        roomId = Rooms.room("一号店");
        Rooms.setUp(roomId, "一号店", List.of(welcome, intro), List.of(price, shipping));
        long other = Rooms.room("二号店");
        Rooms.setUp(other, "二号店", List.of(old), List.of());
        Rooms.api().deleteTalkTemplate(old);
    }

    private ActivityController<RecordSoundManagementActivity> openScripts(String room, int rows) {
        Rooms.dashboardRow(main, room, 2).findViewById(R.id.running_live_record).performClick();
        ActivityController<RecordSoundManagementActivity> c = Rooms.open(main[0], RecordSoundManagementActivity.class);
        RecyclerView rv = c.get().findViewById(R.id.recycler_view);
        // The progress bar is also checked, because a count of 0 already holds before the empty
        // room's list has loaded.
        TestEnv.idleUntil(() -> Rooms.count(rv) == rows
                && c.get().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return c;
    }

    private File file(String dir, long id) {
        CLiveRoom room = Rooms.query(roomId);
        // The room's version is read from the server at call time, so the path follows the room's
        // current version.
        return new File(TestEnv.app().getExternalFilesDir(null), "running_live_room/" + roomId + "/"
                + room.getVersion() + "/" + dir + "/" + id + "_1.mp3");
    }

    /** Records through the screen; the microphone's part is the file the recorder writes. */
    private void record(AutoHuashuAddDetailActivity rec) throws Exception {
        rec.findViewById(R.id.button_record).performClick();
        // The file written between start and stop becomes the take the screen plays and saves.
        Files.write(new File(rec.getFilesDir(), "recorded_audio_tmp.mp3").toPath(), VOICE);
        rec.findViewById(R.id.button_record_stop).performClick();
    }

    @Test
    public void recordingListsTheScriptsThenTheReplies() {
        // With no scripts, next is refused with a toast.
        RecordSoundManagementActivity empty = openScripts("二号店", 0).get();
        empty.findViewById(R.id.scene_next_button).performClick();
        assertEquals("话术不能为空，请添加", ShadowToast.getTextOfLatestToast());

        RecordSoundManagementActivity scripts = openScripts("一号店", 2).get();
        RecyclerView rv = scripts.findViewById(R.id.recycler_view);
        assertEquals("介绍", Rooms.text(Rooms.row(rv, 1), R.id.text_view));
        // Playing a script that has no recording yet only shows a toast.
        Rooms.row(rv, 0).findViewById(R.id.live_record_play).performClick();
        assertEquals("录音未生成，请稍后尝试", ShadowToast.getTextOfLatestToast());

        scripts.findViewById(R.id.scene_next_button).performClick();
        RecordResponseManagementActivity answers = Rooms.follow(scripts, RecordResponseManagementActivity.class);
        RecyclerView replies = answers.findViewById(R.id.recycler_view);
        TestEnv.idleUntil(() -> Rooms.count(replies) == 2);
        // Reply rows are numbered from 1, with " > " between the number and the title.
        assertEquals("1 > 价格", Rooms.text(Rooms.row(replies, 0), R.id.text_view));
        assertEquals("2 > 发货", Rooms.text(Rooms.row(replies, 1), R.id.text_view));
        Rooms.row(replies, 1).findViewById(R.id.live_record_play).performClick();
        assertEquals("没有可播放的录音，请先完成录音哦", ShadowToast.getTextOfLatestToast());
        // None of the play clicks reached the media player.
        assertTrue(played.isEmpty());
    }

    @Test
    public void repliesTakenOffTheRoomLeaveTheListOnReload() {
        RecordSoundManagementActivity scripts = openScripts("一号店", 2).get();
        scripts.findViewById(R.id.scene_next_button).performClick();
        ActivityController<RecordResponseManagementActivity> list = Rooms.open(scripts, RecordResponseManagementActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.recycler_view);
        TestEnv.idleUntil(() -> Rooms.count(rv) == 2);

        // Takes every reply off the room; resuming the screen reloads the list, which must then
        // empty.
        Rooms.setUp(roomId, "一号店", List.of(welcome), List.of());
        list.pause().resume();
        TestEnv.idleUntil(() -> Rooms.count(rv) == 0);
    }

    @Test
    public void recordAScriptAndSaveIt() throws Exception {
        ActivityController<RecordSoundManagementActivity> list = openScripts("一号店", 2);
        RecyclerView rv = list.get().findViewById(R.id.recycler_view);
        Rooms.row(rv, 0).findViewById(R.id.live_record).performClick();
        AutoHuashuAddDetailActivity rec = Rooms.follow(list.get(), AutoHuashuAddDetailActivity.class);
        // Saving before any take is refused.
        rec.findViewById(R.id.button_save).performClick();
        assertEquals("您还没有录音哦，请先完成录音！", ShadowToast.getTextOfLatestToast());

        record(rec);
        File tmp = new File(rec.getFilesDir(), "recorded_audio_tmp.mp3");
        rec.findViewById(R.id.button_play).performClick();
        // Before saving, play uses the temporary take file.
        assertEquals(List.of(DataSource.toDataSource(tmp.getPath())), played);
        // The count before saving, so exactly one new upload can be checked.
        int uploads = TestEnv.backend().hits("/xiaozhi/api/user/uploadFile");
        rec.findViewById(R.id.button_save).performClick();
        TestEnv.idleUntil(rec::isFinishing);
        File saved = file("room_record_voice", welcome);
        assertArrayEquals(VOICE, Files.readAllBytes(saved.toPath()));
        // A successful save moves the take out of the temporary file.
        assertFalse(tmp.exists());

        // The server's voice priority becomes 1 asynchronously after the save, so it is polled.
        TestEnv.idleUntil(() -> Integer.valueOf(1).equals(Rooms.query(roomId).getTalkTemplateList().get(0).getVoicePriority()));
        CTalkTemplate onServer = Rooms.query(roomId).getTalkTemplateList().get(0);
        assertEquals(1, onServer.getRecordingUrlList().size());
        assertEquals(uploads + 1, TestEnv.backend().hits("/xiaozhi/api/user/uploadFile"));
        File fetched = new File(TestEnv.app().getCacheDir(), "fetched.mp3");
        // The uploaded recording, downloaded again, must match the recorded bytes.
        Rooms.api().download(onServer.getRecordingUrlList().get(0), fetched.getPath());
        assertArrayEquals(VOICE, Files.readAllBytes(fetched.toPath()));

        // back on the list: the row is marked and plays the recording
        list.pause().resume();
        TestEnv.idleUntil(() -> Rooms.text(Rooms.row(rv, 0), R.id.text_view).equals("* 欢迎"));
        Rooms.row(rv, 0).findViewById(R.id.live_record_play).performClick();
        // After the save, play uses the saved file under the room's path, not the temporary one.
        assertEquals(DataSource.toDataSource(saved.getPath()), played.get(played.size() - 1));

        Rooms.row(rv, 0).findViewById(R.id.live_record).performClick();
        AutoHuashuAddDetailActivity again = Rooms.follow(list.get(), AutoHuashuAddDetailActivity.class);
        again.findViewById(R.id.button_save).performClick();
        // Reopening and saving without a new take is refused.
        assertEquals("声音没做任何改动，无需保存哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPauseWhileRecordingEndsTheTake() throws Exception {
        ActivityController<RecordSoundManagementActivity> list = openScripts("一号店", 2);
        RecyclerView rv = list.get().findViewById(R.id.recycler_view);
        Rooms.row(rv, 0).findViewById(R.id.live_record).performClick();
        ActivityController<AutoHuashuAddDetailActivity> page = Rooms.open(list.get(), AutoHuashuAddDetailActivity.class);
        AutoHuashuAddDetailActivity rec = page.get();
        rec.findViewById(R.id.button_record).performClick();
        Files.write(new File(rec.getFilesDir(), "recorded_audio_tmp.mp3").toPath(), VOICE);
        // the screen goes off mid-take and comes back
        page.pause().resume();

        // The pause ends the take: record is offered again, stop is hidden and the partial take
        // can be played.
        assertEquals(View.VISIBLE, rec.findViewById(R.id.button_record).getVisibility());
        assertEquals(View.GONE, rec.findViewById(R.id.button_record_stop).getVisibility());
        assertTrue(rec.findViewById(R.id.button_play).isEnabled());
        rec.findViewById(R.id.button_save).performClick();
        TestEnv.idleUntil(rec::isFinishing);
        assertArrayEquals(VOICE, Files.readAllBytes(file("room_record_voice", welcome).toPath()));
    }

    @Test
    public void recordAReplyThenSwitchItsPriorityOff() throws Exception {
        RecordSoundManagementActivity scripts = openScripts("一号店", 2).get();
        scripts.findViewById(R.id.scene_next_button).performClick();
        ActivityController<RecordResponseManagementActivity> list = Rooms.open(scripts, RecordResponseManagementActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.recycler_view);
        TestEnv.idleUntil(() -> Rooms.count(rv) == 2);
        Rooms.row(rv, 1).findViewById(R.id.live_record).performClick();
        AutoHuashuAddDetailActivity rec = Rooms.follow(list.get(), AutoHuashuAddDetailActivity.class);
        record(rec);
        rec.findViewById(R.id.button_save).performClick();
        TestEnv.idleUntil(rec::isFinishing);
        // Replies are saved under auto_res_record_voice; scripts go under room_record_voice.
        assertArrayEquals(VOICE, Files.readAllBytes(file("auto_res_record_voice", shipping).toPath()));
        // Index 1 is "发货", the second reply added to the room.
        TestEnv.idleUntil(() -> Integer.valueOf(1).equals(Rooms.query(roomId).getReplyTemplateList().get(1).getVoicePriority()));
        assertEquals(1, Rooms.query(roomId).getReplyTemplateList().get(1).getRecordingUrlList().size());

        list.pause().resume();
        TestEnv.idleUntil(() -> Rooms.text(Rooms.row(rv, 1), R.id.text_view).equals("* 2 > 发货"));
        Rooms.row(rv, 1).findViewById(R.id.live_record).performClick();
        AutoHuashuAddDetailActivity again = Rooms.follow(list.get(), AutoHuashuAddDetailActivity.class);
        SwitchCompat priority = again.findViewById(R.id.switch_compat);
        // The switch opens checked because the saved take set the priority to 1; clicking it turns
        // the server value to 0.
        assertTrue(priority.isChecked());
        priority.performClick();
        TestEnv.idleUntil(() -> {
            CAgentReply r = Rooms.query(roomId).getReplyTemplateList().get(1);
            return Integer.valueOf(0).equals(r.getVoicePriority());
        });
    }
}
