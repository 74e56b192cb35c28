/*
 * Drives a room's three-step set-up end to end, starting from the room list's manage button. The
 * steps are scripts (pick, reorder, mark random), replies, and main and assist voices. Each picker
 * screen is followed from the intent its caller started, and its result is passed back by hand
 * with answer, because separately built activities are not linked. A stored draft (status 1 after
 * step 1) must keep every choice when the user steps back and forward again. The draft must be
 * gone after submit. The saved room must hold the chosen order, random marks, replies and voices.
 */
package com.sydavo.live.smallai.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.ui.live.smartreply.AddSReplyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** A room's set-up, scripts → replies → voices, from the list row's "manage" button. */
@RunWith(RobolectricTestRunner.class)
public class SceneWizardTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    /** The voice samples the voice library has downloaded (the picker lists only those). */
    private static void downloadedVoices(String... titles) throws Exception {
        // Each file gets three bytes, and the file names (title + ".wav") are what the picker rows
        // are matched on later.
        File dir = new File(TestEnv.app().getExternalFilesDir(null), "template_sounds");
        dir.mkdirs();
        for (String t : titles) {
            Files.write(new File(dir, t + ".wav").toPath(), new byte[]{1, 2, 3});
        }
    }

    private static View listRow(ListView lv, int pos) {
        // Forces the ListView to lay out at 1080 by 20000, so getChildAt(pos) reaches the rows
        // from the top. In an expanded tree, index 0 is the group row and the indexes after it are
        // its children.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 20000);
        return lv.getChildAt(pos);
    }

    /** Long-presses row from and drags it past the next row, as a finger would. */
    private static void dragDown(RecyclerView rv, int from) {
        View row = Rooms.row(rv, from);
        // Touches 5 pixels inside the row's left edge at its vertical middle.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        // Rows at 0–100 and 100–200 give y = 50 and to = 50 + 200 − 100 + 5 = 155, just past the
        // next row's middle.
        float to = y + Rooms.row(rv, from + 1).getBottom() - row.getBottom() + 5;
        // Every event of the gesture shares this down time, so the list treats them as one
        // gesture.
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A full second held still is longer than the platform's long-press timeout, so a long
        // press is recognised before any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A 1-pixel move comes first, then the jump to the target point.
        for (float at : new float[]{y + 1, to}) {
            // Lays the list out again before each move, so row positions reflect any swap already
            // made.
            Rooms.row(rv, from);
            rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, at, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        // Idles after the release so that work posted at drop time on the main looper runs before
        // titles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> titles(RecyclerView rv) {
        // Fails with ClassCastException if the list uses another adapter.
        HuaShuViewAdapter a = (HuaShuViewAdapter) rv.getAdapter();
        return java.util.stream.IntStream.range(0, a.getItemCount())
                .mapToObj(i -> Rooms.text(Rooms.row(rv, i), R.id.text_view)).collect(Collectors.toList());
    }

    /** Gives the picker's result back to the screen that asked for it. */
    private static void answer(Activity asker, Intent asked, Activity picker) {
        // Waits until the picker finishes, then hands its result code and intent to the asker. The
        // request intent must be the one peeked before following the picker.
        TestEnv.idleUntil(picker::isFinishing);
        shadowOf(asker).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void pickVoice(SceneVoiceActorManagementActivity voices, int slot, String title) {
        RecyclerView rv = voices.findViewById(R.id.live_manager_voice_actor_list);
        Rooms.row(rv, slot).findViewById(R.id.button_modify_voice_actor).performClick();
        // Peeking leaves the intent queued for follow() to take, and keeps a copy to match the
        // result with.
        Intent asked = shadowOf(voices).peekNextStartedActivity();
        VoiceActorDialogActivity picker = Rooms.follow(voices, VoiceActorDialogActivity.class);
        RecyclerView list = picker.findViewById(R.id.recycler_view_mp3_files);
        // Exactly three samples were written, so the picker is expected to list three.
        TestEnv.idleUntil(() -> Rooms.count(list) == 3);
        // Clicks select on the row whose name matches. With no match, nothing is clicked.
        for (int i = 0; i < 3; i++) {
            View row = Rooms.row(list, i);
            if (Rooms.text(row, R.id.text_view_file_name).equals(title)) {
                row.findViewById(R.id.button_select).performClick();
            }
        }
        answer(voices, asked, picker);
    }

    private static String voiceRow(SceneVoiceActorManagementActivity voices, int slot) {
        return Rooms.text(Rooms.row(voices.findViewById(R.id.live_manager_voice_actor_list), slot),
                R.id.text_voice_actor_name);
    }

    @Test
    public void setUpARoomThroughTheThreeSteps() throws Exception {
        TestEnv.signedInAccount();
        long talks = Rooms.group(GroupType.Talk, "开场话术");
        long t1 = Rooms.talk(talks, "欢迎", "欢迎来到直播间");
        // This content holds the {1#…} tag, which the voice step shows as an assist slot.
        long t2 = Rooms.talk(talks, "介绍", "今天的新品到了{1#快来看看}");
        long t3 = Rooms.talk(talks, "促销", "限时优惠，先到先得");
        long replies = Rooms.group(GroupType.AgentRply, "常见问题");
        long r1 = Rooms.reply(replies, "价格", "价格在购物车里");
        long r2 = Rooms.reply(replies, "发货", "四十八小时内发货");
        // Two rooms exist, and the draft and saved data checked below belong to roomId, so row 1
        // of the list has to be that room.
        Rooms.room("一号店");
        long roomId = Rooms.room("二号店");
        downloadedVoices("小美", "小刚", "晓燕");
        SharedViewModelDao dao = new SharedViewModelDao(TestEnv.app());

        LiveRoomListActivity list = Rooms.start(LiveRoomListActivity.class,
                new Intent(TestEnv.app(), LiveRoomListActivity.class)).get();
        RecyclerView rooms = list.findViewById(R.id.list_view_live_rooms);
        TestEnv.idleUntil(() -> Rooms.count(rooms) == 2);
        Rooms.row(rooms, 1).findViewById(R.id.live_group_into_manager).performClick();

        // step 1: scripts
        SceneManagementActivity scripts = Rooms.follow(list, SceneManagementActivity.class);
        // Waits until loading ends, so the empty-scripts check below sees a loaded, empty list.
        TestEnv.idleUntil(() -> scripts.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // Moving on with no scripts is refused with a toast.
        scripts.findViewById(R.id.scene_next_button).performClick();
        assertEquals("话术不能为空，请添加", ShadowToast.getTextOfLatestToast());

        scripts.findViewById(R.id.live_manager_haushu_add).performClick();
        Intent asked = shadowOf(scripts).peekNextStartedActivity();
        AddHaushuActivity pickScripts = Rooms.follow(scripts, AddHaushuActivity.class);
        ExpandableListView tree = pickScripts.findViewById(R.id.expandableListView);
        TestEnv.idleUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 1);
        // Checking the group row alone brings in all three of its scripts, as the title check
        // below shows.
        listRow(tree, 0).findViewById(R.id.checkGroup).performClick();
        pickScripts.findViewById(R.id.button_confirm).performClick();
        answer(scripts, asked, pickScripts);

        RecyclerView talkRows = scripts.findViewById(R.id.recycler_view);
        assertEquals(List.of("欢迎", "介绍", "促销"), titles(talkRows));
        // Dragging row 0 past row 1 swaps the first two scripts.
        dragDown(talkRows, 0);
        assertEquals(List.of("介绍", "欢迎", "促销"), titles(talkRows));
        // Marks the third script (促销) random, which is saved as canRandomMark 1.
        Rooms.row(talkRows, 2).findViewById(R.id.random_checkbox).performClick();
        scripts.findViewById(R.id.scene_next_button).performClick();
        // Leaving step 1 stores the draft with status 1.
        assertEquals(1, dao.getSharedViewModelBySceneId(roomId).getStatus());

        // step 2: replies
        SceneResponseManagementActivity answers = Rooms.follow(scripts, SceneResponseManagementActivity.class);
        TestEnv.idleUntil(() -> answers.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        answers.findViewById(R.id.live_manager_reply_add).performClick();
        asked = shadowOf(answers).peekNextStartedActivity();
        AddSReplyActivity pickReplies = Rooms.follow(answers, AddSReplyActivity.class);
        ExpandableListView replyTree = pickReplies.findViewById(R.id.expandableListView);
        TestEnv.idleUntil(() -> replyTree.getExpandableListAdapter().getGroupCount() == 1);
        // Rows 1 and 2 are the group's two reply children.
        listRow(replyTree, 1).findViewById(R.id.checkChild).performClick();
        listRow(replyTree, 2).findViewById(R.id.checkChild).performClick();
        pickReplies.findViewById(R.id.button_confirm).performClick();
        answer(answers, asked, pickReplies);
        RecyclerView replyRows = answers.findViewById(R.id.recycler_view);
        assertEquals(2, Rooms.count(replyRows));
        answers.findViewById(R.id.scene_next_button_reply).performClick();

        // step 3: voices, the main one and one for assist tag {1#…}
        SceneVoiceActorManagementActivity voices = Rooms.follow(answers, SceneVoiceActorManagementActivity.class);
        // Slot 0 is the main voice and slot 1 the assist voice for tag 1, and both start
        // unselected.
        assertEquals("主播: 未选择", voiceRow(voices, 0));
        assertEquals("助播1: 未选择", voiceRow(voices, 1));
        // Submitting is refused first for the missing main voice.
        voices.findViewById(R.id.scene_submit_button).performClick();
        assertEquals("主播配音不能为空，请添加", ShadowToast.getTextOfLatestToast());
        pickVoice(voices, 0, "小刚");
        assertEquals("主播: 小刚", voiceRow(voices, 0));
        // With the main voice set, submitting is refused next for the missing assist voice.
        voices.findViewById(R.id.scene_submit_button).performClick();
        assertEquals("助播1 配音不能为空，请添加", ShadowToast.getTextOfLatestToast());

        // back to step 1 and forward again: the draft keeps every choice
        voices.findViewById(R.id.scene_pre_button_voice).performClick();
        SceneResponseManagementActivity answers2 = Rooms.follow(voices, SceneResponseManagementActivity.class);
        RecyclerView replyRows2 = answers2.findViewById(R.id.recycler_view);
        TestEnv.idleUntil(() -> Rooms.count(replyRows2) == 2);
        answers2.findViewById(R.id.scene_pre_button_reply).performClick();
        SceneManagementActivity scripts2 = Rooms.follow(answers2, SceneManagementActivity.class);
        RecyclerView talkRows2 = scripts2.findViewById(R.id.recycler_view);
        TestEnv.idleUntil(() -> Rooms.count(talkRows2) == 3);
        // The dragged order survives the round trip.
        assertEquals(List.of("介绍", "欢迎", "促销"), titles(talkRows2));
        scripts2.findViewById(R.id.scene_next_button).performClick();
        SceneResponseManagementActivity answers3 = Rooms.follow(scripts2, SceneResponseManagementActivity.class);
        TestEnv.idleUntil(() -> Rooms.count(answers3.findViewById(R.id.recycler_view)) == 2);
        answers3.findViewById(R.id.scene_next_button_reply).performClick();
        SceneVoiceActorManagementActivity voices2 = Rooms.follow(answers3, SceneVoiceActorManagementActivity.class);
        // The main voice chosen before going back is still set.
        assertEquals("主播: 小刚", voiceRow(voices2, 0));

        pickVoice(voices2, 1, "晓燕");
        voices2.findViewById(R.id.scene_submit_button).performClick();
        // Submit finishes the screen and returns to the room list with FLAG_ACTIVITY_CLEAR_TOP.
        TestEnv.idleUntil(voices2::isFinishing);
        Intent back = shadowOf(voices2).getNextStartedActivity();
        assertEquals(LiveRoomListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The draft is removed once the room is saved.
        assertNull(dao.getSharedViewModelBySceneId(roomId));

        CLiveRoom saved = Rooms.query(roomId);
        // The saved order matches the dragged order: intro, welcome, promotion.
        assertEquals(List.of(t2, t1, t3), saved.getTalkTemplateList().stream().map(CTalkTemplate::getId)
                .collect(Collectors.toList()));
        // Only the third script carries the random mark.
        assertEquals(List.of(0, 0, 1), saved.getTalkTemplateList().stream().map(CTalkTemplate::getCanRandomMark)
                .collect(Collectors.toList()));
        assertEquals(List.of(r1, r2), saved.getReplyTemplateList().stream().map(CAgentReply::getId)
                .collect(Collectors.toList()));
        assertEquals("小刚", saved.getVoiceTemplate().getTemplateTitle());
        // The assist voice is stored under key "1", the tag's number.
        assertEquals("晓燕", saved.getAssistVoiceTemplate().get("1").getTemplateTitle());
    }
}
