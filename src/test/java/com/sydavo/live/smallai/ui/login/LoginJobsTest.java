/*
 * Robolectric tests for the login screen, MainActivity and the profile's logout, run against a
 * local BackendServer. They cover five cases: a form login after a wrong password, automatic login
 * with a stored account, a new login when the stored token is refused, the work done at launch,
 * and a logout that leaves the login screen in place. At launch the app stores server settings in
 * SharedPreferencesManager and stops a live left running. The tests share app state through
 * TestEnv and the preferences singleton. waitForStart polls until an activity start is recorded
 * and then takes it off the queue.
 */
package com.sydavo.live.smallai.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;

/** Log in, auto log in, launch housekeeping, log out, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    private static Intent waitForStart(Activity from) {
        // peekNextStartedActivity leaves the start queued while polling; getNextStartedActivity
        // then removes it, so each start is consumed once.
        TestEnv.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static SharedPreferencesManager prefs() {
        return SharedPreferencesManager.getInstance(TestEnv.app());
    }

    @Test
    public void logInWithTheFormReachesMainActivity_wrongPasswordStays() {
        String account = TestEnv.newAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText("wrong-password");
        login.findViewById(R.id.login_button).performClick();
        // A refused login shows this toast. The screen must stay open and start nothing, which the
        // next two asserts check.
        TestEnv.idleUntil(() -> "账号或用户名不对，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        TestEnv.idleFor(1100); // the button ignores a second click within 1 s
        ((EditText) login.findViewById(R.id.password)).setText(TestEnv.PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        Intent next = waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After starting MainActivity the login screen finishes itself, so back does not return to
        // it.
        assertTrue(login.isFinishing());

        // MainActivity is built from the very intent the login started, so any extras it carries
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // The bottom bar has three items and opens on home.
        assertEquals(3, nav.getMenu().size());
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());

        String token = prefs().getToken();
        // The signed-in account is kept under the key "UserAccount"; the logout test later relies
        // on it to prefill the form.
        assertEquals(account, prefs().loadData("UserAccount", ""));
        // the token kept by the client survives a restart of the app's singletons
        TestEnv.resetSingletons();
        // After the reset, the client singleton holds the same token that was read before it.
        // queryUserInfo on the next line shows the server still accepts that token.
        assertEquals(token, XiaoZhiApiDemo.getInstance(TestEnv.app()).getToken());
        assertEquals(account, XiaoZhiApiDemo.getInstance(TestEnv.app()).queryUserInfo().getAccount());
    }

    @Test
    public void startedAgainWithTheStoredAccountLogsInByItself() {
        TestEnv.signedInAccount();
        // signedInAccount leaves an account stored, so the login screen goes to MainActivity with
        // no input.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void autoLogInWithARefusedTokenLogsInAgainWithTheStoredPassword() {
        String account = TestEnv.signedInAccount();
        // The stored token, under the app's usertoken key, is replaced with one the server
        // refuses.
        prefs().saveData(TestEnv.app().getString(R.string.usertoken), "expired-token");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        String token = prefs().getToken();
        assertNotNull(token);
        // Launch stored a new token in place of the refused one, and the next line shows the
        // server accepts it.
        assertFalse("expired-token".equals(token));
        assertEquals(account, XiaoZhiApiDemo.getInstance(TestEnv.app()).queryUserInfo().getAccount());
    }

    @Test
    public void launchStoresTheServerSettingsAndStopsALiveLeftRunning() {
        BackendServer backend = TestEnv.backend();
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(TestEnv.app());
        // welcome every 3 minutes, switched on
        LiveAssistConfigVo welcome = new LiveAssistConfigVo();
        // Type 100 with an interval of 3; the later assert expects 3 * 60 * 1000 in
        // welcome_user_time, so the minutes are stored as milliseconds.
        welcome.setType(100);
        welcome.setTimeInterval(3);
        welcome.setContentList(new ArrayList<>(Collections.singletonList("欢迎来到直播间")));
        // The client returns the server's code as a string, and "200" marks success for both
        // calls.
        assertEquals("200", api.liveAssistConfigAdd(welcome));
        assertEquals("200", api.liveAssistConfigStart(100, 1));
        // a live room that went live and was never stopped
        api.addLiveRoom("遗留直播间");
        CLiveRoom room = api.queryLiveRooms(null, null, null, 1000, new ArrayList<>()).get(0);
        // addGroup returns the new group's id as text in its data, parsed here to pass to
        // addTalkTemplate.
        long groupId = Long.parseLong(api.addGroup(GroupType.Talk.getType(), "开场").getData());
        String talkId = api.addTalkTemplate("开场白", "欢迎大家", CContentType.TEXT.getId(), groupId, 0).getData();
        // The room gets the script "talkId:0" and voice id 1 before it goes live.
        api.editorLiveRoom(room.getId(), room.getLiveRoomName(), talkId + ":0", 1L, null, null);
        api.startLive(room.getId());
        // A saved room id marks a live as running on this device; after launch it must read 0.
        prefs().saveRoomId(room.getId());
        // startLive calls are counted before launch, so the wait can tell that a new stopLive
        // request arrived.
        int stops = backend.hits("/xiaozhi/api/liveroom/stopLive");
        // The two overridden server settings are restored in finally, so later tests see the usual
        // values even if the wait times out.
        backend.setConfig("app_ocr_heart_beat_interval", "45000");
        backend.setConfig("app_ocr_report_url", "http://localhost:1/report");
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            // Launch writes these keys asynchronously, so the test waits for all of them and for
            // the stop request together.
            TestEnv.idleUntil(() -> prefs().getInt("music_user_time") > 0 && prefs().getInt("welcome_user_time") > 0
                    && prefs().getLong("app_ocr_heart_beat_interval") > 0
                    && backend.hits("/xiaozhi/api/liveroom/stopLive") > stops);
        } finally {
            backend.setConfig("app_ocr_heart_beat_interval", "60000");
            backend.setConfig("app_ocr_report_url", backend.baseUrl());
        }
        assertEquals(3 * 60 * 1000, prefs().getInt("welcome_user_time"));
        // music_user_time holds 10 s although this test configured no music option.
        assertEquals(10 * 1000, prefs().getInt("music_user_time"));
        assertEquals(45000L, (long) prefs().getLong("app_ocr_heart_beat_interval"));
        // The text heartbeat setting was not overridden, so it keeps 60000.
        assertEquals(60000L, (long) prefs().getLong("app_ocr_text_heart_beat_interval"));
        assertEquals("http://localhost:1/report", prefs().getData("app_ocr_report_url"));
        assertEquals(0L, (long) prefs().getRoomId());
        // The stop request is counted when it arrives, so the room's live status is polled until
        // the server reports 0.
        TestEnv.idleUntil(() -> api.queryOneLiveRoom(room.getId(), new ArrayList<>()).getLiveStatus() == 0);
        assertEquals(0, api.queryOneLiveRoom(room.getId(), new ArrayList<>()).getLiveStatus());
    }

    @Test
    public void logoutFromTheProfileReturnsToTheLoginScreenWithoutAutoLogIn() {
        String account = TestEnv.signedInAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile tab holds the logout button, which appears once its view is created.
        main.findViewById(R.id.navigation_user_profile).performClick();
        TestEnv.idleUntil(() -> main.findViewById(R.id.btn_logout) != null);
        main.findViewById(R.id.btn_logout).performClick();
        // The click records the start of LoginActivity at once, so it is read without waiting.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("logout", next.getStringExtra("action"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // 1.5 s is long enough for an automatic login to start; the "logout" extra must prevent
        // it.
        TestEnv.idleFor(1500);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The stored account is still shown, so logout clears the session but not the remembered
        // username.
        assertEquals(account, ((EditText) login.findViewById(R.id.username)).getText().toString());
    }
}
