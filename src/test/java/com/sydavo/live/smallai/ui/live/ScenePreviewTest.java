/*
 * Tests preview and voice repair from the dashboard's running-live row. Before each test, the
 * setup signs in, resets the download manager and stubs every media clip to last 500 ms, recording
 * each source played. It then seeds two scripts and two rooms: room one has both scripts and room
 * two only the second. One test checks that auditioning a missing clip only shows a toast and
 * fetches it, then plays clips 1 and 2 in turn under a popup. The other checks that repair closes
 * the screen, deletes the clip and changes the stored voice URLs.
 */
package com.sydavo.live.smallai.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Preview and voice repair: the running-live row's "preview" opens the scripts screen with start_live=1. */
@RunWith(RobolectricTestRunner.class)
public class ScenePreviewTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    /**
     * Each test method runs on a new instance, so this list starts empty in every test and keeps
     * play order.
     */
    private final List<DataSource> played = new ArrayList<>();
    private long roomId;
    private long welcome;
    private long intro;

    @Before
    public void setUp() {
        TestEnv.signedInAccount();
        Rooms.freshDownloads();
        // the host decodes nothing: every clip the player opens lasts half a second
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            played.add(ds);
            // MediaInfo(500, 0) gives each clip a 500 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        long talks = Rooms.group(GroupType.Talk, "开场话术");
        welcome = Rooms.talk(talks, "欢迎", "欢迎来到直播间");
        // This script's content holds the {1#…} tag, and its clips are checked at indexes 1 and 2.
        intro = Rooms.talk(talks, "介绍", "今天的新品到了{1#快来看看}");
        roomId = Rooms.room("一号店");
        // A second room makes the dashboard show two rows, so dashboardRow has to pick room one by
        // name.
        long other = Rooms.room("二号店");
        Rooms.setUp(roomId, "一号店", List.of(welcome, intro), List.of());
        Rooms.setUp(other, "二号店", List.of(intro), List.of());
    }

    private SceneManagementActivity openPreview() {
        MainActivity[] main = new MainActivity[1];
        // Expects both seeded rooms on the dashboard before clicking the preview button of room
        // one's row.
        Rooms.dashboardRow(main, "一号店", 2).findViewById(R.id.running_live_preview).performClick();
        SceneManagementActivity preview = Rooms.follow(main[0], SceneManagementActivity.class);
        RecyclerView rows = preview.findViewById(R.id.recycler_view);
        // Waits for room one's two scripts to appear.
        TestEnv.idleUntil(() -> Rooms.count(rows) == 2);
        return preview;
    }

    /** Where the preview looks for clip j of variant 0 of a script. */
    private File clip(long talkId, int j) {
        CLiveRoom room = Rooms.query(roomId);
        // The room's version is read again on each call, so the path follows the current version.
        // Room 3 at version 2 with script 9 and j = 1 gives
        // running_live_room/3/2/room_voice/9_1_0.mp3.
        return new File(TestEnv.app().getExternalFilesDir(null), "running_live_room/" + roomId + "/"
                + room.getVersion() + "/room_voice/" + talkId + "_" + j + "_0.mp3");
    }

    private DataSource source(long talkId, int j) {
        // Played sources are compared with these by equals, so the path must match exactly.
        return DataSource.toDataSource(clip(talkId, j).getPath());
    }

    @Test
    public void previewPlaysTheDownloadedClipsAndFetchesMissingOnes() {
        SceneManagementActivity preview = openPreview();
        // The preview hides the add-script button.
        assertEquals(View.GONE, preview.findViewById(R.id.live_manager_haushu_add).getVisibility());
        // Row 1 is the intro script, because room one was set up as welcome, then intro.
        View row = Rooms.row(preview.findViewById(R.id.recycler_view), 1);
        assertEquals("介绍", Rooms.text(row, R.id.text_view));

        // The first audition comes before any clip exists: it shows the toast and starts no
        // playback.
        row.findViewById(R.id.live_huashu_audition).performClick();
        assertEquals("话术未生成，请稍后尝试", ShadowToast.getTextOfLatestToast());
        // Waits up to 60000 for both intro clips to land on disk.
        TestEnv.idleUntil(() -> clip(intro, 1).exists() && clip(intro, 2).exists(), 60000);
        assertTrue(played.isEmpty());

        // Now that the clips exist, the same button plays clip 1 at once.
        row.findViewById(R.id.live_huashu_audition).performClick();
        assertEquals(List.of(source(intro, 1)), played);
        PopupWindow popup = shadowOf((Application) TestEnv.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, row.findViewById(R.id.live_huashu_audition_stop).getVisibility());
        // Clip 1 ends at 500 ms and clip 2 at 1000 ms, so 1500 ms of idling covers both and the
        // popup's dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of(source(intro, 1), source(intro, 2)), played);
        assertFalse(popup.isShowing());
        // Only the intro was auditioned, so no welcome clip was fetched.
        assertFalse(clip(welcome, 1).exists());
    }

    @Test
    public void voiceRepairRendersTheScriptAgainAndDropsItsFiles() {
        SceneManagementActivity preview = openPreview();
        View row = Rooms.row(preview.findViewById(R.id.recycler_view), 0);
        // Auditioning row 0, the welcome script, triggers the download of its clips.
        row.findViewById(R.id.live_huashu_audition).performClick();
        TestEnv.idleUntil(() -> clip(welcome, 1).exists(), 60000);
        // Snapshots the first script's voice URLs before the repair, for comparison afterwards.
        List<List<String>> before = Rooms.query(roomId).getTalkTemplateList().get(0).getAllVoiceUrlList();

        row.findViewById(R.id.live_huashu_regenerate).performClick();
        TestEnv.idleUntil(preview::isFinishing);
        assertEquals("语音修复中...", ShadowToast.getTextOfLatestToast());
        // The clip is checked at the path for the room's current version.
        assertFalse(clip(welcome, 1).exists());
        List<CTalkTemplate> after = Rooms.query(roomId).getTalkTemplateList();
        assertNotEquals(before, after.get(0).getAllVoiceUrlList());
        // The second script keeps its place after the first one is repaired.
        assertEquals(intro, (long) after.get(1).getId());
    }
}
