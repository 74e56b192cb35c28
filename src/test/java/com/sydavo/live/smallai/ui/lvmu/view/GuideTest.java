/*
 * Drives the path from the dashboard's running-live list to the guide screen and then to the room
 * build screen, after seeding a room through the API client. Robolectric records each screen's
 * start intent instead of launching it. The test builds the next screen from that recorded intent,
 * so the steps must run in order: seed the data, click through MainActivity, read the guide's
 * permission status before and after the grants, then build RoomBuildActivity with the camera
 * devices and the MusicService binder registered.
 */
package com.sydavo.live.smallai.ui.lvmu.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.ui.lvmu.RoomBuildActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import host.Hardware;

/** The running-live row's digital button opens the guide, and the guide opens RoomBuildActivity. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @Test
    public void digitalButtonReachesTheGuideAndFromItRoomBuild() {
        // Sign-in comes first, so the API calls below and the dashboard opened later act for the
        // same account.
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(TestEnv.app());
        api.addLiveRoom("数字人直播间");
        // The room just added is found by listing up to 1000 rooms with no filters and taking the
        // first, so the test relies on it being the account's only room.
        CLiveRoom room = api.queryLiveRooms(null, null, null, 1000, new ArrayList<>()).get(0);
        // addGroup returns the new group's id as a string in getData; it is parsed so the talk
        // template can be filed under that group.
        long groupId = Long.parseLong(api.addGroup(GroupType.Talk.getType(), "开场").getData());
        String talkId = api.addTalkTemplate("开场白", "欢迎大家", CContentType.TEXT.getId(), groupId, 0).getData();
        // Links the room to the talk template, written as talkId + ":0", and to voice 1, so the
        // room has content before MainActivity loads it.
        api.editorLiveRoom(room.getId(), room.getLiveRoomName(), talkId + ":0", 1L, null, null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_dashboard).performClick();
        // The list fills in asynchronously, so the loopers are idled until the RecyclerView exists
        // and holds at least one row; clicking earlier would find no row to click.
        TestEnv.idleUntil(() -> {
            RecyclerView list = main.findViewById(R.id.running_live_title);
            return list != null && list.getChildCount() > 0;
        });
        RecyclerView list = main.findViewById(R.id.running_live_title);
        list.getChildAt(0).findViewById(R.id.running_live_digital).performClick();
        // The recorded intent is reused below to build GuideActivity, which lets any extras the
        // row put on it reach the guide.
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        TextView status = guide.findViewById(R.id.text_view_status);
        // Before any grant, every one of the four status lines shows the not-granted state.
        assertEquals("相机权限：未授权\n录音权限：未授权\n存储权限：未授权\n悬浮窗权限：未授权", status.getText().toString());
        guide.findViewById(R.id.btn_request_permissions).performClick();
        // Only three runtime permissions are requested; the overlay permission is not a runtime
        // permission, and ShadowSettings grants it separately below.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(guide).getLastRequestedPermission().requestedPermissions);

        Application app = (Application) TestEnv.app();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // A new instance is built from the same intent, so the status is read again after the
        // grants are in place.
        GuideActivity granted = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        assertEquals("相机权限：已授权\n录音权限：已授权\n存储权限：已授权\n悬浮窗权限：已授权",
                ((TextView) granted.findViewById(R.id.text_view_status)).getText().toString());

        // Clicking start records the RoomBuildActivity intent, which must carry the room's id and
        // name as extras.
        granted.findViewById(R.id.btn_start_paly).performClick();
        Intent buildIntent = shadowOf(granted).getNextStartedActivity();
        assertEquals(RoomBuildActivity.class.getName(), buildIntent.getComponent().getClassName());
        // getLongExtra falls back to -1, so a missing id extra fails this comparison instead of
        // passing by chance.
        assertEquals((long) room.getId(), buildIntent.getLongExtra("id", -1));
        assertEquals("数字人直播间", buildIntent.getStringExtra("name"));
        // the device's cameras, which the build screen's preview opens
        Hardware.cameras(app);
        // binding to MusicService hands over its binder, as the system does
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        // With this mapping, a bindService call for MusicService receives this binder, so
        // RoomBuildActivity's bind succeeds without a running system.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                music.onBind(new Intent(app, MusicService.class)));
        // A visible camera view shows that the build screen was set up using the cameras
        // registered above.
        RoomBuildActivity build = Robolectric.buildActivity(RoomBuildActivity.class, buildIntent).setup().get();
        assertTrue(build.findViewById(R.id.camera_view).isShown());
    }
}
