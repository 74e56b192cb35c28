/*
 * Asks the user to grant the "display over other apps" permission. A button opens the system
 * overlay-permission settings screen for this package. When that screen returns, the activity
 * checks Settings.canDrawOverlays: if granted it shows a success toast and closes, otherwise it
 * stays open and shows a longer reminder toast.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sydavo.live.smallai.R;

public class AuthorizationActivity extends AppCompatActivity {

    /**
     * Tags the settings launch so onActivityResult can tell its result apart from any other
     * request this activity makes.
     */
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 1001; // 授权请求码

    private TextView textView;
    private Button buttonGetVerificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_level_privilege);

        buttonGetVerificationCode = findViewById(R.id.buttonGetVerificationCode);

        buttonGetVerificationCode.setOnClickListener(v -> {
            // 跳转到授权页面
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            // The "package:" URI opens the settings screen directly on this app's entry rather
            // than the full list of apps.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION);
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. Whether the permission is now held is read directly from
        // Settings.canDrawOverlays.
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            // 检查是否已经获得权限
            if (Settings.canDrawOverlays(this)) {
                // 权限已获得，执行相关操作
                Toast.makeText(this, "您已授权成功，请开始直播吧", Toast.LENGTH_SHORT).show();
                // The activity closes only on success, so the button stays available for another
                // attempt after a refusal.
                finish();
            } else {
                // 权限未获得，提示用户
                Toast.makeText(this, "请允许小智直播显示在其他应用的上层", Toast.LENGTH_LONG).show();
            }
        }
    }
}
