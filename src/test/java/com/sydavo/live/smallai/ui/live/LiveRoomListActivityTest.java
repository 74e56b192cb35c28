/*
 * Tests LiveRoomListActivity against the test backend. Rooms are created through the shared Rooms
 * helper, and drafts are stored locally through SharedViewModelDao. The tests cover ordering, with
 * VIP rooms first and drafted rooms marked, plus adding, renaming and deleting rooms and
 * discarding a draft, each checked on screen and on the server. openList must run before name,
 * because it sets the list and rv fields those helpers read. One test binds LiveGroupAdapter
 * directly to check that a reused row drops the VIP look.
 */
package com.sydavo.live.smallai.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The room list (home tile "live_home") and what its rows and add button lead to. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomListActivityTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    /**
     * Set by openList and shared by name and the count waits in each test.
     */
    private LiveRoomListActivity list;
    private RecyclerView rv;

    private void openList(int rooms) {
        list = Rooms.start(LiveRoomListActivity.class, new Intent(TestEnv.app(), LiveRoomListActivity.class)).get();
        rv = list.findViewById(R.id.list_view_live_rooms);
        // The list fills asynchronously, so the row count is polled until it equals the number of
        // rooms expected.
        TestEnv.idleUntil(() -> Rooms.count(rv) == rooms);
    }

    private String name(int pos) {
        return Rooms.text(Rooms.row(rv, pos), R.id.live_group_name);
    }

    /**
     * Reads room names in server order; the result is compared with List.of so that order matters.
     */
    private List<String> serverNames() {
        return Rooms.api().queryLiveRooms(null, null, null, 100, List.of(1)).stream()
                .map(CLiveRoom::getLiveRoomName).collect(Collectors.toList());
    }

    /**
     * Stores a local record with the room's id as scene id and status 1; the list marks such a
     * room with a "* " prefix.
     */
    private static void drafted(long roomId) {
        SharedViewModel draft = new SharedViewModel();
        draft.setSceneId(roomId);
        draft.setStatus(1);
        new SharedViewModelDao(TestEnv.app()).insertSharedViewModel(draft);
    }

    /**
     * Presses the positive button of the most recent dialog, then polls until the given condition
     * holds.
     */
    private void confirmDialog(BooleanSupplier done) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        TestEnv.idleUntil(done);
    }

    @Test
    public void listShowsVipRoomsFirstAndMarksDrafts() {
        String account = TestEnv.signedInAccount();
        long first = Rooms.room("一号店");
        Rooms.room("二号店");
        Rooms.room("三号店");
        TestEnv.backend().setRoomVipType(account, "三号店", 1);
        drafted(first);

        openList(3);
        // The VIP room comes first with a "VIP " prefix even though it was created last, the
        // drafted room follows with "* ", and the plain room comes last.
        assertEquals("VIP 三号店", name(0));
        assertEquals("* 一号店", name(1));
        assertEquals("二号店", name(2));

        // a session the server no longer knows
        SharedPreferencesManager.getInstance(TestEnv.app()).saveData(list.getString(R.string.usertoken), "expired");
        Rooms.start(LiveRoomListActivity.class, new Intent(TestEnv.app(), LiveRoomListActivity.class));
        TestEnv.idleUntil(() -> "查询直播列表失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRowReusedFromAVipRoomLooksPlainAndARoomBeingCreatedSaysSo() {
        Context context = TestEnv.app();
        CLiveRoom creating = new CLiveRoom();
        creating.setId(1L);
        creating.setLiveRoomName("一号店");
        // Editor status 2 makes the row show "直播间创建中".
        creating.setEditorStatus(2);
        CLiveRoom vip = new CLiveRoom();
        vip.setId(2L);
        vip.setLiveRoomName("二号店");
        vip.setVipType(1);
        LiveGroupAdapter adapter = new LiveGroupAdapter(context, List.of(creating, vip), Map.of(), new SharedViewModelDao(context));
        LiveGroupAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("直播间创建中", row.statusTextView.getText().toString());
        int plainName = row.liveGroupName.getCurrentTextColor();

        // The same holder is bound to the VIP room and back again. The name colour, row background
        // and right-hand drawable (index 2 of getCompoundDrawables) must all return to the plain
        // state.
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        assertEquals(plainName, row.liveGroupName.getCurrentTextColor());
        assertNull(row.linerLayout.getBackground());
        assertNull(row.liveGroupIntoEdit.getCompoundDrawables()[2]);
    }

    @Test
    public void addRoomFromTheListButton() {
        TestEnv.signedInAccount();
        Rooms.room("一号店");
        openList(1);

        list.findViewById(R.id.btn_add_live_room).performClick();
        // peek, unlike getNext, leaves the intent queued; the copy is kept to pass to
        // receiveResult later.
        Intent asked = shadowOf(list).peekNextStartedActivity();
        LiveHomeEditActivity edit = Rooms.follow(list, LiveHomeEditActivity.class);
        EditText name = edit.findViewById(R.id.addOrUpdateGroup);
        // A name of only spaces counts as empty.
        name.setText("   ");
        edit.findViewById(R.id.group_update_button).performClick();
        assertEquals("直播间名称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("新开的店");
        edit.findViewById(R.id.group_update_button).performClick();
        TestEnv.idleUntil(edit::isFinishing);
        assertEquals("新增直播间成功", ShadowToast.getTextOfLatestToast());
        // The edit screen's result code and intent are forwarded as they are.
        shadowOf(list).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestEnv.idleUntil(() -> Rooms.count(rv) == 2);
        assertEquals("新开的店", name(1));
        assertTrue(serverNames().contains("新开的店"));
    }

    @Test
    public void renameRoomFromItsRow() {
        TestEnv.signedInAccount();
        Rooms.room("一号店");
        Rooms.room("二号店");
        openList(2);

        Rooms.row(rv, 1).findViewById(R.id.live_group_into_edit).performClick();
        Intent asked = shadowOf(list).peekNextStartedActivity();
        LiveHomeEditActivity edit = Rooms.follow(list, LiveHomeEditActivity.class);
        assertEquals("编辑直播间", ((TextView) edit.findViewById(R.id.toolbar_title_group)).getText().toString());
        EditText name = edit.findViewById(R.id.addOrUpdateGroup);
        assertEquals("二号店", name.getText().toString());
        name.setText("二号旗舰店");
        edit.findViewById(R.id.group_update_button).performClick();
        TestEnv.idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // A rename leaves the row count unchanged, so the test waits a fixed 300 ms instead of
        // waiting on a count.
        TestEnv.idleFor(300);
        assertEquals("二号旗舰店", name(1));
        assertEquals("一号店", name(0));
        // The rename keeps the room's place in server order.
        assertEquals(List.of("一号店", "二号旗舰店"), serverNames());
    }

    @Test
    public void deleteRoomAfterConfirming() {
        TestEnv.signedInAccount();
        Rooms.room("一号店");
        Rooms.room("二号店");
        Rooms.room("三号店");
        openList(3);

        // The middle room is deleted, so "三号店" moves up to position 1.
        Rooms.row(rv, 1).findViewById(R.id.live_group_into_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除这个直播间吗？",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        confirmDialog(() -> Rooms.count(rv) == 2);

        assertEquals(2, Rooms.count(rv));
        assertEquals("三号店", name(1));
        assertEquals(List.of("一号店", "三号店"), serverNames());
    }

    @Test
    public void discardDraftFromAMarkedRow() {
        TestEnv.signedInAccount();
        Rooms.room("一号店");
        long second = Rooms.room("二号店");
        drafted(second);
        openList(2);
        assertEquals("* 二号店", name(1));

        // Tapping a marked row asks to discard the draft. Confirming removes the mark and deletes
        // the local record, both by scene id and from the status map.
        Rooms.row(rv, 1).performClick();
        confirmDialog(() -> name(1).equals("二号店"));

        assertEquals("二号店", name(1));
        SharedViewModelDao dao = new SharedViewModelDao(TestEnv.app());
        assertNull(dao.getSharedViewModelBySceneId(second));
        assertFalse(dao.getAllStatuses().containsKey(second));
    }
}
