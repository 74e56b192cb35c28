/*
 * Exercises the smart-reply screens against the test backend. Groups and replies are seeded
 * through the API, and each screen is built from the intent the previous one started. Edits go
 * through save(), which hands the result back to the calling screen. Results are checked both in
 * the on-screen lists and by querying the API. The group list shows only reply-type groups, and a
 * group's detail screen shows only that group's replies.
 */
package com.sydavo.live.smallai.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CGroup;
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
import java.util.List;

/** Smart replies: home tile → SmartReplyActivity → groups, a group's replies, the reply editor. */
@RunWith(RobolectricTestRunner.class)
public class SmartReplyJobsTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    /**
     * Set per test after sign-in; used to seed groups and replies and to read back what the
     * screens saved.
     */
    private XiaoZhiApiDemo api;

    @Before
    public void signIn() {
        TestEnv.signedInAccount();
        api = XiaoZhiApiDemo.getInstance(TestEnv.app());
    }

    @Test
    public void replyGroupsAddRenameDelete() {
        api.addGroup(GroupType.AgentRply.getType(), "售后问题");
        api.addGroup(GroupType.Talk.getType(), "开场话术");
        SmartReplyActivity home = Robolectric.buildActivity(SmartReplyActivity.class).setup().get();
        RecyclerView rv = home.findViewById(R.id.recycler_view_group_list);
        // The talk-type group is not listed, so the list waits for exactly the one reply group.
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 1);

        home.findViewById(R.id.button_add_group).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        // The add request carries no is_voice extra.
        assertNull(add.getStringExtra("is_voice"));
        GroupActivity adding = Robolectric.buildActivity(GroupActivity.class, add).setup().get();
        ((TextView) adding.findViewById(R.id.addOrUpdateGroup)).setText("发货问题");
        // After the save, the new group joins the list, which grows to 2 in the order the groups
        // were added.
        save(home, add, adding, R.id.group_update_button);
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("售后问题", "发货问题"), names(GroupType.AgentRply.getType()));
        // The talk group is untouched by the reply-group edits.
        assertEquals(Arrays.asList("开场话术"), names(GroupType.Talk.getType()));

        // Editing opens the same GroupActivity with the row's group; after the save the row is
        // renamed in place and on the backend.
        row(rv, 1).findViewById(R.id.group_into_edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        GroupActivity editing = Robolectric.buildActivity(GroupActivity.class, edit).setup().get();
        ((TextView) editing.findViewById(R.id.addOrUpdateGroup)).setText("物流问题");
        save(home, edit, editing, R.id.group_update_button);
        assertEquals("物流问题", text(row(rv, 1), R.id.group_name));
        assertEquals(Arrays.asList("售后问题", "物流问题"), names(GroupType.AgentRply.getType()));

        row(rv, 0).findViewById(R.id.group_into_delete).performClick();
        // Deleting asks for confirmation; the group is removed through the dialog's positive
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("物流问题", text(row(rv, 0), R.id.group_name));
        assertEquals(Arrays.asList("物流问题"), names(GroupType.AgentRply.getType()));
    }

    @Test
    public void repliesOfGroupAddEditDelete() {
        long other = Long.parseLong(api.addGroup(GroupType.AgentRply.getType(), "售后问题").getData());
        long g = Long.parseLong(api.addGroup(GroupType.AgentRply.getType(), "发货问题").getData());
        api.addReply("退货", "七天无理由退货", CContentType.TEXT.getId(), other);
        api.addReply("几天到", "一般三天内到货", CContentType.TEXT.getId(), g);
        api.addReply("包邮", "全国包邮", CContentType.TEXT.getId(), g);

        SmartReplyActivity home = Robolectric.buildActivity(SmartReplyActivity.class).setup().get();
        RecyclerView groups = home.findViewById(R.id.recycler_view_group_list);
        TestEnv.idleUntil(() -> groups.getAdapter().getItemCount() == 2);
        // Row 1 is 发货问题, so its details list that group's two replies and not the 售后问题 reply.
        row(groups, 1).findViewById(R.id.group_into_list).performClick();
        SmartReplyDetailsActivity details = Robolectric.buildActivity(SmartReplyDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rv = details.findViewById(R.id.recycler_view_smart_reply_item);
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("几天到", text(row(rv, 0), R.id.item_name));
        assertEquals("包邮", text(row(rv, 1), R.id.item_name));

        details.findViewById(R.id.button_add_smart_reply_item).performClick();
        Intent add = shadowOf(details).getNextStartedActivity();
        SmartReplyEditActivity adding = Robolectric.buildActivity(SmartReplyEditActivity.class, add).setup().get();
        TextView key = adding.findViewById(R.id.smart_response_key);
        TextView content = adding.findViewById(R.id.smart_response_content);
        // An empty keyword is refused first; content of only spaces is then refused as empty, so
        // the content is checked after trimming.
        adding.findViewById(R.id.button_positive).performClick();
        assertEquals("【自动回复】关键字不能为空！", ShadowToast.getTextOfLatestToast());
        key.setText("发什么快递");
        content.setText("   ");
        adding.findViewById(R.id.button_positive).performClick();
        assertEquals("【自动回复】内容不能为空！", ShadowToast.getTextOfLatestToast());
        content.setText("默认中通快递");
        save(details, add, adding, R.id.button_positive);
        // The new reply is appended as row 3.
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("发什么快递", text(row(rv, 2), R.id.item_name));

        row(rv, 0).findViewById(R.id.button_edit).performClick();
        Intent edit = shadowOf(details).getNextStartedActivity();
        SmartReplyEditActivity editing = Robolectric.buildActivity(SmartReplyEditActivity.class, edit).setup().get();
        // The editor opens with the row's reply filled in; text() with id 0 reads the view itself.
        assertEquals("一般三天内到货", text(editing.findViewById(R.id.smart_response_content), 0));
        ((TextView) editing.findViewById(R.id.smart_response_key)).setText("多久到货");
        ((TextView) editing.findViewById(R.id.smart_response_content)).setText("一般两天内到货");
        save(details, edit, editing, R.id.button_positive);
        assertEquals("多久到货", text(row(rv, 0), R.id.item_name));

        // Row 1 is 包邮, which is removed after confirming.
        row(rv, 1).findViewById(R.id.button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 2);

        List<String> held = new ArrayList<>();
        // The backend keeps the edited reply and the new one, in that order, and the other group
        // still has its single reply.
        for (CAgentReply r : api.queryRepliers(g, null, CContentType.TEXT.getId(), 100)) {
            held.add(r.getKeyWords() + ":" + r.getReplyContent());
        }
        assertEquals(Arrays.asList("多久到货:一般两天内到货", "发什么快递:默认中通快递"), held);
        assertEquals(1, api.queryRepliers(other, null, CContentType.TEXT.getId(), 100).size());
    }

    private List<String> names(int type) {
        List<String> out = new ArrayList<>();
        for (CGroup g : api.queryGroups(type, 100)) {
            out.add(g.getGroupName());
        }
        return out;
    }

    /** Saves on the opened screen and hands its result back to the screen that started it. */
    private static void save(Activity caller, Intent request, Activity opened, int saveButton) {
        // Robolectric does not pass a finished activity's result back to its caller. So once the
        // save has finished the screen with RESULT_OK, its result intent is handed to the caller
        // through receiveResult, which fires the caller's result handling.
        opened.findViewById(saveButton).performClick();
        TestEnv.idleUntil(opened::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(opened).getResultIntent());
    }

    private static View row(RecyclerView rv, int position) {
        // Exact 1080×4000 specs make the RecyclerView lay out its rows; without a layout,
        // findViewHolderForAdapterPosition would find no holder for rows not yet bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An id of 0 reads the given view itself rather than one of its children.
     */
    private static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }
}
