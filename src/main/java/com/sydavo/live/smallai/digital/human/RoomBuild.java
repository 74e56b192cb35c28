/*
 * Runs the screen that shows a back-camera preview under user-chosen overlay images and starts or
 * stops a live session for one room. onCreate reads the room id and name from the launching
 * intent, loads the room and the app config off the main thread, binds MusicService and wires the
 * buttons. A start press goes through startProjection to startMediaProjection, which saves the
 * room id and tells the server, then starts playback of the room's talk-template audio and the
 * floating window; stop undoes each step. The room and musicService fields are filled
 * asynchronously, so either may still be null when the buttons are first pressed.
 */
package com.sydavo.live.smallai.digital.human;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AppConfigInfoVo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.digital.view.DraggableImageView;
import com.sydavo.live.smallai.ocr.ScreenCaptureService;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.service.UpdateService;
import com.sydavo.live.smallai.ui.runlive.AuthorizationActivity;
import com.sydavo.live.smallai.ui.runlive.FloatingWindowService;
import com.sydavo.live.smallai.utils.FilePathBuildRecordUtils;
import com.sydavo.live.smallai.utils.FilePathBuildUtils;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomBuild extends AppCompatActivity {

    /**
     * Log tag used by startCamera and by the image picker's error path.
     */
    private static final String TAG = "DigitalHumanMake";
    /**
     * Request code for the image picker; onActivityResult switches on it.
     */
    private static final int PICK_FOREGROUND_IMAGE_REQUEST_2 = 3;
    /**
     * onRequestPermissionsResult starts the camera only for results under this code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 10; // 自定义请求码
    /**
     * allPermissionsGranted needs all three; one missing permission sends onCreate down the
     * request path, which asks for all three again.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA",
            "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"}; // 要请求的权限列表
    /**
     * True between onServiceConnected and onServiceDisconnected; the stop, pause and resume
     * helpers do nothing while it is false.
     */
    private boolean isMusicServiceBound = false;

    private PreviewView previewView;
    private ImageCapture imageCapture;
    private DraggableImageView draggableImageView;
    private Intent updateServiceIntent;
    /**
     * Set to -1 when the launching intent has no "id" extra; that value is still sent to
     * fetchLiveData and to the services.
     */
    private long liveId;
    private ProgressDialog progressDialog;
    private Button startButton;
    private Button stopButton;
    /**
     * Null until fetchLiveData's onNext runs on the main thread; startMusicService returns early
     * while it is null.
     */
    private CLiveRoom room;
    private String name;
    /**
     * Rebuilt on each startMusicService call from the templates whose audio files all exist, then
     * sent whole to MusicService.
     */
    private List<CTalkTemplate> songList;
    private MediaProjectionManager projectionManager;
    /**
     * Request code for the projection permission request; onRequestPermissionsResult acts only on
     * REQUEST_CODE_PERMISSIONS, so results under this code start nothing there.
     */
    private static final int REQUEST_CODE = 100;
    private boolean isStartCatch = false;
    /**
     * Set from the binder in onServiceConnected; it is null until the asynchronous bind completes,
     * which is why the start button tests it for null.
     */
    private MusicService musicService;
    /**
     * Assigned in onCreate before any button listener is set, so the listeners can use it without
     * a null check.
     */
    SharedPreferencesManager preferencesManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_build);
        View decorView = getWindow().getDecorView();
        // These flags let the layout extend under the status bar, which the transparent colour set
        // next then shows through.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置状态栏透明

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /** 状态栏使用深色图标 */
        View decorView2 = getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so after this call the window has the
        // light status bar and layout fullscreen, and the LAYOUT_STABLE flag from the first call
        // no longer applies.
        decorView2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        draggableImageView = findViewById(R.id.draggableImageView);

        // With all three permissions already held the camera starts at once; otherwise it is
        // started from onRequestPermissionsResult once the user answers.
        if (allPermissionsGranted()) {
            startCamera(); // 如果权限已授予，启动相机
        } else {
            // 请求权限
            boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            //如果不再提示重新获取权限，引导用户跳整个APP的权限设置
            // The rationale is false both before the first request and after the user has chosen
            // not to be asked again, so the settings page opens only once the camera was asked for.
            if (!rationale && SharedPreferencesManager.getInstance(this).getInt("camera_asked") == 1) {
                // A permanently refused permission can only be turned on in the system settings,
                // so this opens the app's details page; the request below is still made
                // afterwards.
                Toast.makeText(this, "需要相机权限，请在设置中手动开启", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }

            // Written before the request so that the next onCreate can tell a first run from a
            // permanent refusal in the check above.
            SharedPreferencesManager.getInstance(this).putInt("camera_asked", 1);
            // The answer arrives in onRequestPermissionsResult under code 10.
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }


        Button selectForegroundBtn2 = findViewById(R.id.selectForegroundBtn2);

        selectForegroundBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image comes back in onActivityResult under this request code.
                openFilePicker(PICK_FOREGROUND_IMAGE_REQUEST_2);
            }
        });

        previewView = findViewById(R.id.previewView);

        // Dismissed by startMediaProjection's callbacks and by onDestroy; setCancelable(false)
        // keeps the back key from closing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载直播配置中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        preferencesManager = SharedPreferencesManager.getInstance(this);
        //默认按钮类型
        preferencesManager.putInt("room_play_type", 1);

        startButton = findViewById(R.id.btn_start);
        stopButton = findViewById(R.id.btn_stop);


        draggableImageView.addButton(startButton);
        draggableImageView.addButton(stopButton);
        draggableImageView.addButton(selectForegroundBtn2);

        Intent dataIntent = getIntent();
        name = dataIntent.getStringExtra("name");
        liveId = dataIntent.getLongExtra("id", -1);
        // The request runs on an IO thread, so room stays null for a short time after onCreate
        // returns.
        fetchLiveData(liveId);

        // Carries the room id; the stop button passes this same intent to stopService.
        updateServiceIntent = new Intent(this, UpdateService.class);
        updateServiceIntent.putExtra("roomId", liveId);

        // A start press checks, in order, overlay permission, an already playing session, a paused
        // one, and only then makes a fresh start. Example: with the overlay allowed and nothing
        // playing or resumable, the first press calls startProjection; a second press while
        // isStartCatch is still true only hides the buttons.
        startButton.setOnClickListener(v -> {
            startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_chanage_background));
            // Without overlay permission the floating window cannot be shown, so the press only
            // opens AuthorizationActivity and returns with the buttons still visible.
            if (!Settings.canDrawOverlays(this)) {
                Intent amcIntent = new Intent(this, AuthorizationActivity.class);
                startActivity(amcIntent);
                // 使用Handler延迟一段时间后恢复背景
                new Handler().postDelayed(() -> {
                    // 恢复按钮的背景
                    startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
                }, 350); // 延迟350毫秒
                return;
            }

            // A session that is already playing needs no restart; the press only hides the
            // controls.
            if (musicService != null && musicService.isPlayMusic()) {
                // 使用Handler延迟一段时间后恢复背景
                new Handler().postDelayed(() -> {
                    // 恢复按钮的背景
                    startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
                }, 350); // 延迟350毫秒
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                selectForegroundBtn2.setVisibility(View.GONE);
                return;
            }
            // Paused playback is resumed here without touching screen capture or the server.
            if (musicService != null && musicService.canResumeMusic()) {
                resumeMusic();
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                selectForegroundBtn2.setVisibility(View.GONE);
            } else {
                // Both values of the live method take the same path at this point; in this class
                // the setting otherwise affects only stopProjection.
                if (preferencesManager.getInt(getString(R.string.livemethod)) == 1) {
                    // isStartCatch makes sure projection starts once per session. Only the stop
                    // button or a failed start clears it.
                    if (!isStartCatch) {
                        startProjection();
                        isStartCatch = true;
                    }
                } else {
                    if (!isStartCatch) {
                        startProjection();
                        isStartCatch = true;
                    }
                }
            }
            // 使用Handler延迟一段时间后恢复背景
            new Handler().postDelayed(() -> {
                // 恢复按钮的背景
                startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
            }, 350); // 延迟350毫秒
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            selectForegroundBtn2.setVisibility(View.GONE);
        });

        // Stop runs in this order: forget the running room, stop screen capture, allow a new
        // start, stop playback and the update service, tell the server, then stop the floating
        // window.
        stopButton.setOnClickListener(v -> {
            stopButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_chanage_background));
            //删除正在直播中的直播间记录
            preferencesManager.removeRoomId();
            stopProjection();
            // Clearing the flag lets the next start press call startProjection again.
            isStartCatch = false;
            stopMusic();
            stopService(this.updateServiceIntent);
            // Reads this.room, so it depends on fetchLiveData having filled the room.
            stopLive();

            stopService(new Intent(this, FloatingWindowService.class));

            // 使用Handler延迟一段时间后恢复背景
            new Handler().postDelayed(() -> {
                // 恢复按钮的背景
                stopButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
            }, 350); // 延迟350毫秒

        });

        // Binding gives this activity the local MusicService reference, and startService starts
        // the service as well so it is not held only by this binding; musicService stays null
        // until onServiceConnected runs later on the main thread.
        Intent intent = new Intent(this, MusicService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(intent);

        //配置信息
        fetchConfigInfo();

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // 获取到该服务的IBinder接口，可以用它来与服务进行通信
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            // The cast holds because MusicService returns its LocalBinder to this in-process bind;
            // the stored reference is what the start button and the music helpers call.
            musicService = binder.getService();
            isMusicServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // 服务意外断开时调用，比如服务崩溃
            isMusicServiceBound = false;
        }
    };

    /**
     * Called from onCreate when permissions are held and again from onRequestPermissionsResult;
     * the provider arrives asynchronously and the listener runs on the main executor, so it may
     * touch previewView.
     */
    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);
        // 请求CameraProvider
        cameraProviderFuture.addListener(() -> {
            // Unbinding first lets a second call bind the same kinds of use case again without
            // clashing with the earlier binding.
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                // 解除之前的绑定
                cameraProvider.unbindAll();
                // 使用Preview UseCase来显示相机预览
                Preview preview = new Preview.Builder().build();
                // 创建ImageCapture UseCase来处理图片捕获
                imageCapture = new ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .build();
                // 将Preview和ImageCapture绑定到生命周期（后置摄像头）
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA,
                        preview, imageCapture);
                // 提供Surface以显示预览
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
            } catch (Exception e) {
                // A failure from get or from binding is only logged, and the preview stays blank.
                Log.d(TAG, "startCamera error: ", e);
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    // 打开文件选择器
    private void openFilePicker(int request) {
        // ACTION_GET_CONTENT with an image type lets any app that serves images answer; the chosen
        // Uri returns in onActivityResult with the given request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, request);
    }


    /**
     * Returns the absolute path of the shared Downloads folder.
     */
    public String getDownloadsDirectory() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return directory.getAbsolutePath();
    }

    /**
     * Tells the server the room's session is over; the reply and any error are dropped, so
     * stopping locally never waits on the network.
     */
    private void stopLive() {

        // 使用 RxJava 的链式调用，在 IO 线程订阅数据
        Observable<Boolean> dataObservable = Observable.fromCallable(() -> {
            // 在 IO 线程执行网络请求
            return XiaoZhiApiDemo.getInstance(getApplicationContext()).stopLive(this.room.getId());
        });
        // fromCallable runs the call only on subscription, so it runs on the IO scheduler chosen
        // below; an exception thrown inside, including one from a null room, is delivered to
        // onError.
        dataObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean isStop) {
                        //无响应
                    }

                    @Override
                    public void onError(Throwable e) {
                        //错误异常
                    }

                    @Override
                    public void onComplete() {
                        //已完成
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a non-OK result or null data, and nothing happens.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case PICK_FOREGROUND_IMAGE_REQUEST_2:
                    // 获取前景图像 Uri
                    Uri foregroundImageUri = data.getData();
                    // 获取图片的真实路径
                    String imagePath = getImagePathFromUri(foregroundImageUri);
                    // 转换Uri到Bitmap. The picture is read through the resolver, which the
                    // picker's grant opens even where its path can't be read; the path (null
                    // without a DATA column) only names it.
                    try (InputStream in = getContentResolver().openInputStream(foregroundImageUri)) {
                        // decodeStream returns null for data that is not a decodable image, in
                        // which case no image is added.
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            // imagePath may be null here; the bitmap is what gets shown.
                            draggableImageView.addImageBitmap(bitmap, imagePath);
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "foreground image error: ", e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the DATA column of the first row for the Uri; for example, a media-store image Uri
     * whose row holds a file path returns that path string, while getColumnIndex gives -1 for a
     * missing column.
     */
    private String getImagePathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor. null is returned when the provider gives no row or
        // no DATA column (a document provider).
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return columnIndex < 0 ? null : cursor.getString(columnIndex);
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer under code 10 leads to startCamera; answers under REQUEST_CODE from
        // startProjection only reach the super call.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            startCamera();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        //直播间配置弹窗
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 检查是否所有权限都已被授予
    private boolean allPermissionsGranted() {
        // Returns at the first permission not granted; with the camera granted but recording
        // denied, the result is false and storage is never checked.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * On Android 13 and later the two permissions are checked first; earlier versions go straight
     * to startMediaProjection.
     */
    private void startProjection() {

        // 检查Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查FOREGROUND_SERVICE_MEDIA_PROJECTION和CAPTURE_AUDIO_OUTPUT权限
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION) ==
                    PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.CAPTURE_AUDIO_OUTPUT) ==
                            PackageManager.PERMISSION_GRANTED)) {
                // 权限已授予，可以启动屏幕捕获
                startMediaProjection();
            } else {
                // 请求所需权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION,
                        Manifest.permission.CAPTURE_AUDIO_OUTPUT}, REQUEST_CODE);
                startMediaProjection();
            }
        } else {
            // 对于Android 13以下版本，直接启动屏幕捕获
            startMediaProjection();
        }
    }

    /**
     * Saves the room id and calls the server on an IO thread, then on the main thread starts
     * playback and the floating window only when startLive returned a value.
     */
    private void startMediaProjection() {
        //更新数据库绑定关系
        Observable<Long> chainedObservable = Observable.fromCallable(() -> {
            // The id is saved before startLive is called, so it is written whatever the server
            // replies.
            preferencesManager.saveRoomId(this.room.getId());
            //通知服务器
            return XiaoZhiApiDemo.getInstance(getApplicationContext()).startLive(this.room.getId());
        });
        chainedObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long m) {
                        //直播数据
                        startMusicService(room);
                        //开启悬浮窗
                        startFloatingWindowService();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        // Nothing started, so the next press may start again.
                        isStartCatch = false;
                        Toast.makeText(RoomBuild.this, "开始直播失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Asks for one permission at a time, storage read first and then, on Android 10 and later, the
     * foreground-service permission; playback starts directly only when both are already held.
     */
    private void checkAndRequestPermissions(CLiveRoom room) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请读取外部存储
            requestPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            //申请前台服务
            requestPermissionLauncher.launch(Manifest.permission.FOREGROUND_SERVICE);
        } else {
            //服务启动正常
            startMusicService(room);
        }
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires; the callback reads the current room field, not the
     * argument given to checkAndRequestPermissions.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> {
                        if (isGranted) {
                            // 权限被授予，启动前台服务
                            startMusicService(room);
                        } else {
                            // 权限被拒绝，显示错误
                            Toast.makeText(this, "需要存储权限来播放歌曲", Toast.LENGTH_SHORT).show();
                        }
                    });

    private void stopMusic() {
        // Each music helper forwards only while bound and non-null, so calls made before the bind
        // completes or after a disconnect do nothing.
        if (isMusicServiceBound && musicService != null) {
            musicService.stopMusic();
        }

    }

    private void pauseMusic() {
        if (isMusicServiceBound && musicService != null) {
            musicService.pauseMusic();
        }
    }

    private void resumeMusic() {
        if (isMusicServiceBound && musicService != null) {
            musicService.resumeMusic();
        }
    }

    /**
     * Builds the playlist from the room's talk templates and starts MusicService with it as a
     * foreground service.
     */
    private void startMusicService(CLiveRoom room) {
        if (room == null) {
            return;
        }

        File externalFilesDir = this.getExternalFilesDir(null);
        //获取话术对应的音频路径
        Map<Long, List<List<String>>> generatedVoicePaths = FilePathBuildUtils.buildHuaShuById(externalFilesDir.getAbsolutePath(), room);

        // Recorded audio from this map takes priority over the generated audio in
        // generatedVoicePaths for the same template id.
        Map<Long, List<String>> huaShu = FilePathBuildRecordUtils.buildHuaShuByIdOne(externalFilesDir.getAbsolutePath(), room);
        List<CTalkTemplate> talkTemplateList = room.getTalkTemplateList();

        if (talkTemplateList == null || talkTemplateList.isEmpty()) {
            Toast.makeText(this, "该直播间下没有找到话术播放数据", Toast.LENGTH_LONG).show();
            return;
        }
        this.songList = new ArrayList<>();
        for (int i = 0; i < talkTemplateList.size(); i++) {
            CTalkTemplate template = talkTemplateList.get(i);

            // Example: template 7 with recorded paths a, b and c where b was deleted gives 2 files
            // for 3 paths, so template 7 is dropped and does not fall back to its generated audio.
            List<String> recordList = huaShu.get(template.getId());
            if (recordList != null && recordList.size() > 0) {
                //录音文件可能已被删除，文件不全时跳过该话术
                List<File> fileList = new ArrayList<>();
                for (int fn = 0; fn < recordList.size(); fn++) {
                    String filePath = recordList.get(fn);
                    File file = new File(filePath);
                    if (file.exists()) {
                        fileList.add(file);
                    }
                }
                if (fileList.size() != recordList.size()) {
                    continue;
                }
                // The recorded list is wrapped as one inner list so the template has the same
                // list-of-lists shape as generated audio.
                List<List<String>> recordPath = new ArrayList<>();
                recordPath.add(recordList);
                template.setAllVoicePathList(recordPath);

            } else {
                List<List<String>> voicePathLists = generatedVoicePaths.get(template.getId());
                //获取该话术对应的音频列表
                if (voicePathLists == null || voicePathLists.isEmpty()) {
                    continue;
                }
                //音频文件可能已被删除，文件不全时跳过该话术
                List<File> fileList = new ArrayList<>();
                // Only the first inner list is checked for missing files, but every inner list is
                // stored on the template.
                List<String> stringArrayList = voicePathLists.get(0);
                for (int fn = 0; fn < stringArrayList.size(); fn++) {
                    String filePath = stringArrayList.get(fn);
                    File file = new File(filePath);
                    if (file.exists()) {
                        fileList.add(file);
                    }
                }

                if (fileList.size() != stringArrayList.size()) {
                    continue;
                }

                template.setAllVoicePathList(voicePathLists);
            }
            template.setTalkTitle(template.getTalkTitle());
            songList.add(template);
        }

        //该直播间配置问题
        if (songList == null || songList.size() <= 0) {
            Toast.makeText(this, "该直播间下没有找到话术播放数据", Toast.LENGTH_LONG).show();
            return;
        }

        Intent serviceIntent = new Intent(this, MusicService.class);
        // 根据需要设置Intent的Action
        serviceIntent.setAction("START");
        // 添加歌曲列表作为Extra
        serviceIntent.putExtra("SONG_LIST", (Serializable) songList);
        serviceIntent.putExtra("need_order", 1);
        // 启动前台服务
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    /**
     * Sends the id and the fixed list 1, 2, 3 to queryOneLiveRoom; the result replaces room on the
     * main thread, while a failure only shows a toast and leaves room as it was.
     */
    private void fetchLiveData(Long id) {
        List<Integer> list1 = new ArrayList<>();
        list1.add(1);
        list1.add(2);
        list1.add(3);

        Observable<CLiveRoom> dataObservable = Observable.fromCallable(() -> {
            return XiaoZhiApiDemo.getInstance(getApplicationContext()).queryOneLiveRoom(id, list1);

        });

        dataObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CLiveRoom>() {
                    @Override
                    public void onNext(CLiveRoom updatedRoom) {
                        room = updatedRoom;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(RoomBuild.this.getApplicationContext(), "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        //已完成
                    }
                });
    }

    private void stopProjection() {
        // Screen capture is stopped for every live method value except 2, by sending the service
        // its own stop intent.
        if (preferencesManager.getInt(getString(R.string.livemethod)) != 2) {
            startService(ScreenCaptureService.getStopIntent(this));
        }
    }

    private void startFloatingWindowService() {
        // 检查是否有开启悬浮窗权限
        if (Settings.canDrawOverlays(this)) {
            // 有权限，开始服务
            Intent floatingWindowServiceIntent = new Intent(this, FloatingWindowService.class);
            // The window service gets the room id, the room name and type 1.
            floatingWindowServiceIntent.putExtra("id", liveId);
            floatingWindowServiceIntent.putExtra("name", name);
            floatingWindowServiceIntent.putExtra("type", 1);
            ContextCompat.startForegroundService(this, floatingWindowServiceIntent);
        }
    }

    /**
     * Copies the two OCR timing values from the server config into preferences. Example: a value
     * of "3000" for the interval key stores 3000, "0" or "-5" is skipped, and "abc" raises
     * NumberFormatException, which is ignored, so the earlier stored value remains.
     */
    private void fetchConfigInfo() {
        Observable<List<AppConfigInfoVo>> dataObservable = Observable.fromCallable(() -> {
            return XiaoZhiApiDemo.getInstance(getApplicationContext()).queryConfigInfo();
        });
        dataObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<AppConfigInfoVo>>() {
                    @Override
                    public void onNext(List<AppConfigInfoVo> configs) {

                        if (configs != null && configs.size() > 0) {
                            for (AppConfigInfoVo vo : configs) {
                                if (vo.getKey().equals(RoomBuild.this.getString(R.string.ocr_interval))) {
                                    try {
                                        long interval = Long.parseLong(vo.getValue());
                                        if (interval > 0) {
                                            preferencesManager.putLong(RoomBuild.this.getString(R.string.ocr_interval), interval);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 忽略非数字值
                                    }
                                }
                                if (vo.getKey().equals(RoomBuild.this.getString(R.string.ocr_heart_beat))) {
                                    try {
                                        long interval = Long.parseLong(vo.getValue());
                                        if (interval > 0) {
                                            preferencesManager.putLong(RoomBuild.this.getString(R.string.ocr_heart_beat), interval);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 忽略非数字值
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
