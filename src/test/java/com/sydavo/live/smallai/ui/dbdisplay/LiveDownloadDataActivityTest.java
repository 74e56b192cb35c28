/*
 * Checks the hidden data views reachable from a live room screen. The test seeds a room through
 * the API and adds download rows and a talk template through the DAOs. It then opens
 * LiveDetailActivity for that room, reveals the hidden button with the speed buttons, and follows
 * each started intent to the next screen. Rows for another room (roomId + 1) are seeded too, and
 * the lists are expected to leave them out.
 */
package com.sydavo.live.smallai.ui.dbdisplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.ui.runlive.LiveDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The hidden data views of a live screen list the local tables for its room. */
@RunWith(RobolectricTestRunner.class)
public class LiveDownloadDataActivityTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    /**
     * A download row whose ukId is roomId_version; its stored room name 旧名 is not what the list
     * shows, since the list uses the room's current name.
     */
    private static LiveDownloadData download(long roomId, String version) {
        LiveDownloadData d = new LiveDownloadData();
        d.setUkId(roomId + "_" + version);
        d.setLiveRoomId(roomId);
        d.setVersion(version);
        d.setRoomName("旧名");
        d.setRoomVersion("1");
        return d;
    }

    /**
     * measure(0, 0) passes unspecified specs, and the layout gives 4000 px of height, so the
     * RecyclerView binds every row and getChildCount equals the number of rows shown.
     */
    private static RecyclerView rows(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Activity follow(Activity from) throws ClassNotFoundException {
        // Builds whichever activity the last click started, by loading the class named in the
        // intent's component, and passes that intent to it.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    @Test
    public void hiddenDataViewsListTheRoomsLocalTables() throws Exception {
        Application app = (Application) TestEnv.app();
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(app);
        api.addLiveRoom("带货专场");
        // The newly added room is the first result of the query.
        long roomId = api.queryLiveRooms(null, null, null, 1, List.of(1)).get(0).getId();
        LiveDownloadDataDao downloads = new LiveDownloadDataDao(app);
        downloads.insert(download(roomId, "ai-3"));
        downloads.insert(download(roomId + 1, "ai-9"));
        CTalkTemplateDao templates = new CTalkTemplateDao(app);
        // The template DAO is opened before add is called on it.
        templates.open();
        CTalkTemplatePo po = new CTalkTemplatePo();
        po.setId(77);
        po.setUkId("u77");
        po.setRoomId(String.valueOf(roomId));
        po.setVersion("ai-3");
        po.setTalkTitle("开场白");
        po.setTalkContent("欢迎来到直播间");
        templates.add(po);
        // the live screen binds MusicService as the host would
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicService.class),
                new ComponentName(app, MusicService.class),
                ((Service) Robolectric.buildService(MusicService.class).create().get()).onBind(null));

        Activity live = Robolectric.buildActivity(LiveDetailActivity.class, new Intent(app, LiveDetailActivity.class)
                .putExtra("id", roomId).putExtra("name", "带货专场").putExtra("vipType", 0)).setup().get();
        View detail = live.findViewById(R.id.data_detail_btn);
        // The data button starts hidden; only the button sequence below reveals it.
        assertEquals(View.GONE, detail.getVisibility());
        // the speed −/+ sequence: below the floor, then above the ceiling
        for (int i = 0; i < 4; i++) {
            live.findViewById(R.id.voice_sub).performClick();
        }
        for (int i = 0; i < 5; i++) {
            live.findViewById(R.id.voice_add).performClick();
        }
        assertEquals(View.VISIBLE, detail.getVisibility());
        detail.performClick();

        Activity data = follow(live);
        RecyclerView list = rows(data, R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        // The stored version ai-3 is shown as vip-3, and the room appears with its current name
        // and its id.
        assertEquals("版本: vip-3", text(list, 0, R.id.ukIdTextView));
        assertEquals("直播间: 带货专场(" + roomId + ")", text(list, 0, R.id.liveRoomIdTextView));
        // A row inserted while the screen is open appears only after flush_btn reloads the list: 1
        // row before, 2 after.
        downloads.insert(download(roomId, "ai-4"));
        data.findViewById(R.id.flush_btn).performClick();
        assertEquals(2, rows(data, R.id.recyclerView).getChildCount());

        // quan_btn opens the template list for the same room; only template 77, stored for this
        // room, is listed.
        data.findViewById(R.id.quan_btn).performClick();
        RecyclerView talks = rows(follow(data), R.id.ctalkTemplateRecyclerView);
        assertEquals(1, talks.getChildCount());
        assertEquals("开场白", text(talks, 0, R.id.talkTitleTextView));

        // Opened directly for roomId + 1, which has no template, the screen toasts that there is
        // nothing to show.
        Robolectric.buildActivity(CTalkTemplateActivity.class,
                new Intent(app, CTalkTemplateActivity.class).putExtra("room_id", roomId + 1)).setup();
        assertEquals("没有可展示的模板数据", ShadowToast.getTextOfLatestToast());
    }
}
