/*
 * Rebuilds a status text from the three runtime permissions and the overlay permission on create
 * and on each resume. The request button asks for the missing runtime permissions first and goes
 * to the overlay settings page afterwards. The start button passes on the id and name extras this
 * screen received.
 */
package com.sydavo.live.smallai.ui.lvmu.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sydavo.live.smallai.databinding.ActivityGuideBinding;
import com.sydavo.live.smallai.ui.lvmu.RoomBuildActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The step before the digital-human build screen: shows which of the permissions
 * RoomBuildActivity relies on are granted (camera, microphone, storage, drawing over other apps),
 * asks for the missing ones, and opens RoomBuildActivity for the room it was started with.
 */
public class GuideActivity extends AppCompatActivity {

    /**
     * The same list as RoomBuildActivity.REQUIRED_PERMISSIONS (private there); PERMISSION_NAMES
     * holds the name shown for each, in the same order.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Index i names REQUIRED_PERMISSIONS[i], so the two arrays must keep the same length and
     * order.
     */
    private static final String[] PERMISSION_NAMES = new String[]{"相机权限", "录音权限", "存储权限"};

    private ActivityGuideBinding binding;
    /**
     * -1 when the starting intent carried no id; it is passed on to RoomBuildActivity unchanged.
     */
    private long id;
    private String name;

    /**
     * After the runtime permissions are answered, the overlay page follows if that one is missing.
     */
    private final ActivityResultLauncher<String[]> permissionsLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                // Runs whether each permission was granted or denied, so the overlay page can open
                // even if a runtime permission was refused.
                updateStatus();
                if (!Settings.canDrawOverlays(this)) {
                    requestOverlayPermission();
                }
            });

    /**
     * Registered as a field initializer, so before the activity starts, as the Activity Result API
     * requires. The result code is ignored and the state is read back from Settings.
     */
    private final ActivityResultLauncher<Intent> overlayLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                updateStatus();
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "请允许小智直播显示在其他应用的上层", Toast.LENGTH_LONG).show();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        id = intent.getLongExtra("id", -1);
        name = intent.getStringExtra("name");

        binding.btnRequestPermissions.setOnClickListener(v -> requestMissingPermissions());

        // Opens RoomBuildActivity whatever the status shows, passing the same id and name.
        binding.btnStartPaly.setOnClickListener(v -> {
            Intent roomIntent = new Intent(GuideActivity.this, RoomBuildActivity.class);
            roomIntent.putExtra("id", id);
            roomIntent.putExtra("name", name);
            startActivity(roomIntent);
        });

        updateStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions may have been changed in the system settings while this screen was hidden.
        updateStatus();
    }

    private void updateStatus() {
        StringBuilder sb = new StringBuilder();
        // Each pass adds one line, for example the camera permission name followed by its granted
        // or not-granted label.
        for (int i = 0; i < REQUIRED_PERMISSIONS.length; i++) {
            boolean granted = ContextCompat.checkSelfPermission(this, REQUIRED_PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED;
            sb.append(PERMISSION_NAMES[i]).append("：").append(granted ? "已授权" : "未授权").append("\n");
        }
        // The overlay line comes last and has no trailing newline.
        sb.append("悬浮窗权限：").append(Settings.canDrawOverlays(this) ? "已授权" : "未授权");
        binding.textViewStatus.setText(sb.toString());
    }

    /**
     * Keeps the order of REQUIRED_PERMISSIONS; the list is empty when all three are granted.
     */
    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Runtime permissions come first; the overlay page opens only when none of them is missing,
     * and a toast appears when nothing at all is missing.
     */
    private void requestMissingPermissions() {
        List<String> missing = missingPermissions();
        if (!missing.isEmpty()) {
            permissionsLauncher.launch(missing.toArray(new String[0]));
        } else if (!Settings.canDrawOverlays(this)) {
            requestOverlayPermission();
        } else {
            Toast.makeText(this, "所需权限均已授权", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestOverlayPermission() {
        // 跳转到本应用的悬浮窗授权页面
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package URI opens the overlay settings page for this app instead of the list of all
        // apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        overlayLauncher.launch(intent);
    }
}
