/*
 * Drives the talk-script library screens under Robolectric, seeding groups, scripts and rooms
 * through XiaoZhiApiDemo and then checking both what the screens show and what the API returns
 * afterwards. Robolectric does not launch a screen that another screen starts. Each test therefore
 * takes the next started intent from the caller's shadow, builds that activity itself, and uses
 * returnResult to save and hand the result back. signIn runs before every test and settle after
 * it. The row helper forces a layout so the RecyclerView has view holders to read.
 */
package com.sydavo.live.smallai.ui.home.voice_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CGroup;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.ui.live.group.GroupActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Talk-script library: home tile → VoiceLibActivity → groups, scripts, edit and view screens. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLibJobsTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    /**
     * One client instance from getInstance for the test application; it seeds data before a screen
     * opens and reads back what the screen saved.
     */
    private XiaoZhiApiDemo api;
    private String account;

    @Before
    public void signIn() {
        // Kept for setRoomVipType, which needs the signed-in account alongside the room name.
        account = TestEnv.signedInAccount();
        api = XiaoZhiApiDemo.getInstance(TestEnv.app());
    }

    @Test
    public void listsOnlyTalkGroups() {
        // Two Talk groups and one AgentRply group; the list must show only the two Talk groups, in
        // the order they were added.
        api.addGroup(GroupType.Talk.getType(), "开场话术");
        api.addGroup(GroupType.AgentRply.getType(), "回复分组");
        api.addGroup(GroupType.Talk.getType(), "促单话术");

        VoiceLibActivity lib = Robolectric.buildActivity(VoiceLibActivity.class).setup().get();
        RecyclerView rv = lib.findViewById(R.id.recycler_volice_lib_view_group_list);
        // The adapter fills asynchronously, so the test waits for the expected count before
        // reading rows.
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("开场话术", text(row(rv, 0), R.id.group_name));
        assertEquals("促单话术", text(row(rv, 1), R.id.group_name));
    }

    @Test
    public void addsAndRenamesGroup() {
        api.addGroup(GroupType.Talk.getType(), "开场话术");
        VoiceLibActivity lib = Robolectric.buildActivity(VoiceLibActivity.class).setup().get();
        RecyclerView rv = lib.findViewById(R.id.recycler_volice_lib_view_group_list);
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 1);

        // The add button starts GroupActivity; the captured intent is reused for returnResult so
        // the caller can match the request.
        lib.findViewById(R.id.button_volice_lib_add_group).performClick();
        Intent add = shadowOf(lib).getNextStartedActivity();
        GroupActivity adding = Robolectric.buildActivity(GroupActivity.class, add).setup().get();
        // Saving with an empty name is refused with a toast, and the same screen is reused for the
        // real save below.
        adding.findViewById(R.id.group_update_button).performClick();
        assertEquals("分组名称不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) adding.findViewById(R.id.addOrUpdateGroup)).setText("福利话术");
        returnResult(lib, add, adding);
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("福利话术", text(row(rv, 1), R.id.group_name));
        // Server side, the new group is stored as a Talk group after the existing one, and no
        // AgentRply group is created.
        assertEquals(Arrays.asList("开场话术", "福利话术"), names(GroupType.Talk.getType()));
        assertTrue(names(GroupType.AgentRply.getType()).isEmpty());

        // The row's edit button opens GroupActivity prefilled with the current name, checked next
        // before it is changed.
        row(rv, 1).findViewById(R.id.group_into_edit).performClick();
        Intent edit = shadowOf(lib).getNextStartedActivity();
        GroupActivity editing = Robolectric.buildActivity(GroupActivity.class, edit).setup().get();
        TextView name = editing.findViewById(R.id.addOrUpdateGroup);
        assertEquals("福利话术", name.getText().toString());
        name.setText("限时福利");
        returnResult(lib, edit, editing);
        // No wait is needed here: the renamed row is expected in place, still at position 1, as
        // soon as the result is received.
        assertEquals("限时福利", text(row(rv, 1), R.id.group_name));
        assertEquals(Arrays.asList("开场话术", "限时福利"), names(GroupType.Talk.getType()));
    }

    @Test
    public void deletesGroup() {
        // Only the first id is kept; the second group exists to be deleted.
        long keep = groupId("开场话术");
        groupId("促单话术");
        VoiceLibActivity lib = Robolectric.buildActivity(VoiceLibActivity.class).setup().get();
        RecyclerView rv = lib.findViewById(R.id.recycler_volice_lib_view_group_list);
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 2);

        row(rv, 1).findViewById(R.id.group_into_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // A field id of 0 makes text read the dialog_message view itself.
        assertEquals("您确定要删除这个分组吗？", text(confirm.findViewById(R.id.dialog_message), 0));
        confirm.findViewById(R.id.dialog_positive_button).performClick();
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("开场话术", text(row(rv, 0), R.id.group_name));
        // Of the two Talk groups, only the kept id remains on the server.
        assertEquals(List.of(keep), ids(api.queryGroups(GroupType.Talk.getType(), 100)));
    }

    @Test
    public void listsScriptsOfOneGroup() {
        long g1 = groupId("开场话术");
        long g2 = groupId("促单话术");
        // g1 gets two scripts and g2 gets one, so opening position 1 (the second group) must list
        // only "秒杀".
        api.addTalkTemplate("欢迎", "欢迎来到直播间", CContentType.TEXT.getId(), g1, 0);
        api.addTalkTemplate("关注", "点点关注不迷路", CContentType.TEXT.getId(), g1, 0);
        api.addTalkTemplate("秒杀", "三二一上链接", CContentType.TEXT.getId(), g2, 0);

        VoiceLibDetailsActivity details = openGroup(1);
        RecyclerView rv = details.findViewById(R.id.recycler_view_smart_reply_item);
        // openGroup has already waited until the row count matches the server, so the adapter can
        // be read directly.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("秒杀", text(row(rv, 0), R.id.item_name));
        // The details toolbar carries the opened group's name.
        assertEquals("促单话术", text(details.findViewById(R.id.toolbar__back_detail_title), 0));
    }

    @Test
    public void addsScriptWithChecks() {
        long g = groupId("开场话术");
        VoiceLibDetailsActivity details = openGroup(0);
        RecyclerView rv = details.findViewById(R.id.recycler_view_smart_reply_item);
        details.findViewById(R.id.button_add_smart_reply_item).performClick();
        Intent add = shadowOf(details).getNextStartedActivity();
        HuaShuEditActivity edit = Robolectric.buildActivity(HuaShuEditActivity.class, add).setup().get();
        TextView title = edit.findViewById(R.id.volice_lib_content_display);
        TextView content = edit.findViewById(R.id.volice_lib_content);
        View save = edit.findViewById(R.id.button_positive);

        // Checks run in this order: the title first, then the content, then the number in a
        // {n#...} marker, which must be 1 to 9. "{0#新朋友}" fails the last check, and the screen
        // stays open.
        save.performClick();
        assertEquals("【话术库】标题不能为空！", ShadowToast.getTextOfLatestToast());
        title.setText("欢迎");
        save.performClick();
        assertEquals("【话术库】内容不能为空！", ShadowToast.getTextOfLatestToast());
        content.setText("欢迎{0#新朋友}");
        save.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("助播模式数字必须是 1 到 9"));
        assertFalse(edit.isFinishing());

        // Full-width braces and hash, as in "｛2＃新朋友点关注｝", are accepted and stored as "{2#新朋友点关注}",
        // as the assertion below shows.
        content.setText("欢迎来到直播间｛2＃新朋友点关注｝");
        returnResult(details, add, edit);
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("欢迎", text(row(rv, 0), R.id.item_name));
        // Reads the first TEXT script of the group, with up to 100 rows, as stored by the save.
        CTalkTemplate saved = api.queryTalkTemplates(g, null, CContentType.TEXT.getId(), 100).get(0);
        assertEquals("欢迎来到直播间{2#新朋友点关注}", saved.getTalkContent());
    }

    /**
     * After a refused save the button must stay enabled so the user can correct the content and
     * save again.
     */
    @Test
    public void refusedAddLeavesSaveEnabled() {
        groupId("开场话术");
        VoiceLibDetailsActivity details = openGroup(0);
        details.findViewById(R.id.button_add_smart_reply_item).performClick();
        HuaShuEditActivity edit = Robolectric.buildActivity(HuaShuEditActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.volice_lib_content_display)).setText("欢迎");
        ((TextView) edit.findViewById(R.id.volice_lib_content)).setText("欢迎{0#新朋友}");
        View save = edit.findViewById(R.id.button_positive);
        save.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("助播模式数字必须是 1 到 9"));
        assertTrue(save.isEnabled());
    }

    @Test
    public void editsScriptAndItsAiVariants() {
        long g = groupId("开场话术");
        // getData carries the new script's id as a string.
        long id = Long.parseLong(api.addTalkTemplate("欢迎", "欢迎，关注，下单", CContentType.TEXT.getId(), g, 0).getData());
        // the variants come from the backend's AI pass over a VIP room holding the script
        api.addLiveRoom("一号直播间");
        // The room's id is looked up by name, because addLiveRoom's result is not used.
        long room = api.queryLiveRooms("一号直播间", null, null, 100, new ArrayList<>()).get(0).getId();
        // Binds the script to the room in the "id:0" form this call takes, with the first voice
        // template from the list.
        api.editorLiveRoom(room, "一号直播间", id + ":0", api.queryVoiceTemplateList(null, null, 0, 100).get(0).getId(), null, null);
        TestEnv.backend().setRoomVipType(account, "一号直播间", 1);
        // With the room set to VIP type 1, this query produces the variants the edit screen shows
        // below.
        api.queryLiveRoomsAi(null, null, null, 100, new ArrayList<>(), new HashMap<>());

        VoiceLibDetailsActivity details = openGroup(0);
        RecyclerView rv = details.findViewById(R.id.recycler_view_smart_reply_item);
        row(rv, 0).findViewById(R.id.button_edit).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        HuaShuEditActivity edit = Robolectric.buildActivity(HuaShuEditActivity.class, open).setup().get();
        TextView ai1 = edit.findViewById(R.id.ai_huashu_content1);
        TextView ai2 = edit.findViewById(R.id.ai_huashu_content2);
        // The variants are reorderings of the comma-separated parts, for example "关注，下单，欢迎" in
        // slot 1 and "欢迎，下单，关注" in slot 5, so all five slots are filled.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ai_title).getVisibility());
        assertEquals("关注，下单，欢迎", text(ai1, 0));
        assertEquals("欢迎，下单，关注", text(edit.findViewById(R.id.ai_huashu_content5), 0));

        ((TextView) edit.findViewById(R.id.volice_lib_content_display)).setText("欢迎新朋友");
        ((TextView) edit.findViewById(R.id.volice_lib_content)).setText("欢迎{1#新朋友}来到直播间");
        // Slot 1 is overwritten and slot 2 is cleared. The saved list is the content, then "改写A2",
        // then the three untouched variants, so the blank slot is dropped and later variants move
        // up.
        ai1.setText("改写A2");
        ai2.setText("");
        returnResult(details, open, edit);
        assertEquals("欢迎新朋友", text(row(rv, 0), R.id.item_name));
        List<String> saved = Arrays.asList("欢迎{1#新朋友}来到直播间", "改写A2", "下单，关注，欢迎", "关注，欢迎，下单", "欢迎，下单，关注");
        assertEquals(saved, api.queryOneTalkTemplate(id).getAllTalkContentList());
        // the next AI pass keeps the saved variants
        api.queryLiveRoomsAi(null, null, null, 100, new ArrayList<>(), new HashMap<>());
        assertEquals(saved, api.queryOneTalkTemplate(id).getAllTalkContentList());

        // reopened from the group list, the edit screen shows the saved variants
        VoiceLibDetailsActivity again = openGroup(0);
        row(again.findViewById(R.id.recycler_view_smart_reply_item), 0).findViewById(R.id.button_edit).performClick();
        HuaShuEditActivity reopened = Robolectric.buildActivity(HuaShuEditActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        // Four variants remain, so they fill slots 1 to 4 and slot 5 is hidden.
        assertEquals("改写A2", text(reopened.findViewById(R.id.ai_huashu_content1), 0));
        assertEquals("下单，关注，欢迎", text(reopened.findViewById(R.id.ai_huashu_content2), 0));
        assertEquals(View.GONE, reopened.findViewById(R.id.ai_huashu_content5).getVisibility());
    }

    @Test
    public void deletesScript() {
        long g = groupId("开场话术");
        api.addTalkTemplate("欢迎", "欢迎来到直播间", CContentType.TEXT.getId(), g, 0);
        api.addTalkTemplate("关注", "点点关注不迷路", CContentType.TEXT.getId(), g, 0);
        VoiceLibDetailsActivity details = openGroup(0);
        RecyclerView rv = details.findViewById(R.id.recycler_view_smart_reply_item);

        // Deletes the first row ("欢迎") after confirming, which leaves "关注" both in the list and on
        // the server.
        row(rv, 0).findViewById(R.id.button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("关注", text(row(rv, 0), R.id.item_name));
        List<CTalkTemplate> left = api.queryTalkTemplates(g, null, CContentType.TEXT.getId(), 100);
        assertEquals(1, left.size());
        assertEquals("关注", left.get(0).getTalkTitle());
    }

    @Test
    public void showsScriptAndVariantsReadOnly() {
        long g = groupId("开场话术");
        api.addTalkTemplate("欢迎", "欢迎来到直播间", CContentType.TEXT.getId(), g, 0);
        CTalkTemplate t = api.queryTalkTemplates(g, null, CContentType.TEXT.getId(), 100).get(0);
        // Stores two variants beside the content; getAllTalkContentList then returns the content
        // first and the variants after it.
        api.editorTemplateWithExtend(t.getId(), "欢迎", "欢迎来到直播间", CContentType.TEXT.getId(),
                Arrays.asList("改写A", "改写B"), 0);
        List<String> all = api.queryOneTalkTemplate(t.getId()).getAllTalkContentList();

        // the extras HuaShuViewAdapter's "去查看话术" button passes
        Intent intent = new Intent(TestEnv.app(), HuaShuShowActivity.class)
                .putExtra("editType", "1").putExtra("keyName", "欢迎").putExtra("replyContent", all.get(0));
        // Variant extras are numbered from 1, matching their index in all, where index 0 is the
        // main content.
        for (int i = 1; i < all.size(); i++) {
            intent.putExtra("aiHuashuContent" + i, all.get(i));
        }
        HuaShuShowActivity show = Robolectric.buildActivity(HuaShuShowActivity.class, intent).setup().get();
        // With editType "1", the screen titles itself as read-only.
        assertEquals("VIP直播模式(不允许修改)", text(show.findViewById(R.id.toolbar__back_detail_edit_title), 0));
        assertEquals("欢迎来到直播间", text(show.findViewById(R.id.volice_lib_content), 0));
        assertEquals("改写A", text(show.findViewById(R.id.ai_huashu_content1), 0));
        assertEquals("改写B", text(show.findViewById(R.id.ai_huashu_content2), 0));
        assertEquals(View.GONE, show.findViewById(R.id.ai_huashu_content3).getVisibility());

        ((TextView) show.findViewById(R.id.volice_lib_content)).setText("改了也不保存");
        show.findViewById(R.id.button_positive).performClick();
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(show).getResultCode());
        assertEquals(all, api.queryOneTalkTemplate(t.getId()).getAllTalkContentList());
    }

    private long groupId(String name) {
        // Always creates a Talk group and returns the id parsed from getData.
        return Long.parseLong(api.addGroup(GroupType.Talk.getType(), name).getData());
    }

    private List<String> names(int type) {
        List<String> out = new ArrayList<>();
        // Names come in server order, with up to 100 groups of the given type.
        for (CGroup g : api.queryGroups(type, 100)) {
            out.add(g.getGroupName());
        }
        return out;
    }

    private static List<Long> ids(List<CGroup> groups) {
        List<Long> out = new ArrayList<>();
        for (CGroup g : groups) {
            out.add(g.getId());
        }
        return out;
    }

    /** Home tile → group list → the row's details button → the group's script list, loaded. */
    private VoiceLibDetailsActivity openGroup(int position) {
        VoiceLibActivity lib = Robolectric.buildActivity(VoiceLibActivity.class).setup().get();
        RecyclerView groups = lib.findViewById(R.id.recycler_volice_lib_view_group_list);
        // The wait is for more rows than position, so the row to click exists.
        TestEnv.idleUntil(() -> groups.getAdapter().getItemCount() > position);
        row(groups, position).findViewById(R.id.group_into_list).performClick();
        VoiceLibDetailsActivity details = Robolectric.buildActivity(VoiceLibDetailsActivity.class,
                shadowOf(lib).getNextStartedActivity()).setup().get();
        RecyclerView rv = details.findViewById(R.id.recycler_view_smart_reply_item);
        // The group id comes from the extra the list put on the intent; 0 is the fallback when the
        // extra is missing.
        long groupId = details.getIntent().getLongExtra("groupId", 0);
        // The expected count is read from the server, so callers can use the script list without
        // waiting again.
        int expected = api.queryTalkTemplates(groupId, null, CContentType.TEXT.getId(), 100).size();
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == expected);
        return details;
    }

    /** Saves on the opened screen and hands its result back to the screen that started it. */
    private static void returnResult(Activity caller, Intent request, Activity opened) {
        // GroupActivity saves with group_update_button; every other screen passed here saves with
        // button_positive.
        View save = opened.findViewById(opened instanceof GroupActivity ? R.id.group_update_button : R.id.button_positive);
        save.performClick();
        // The screen finishes asynchronously after a save, and its result is read only once it is
        // finishing.
        TestEnv.idleUntil(opened::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());
        // Passing the original request intent lets the caller's shadow match this result to the
        // request it started.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(opened).getResultIntent());
    }

    static View row(RecyclerView rv, int position) {
        // Robolectric gives the list no size of its own. Measuring and laying out at 1080x4000
        // makes it bind the visible holders; without this step findViewHolderForAdapterPosition
        // returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        // With an id of 0, v itself must be the TextView; otherwise the child with that id is
        // read.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }
}
