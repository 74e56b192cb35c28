/*
 * Drives MainActivity's dashboard tab against the test backend through a LiveRig, checking how
 * LiveDataAdapter rows look for a VIP room still waiting for AI data and for a plain room. It also
 * checks which detail screen the enter button starts, depending on the user_go_exployer_music
 * config, and what the global and per-room cache clears delete or fetch again. The rows helper
 * waits for both rooms and lays the list out, so view holders exist before any row is read. The
 * two @After methods restore process-wide state: the animator scale and the config key, which the
 * first test sets.
 */
package com.sydavo.live.smallai.ui.runlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Speaker;

/** The dashboard tab (RunningLiveFragment, LiveDataAdapter): rooms, entering a live, cache clears. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Speaker.class)
public class RunningLiveFragmentTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @After
    public void animatorScaleBack() {
        // Puts the global animator duration scale back to 1 and empties the config key, because
        // both outlive a single test and would change what the next test sees.
        ValueAnimator.setDurationScale(1f);
        TestEnv.backend().setConfig("user_go_exployer_music", "");
    }

    @Test
    public void dashboardListsTheRoomsEntersTheLiveScreenTheAccountIsGivenAndClearsCaches() {
        // The room is marked VIP only after the download, and the AI switch is never turned on
        // here, unlike the VIP test below, so this VIP row stays in its waiting state.
        LiveRig rig = new LiveRig().download();
        TestEnv.backend().setRoomVipType(rig.account, "二号直播间", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();

        // the VIP room comes first, waiting for its AI data with no buttons; room A can be entered
        RecyclerView list = rows(rig, main);
        // The VIP room is listed first even though room A is the other one; its row shows only the
        // waiting text and hides the enter button.
        assertEquals("直播间数据后台生成中,请稍等60分钟...", name(list, 0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.running_live_enter).getVisibility());
        assertEquals("一号直播间", name(list, 1));
        row(list, 1).findViewById(R.id.running_live_enter).performClick();
        Intent enter = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), enter.getComponent().getClassName());
        // Enter passes the room id, name and vipType extras; reading vipType with a default of -1
        // proves the extra is really set to 0 for a plain room.
        assertEquals(rig.roomA, enter.getLongExtra("id", 0));
        assertEquals("一号直播间", enter.getStringExtra("name"));
        assertEquals(0, enter.getIntExtra("vipType", -1));

        // once the stand-in's config names the account, enter opens the ExoPlayer live screen
        TestEnv.backend().setConfig("user_go_exployer_music", "100001," + rig.account);
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(TestEnv.app());
        // The first reopen triggers the config fetch, the wait confirms the preference now holds
        // the account, and the second reopen rebuilds the rows so enter reads the new value.
        reopenDashboard(rig, main);
        rig.runUntil(() -> prefs.getData("user_go_exployer_music").contains(rig.account), 10000);
        reopenDashboard(rig, main);
        row(rows(rig, main), 1).findViewById(R.id.running_live_enter).performClick();
        assertEquals(ExoLiveDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // clearing all caches removes only rooms with AI download rows: none here
        main.findViewById(R.id.clear_cache_button).performClick();
        rig.runUntil(() -> "清理成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(rig.voice(rig.roomA, "开场欢迎").exists());

        // a room's own clear removes its folder, fetches again and says nothing was left in the tables
        rig.bindable(MusicService.class);
        LiveDetailActivity screen = rig.open(LiveDetailActivity.class, rig.roomA, "一号直播间");
        java.io.File roomFolder = rig.roomDir(rig.roomA).getParentFile();
        rig.pump();
        // The per-room clear deletes only room A's folder (room B's voice stays), starts
        // DownloadService to fetch again, then reports through a snackbar; the last wait allows 30
        // s for the refetch to restore the file.
        screen.findViewById(R.id.data_clear_btn).performClick();
        assertFalse(roomFolder.exists());
        assertTrue(rig.voice(rig.roomB, "结束感谢").exists());
        assertEquals(DownloadService.class.getName(),
                shadowOf((Application) TestEnv.app()).peekNextStartedService().getComponent().getClassName());
        rig.runUntil(() -> LiveRig.snackbar(screen) != null, 10000);
        assertEquals("缓存已经清理完了哦，请知晓！", LiveRig.snackbar(screen));
        rig.runUntil(() -> rig.voice(rig.roomA, "开场欢迎").exists(), 30000);
    }

    @Test
    public void vipRoomWithItsAiVersionsDownloadedCanBeEntered() {
        LiveRig rig = new LiveRig();
        TestEnv.backend().setRoomVipType(rig.account, "二号直播间", 1);
        SharedPreferencesManager.getInstance(TestEnv.app()).putInt(TestEnv.app().getString(R.string.isAiRtOpen), 1);
        rig.download();
        LiveDownloadDataDao aiRows = new LiveDownloadDataDao(TestEnv.app());
        String version = rig.api.queryOneLiveRoom(rig.roomB, List.of(1)).getVersion();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the AI cycle's next run
        TestEnv.idleUntil(() -> !aiRows.queryByRoomIdAndStatus(rig.roomB, version).isEmpty(), 30000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        RecyclerView list = rows(rig, main);
        assertEquals("VIP 二号直播间", name(list, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.running_live_enter).getVisibility());
    }

    @Test
    public void aRowReusedFromAWaitingVipRoomShowsTheNextRoomsButtons() {
        CLiveRoom vip = new CLiveRoom();
        vip.setId(1L);
        vip.setLiveRoomName("二号直播间");
        vip.setVipType(1);
        vip.setDownloadStatus(0);
        CLiveRoom plain = new CLiveRoom();
        plain.setId(2L);
        plain.setLiveRoomName("一号直播间");
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(TestEnv.app());
        // Clears any saved room id so binding does not depend on a selection left by another test.
        prefs.removeRoomId();
        LiveDataAdapter adapter = new LiveDataAdapter(TestEnv.app(), new ArrayList<>(List.of(vip, plain)), room -> { }, prefs);
        LiveDataAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(TestEnv.app()), 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.enterButton.getVisibility());
        // scrolled: the same row now shows the plain room, which can be entered
        adapter.onBindViewHolder(holder, 1);
        assertEquals("一号直播间", holder.liveName.getText().toString());
        assertEquals(View.VISIBLE, holder.enterButton.getVisibility());
        assertEquals(View.VISIBLE, holder.previewButton.getVisibility());
        assertEquals(View.VISIBLE, holder.record.getVisibility());
    }

    /**
     * Switching to the home tab and back makes the dashboard load its rooms again; the 300 ms
     * after each click lets the switch and its work finish.
     */
    private static void reopenDashboard(LiveRig rig, MainActivity main) {
        main.findViewById(R.id.navigation_home).performClick();
        rig.runFor(300);
        main.findViewById(R.id.navigation_dashboard).performClick();
        rig.runFor(300);
    }

    /**
     * Waits up to 10 s for the list to exist with exactly two rooms, then measures it at 320×2000
     * and lays it out; without a layout pass findViewHolderForAdapterPosition returns null and
     * row() would fail.
     */
    private static RecyclerView rows(LiveRig rig, MainActivity main) {
        rig.runUntil(() -> {
            RecyclerView list = main.findViewById(R.id.running_live_title);
            return list != null && list.getAdapter().getItemCount() == 2;
        }, 10000);
        RecyclerView list = main.findViewById(R.id.running_live_title);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    private static View row(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.running_live_name)).getText().toString();
    }
}
