/*
 * Covers password reset on PasswordResetActivityNew from three entry points: the login screen, a
 * direct start with a phone extra, and the profile tab's password entry. Each flow requests an SMS
 * code from the test backend, reads that code back from the backend, and submits it with
 * NEW_PASSWORD. Success is proven by logging in with the new password and being refused with the
 * old one. Input checks and a wrong code must each produce their toast and leave the screen open.
 */
package com.sydavo.live.smallai.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset password from the login screen, change password from the profile. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    private static final String NEW_PASSWORD = "new-pw-2468";

    /**
     * Idles until some start is recorded, then consumes it, so a later call sees only a later
     * start.
     */
    private static Intent waitForStart(Activity from) {
        TestEnv.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clearing toasts first stops a matching toast from an earlier click from ending the wait;
     * waiting is needed because the toast may only come after a background request.
     */
    private static void clickAndExpectToast(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestEnv.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the stand-in for a code, waits for the screen's notice, and resets to NEW_PASSWORD. */
    private static void resetWithSmsCode(Activity reset, String phone) {
        clickAndExpectToast(reset, R.id.buttonGetVerificationCode, "验证码已发送，请注意查收");
        set(reset, R.id.editTextVerificationCode, TestEnv.backend().smsCode(phone));
        set(reset, R.id.editTextNewPassword, NEW_PASSWORD);
        set(reset, R.id.editTextConfirmPassword, NEW_PASSWORD);
        clickAndExpectToast(reset, R.id.buttonResetPassword, "密码重置成功，请重新登录");
        // Only a successful reset finishes the screen; the failure tests below assert it stays
        // open.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void resetFromTheLoginScreen_newPasswordLogsIn_oldOneNoLonger() {
        // The random suffixes keep each run's account and phone unique on the backend; for
        // example, a nanoTime remainder of 4321 gives the phone "13900004321", always 11 digits
        // thanks to the %08d padding.
        String account = "reset" + System.nanoTime() % 1000000;
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        TestEnv.backend().createUser(account, phone, TestEnv.PASSWORD, 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.reset_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(PasswordResetActivityNew.class.getName(), intent.getComponent().getClassName());
        // The reset screen is built with the exact intent the login screen started.
        Activity reset = Robolectric.buildActivity(PasswordResetActivityNew.class, intent).setup().get();

        // the eye shows the typed password and hides it again
        EditText newPassword = reset.findViewById(R.id.editTextNewPassword);
        reset.findViewById(R.id.imageViewToggleNewPassword).performClick();
        assertFalse(newPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        reset.findViewById(R.id.imageViewToggleNewPassword).performClick();
        assertTrue(newPassword.getTransformationMethod() instanceof PasswordTransformationMethod);

        set(reset, R.id.iphoneNum, phone);
        resetWithSmsCode(reset, phone);

        set(login, R.id.username, account);
        set(login, R.id.password, NEW_PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // The old password is now refused; the failed login arrives as a RuntimeException carrying
        // the server's message.
        RuntimeException refused = assertThrows(RuntimeException.class,
                () -> XiaoZhiApiDemo.getInstance(TestEnv.app()).login(account, TestEnv.PASSWORD));
        assertEquals("账号或密码错误", refused.getMessage());
    }

    @Test
    public void resetInputChecksToastAndStay() {
        TestEnv.backend();
        Activity reset = Robolectric.buildActivity(PasswordResetActivityNew.class).setup().get();
        clickAndExpectToast(reset, R.id.buttonGetVerificationCode, "请输入手机号");
        set(reset, R.id.iphoneNum, "13900000000");
        clickAndExpectToast(reset, R.id.buttonResetPassword, "请输入验证码");
        set(reset, R.id.editTextVerificationCode, "123456");
        clickAndExpectToast(reset, R.id.buttonResetPassword, "请输入新密码");
        set(reset, R.id.editTextNewPassword, "abc12345");
        set(reset, R.id.editTextConfirmPassword, "abc12346");
        clickAndExpectToast(reset, R.id.buttonResetPassword, "两次输入的密码不一致");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() {
        String account = TestEnv.signedInAccount();
        String phone = XiaoZhiApiDemo.getInstance(TestEnv.app()).queryUserInfo().getPhone();
        Activity reset = Robolectric.buildActivity(PasswordResetActivityNew.class,
                new Intent().putExtra("iphone_num", phone)).setup().get();
        clickAndExpectToast(reset, R.id.buttonGetVerificationCode, "验证码已发送，请注意查收");
        // Picks whichever of two codes differs from the real one, so the submitted code is always
        // wrong.
        String wrong = "000000".equals(TestEnv.backend().smsCode(phone)) ? "111111" : "000000";
        set(reset, R.id.editTextVerificationCode, wrong);
        set(reset, R.id.editTextNewPassword, NEW_PASSWORD);
        set(reset, R.id.editTextConfirmPassword, NEW_PASSWORD);
        clickAndExpectToast(reset, R.id.buttonResetPassword, "密码重置失败：验证码错误或已过期");
        assertFalse(reset.isFinishing());
        // Login with the old password must not throw, which proves the failed reset left the
        // password unchanged.
        XiaoZhiApiDemo.getInstance(TestEnv.app()).login(account, TestEnv.PASSWORD); // unchanged
    }

    @Test
    public void changeFromTheProfileWithThePhonePrefilled() {
        String account = TestEnv.signedInAccount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_user_profile).performClick();
        TestEnv.idleUntil(() -> main.findViewById(R.id.user_account) != null
                && ((TextView) main.findViewById(R.id.user_account)).getText().toString().contains(account));
        String phone = XiaoZhiApiDemo.getInstance(TestEnv.app()).queryUserInfo().getPhone();
        main.findViewById(R.id.pass_update).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PasswordResetActivityNew.class.getName(), intent.getComponent().getClassName());
        // The profile passes the account as "account_num", and the reset screen fills in the phone
        // itself, checked below.
        assertEquals(account, intent.getStringExtra("account_num"));

        Activity reset = Robolectric.buildActivity(PasswordResetActivityNew.class, intent).setup().get();
        assertEquals(phone, ((EditText) reset.findViewById(R.id.iphoneNum)).getText().toString());
        resetWithSmsCode(reset, phone);
        XiaoZhiApiDemo.getInstance(TestEnv.app()).login(account, NEW_PASSWORD);
    }
}
