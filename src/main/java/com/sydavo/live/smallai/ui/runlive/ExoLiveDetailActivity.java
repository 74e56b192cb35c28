/*
 * Controls one live room's broadcast from this screen. It loads the room from the server, asks for
 * screen-capture consent, and tells the server the live session has started. It then has
 * MusicExoService play either AI script entries from the local database or locally downloaded
 * audio files, and starts the update, floating-window and screen-capture services. The start
 * button only launches the consent prompt; the real start runs in onActivityResult once consent
 * returns. The stop button (also triggered from every failure path) tears all of it down.
 * SharedPreferencesManager holds cross-component state such as the live method, the saved room id
 * and AI error text, and a static receiver shows the play order pushed by the music service.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AppConfigInfoVo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.ocr.ScreenCaptureService;
import com.sydavo.live.smallai.service.BatteryOptimizationUtils;
import com.sydavo.live.smallai.service.ExoUpdateService;
import com.sydavo.live.smallai.service.MusicExoService;
import com.sydavo.live.smallai.ui.dbdisplay.LiveDownloadDataActivity;
import com.sydavo.live.smallai.utils.FilePathBuildRecordUtils;
import com.sydavo.live.smallai.utils.FilePathBuildUtils;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * UI state lives on the instance, while vipType and liveContentTextView are static so the static
 * SongUpdateReceiver can read them; a second instance of this screen overwrites both.
 */
public class ExoLiveDetailActivity extends AppCompatActivity {

    private TextView liveNameTextView, liveStatusTextView, liveTimeTextView;
    private Button startButton, pauseButton, stopButton;
    /**
     * Counts up rather than down: each tick adds one second to timeElapsed, so cancelling and
     * recreating it resumes from the stored total.
     */
    private CountDownTimer timer;

    /**
     * Elapsed live time in milliseconds; zeroed by stopTimer and seeded from the server's begin
     * time in fetchLiveData.
     */
    private long timeElapsed = 0; // 使用毫秒来计时
    private ProgressDialog progressDialog;

    private long roomId;
    private String name;
    private CLiveRoom room;
    private List<CTalkTemplate> songList;

    /**
     * Used both for the screen-capture consent intent and for the runtime permission request in
     * startProjection; onActivityResult keys off it.
     */
    private final static int REQUEST_CODE = 100;
    private MediaProjectionManager projectionManager;
    /**
     * Shared preferences wrapper, assigned in onCreate before anything reads it.
     */
    SharedPreferencesManager instance = null;

    /**
     * Set by serviceConnection once the bind in onCreate completes; calls made through it before
     * then would hit null.
     */
    private MusicExoService musicService;
    private boolean isMusicServiceBound = false;

    private RadioButton orderRadioButton, randomRadioButton;
    private Intent updateServiceIntent;
    private Intent downloadIntent;
    private SwitchCompat switch_compat_record, switch_compat_remote, switch_compat_bg_music;

    /**
     * Chosen by switch_compat_record; also forwarded to ExoUpdateService when live starts.
     */
    private int record_priority = 0; // 0 合成， 1 录音
    /**
     * 1 when the remote-control switch is on; passed to the music and floating-window services.
     */
    private int remote_type = 0;
    /**
     * Passed to the music service as open_bg_music; fetchBgConfigInfo can force it to 0 for listed
     * accounts.
     */
    private int open_bg_music = 1; // 1 播放
    /**
     * Playback speed kept between 0.7 and 1.1 by the +/- buttons and pushed to the service after
     * live starts.
     */
    private float speed_setting = 1.0f; // 语速
    private EditText timeDetailSettingNum;
    private String userAccount = null;

    /**
     * Absolute paths of configured background music files that exist on disk, filled by
     * queryMusicLiveAssistConfigVo and sent to the service when playback starts.
     */
    private ArrayList<String> musicList = new ArrayList<>();
    private static TextView liveContentTextView;
    private boolean isReceiverRegistered = false;
    /**
     * When a permission requested by checkAndRequestPermissions is granted, starts playback with
     * live id 0, using the AI path for VIP rooms; a denial only shows a toast.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    if (vipType > 0) {
                        startMusicServiceForAi(room, 0L);
                    } else {
                        startMusicService(room, 0L);
                    }
                } else {
                    Toast.makeText(this, "需要存储权限来播放歌曲", Toast.LENGTH_SHORT).show();
                }
    });
    /**
     * Static so the receiver can choose its rendering; set from the launching intent (default -1)
     * and raised by fetchLiveData when the room reports a positive VIP type.
     */
    private static int vipType = 0;

    private AudioManager audioManager;
    /**
     * Guards against opening the capture consent prompt twice; cleared by stop or by a rejected
     * consent.
     */
    private boolean isStartCatch = false;
    private View record_view_info;
    /**
     * Stays -1 unless fetchBgConfigInfo finds the user's account in the matching config entry; a
     * positive value makes capture start and stop even when livemethod is 2.
     */
    private long liveMethodSpecial = -1L;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, the DAOs, the preference resets and every button listener, then
        // binds the music service, registers the song receiver and fires the three config queries
        // plus the room query.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 获取 DecorView 并设置系统 UI 标志
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // 设置状态栏为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // 重新设置 Toolbar 作为 ActionBar
        Toolbar myToolbar = findViewById(R.id.toolbar_auto_back);
        // The empty title keeps the toolbar showing only the custom back arrow, which routes to
        // onBackPressed.
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);

        // 设置 Toolbar 的导航点击事件
        if (getSupportActionBar() != null) {
            // 显示返回箭头，并设置点击事件
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setSupportActionBar(myToolbar);
            // 设置 Toolbar 的导航图标为自定义图标
            myToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);  // 使用 setNavigationIcon 设置返回图标

            // 设置 Toolbar 返回箭头的点击事件，执行 onBackPressed()
            myToolbar.setNavigationOnClickListener(v -> onBackPressed()); // 绑定返回事件
        }

        // Non-cancelable spinner shown while fetchLiveData and the start-live call are in flight;
        // dismissed in their callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载直播配置中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false); // 不允许用户取消

        liveDownloadDataDao = new LiveDownloadDataDao(this);
        cTalkTemplateDao = new CTalkTemplateDao(this);

        // Both DAOs stay open for the activity's lifetime and are closed in onDestroy.
        liveDownloadDataDao.open();
        cTalkTemplateDao.open();

        instance = SharedPreferencesManager.getInstance(this);
        // Resets the room's play type and drops any AI error text left from a previous session, so
        // onResume does not stop playback on a stale message.
        instance.putInt("room_play_type", 0); // 每次进入回到初始状态
        instance.removeData("ai_des"); // 移除ai 错误提示
        userAccount = instance.getData("UserAccount");

        // 初始化 UI 组件
        liveNameTextView = findViewById(R.id.live_name);
        liveStatusTextView = findViewById(R.id.live_status);
        liveTimeTextView = findViewById(R.id.live_time);
        orderRadioButton = findViewById(R.id.radio_order);
        randomRadioButton = findViewById(R.id.radio_random);
        startButton = findViewById(R.id.btn_start);
        pauseButton = findViewById(R.id.btn_pause);
        stopButton = findViewById(R.id.btn_stop);

        Button dataDetail = findViewById(R.id.data_detail_btn);

        // Opens the download records screen for this room; the button starts hidden and only
        // becomes visible through the speed buttons below.
        dataDetail.setOnClickListener(view -> {
            Intent intent = new Intent(this, LiveDownloadDataActivity.class);
            intent.putExtra("room_id", roomId);
            intent.putExtra("room_name", name);
            startActivity(intent);
        });

        if (vipType == 1){
            dataDetail.setVisibility(View.GONE);
        } else {
            dataDetail.setVisibility(View.GONE);
        }

        Button dataDetailClear = findViewById(R.id.data_clear_btn);
        // Clears every cached artefact for this room: for each download record it deletes that
        // version's script templates and then the record itself, adding up how many records were
        // removed.
        dataDetailClear.setOnClickListener(view -> {
            List<LiveDownloadData> liveDownloadDataList = liveDownloadDataDao.queryByRoomId(roomId);
            int deletedCount = 0;
            if (liveDownloadDataList != null && liveDownloadDataList.size() > 0){
                for (LiveDownloadData liveDownloadData : liveDownloadDataList){
                    cTalkTemplateDao.deleteByVersionAndStatus(liveDownloadData.getVersion(), liveDownloadData.getLiveRoomId());
                    int deletedClear = liveDownloadDataDao.delete(liveDownloadData.getUkId());
                    deletedCount = deletedCount + deletedClear;
                }
            }

            // Deletes everything under running_live_room/<roomId>/ depth first, then the folder
            // itself; any exception here is swallowed, so the download service below still starts.
            try{
                File externalFilesDir = this.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    String fileStorageDirectory = externalFilesDir.getAbsolutePath() + "/running_live_room/" +roomId+"/";
                    File baseDir = new File(fileStorageDirectory);

                    // 确保 baseDir 存在且是一个目录
                    if (baseDir.exists() && baseDir.isDirectory()) {
                        File[] files = baseDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                deleteDirectory(file); // 删除文件夹或文件
                            }
                        }
                        baseDir.delete(); // 删除 baseDir 本身
                    } else {
                        Log.e("DownloadService", "Base directory does not exist.");
                    }
                }
            } catch (Exception e){

            }
            // Restarts the download service so the cleared content can be fetched again.
            startService(new Intent(this, DownloadService.class));

            // If at least one record was removed the screen closes; with nothing removed only a
            // snackbar is shown.
            if (deletedCount > 0){
                finish();
            } else {
                showData("缓存已经清理完了哦，请知晓！");
            }
        });

        TextView liveContentTextView = findViewById(R.id.live_content);
        // Publishes the view into the static field the receiver writes to.
        this.liveContentTextView = liveContentTextView;

        timeDetailSettingNum = findViewById(R.id.time_detail_setting_num);
        Button timeDetailAdd = findViewById(R.id.voice_add);
        Button timeDetailSub = findViewById(R.id.voice_sub);
        // Set once the user hits the lower speed limit; hitting the upper limit afterwards reveals
        // the data detail button.
        AtomicBoolean subSpeedLimit = new AtomicBoolean(false);
        timeDetailSub.setOnClickListener(view -> {
            // Reads the current speed from the disabled text field, which only these buttons
            // write.
            float currentTime = Float.parseFloat(timeDetailSettingNum.getText().toString());
            if (currentTime <= 0.7f){
                subSpeedLimit.set(true);
                showData("语速不能低于0.7哦");
                return;
            } else {
                // 先保留一位小数再运算，避免浮点误差
                float newTime = Math.round((Math.round(currentTime * 10) / 10f - 0.1f) * 10) / 10f;  // 递减0.1
                speed_setting = newTime;
                // The service may not be bound yet; then the value is applied later from
                // speed_setting in onActivityResult.
                if (musicService != null){
                    musicService.setSpeedSetting(newTime);
                }
                // 显示新的时间
                timeDetailSettingNum.setText(String.valueOf(newTime));
            }
        });

        timeDetailAdd.setOnClickListener(view -> {
            float currentTime = Float.parseFloat(timeDetailSettingNum.getText().toString());
            // Upper bound check; starting from 1.0 the reachable values are 0.7 to 1.1 in steps of
            // 0.1.
            if (currentTime >= 1.1f){
                if (subSpeedLimit.get()){
                    dataDetail.setVisibility(View.VISIBLE);
                }
                showData("语速不能超过1.1哦");
                return;
            } else {
                // 先保留一位小数再运算，避免浮点误差
                float newTime = Math.round((Math.round(currentTime * 10) / 10f + 0.1f) * 10) / 10f;  // 递增0.1
                speed_setting = newTime;
                if (musicService != null){
                    musicService.setSpeedSetting(newTime);
                }
                // 显示新的时间
                timeDetailSettingNum.setText(String.valueOf(newTime));
            }
        });

        // Disabled so the text always parses as a float in the listeners above.
        timeDetailSettingNum.setEnabled(false); // 禁止输入
        orderRadioButton.setChecked(true);
        randomRadioButton.setChecked(false);
        // Order and random are mutually exclusive; the checked state is read only by
        // startMusicService to pick need_order.
        orderRadioButton.setOnClickListener(v -> {
            orderRadioButton.setChecked(true);
            randomRadioButton.setChecked(false); // 取消选中
        });

        randomRadioButton.setOnClickListener(v -> {
            orderRadioButton.setChecked(false); // 取消选中
            randomRadioButton.setChecked(true);
        });

        // 获取传递的 intent
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // The room id arrives under "id", and -1 means none was passed; vipType defaults to -1,
        // which counts as non-VIP everywhere (checks use > 0).
        roomId = intent.getLongExtra("id", -1L);
        vipType = intent.getIntExtra("vipType", -1);

        Log.d("DownloadServiceAsync_AI", "LiveDetailActivity onCreate name: " + name);
        Log.d("DownloadServiceAsync_AI", "LiveDetailActivity onCreate id: " + roomId);

        // 查询直播间信息
        fetchLiveData(roomId);

        liveNameTextView.setText("直播名称：" + name + "(" + roomId + ")");
        liveStatusTextView.setText("状态: 停播");
        liveStatusTextView.setTextColor(getColor(R.color.black));
        liveTimeTextView.setText("直播时间：0秒");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SwitchCompat switchCompat = findViewById(R.id.switch_compat);
        TextView live_content = findViewById(R.id.live_content);
        record_view_info = findViewById(R.id.record_view_info);

        // Shows or hides the play-order text that the receiver fills.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    live_content.setVisibility(View.VISIBLE);
                } else {
                    live_content.setVisibility(View.GONE);
                }
            }
        });

        switch_compat_record = findViewById(R.id.switch_compat_record);
        switch_compat_record.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    record_priority = 1;
                } else {
                    record_priority = 0;
                }
            }
        });

        switch_compat_remote = findViewById(R.id.switch_compat_remote);
        // Turning remote control on first caps a near-maximum volume through checkVolume and warns
        // the user not to change volume while playing.
        switch_compat_remote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkVolume();
                    showData("打开遥控后，播放过程中请勿调整音量，以免暂停播放。如果要调整音量，请停播调整");
                    remote_type = 1;
                } else {
                    remote_type = 0;
                }
            }
        });

        switch_compat_bg_music = findViewById(R.id.switch_compat_bg_music);
        switch_compat_bg_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    open_bg_music = 1;
                } else {
                    open_bg_music = 0;
                }
            }
        });


        // Both intents carry the room id now; the update intent gets record_priority and live_id
        // only when live actually starts.
        updateServiceIntent = new Intent(ExoLiveDetailActivity.this, ExoUpdateService.class);
        downloadIntent = new Intent(ExoLiveDetailActivity.this, DownloadServiceAsync.class);
        downloadIntent.putExtra("roomId", roomId);
        updateServiceIntent.putExtra("roomId", roomId);

        // Start button: checks overlay permission first, then resumes a paused session if the
        // service can resume, otherwise launches screen-capture consent; the real start runs in
        // onActivityResult.
        startButton.setOnClickListener(v -> {
            if (remote_type == 1){
                checkVolume();
            }
            startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_chanage_background));
            // 检查是否有悬浮窗权限
            if (!android.provider.Settings.canDrawOverlays(this)) {
                // 引导用户授予权限
                Intent intent1 = new Intent(this, AuthorizationActivity.class);
                startActivity(intent1);
                new Handler().postDelayed(() -> {
                    startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
                }, 350);
                return;
            }

            // Already playing: only restarts the elapsed-time display and the status text, without
            // touching the service.
            if (musicService.isPlayMusic()) {
                startTimer();
                liveStatusTextView.setText("状态：正在直播");
                liveStatusTextView.setTextColor(getColor(R.color.black));
                new Handler().postDelayed(() -> {
                    startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
                }, 350);
                return;
            } else if (musicService.canResumeMusic()) {
                startTimer();
                liveStatusTextView.setText("状态：正在直播");
                liveStatusTextView.setTextColor(getColor(R.color.black));
                resumeMusic();
            } else {
                // In either live method the consent prompt is launched only when no capture was
                // started since the last stop or rejection.
                int livemethod = instance.getInt(getString(R.string.livemethod));

                if (livemethod == 1){
                    if (!isStartCatch){
                        // 开始截屏录制流程
                        startProjection();
                        isStartCatch = true;
                    }
                } else {
                    if (!isStartCatch){
                        // 开始截屏录制流程
                        startProjection();
                        isStartCatch = true;
                    }
                }

            }
            new Handler().postDelayed(() -> {
                startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
            }, 350);
        });

        // Pause keeps timeElapsed so a later start continues counting from the same total.
        pauseButton.setOnClickListener(v -> {
            pauseButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_chanage_background));
            liveStatusTextView.setText("状态：暂停直播");
            liveStatusTextView.setTextColor(getColor(R.color.black));
            pauseTimer();
            pauseMusic();
            new Handler().postDelayed(() -> {
                pauseButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
            }, 350);
        });

        // Stop order: clear the list, forget the saved room id, stop capture, reset the timer and
        // music, stop the helper services, tell the server, and close the floating window. Failure
        // paths elsewhere call this through callOnClick.
        stopButton.setOnClickListener(v -> {
            stopButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_chanage_background));
            liveStatusTextView.setText("状态：直播结束");
            liveStatusTextView.setTextColor(getColor(R.color.black));
            this.liveContentTextView.setText("");
            instance.removeRoomId();


            // Reads livemethod and liveMethodSpecial, mirroring the rule used when capture was
            // started.
            stopProjection();
            isStartCatch = false;
            stopTimer();
            stopMusic();
            stopService(updateServiceIntent);
            // The async download service is only started for VIP rooms in onActivityResult, so
            // only they stop it.
            if (vipType > 0) {
                stopService(downloadIntent);
            }
            // 停止直播
            stopLive();
            Intent serviceIntent = new Intent(ExoLiveDetailActivity.this, ExoFloatingWindowService.class);
            stopService(serviceIntent);
            new Handler().postDelayed(() -> {
                stopButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
            }, 350);

        });

        // Binding gives this screen direct calls into the service; the extra startService keeps it
        // running after unbind.
        Intent serviceIntent = new Intent(this, MusicExoService.class);
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        startService(serviceIntent);

        // Registered here with the flag set so the first onResume does not register it twice;
        // onPause/onResume toggle it afterwards.
        songUpdateReceiver = new SongUpdateReceiver();
        IntentFilter filter = new IntentFilter("com.sydavo.live.UPDATE_SONG");
        registerReceiver(songUpdateReceiver, filter, RECEIVER_EXPORTED); // Android 13 及以上
        isReceiverRegistered = true;
        // The three config queries run in parallel and write their results to preferences and
        // fields used later at start time.
        queryMusicLiveAssistConfigVo();
        fetchConfigInfo();
        fetchBgConfigInfo();
        // 请求电池白名单
        BatteryOptimizationUtils.requestIgnoreBatteryOptimizations(this);
    }

    /**
     * Tells the server the live session ended, on the IO thread; the result and any error are
     * ignored. Reads room, so it needs fetchLiveData to have set it.
     */
    private void stopLive() {
        Observable<Boolean> observable = Observable.fromCallable(() -> {
            // 在这里加入耗时操作
            XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
            return xiaoZhiApiDemo.stopLive(room.getId());
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @SuppressLint({"WrongConstant", "InlinedApi"})
    private void startProjection() {
        // On API 33+ the two permissions are checked; if either is missing they are requested and
        // the consent prompt is opened right away without waiting for the permission answer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION")
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.CAPTURE_AUDIO_OUTPUT") == PackageManager.PERMISSION_GRANTED) {
                startMediaProjection();

            } else {
                ActivityCompat.requestPermissions(this, new String[] {"android.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION", "android.permission.CAPTURE_AUDIO_OUTPUT"}, REQUEST_CODE);
                startMediaProjection();
            }

        } else { // < 33
            startMediaProjection();
        }
    }

    private void startMediaProjection() {
        // The consent result comes back to onActivityResult with REQUEST_CODE.
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // 开始截屏权限请求
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel(); // 停止之前的定时器
        }

        // Long.MAX_VALUE makes onFinish unreachable in practice, so the timer only stops through
        // cancel.
        timer = new CountDownTimer(Long.MAX_VALUE, 1000) { // 每秒更新一次
            @Override
            public void onTick(long millisUntilFinished) {
                timeElapsed += 1000; // 每次增加1秒
                updateTimerDisplay();
            }

            @Override
            public void onFinish() {
                // 不需要处理 finish
            }
        }.start();
    }

    private void pauseTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // Resets the total and redraws immediately so the display reads 00:00:00 right after
        // stopping.
        timeElapsed = 0;
        updateTimerDisplay();
    }

    @SuppressLint("DefaultLocale")
    private void updateTimerDisplay() {
        // Hours wrap at 24. For 3,725,000 ms: 3,725,000 / 3,600,000 = 1 h, 3,725 s / 60 % 60 = 2
        // min, 3,725 % 60 = 5 s, shown as 01:02:05.
        int hours = (int) (timeElapsed / (1000 * 60 * 60) % 24);
        int minutes = (int) ((timeElapsed / (1000 * 60)) % 60);
        int seconds = (int) (timeElapsed / 1000) % 60;

        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        liveTimeTextView.setText("直播时间：" + timeString);
    }

    /**
     * Requests storage first, then (API 29+) the foreground-service permission, one per call;
     * playback starts here only when both are already granted, otherwise the launcher callback
     * starts it on grant.
     */
    private void checkAndRequestPermissions(CLiveRoom liveRoom) {
        // 检查存储和前台服务权限，都已授予时再开始播放
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.FOREGROUND_SERVICE);
        } else if (vipType > 0){ // Ai
            startMusicServiceForAi(liveRoom, 0L);
        } else {
            startMusicService(liveRoom, 0L);
        }
    }

    private void stopMusic() {
        if (isMusicServiceBound && musicService != null) {
            // Goes through the bound service; with no binding this does nothing.
            musicService.stopMusic();
        }
    }

    private void pauseMusic() {
        if (isMusicServiceBound && musicService != null) {
            // Background music is paused before the voice track; resume runs in the opposite
            // order.
            musicService.pauseBgMusic();
            musicService.pauseMusic();
        }
    }

    private void resumeMusic() {
        if (isMusicServiceBound && musicService != null) {
            musicService.resumeMusic();
            musicService.resumeBgMusic();
        }
    }

    /**
     * AI playback: loads this room version's download records, takes the first record's version,
     * and plays every generated template not marked played (playStatus 1) in fixed order. Returns
     * false after starting DownloadService and pressing stop when nothing is available, so callers
     * must stop their own start sequence on false.
     */
    private boolean startMusicServiceForAi(CLiveRoom liveRoom, long liveId) {
        if (liveRoom == null) {
            return false;
        }

        // An empty result means the AI scripts for this version are not generated or downloaded
        // yet.
        List<LiveDownloadData> dataList = liveDownloadDataDao.queryByRoomIdAndStatus(liveRoom.getId(), liveRoom.getVersion());
        if (dataList == null || dataList.isEmpty()){
            startService(new Intent(ExoLiveDetailActivity.this, DownloadService.class));
            showData("该直播间下Ai话术正在生成中，请稍等5分钟重试");
            stopButton.callOnClick();
            return false;
        }

        List<CTalkTemplatePo> songList = new ArrayList<>();

        // 没有播放过的数据
        String roomVersion = dataList.get(0).getVersion();
        List<CTalkTemplatePo> songListData = cTalkTemplateDao.queryByVersion(roomVersion, this.roomId);

        // Entries with playStatus 1 were already played and are skipped, so a restart continues
        // with the rest; if all are played the list is empty and the else branch stops the live
        // session.
        for (int i = 0 ; i < songListData.size(); i++) {
            CTalkTemplatePo cTalkTemplatePo = songListData.get(i);
            if (cTalkTemplatePo.getPlayStatus() != 1){
                songList.add(cTalkTemplatePo);
            }
        }

        if (songList.size() > 0){
            Intent serviceIntent = new Intent(this, MusicExoService.class);
            serviceIntent.setAction("START_AI");
            serviceIntent.putExtra("SONG_LIST", (Serializable) songList);
            // AI playback ignores the order/random radio buttons.
            serviceIntent.putExtra("need_order", 1); // 1 顺序播放
            serviceIntent.putExtra("remote_type", remote_type);
            serviceIntent.putExtra("open_bg_music", open_bg_music);
            serviceIntent.putExtra("roomVersion", liveRoom.getVersion());
            serviceIntent.putExtra("version", roomVersion);
            serviceIntent.putExtra("roomId", this.roomId);
            serviceIntent.putExtra("name", name);
            serviceIntent.putExtra("liveId", liveId);
            serviceIntent.putStringArrayListExtra("bg_music_list", musicList);
            ContextCompat.startForegroundService(this, serviceIntent);
            Toast.makeText(this, "开始播放", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            startService(new Intent(ExoLiveDetailActivity.this, DownloadService.class));
            showData("该直播间下没有找到话术播放数据");
            stopButton.callOnClick();
            return false;
        }
    }

    /**
     * Local-file playback: for each template in the room, picks recorded audio or synthesized
     * audio and keeps the template only if every chosen file exists on disk. Returns false (after
     * starting DownloadService and pressing stop) when the room is null or no template qualifies.
     */
    private boolean startMusicService(CLiveRoom liveRoom, long liveId) {
        if (liveRoom == null) {
            showData("该直播间下没有找到话术播放数据，请退出直播间重试");
            return false;
        }

        // Both path maps are built from the same external files root and keyed by template id.
        File externalFilesDir = this.getExternalFilesDir(null);

        Map<Long, List<List<String>>> songVoiceIdPathMap = FilePathBuildUtils.buildHuaShuById(externalFilesDir.getAbsolutePath(), liveRoom);
        Map<Long, List<String>> songVoiceIdRecordPathMap = FilePathBuildRecordUtils.buildHuaShuByIdOne(externalFilesDir.getAbsolutePath(), liveRoom);

        List<CTalkTemplate> songTemp = liveRoom.getTalkTemplateList();

        if (songTemp != null && !songTemp.isEmpty()) {
            // Replaces the field each time, so a second start does not append to the previous
            // list.
            songList = new ArrayList<>();
        } else {
            startService(new Intent(ExoLiveDetailActivity.this, DownloadService.class));
            showData("该直播间下没有找到话术播放数据,后台正在下载，请稍等5分钟");
            stopButton.callOnClick();
            return false;
        }

        for (int i = 0 ; i < songTemp.size(); i++) {
            CTalkTemplate cTalkTemplate = songTemp.get(i);
            Long talkId = cTalkTemplate.getId();
            List<String> pathList = songVoiceIdRecordPathMap.get(talkId);
            // Recording priority takes effect only when recorded paths exist for this template;
            // otherwise it falls through to synthesized audio.
            if (record_priority == 1 && pathList != null && (pathList.size() > 0)){//  录音优先
                List<File> fileList = new ArrayList<>();
                for (int j = 0; j<pathList.size(); j++){
                    File file = new File(pathList.get(j));
                    if (file.exists()) {
                        fileList.add(file);
                    }
                }
                // All-or-nothing: with 3 recorded paths of which 2 exist, 2 != 3 and the template
                // is dropped, without trying the synthesized files.
                if (fileList.size() == pathList.size()) {
                    List<List<String>> lists = new ArrayList<>();
                    lists.add(pathList);
                    cTalkTemplate.setAllVoicePathList(lists);
                    cTalkTemplate.setTalkTitle(cTalkTemplate.getTalkTitle());
                    songList.add(cTalkTemplate);
                }
            } else {// 合成音优先
                List<List<String>> pathLists = songVoiceIdPathMap.get(talkId);

                if (pathLists != null && !pathLists.isEmpty()){
                    List<File> fileList = new ArrayList<>();
                    // Only the first inner path list is checked on disk, yet the whole list of
                    // lists is attached to the template.
                    List<String> pathListsIn = pathLists.get(0);
                    for (int j = 0; j< pathListsIn.size(); j++){
                        File file = new File(pathListsIn.get(j));
                        if (file.exists()) {
                            fileList.add(file);
                        }
                    }
                    if (fileList.size() == pathListsIn.size()) {
                        cTalkTemplate.setAllVoicePathList(pathLists);
                        cTalkTemplate.setTalkTitle(cTalkTemplate.getTalkTitle());
                        songList.add(cTalkTemplate);
                    }
                } else {
                    continue;
                }
            }
        }

        if (songList !=null && songList.size() > 0){
            Intent serviceIntent = new Intent(this, MusicExoService.class);
            serviceIntent.setAction("START");
            serviceIntent.putExtra("SONG_LIST", (Serializable) songList);
            // The radio choice is read at start time; changing it during playback has no effect
            // until the next start.
            if (orderRadioButton.isChecked()) {
                serviceIntent.putExtra("need_order", 1); // 1 顺序播放
            } else {
                serviceIntent.putExtra("need_order", 0); // 0 随机播放
            }

            serviceIntent.putExtra("roomVersion", liveRoom.getVersion());
            serviceIntent.putExtra("roomId", this.roomId);
            serviceIntent.putExtra("name", name);
            serviceIntent.putExtra("liveId", liveId);
            serviceIntent.putExtra("open_bg_music", open_bg_music);
            serviceIntent.putExtra("remote_type", remote_type);
            serviceIntent.putExtra("name", name);
            serviceIntent.putStringArrayListExtra("bg_music_list", musicList);

            // A foreground start is needed because the service keeps playing while the app is in
            // the background.
            ContextCompat.startForegroundService(this, serviceIntent);
            Toast.makeText(this, "开始播放", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            startService(new Intent(ExoLiveDetailActivity.this, DownloadService.class));
            showData("该直播间下没有找到话术播放数据,后台正在下载，请稍等5分钟重试");
            stopButton.callOnClick();
            return false;
        }
    }


    private void fetchLiveData(Long id) {
        // 使用RxJava在后台线程执行网络请求
        progressDialog.show();
        // Statuses 1, 2 and 3 are passed as the status filter for the room query.
        List<Integer> statusList = new ArrayList<>();
        statusList.add(1);
        statusList.add(2);
        statusList.add(3);
        Observable.fromCallable(() -> {
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryOneLiveRoom(id, statusList);
                })
                .subscribeOn(Schedulers.io())  // 在子线程中执行
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程中更新UI
                .subscribe(new DisposableObserver<CLiveRoom>() {
                    @Override
                    public void onNext(@NonNull CLiveRoom cLiveRoom) {
                        // room is also read by stopLive, onActivityResult and the start methods,
                        // so it must be set before they run.
                        room = cLiveRoom;
                        // 处理返回的数据


                        if (room !=null) {

                            // A null template list is treated as empty; the recording switch is
                            // shown if any template has at least one recording URL.
                            List<CTalkTemplate> talkTemplateList = room.getTalkTemplateList() != null ? room.getTalkTemplateList() : new ArrayList<>();
                            for (CTalkTemplate cTalkTemplate : talkTemplateList) {
                                if (cTalkTemplate != null && cTalkTemplate.getRecordingUrlList() != null && cTalkTemplate.getRecordingUrlList().size() > 0) {
                                    record_view_info.setVisibility(View.VISIBLE);
                                }
                            }
                            // Only a positive server value overrides vipType, so a non-VIP answer
                            // keeps the intent's value.
                            if (room.getVipType() > 0){
                                vipType = room.getVipType();
                            }
                        }
                        // If the room is already live, elapsed time is computed from the server's
                        // begin time; a begin time 10 minutes ago gives 600,000 ms and the display
                        // continues from 00:10:00.
                        Long cLiveBeginTime = room.getLiveBeginTime();
                        liveStatusTextView.setText("状态: " + room.getLiveStatusText());
                        liveStatusTextView.setTextColor(getColor(R.color.black));

                        if (cLiveBeginTime != null && cLiveBeginTime > 0){
                            timeElapsed  = System.currentTimeMillis() - cLiveBeginTime;
                            startTimer();
                        } else {
                            liveTimeTextView.setText("直播时间：0秒");
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The room stays null on failure; onActivityResult retries this query when
                        // it finds room still null.
                        progressDialog.dismiss();
                        // 处理异常
                        Toast.makeText(getApplicationContext(), "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // 可选：任务完成后的回调
                        progressDialog.dismiss();
                    }
                });
    }

    private SongUpdateReceiver songUpdateReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers after onPause; the flag keeps a second registration from happening.
        if (!isReceiverRegistered) {
            registerReceiver(songUpdateReceiver, new IntentFilter("com.sydavo.live.UPDATE_SONG"),RECEIVER_EXPORTED); // Android 13 及以上
            isReceiverRegistered = true;
        }

        // Another component writes AI error text under "ai_des"; when it is present the session is
        // stopped, the text is shown in red, and the key is removed so it shows only once.
        String show_ai_err = instance.getData("ai_des");

        if (show_ai_err != null && show_ai_err.length() > 0){
            // stop
            stopButton.callOnClick();
            liveStatusTextView.setText("状态: " + show_ai_err);
            liveStatusTextView.setTextColor(getColor(R.color.red1));
            instance.removeData("ai_des");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Play-order updates are not received while the screen is paused; the next broadcast after
        // resume redraws the list.
        if (isReceiverRegistered) {
            unregisterReceiver(songUpdateReceiver);
            isReceiverRegistered = false;
        }
    }

    private void stopProjection() {
        // Sends the capture stop intent unless livemethod is 2; with livemethod 2 it is still sent
        // when liveMethodSpecial is positive, matching how onActivityResult starts capture.
        boolean isStopService = false; // 用来判断是否已经停止了服务
        int livemethod = instance.getInt(getString(R.string.livemethod));
        if (!(livemethod == 2)) {
            startService(ScreenCaptureService.getStopIntent(this));
            isStopService = true;
        }

        if (liveMethodSpecial > 0 && !isStopService){
            startService(ScreenCaptureService.getStopIntent(this));
        }
    }

    /**
     * Static receiver for the "com.sydavo.live.UPDATE_SONG" broadcast. It renders the play order
     * into liveContentTextView and does nothing when the list extra is missing.
     */
    public static class SongUpdateReceiver extends BroadcastReceiver {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // For VIP rooms it lists at most the last 15 entries numbered from 1. Otherwise the
            // first entry is shown as currently playing and at most 12 following entries are
            // listed.
            ArrayList<String> songPlayList = intent.getStringArrayListExtra("songPlayList");

            if (songPlayList != null){
                // 更新 UI 展示
                if (vipType > 0){
                    StringBuffer stringBuffer = new StringBuffer("播放顺序如下:\n");
                    if (songPlayList.size() > 0) {
                        List<String> last20Songs = getLast20Songs(songPlayList);
                        for (int k = 0; k < last20Songs.size(); k++) {
                            int i = k + 1;
                            stringBuffer.append("序" + i + " : " + "\t" +last20Songs.get(k) + "\n");
                        }
                        liveContentTextView.setText(stringBuffer.toString());
                    } else {
                        liveContentTextView.setText("无内容等待播放");
                    }
                } else {
                    StringBuffer stringBuffer = new StringBuffer("播放顺序如下:\n");

                    if (songPlayList.size() > 0){
                        // remove(0) changes the list taken from the intent, so the numbered
                        // entries start after the current one.
                        stringBuffer.append("当前正在播放:" + songPlayList.remove(0) + "\n");
                        for (int k = 0; k < songPlayList.size(); k++) {
                            int i = k + 1;
                            stringBuffer.append("第" + i + "首" + " : " + "\t" + songPlayList.get(k) + "\n");
                            // The break runs after the entry is appended, so k = 0..11 gives
                            // twelve numbered entries.
                            if ( k > 10){
                                break;
                            }
                        }
                        liveContentTextView.setText(stringBuffer.toString());
                    } else {
                        liveContentTextView.setText("无内容等待播放");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired: the timer, the service binding, the receiver and both
        // DAOs; the music service itself keeps running because it was also started.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }


        if (isMusicServiceBound) {
            unbindService(serviceConnection);
            isMusicServiceBound = false;
        }

        if (isReceiverRegistered){
            unregisterReceiver(songUpdateReceiver); // 取消注册
            isReceiverRegistered = false;
        }

        liveDownloadDataDao.close();
        cTalkTemplateDao.close();
    }

    /**
     * Without overlay permission no floating window is started, and no message is shown.
     */
    private void startExoFloatingWindowService() {
        if (android.provider.Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(this, ExoFloatingWindowService.class);
            intent.putExtra("remote_type", remote_type);
            intent.putExtra("id", roomId);
            intent.putExtra("name", name);
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * Returns a subList view of the last 15 entries (or all if fewer); for 40 entries startIndex
     * is 25 and items 25 to 39 are returned.
     */
    public static List<String> getLast20Songs(ArrayList<String> songPlayList) {
        int size = songPlayList.size();
        int startIndex = Math.max(0, size - 15);
        return songPlayList.subList(startIndex, size);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the battery-optimization request; it is handed back to BatteryOptimizationUtils
        // and does not touch the live flow.
        if (123 == requestCode) { // 电池优化白名单请求
            BatteryOptimizationUtils.handleActivityResult(this, requestCode, resultCode, data);
            return;
        }

        // Re-queries the room if it never loaded; the query is asynchronous, so room may still be
        // null when the start callable below runs.
        if (room == null) { // 错误保护机制
            fetchLiveData(roomId);
        }


        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // 区分下开播的方式
            progressDialog.show();
            // The live method is read on the main thread before the background call and decides
            // below whether capture is started.
            int livemethod = instance.getInt(getString(R.string.livemethod));
            Observable<Long> observable = Observable.fromCallable(() -> {
                // The room id is saved before the server call so other components can find the
                // active room; stop removes it again.
                instance.saveRoomId(room.getId());
                XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                return xiaoZhiApiDemo.startLive(room.getId());
            });

            observable
                    .subscribeOn(Schedulers.io()) // 在 IO 线程执行耗时操作
                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程更新 UI
                    .subscribe(new DisposableObserver<Long>() {
                        @Override
                        public void onNext(@NonNull Long liveId) {

                            // The start methods return false after pressing stop themselves, so
                            // returning here leaves nothing half started.
                            if (vipType > 0){
                                boolean b = startMusicServiceForAi(room, liveId);
                                if (!b){
                                    return;
                                }
                                // Only VIP rooms run the async downloader during live.
                                startService(downloadIntent);
                            } else {
                                boolean b = startMusicService(room, liveId);
                                if (!b){
                                    return;
                                }
                            }

                            startTimer();
                            liveStatusTextView.setText("状态：正在直播");
                            liveStatusTextView.setTextColor(getColor(R.color.black));

                            startExoFloatingWindowService();

                            updateServiceIntent.putExtra("record_priority", record_priority);
                            updateServiceIntent.putExtra("live_id", liveId);
                            startService(updateServiceIntent);

                            // Starts capture with the consent result unless livemethod is 2, or
                            // even then when liveMethodSpecial is positive; the flag keeps it from
                            // starting twice.
                            boolean isStartService = false; // 用来判断是否已经开启了录屏服务
                            if (!(livemethod == 2)){
                                startForegroundService(ScreenCaptureService.getStartIntent(ExoLiveDetailActivity.this, resultCode, data, roomId, liveId));
                                isStartService = true;
                            }

                            if ( (liveMethodSpecial > 0) && (!isStartService)){
                                startForegroundService(ScreenCaptureService.getStartIntent(ExoLiveDetailActivity.this, resultCode, data, roomId, liveId));
                            }

                            // Applies the speed chosen before start, since the service may have
                            // started with its own default.
                            if (musicService != null) {
                                musicService.setSpeedSetting(speed_setting);
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            progressDialog.dismiss();
                            // Shows the server error text and runs the full stop sequence to undo
                            // any partial UI state.
                            showData(e.getMessage());
                            stopButton.callOnClick();
                            Log.e("DownloadServiceAsync_AI", "onActivityResult onError: ", e);
                        }

                        @Override
                        public void onComplete() {
                            progressDialog.dismiss();
                        }
                    });

        } else { // 拒绝截屏
            // Lets the next start press open the consent prompt again.
            isStartCatch = false;
            Toast.makeText(this, "开播请在弹出框中点击【立即开始】", Toast.LENGTH_LONG).show();
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder comes from MusicExoService in this process.
            MusicExoService.LocalBinder binder = (MusicExoService.LocalBinder) service;
            musicService = binder.getService();
            isMusicServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // musicService keeps its last reference; only the flag guards stopMusic, pauseMusic
            // and resumeMusic.
            isMusicServiceBound = false;
        }
    };
    private void fetchConfigInfo() {
        // 使用RxJava在后台线程执行网络请求
        Observable.fromCallable(() -> {
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryConfigInfo();
                })
                .subscribeOn(Schedulers.io())  // 在子线程中执行
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程中更新UI
                .subscribe(new DisposableObserver<List<AppConfigInfoVo>>() {

                    @Override
                    public void onNext(@NonNull List<AppConfigInfoVo> appConfigInfoVos) {
                        if (appConfigInfoVos != null && appConfigInfoVos.size() > 0) {
                            // With a non-empty config list the capture interval is first reset to
                            // 30, so a missing, zero or non-numeric entry leaves 30, while "45"
                            // would store 45.
                            instance.putLong(getString(R.string.ocr_interval), 30L);
                            for (AppConfigInfoVo appConfigInfoVo : appConfigInfoVos) {
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_interval))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        long heartTime = Long.parseLong(value);
                                        // Non-positive and unparsable heartbeat values leave the
                                        // previously stored value in place.
                                        if (heartTime > 0L) {
                                            instance.putLong(getString(R.string.ocr_interval), heartTime);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_heart_beat))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        long heartTime = Long.parseLong(value);
                                        if (heartTime > 0L) {
                                            instance.putLong(getString(R.string.ocr_heart_beat), heartTime);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.e("DownloadServiceAsync_AI", "fetchConfigInfo onError: ", e);
                    }

                    @Override
                    public void onComplete() {
                        // 可选：任务完成后的回调
                    }
                });
    }

    private void queryMusicLiveAssistConfigVo() {
        // 使用RxJava在后台线程执行网络请求
        Observable.fromCallable(() -> {
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryBgMusicListForConfig();
                })
                .subscribeOn(Schedulers.io())  // 在子线程中执行
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程中更新UI
                .subscribe(new DisposableObserver<LiveAssistConfigVo>() {

                    @Override
                    public void onNext(@NonNull LiveAssistConfigVo liveAssistConfigVo) {
                        // Builds the path for each configured music item as
                        // <externalFiles>/bg_music_sounds/<id>.mp3 and keeps it only if the file
                        // already exists; downloading is not done here.
                        if (liveAssistConfigVo != null) {
                            String fileDir = null;
                            File externalFilesDir = ExoLiveDetailActivity.this.getExternalFilesDir(null);
                            if (externalFilesDir != null) {
                                fileDir = externalFilesDir.getAbsolutePath() + "/bg_music_sounds/";
                                File directory = new File(fileDir);
                                if (!directory.exists()) {
                                    if (!directory.mkdirs()) {
                                        Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                                    }
                                }
                            }

                            // Stores the interval multiplied by 1000, so an interval of 5 is saved
                            // as 5000.
                            instance.putInt(getString(R.string.music_user_time), liveAssistConfigVo.getMusicInterval() * 1000);
                            List<CVoiceTemplate> musicList = liveAssistConfigVo.getMusicList();

                            // Cleared before refilling so a repeated query replaces the list
                            // instead of appending to it.
                            ExoLiveDetailActivity.this.musicList.clear();
                            if (musicList != null && musicList.size() > 0){
                                for (int i = 0; i < musicList.size(); i++ ){
                                    CVoiceTemplate cVoiceTemplate = musicList.get(i);
                                    if (cVoiceTemplate.isConfiged()){
                                        String filePath = fileDir + cVoiceTemplate.getId() + ".mp3";
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            ExoLiveDetailActivity.this.musicList.add(filePath);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // do none
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void checkVolume() {
        Log.d("MediaBroadcastReceiver", "support_remote ==== : " + remote_type + "; ");
        // 获取最大音量和当前音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 当前音量接近最大值时，限制音量
        if (currentVolume >= maxVolume - 1) {
            setVolume(currentVolume, maxVolume);
        }

        // Reads the volume through musicService, so it needs the binding to have completed.
        Log.d("MediaBroadcastReceiver", "currentVolume ==== : " + currentVolume + "; " + musicService.getCurrentVolume());
    }

    private boolean deleteDirectory(File dir) {
        // Children are deleted first because File.delete fails on a non-empty directory; the
        // return value only reports the top entry.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirectory(child);
                }
            }
        }
        return dir.delete();
    }

    public void setVolume(int currentVolume, int maxVolume){
        if (audioManager != null) {
            // 检查是否使用有线耳机
            if (audioManager.isWiredHeadsetOn()) {
                //如果使用的是有线耳机
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(10, currentVolume), AudioManager.FLAG_SHOW_UI);
            } else {
                //使用的是蓝牙耳机或者内置扬声器
                int newVolume = Math.min(13, currentVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    public void showData(String content){
        // Anchored to the activity's content root, so it needs the layout set in onCreate.
        Snackbar.make(findViewById(android.R.id.content), content, Snackbar.LENGTH_LONG).show();
    }

    /**
     * A match needs the account text with no letter, digit, underscore, '@', '.' or '-' directly
     * before or after it. For account "bob": "alice,bob" matches, "bob2" and "bob.x" do not;
     * Pattern.quote makes regex characters in the account literal. A null or empty account gives
     * false, and callers pass a non-null value.
     */
    static boolean containsAccount(String value, String account) {
        if (account == null || account.isEmpty()) {
            return false;
        }
        String edge = "[\\w@.\\-]";
        return Pattern.compile("(?<!" + edge + ")" + Pattern.quote(account) + "(?!" + edge + ")")
                .matcher(value).find();
    }

    /**
     * Created and opened in onCreate and closed in onDestroy; used by the clear button and the AI
     * start path.
     */
    private LiveDownloadDataDao liveDownloadDataDao;
    private CTalkTemplateDao cTalkTemplateDao;
    /**
     * Reads the same config list as fetchConfigInfo, but stores the OCR report settings and
     * applies the per-account switches (special capture mode and background music off) from
     * entries that list the user's account.
     */
    private void fetchBgConfigInfo() {
        // 使用RxJava在后台线程执行网络请求
        Observable.fromCallable(() -> {
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryConfigInfo();
                })
                .subscribeOn(Schedulers.io())  // 在子线程中执行
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程中更新UI
                .subscribe(new DisposableObserver<List<AppConfigInfoVo>>() {

                    @Override
                    public void onNext(@NonNull List<AppConfigInfoVo> appConfigInfoVos) {
                        if (appConfigInfoVos != null && appConfigInfoVos.size() > 0) {
                            for (AppConfigInfoVo appConfigInfoVo : appConfigInfoVos) {
                                // Like fetchConfigInfo, only positive numeric values are stored;
                                // others keep the current preference.
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_heart_beat))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        long heartTime = Long.parseLong(value);
                                        if (heartTime > 0L) {
                                            instance.putLong(getString(R.string.ocr_heart_beat), heartTime);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr__text_heart_beat))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        long heartTime = Long.parseLong(value);
                                        if (heartTime > 0L) {
                                            instance.putLong(getString(R.string.ocr__text_heart_beat), heartTime);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }
                                if (appConfigInfoVo.getKey().equals(getString(R.string.app_ocr_report_url))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        // Stored as given, with no parsing or check.
                                        instance.saveData(getString(R.string.app_ocr_report_url), value);
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_image_report))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        long heartTime = Long.parseLong(value);
                                        if (heartTime > 0L) {
                                            instance.putLong(getString(R.string.ocr_image_report), heartTime);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.user_single_and_double))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        // The account must appear in the raw value as a whole
                                        // entry, not as part of a longer account name, to turn
                                        // the special capture mode on.
                                        if (value != null && containsAccount(value, userAccount)){
                                            liveMethodSpecial = 1;
                                        }
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.user_not_open_bg))) {
                                    String value = appConfigInfoVo.getValue();
                                    try {
                                        if (value != null && containsAccount(value, userAccount)){
                                            open_bg_music = 0;
                                            // Unchecking the switch also runs its listener, which
                                            // sets open_bg_music to 0 again.
                                            switch_compat_bg_music.setChecked(false);
                                        }
                                    } catch (NumberFormatException e) {
                                        // 处理转换异常
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // do none
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
