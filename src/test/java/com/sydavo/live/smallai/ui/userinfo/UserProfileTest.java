/*
 * Exercises the profile tab of MainActivity and the screens its entries open, for accounts created
 * on or signed into the test backend. profile() selects the tab, and follow() clicks an entry and
 * builds whatever activity the click started, with the same intent. The tests cover the profile
 * text and the overlay-permission round trip, a failed user-info read, feedback, statistics, and
 * the about screen's update check through the system DownloadManager. The about test raises the
 * backend's latest version, so an @After method puts it back to 2.9.8.
 */
package com.sydavo.live.smallai.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Hardware;

/** Profile tab, feedback, statistics and about / manual update, from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @After
    public void sharedStandInBackToCurrentVersion() {
        TestEnv.backend().setLatestAppVersion("2.9.8");
    }

    /** MainActivity on its profile tab. */
    private static Activity profile() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_user_profile);
        TestEnv.idleFor(100);
        return main;
    }

    /** The screen a click on the profile tab's entry opens. */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity main, int entry) throws ClassNotFoundException {
        main.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsPhoneAccountAndModeAndAsksForOverlayPermission() {
        String account = "dual" + System.nanoTime() % 100000;
        // The account is created with mode 2, which the profile must show as the dual-device text
        // asserted below.
        TestEnv.backend().createUser(account, "13912345678", TestEnv.PASSWORD, 2);
        TestEnv.signIn(account);
        Activity main = profile();
        TestEnv.idleUntil(() -> text(main, R.id.phone).contains("13912345678"));
        assertEquals("手机号： 13912345678", text(main, R.id.phone));
        assertEquals("账号： " + account, text(main, R.id.user_account));
        assertEquals("直播方式： 双机直播", text(main, R.id.user_type));

        // the system overlay page, refused and then granted
        main.findViewById(R.id.btn_draw_over_lays).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + main.getPackageName(), asked.getDataString());
        // A cancelled result while overlays are still not allowed yields the prompt toast; after
        // setCanDrawOverlays(true) an OK result yields the granted toast.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("请允许小智直播显示在其他应用的上层", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_draw_over_lays).performClick();
        asked = shadowOf(main).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("您已授权成功，请开始直播吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileToastsWhenTheUserInfoCannotBeRead() {
        TestEnv.signedInAccount();
        // Logging out ends the session, so the profile's user-info query fails and the tab shows
        // its failure toast.
        XiaoZhiApiDemo.getInstance(TestEnv.app()).loginOut(); // the session ended elsewhere
        profile();
        TestEnv.idleUntil(() -> "用户信息查询失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackTypeAndTextReachTheStandIn() throws Exception {
        String account = TestEnv.signedInAccount();
        Activity suggest = follow(profile(), R.id.suggest);
        // The hit count is taken first, so the empty submission can be shown to send no request.
        int sent = TestEnv.backend().hits("/xiaozhi/api/user/feedback");
        suggest.findViewById(R.id.button_positive).performClick();
        assertEquals("反馈详情不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, TestEnv.backend().hits("/xiaozhi/api/user/feedback"));

        suggest.findViewById(R.id.suggest_exp).performClick();
        ((EditText) suggest.findViewById(R.id.suggest_content)).setText("开播后偶尔卡顿");
        suggest.findViewById(R.id.button_positive).performClick();
        TestEnv.idleUntil(suggest::isFinishing);
        assertEquals("感谢您的反馈，小智会尽快处理", ShadowToast.getTextOfLatestToast());
        // The backend stores feedback as type, colon, text; choosing suggest_exp gives the type 2
        // seen here.
        assertEquals(List.of("2:开播后偶尔卡顿"), TestEnv.backend().feedback(account));
    }

    @Test
    public void statisticsListWhatTheAccountDid() throws Exception {
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(TestEnv.app());
        api.addLiveRoom("直播间");
        api.addBack(1, "希望多一些配音");
        Activity count = follow(profile(), R.id.live_data_info);
        RecyclerView list = count.findViewById(R.id.recycler_view_count_data_item);
        TestEnv.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // measure(0, 0) uses unspecified sizes, and the layout call then creates child rows, which
        // are read into a title-to-value map.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        Map<String, String> shown = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.put(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.text_value)).getText().toString());
        }
        // Ten statistic rows; one room added, no scripts and one feedback entry from addBack
        // appear as 1, 0 and 1.
        assertEquals(10, shown.size());
        assertEquals("1", shown.get("直播间数量: "));
        assertEquals("0", shown.get("话术数量: "));
        assertEquals("1", shown.get("意见反馈次数: "));
    }

    @Test
    public void aboutShowsTheVersionAndInstallsANewerOneThroughTheSystemDownloadManager() throws Exception {
        TestEnv.signedInAccount();
        Hardware.deviceStorage();
        UserAboutActivity about = (UserAboutActivity) follow(profile(), R.id.about);
        assertEquals("版本号：2.9.8", text(about, R.id.xz_version));
        about.findViewById(R.id.btn_update).performClick();
        TestEnv.idleUntil(() -> "您的版本已经是最新了，无需更新哦".equals(ShadowToast.getTextOfLatestToast()));

        // Compared as plain text, "2.9.10" would sort below "2.9.8", so an update being offered
        // here also shows the version parts are compared as numbers.
        TestEnv.backend().setLatestAppVersion("2.9.10");
        about.findViewById(R.id.btn_update).performClick();
        DownloadManager dm = about.getSystemService(DownloadManager.class);
        TestEnv.idleUntil(() -> shadowOf(dm).getRequestCount() == 1);
        // The request is looked up by the downloadId the about screen stored when it enqueued the
        // download.
        DownloadManager.Request request = shadowOf(dm).getRequest(about.downloadId);
        assertEquals(TestEnv.backend().baseUrl() + "/app/xiaozhi2.9.10.apk", shadowOf(request).getUri().toString());
        Hardware.completeDownloads(about);
        TestEnv.idleFor(50);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, shadowOf(request).getStatus());

        // After the download completes, the screen starts an install: ACTION_VIEW with the APK
        // MIME type on a content URI from UpgradeFileProvider, pointing at the file in Download.
        Intent install = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.sydavo.live.smallai.UpgradeFileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/Download/xiaozhi2.9.10.apk"));
    }
}
