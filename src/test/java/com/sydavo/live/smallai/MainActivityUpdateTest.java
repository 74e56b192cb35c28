/*
 * Runs Robolectric tests of the update flow that MainActivity starts at launch. The backend
 * TestEnv provides is set to report version 2.9.10, the update dialog is awaited, and its update
 * button is clicked. With the default brand the download goes through DownloadManager and the test
 * completes or fails it through Hardware. With BRAND set to "HUAWEI" the APK is expected under
 * xiaozhi_apk, and its MD5 is checked against the configured value. After each test the reported
 * version, the force-update config and Build.BRAND are put back.
 */
package com.sydavo.live.smallai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.ui.userinfo.UserProfileTest;
import com.sydavo.live.smallai.utils.FileHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import host.Hardware;

/** M: a newer version on launch asks to update, downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUpdateTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    private final String brand = Build.BRAND;

    @After
    public void sharedStandInBackToCurrentVersion() {
        // Puts back everything the tests change: the reported version, the force-update flag as an
        // empty string, and BRAND.
        TestEnv.backend().setLatestAppVersion("2.9.8");
        TestEnv.backend().setConfig("xiaozhi_app_need_force_update", "");
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    /** Launches with the stand-in on 2.9.10 and returns the update dialog MainActivity shows. */
    private static Dialog launch(MainActivity[] main) {
        TestEnv.signedInAccount();
        Hardware.deviceStorage();
        TestEnv.backend().setLatestAppVersion("2.9.10");
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the work the launch starts, so the test idles until the
        // latest dialog is actually showing rather than reading it right after setup.
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateDownloadsThroughTheSystemDownloadManagerAndInstalls() throws Exception {
        // With the flag set to "update" the dialog must not be cancelable; the other tests leave
        // it empty and expect a cancelable dialog.
        TestEnv.backend().setConfig("xiaozhi_app_need_force_update", "update");
        MainActivity[] main = new MainActivity[1];
        Dialog dialog = launch(main);
        assertEquals("新版本【2.9.10】可用，请立即更新", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
        assertEquals("1. 修复已知问题\n\n2. 优化直播体验", ((TextView) dialog.findViewById(R.id.update_des)).getText().toString().trim());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.dialog_button_update).performClick();
        DownloadManager dm = main[0].getSystemService(DownloadManager.class);
        // The request is looked up by the id MainActivity stored in downloadID, so this checks
        // that this exact download was enqueued with the versioned APK URL.
        DownloadManager.Request request = shadowOf(dm).getRequest(main[0].downloadID);
        assertEquals(TestEnv.backend().baseUrl() + "/app/xiaozhi2.9.10.apk", shadowOf(request).getUri().toString());
        Hardware.completeDownloads(main[0]);
        // Idling after completion lets the completion reach the app before the started install
        // intent is read.
        TestEnv.idleFor(50);

        Intent install = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install URI must use the package's UpgradeFileProvider authority, matching what
        // AppUpdateUtils.installApp builds.
        assertEquals("com.sydavo.live.smallai.UpgradeFileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/Download/xiaozhi2.9.10.apk"));
    }

    @Test
    public void failedDownloadToastsAndTheOptionalDialogCanBeClosed() throws Exception {
        MainActivity[] main = new MainActivity[1];
        Dialog dialog = launch(main);
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_button_update).performClick();
        DownloadManager dm = main[0].getSystemService(DownloadManager.class);
        // This runs after the click, so the request is already enqueued with the 2.9.10 URL before
        // the backend moves on.
        TestEnv.backend().setLatestAppVersion("2.9.11"); // the stand-in no longer serves 2.9.10: the fetch fails
        Hardware.completeDownloads(main[0]);
        TestEnv.idleFor(50);
        // The failure is checked three ways: the request status, the toast text, and no install
        // activity being started.
        assertEquals(DownloadManager.STATUS_FAILED, shadowOf(shadowOf(dm).getRequest(main[0].downloadID)).getStatus());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main[0]).getNextStartedActivity());
    }

    @Test
    public void onHuaweiTheAppUpdateLibraryDownloadsIntoXiaozhiApkWithTheConfiguredMd5() {
        // Changing the static BRAND switches MainActivity onto its other download path for this
        // test only; the @After restores it.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        MainActivity[] main = new MainActivity[1];
        Dialog dialog = launch(main);
        dialog.findViewById(R.id.dialog_button_update).performClick();
        assertFalse(dialog.isShowing());
        // The install intent is read from the application's started activities rather than the
        // activity's.
        TestEnv.idleUntil(() -> shadowOf(main[0].getApplication()).peekNextStartedActivity() != null);

        File apk = new File(main[0].getExternalFilesDir(null), "xiaozhi_apk/xiaozhi2.9.10.apk");
        assertTrue(apk.isFile());
        // The comparison ignores case because the configured MD5 and the one FileHelper computes
        // may use different letter case for the hex digits.
        assertTrue(XiaoZhiApiDemo.getInstance(main[0]).queryUpdateCommentInfo().get("xiaozhi_app_update_md5")
                .equalsIgnoreCase(FileHelper.md5(apk)));
        Intent install = shadowOf(main[0].getApplication()).getNextStartedActivity();
        assertNotNull(install.getData());
        assertTrue(install.getData().getPath().endsWith("/xiaozhi_apk/xiaozhi2.9.10.apk"));
        // A request count of 0 shows this path never enqueued anything with DownloadManager.
        assertEquals(0, shadowOf(main[0].getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void onHuaweiWithoutAConfiguredMd5ALeftOverPartialApkIsDownloadedAgain() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        TestEnv.signedInAccount();
        Hardware.deviceStorage();
        TestEnv.backend().setLatestAppVersion("2.9.10");
        // The expected MD5 is read before the config entry is cleared, so the test still has a
        // value to compare the finished file with.
        String md5 = XiaoZhiApiDemo.getInstance(TestEnv.app()).queryUpdateCommentInfo().get("xiaozhi_app_update_md5");
        TestEnv.backend().setConfig("xiaozhi_app_update_md5", null);
        File apk = new File(TestEnv.app().getExternalFilesDir(null), "xiaozhi_apk/xiaozhi2.9.10.apk");
        apk.getParentFile().mkdirs();
        // The file already has the target path but different content, so a download that kept an
        // existing file would leave an MD5 that does not match.
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4}); // an interrupted earlier download
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_update).performClick();
        TestEnv.idleUntil(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);

        // Passing means the leftover file was replaced by a full download even though no MD5 was
        // configured to reject it.
        assertTrue(md5.equalsIgnoreCase(FileHelper.md5(apk)));
        assertTrue(shadowOf(main.getApplication()).getNextStartedActivity().getData().getPath().endsWith("/xiaozhi_apk/xiaozhi2.9.10.apk"));
    }
}
