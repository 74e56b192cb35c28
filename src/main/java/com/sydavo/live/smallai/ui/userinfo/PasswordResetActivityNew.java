/*
 * Resets a password in two requests: one sends an SMS code to the phone number, the other sends
 * the phone, the code and the new password. Each request runs the blocking XiaoZhiApiDemo call on
 * an RxJava io thread and handles the returned string on the main thread. A result of "200" counts
 * as success, and any other string is shown in the failure toast. The phone field can be prefilled
 * from the "iphone_num" extra. The screen finishes only after a successful reset.
 */
package com.sydavo.live.smallai.ui.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.ResetPasswordParamVo;
import com.sydavo.live.smallai.api.web.meta.SendSmsCodeParamVo;
import com.sydavo.live.smallai.databinding.ActivityPasswordResetNewBinding;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 重置密码：手机号收验证码，输入两次新密码后重置。登录页的“忘记密码”和“我的”页的“修改密码”都打开这里，
 * 后者通过 extra "iphone_num" 预填手机号。
 */
public class PasswordResetActivityNew extends AppCompatActivity {
    private ActivityPasswordResetNewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPasswordResetNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing or empty extra leaves the phone field as the layout defines it.
        String iphoneNum = getIntent().getStringExtra("iphone_num");
        if (!TextUtils.isEmpty(iphoneNum)) {
            binding.iphoneNum.setText(iphoneNum);
        }

        // Each eye icon toggles only its own field, so the new and confirm fields can be shown or
        // hidden independently.
        binding.imageViewToggleNewPassword.setOnClickListener(v ->
                togglePasswordVisibility(binding.editTextNewPassword, binding.imageViewToggleNewPassword));
        binding.imageViewToggleConfirmPassword.setOnClickListener(v ->
                togglePasswordVisibility(binding.editTextConfirmPassword, binding.imageViewToggleConfirmPassword));

        binding.buttonGetVerificationCode.setOnClickListener(v -> sendSmsCode());
        binding.buttonResetPassword.setOnClickListener(v -> resetPassword());
    }

    /**
     * 密码框在明文和密文之间切换，眼睛图标随之变化，光标留在末尾。
     */
    private void togglePasswordVisibility(EditText editText, ImageView toggle) {
        // Any transformation that is not a PasswordTransformationMethod, including none at all,
        // counts as shown. The first tap on such a field therefore hides its text.
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggle.setImageResource(R.drawable.ic_eye);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggle.setImageResource(R.drawable.ic_eye_closed);
        }
        // The text length is a valid selection index one past the last character, so this also
        // works on an empty field, where it is 0.
        editText.setSelection(editText.getText().length());
    }

    private void sendSmsCode() {
        // Trimming means a field holding only spaces counts as empty, and " 138... " is sent
        // without its spaces.
        String phone = binding.iphoneNum.getText().toString().trim();
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        SendSmsCodeParamVo param = new SendSmsCodeParamVo();
        param.setPhone(phone);
        // The API call runs inside fromCallable, so an exception it throws reaches onError and
        // shows a toast instead of escaping. In RxJava 2 a null return also arrives as an error
        // there.
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).smsCheck(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        // The result is compared as text. Only the exact string "200" counts as
                        // sent, and any other string is appended to the failure toast.
                        if ("200".equals(result)) {
                            Toast.makeText(PasswordResetActivityNew.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PasswordResetActivityNew.this, "验证码发送失败：" + result, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(PasswordResetActivityNew.this, "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    // fromCallable emits at most one item and the toast is already shown in
                    // onNext, so completion needs no work.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void resetPassword() {
        String phone = binding.iphoneNum.getText().toString().trim();
        String code = binding.editTextVerificationCode.getText().toString().trim();
        // The passwords are not trimmed. Leading or trailing spaces are part of the password and
        // must be typed the same in both fields.
        String newPassword = binding.editTextNewPassword.getText().toString();
        String confirmPassword = binding.editTextConfirmPassword.getText().toString();
        // The checks run in field order and stop at the first miss, so only one toast appears. For
        // example, an empty code and an empty password report only the code.
        if (phone.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPassword.isEmpty()) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // This runs only after the new password is known to be non-empty, so an empty confirm
        // field fails here as a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the phone, the code and the new password go into the request; the confirmation is
        // used only for the local check.
        ResetPasswordParamVo param = new ResetPasswordParamVo();
        param.setPhone(phone);
        param.setSmsCode(code);
        param.setNewPassword(newPassword);
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).resetPassWord(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String result) {
                        if ("200".equals(result)) {
                            Toast.makeText(PasswordResetActivityNew.this, "密码重置成功，请重新登录", Toast.LENGTH_SHORT).show();
                            // The screen closes only on success. After a failure the typed values
                            // stay, so the user can correct them and retry.
                            finish();
                        } else {
                            Toast.makeText(PasswordResetActivityNew.this, "密码重置失败：" + result, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown by resetPassWord lands here with a generic message;
                        // its details are not shown.
                        Toast.makeText(PasswordResetActivityNew.this, "密码重置失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
