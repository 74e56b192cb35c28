/*
 * Drives one live room's broadcast screen: it loads the room from the server, lets the user set
 * speech speed, play order, recording priority, remote control and background music, and then
 * starts, pauses or stops playback. Starting goes through overlay permission, a screen-capture
 * consent prompt and a server call that returns a live id. It then starts MusicService in the
 * foreground along with UpdateService, ScreenCaptureService and FloatingWindowService.
 * MusicService is both started and bound, and the binding supplies musicService for pause, resume
 * and speed calls. Switch settings sit in plain fields and are copied into service intents only at
 * start time, while server config calls fill shared preferences and the background music list.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.Manifest;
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
import android.provider.Settings;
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
import androidx.appcompat.app.ActionBar;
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
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.service.UpdateService;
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

/**
 * Callbacks here run on the main thread; RxJava work runs on io threads only for server calls and
 * one preference write, and results come back on AndroidSchedulers.mainThread before fields or
 * views are touched.
 */
public class LiveDetailActivity extends AppCompatActivity {
    private AudioManager audioManager;
    private SwitchCompat switch_compat_bg_music;
    private SwitchCompat switch_compat_remote;
    private SwitchCompat switch_compat_record;
    /**
     * Preferences wrapper read and written across components: livemethod, room_play_type, ai_des,
     * the saved room id and the config values stored by the fetch methods below.
     */
    SharedPreferencesManager instance = null;
    private String name;
    /**
     * Room id from the launching intent, -1 when the extra is absent; it keys download records,
     * template queries, the cache folder and every service intent.
     */
    private long roomId;
    /**
     * Disabled text field holding the current speech speed; the add and sub buttons parse it and
     * write back the rounded value.
     */
    private EditText timeDetailSettingNum;
    /**
     * Room returned by fetchLiveData; null until that call delivers, and both start paths read its
     * id, version and talk templates.
     */
    private CLiveRoom room;
    private RadioButton orderRadioButton;
    private RadioButton randomRadioButton;
    private TextView liveNameTextView;
    private TextView liveStatusTextView;
    private TextView liveTimeTextView;
    /**
     * Static so the static SongUpdateReceiver can write the playlist into it; it points at the
     * view of the most recently created instance.
     */
    private static TextView liveContentTextView;
    private CountDownTimer timer;
    /**
     * Elapsed live time in milliseconds; kept across pause, reset to zero only by stopTimer, and
     * seeded from the server begin time in fetchLiveData.
     */
    private long timeElapsed = 0;
    private ProgressDialog progressDialog;
    private Button startButton;
    private Button pauseButton;
    private Button stopButton;
    private MusicService musicService;
    /**
     * Set true only in onServiceConnected; stop, pause and resume of music check it before calling
     * musicService.
     */
    private boolean isMusicServiceBound = false;
    /**
     * Keeps onCreate, onResume, onPause and onDestroy from registering the receiver twice or
     * unregistering it when not registered, which would throw IllegalArgumentException.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Guards the start button so another tap does not open a second capture prompt; cleared by
     * stop and by a refused or cancelled capture result.
     */
    private boolean isStartCatch = false;
    private MediaProjectionManager projectionManager;
    /**
     * Request code shared by the permission request in startProjection and the capture intent;
     * onActivityResult starts a session only for this code with RESULT_OK.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * 1 while the recording switch is on; startMusicService then prefers recorded audio, and
     * UpdateService receives the value at start.
     */
    private int record_priority = 0;
    /**
     * 1 while the remote switch is on; it triggers the volume cap in checkVolume and is passed to
     * MusicService and FloatingWindowService.
     */
    private int remote_type = 0;
    /**
     * Background music starts enabled; the switch or a matching user_not_open_bg config entry can
     * set it to 0.
     */
    private int open_bg_music = 1;
    /**
     * Speech speed kept in 0.1 steps between 0.7 and 1.1 by the add and sub buttons.
     */
    private float speed_setting = 1.0f;
    /**
     * Playable templates built by startMusicService; the AI path builds its own local list
     * instead.
     */
    private List<CTalkTemplate> songList;
    // mp3 play list
    private ArrayList<String> musicList = new ArrayList<>();
    private Intent updateServiceIntent;
    private Intent downloadIntent;
    /**
     * Static so SongUpdateReceiver can choose its layout; taken from the intent in onCreate and
     * replaced by fetchLiveData when the room reports a positive value. Positive values select the
     * AI playback path.
     */
    private static int vipType;
    private View record_view_info;

    private BroadcastReceiver songUpdateReceiver;
    private LiveDownloadDataDao liveDownloadDataDao;
    private CTalkTemplateDao cTalkTemplateDao;
    private String userAccount = null;

    /**
     * Stays -1 until fetchBgConfigInfo finds the user account in the user_single_and_double entry
     * and sets it to 1; from then on capture is started and stopped even when livemethod is 2.
     */
    private long liveMethodSpecial = -1L;


    /**
     * Wires views and listeners, opens both DAOs, resets room_play_type and removes any stale
     * ai_des so the first onResume does not stop a fresh session. It then loads the room, binds
     * MusicService and fetches config and background music concurrently.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 设置全屏并适配刘海屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The transparent status bar together with the layout flags above draws content behind the
        // status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        // Non-cancellable spinner shown while the room loads and while a session starts; each
        // async path dismisses it in onNext, onError or onComplete.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载直播配置中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        liveDownloadDataDao = new LiveDownloadDataDao(this);
        cTalkTemplateDao = new CTalkTemplateDao(this);
        // Both DAOs stay open for the activity's life; the clear button and the AI start path
        // query them.
        liveDownloadDataDao.open();
        cTalkTemplateDao.open();
        instance = SharedPreferencesManager.getInstance(LiveDetailActivity.this);
        instance.putInt("room_play_type", 0);
        instance.removeData("ai_des");
        // Account read once here; fetchBgConfigInfo matches it against per-user config entries.
        userAccount = instance.getData("UserAccount");
        liveNameTextView = findViewById(R.id.live_name);
        liveStatusTextView = findViewById(R.id.live_status);
        liveTimeTextView = findViewById(R.id.live_time);
        orderRadioButton = findViewById(R.id.radio_order);
        randomRadioButton = findViewById(R.id.radio_random);
        startButton = findViewById(R.id.btn_start);
        pauseButton = findViewById(R.id.btn_pause);
        stopButton = findViewById(R.id.btn_stop);
        Button data_detail_btn = findViewById(R.id.data_detail_btn);
        // Opens the download data screen for this room, passing its id and name.
        data_detail_btn.setOnClickListener(view -> {
            // 处理按钮点击事件
            Intent intent = new Intent(LiveDetailActivity.this, LiveDownloadDataActivity.class);
            intent.putExtra("room_id", roomId);
            intent.putExtra("room_name", name);
            startActivity(intent);
        });

        if (vipType == 1) {
            data_detail_btn.setVisibility(View.GONE);
        } else {
            // 非会员不展示
            data_detail_btn.setVisibility(View.GONE);
        }


        Button data_clear_btn = findViewById(R.id.data_clear_btn);
        // Clears this room's cache: each download record first removes the talk templates with its
        // version and room id, then the record itself, counting deleted records; afterwards the
        // room's folder under running_live_room is removed.
        data_clear_btn.setOnClickListener(view -> {
            // 处理按钮点击事件
            List<LiveDownloadData> liveDownloadDatas = liveDownloadDataDao.queryByRoomId(roomId);
            int delete = 0;
            // A null or empty result skips the loop, so delete stays 0 and the screen stays open.
            if (liveDownloadDatas != null && liveDownloadDatas.size() > 0) {
                for (LiveDownloadData liveDownloadData : liveDownloadDatas) {
                    cTalkTemplateDao.deleteByVersionAndStatus(liveDownloadData.getVersion(), liveDownloadData.getLiveRoomId());
                    delete += liveDownloadDataDao.delete(liveDownloadData.getUkId());
                }
            }
            try {
                File externalStorageDirectory = getExternalFilesDir(null);
                if (externalStorageDirectory != null) {
                    String baseDirPath = externalStorageDirectory.getAbsolutePath() + "/running_live_room/" + roomId + "/";
                    File baseDir = new File(baseDirPath);
                    // Each first-level entry is deleted recursively before the base folder,
                    // because File.delete only removes an empty directory. Any exception during
                    // file removal is swallowed and the flow continues.
                    if (baseDir.exists() && baseDir.isDirectory()) {
                        File[] rootFiles = baseDir.listFiles();
                        // 遍历并删除每个一级子目录
                        if (rootFiles != null) {
                            for (File file : rootFiles) {
                                deleteDirectory(file);
                            }
                        }
                        baseDir.delete();
                    } else {
                        Log.e("DownloadService", "Base directory does not exist.");
                    }
                }
            } catch (Exception e) {
            }
            // DownloadService is started after cleanup whether or not anything was removed.
            Intent downloadIntent = new Intent(LiveDetailActivity.this, DownloadService.class);
            startService(downloadIntent);
            // Any deleted record closes the screen; with nothing deleted the user only sees a
            // snackbar saying the cache is already clear.
            if (delete > 0) {
                finish();
            } else {
                showData("缓存已经清理完了哦，请知晓！");
            }
        });

        liveContentTextView = findViewById(R.id.live_content);
        timeDetailSettingNum = findViewById(R.id.time_detail_setting_num);
        Button add = findViewById(R.id.voice_add);
        Button sub = findViewById(R.id.voice_sub);
        // Shared by the two speed lambdas: set once sub is pressed at the 0.7 floor, after which
        // pressing add at the 1.1 ceiling makes the hidden data detail button visible.
        AtomicBoolean open_ai_flag = new AtomicBoolean(false);
        sub.setOnClickListener(view -> {
            // 处理按钮点击事件
            String timeSettingCenter = timeDetailSettingNum.getText().toString();
            // The field is disabled, so its text only comes from the layout and these two
            // handlers.
            float v = Float.parseFloat(timeSettingCenter);
            // Floor check: at 0.7 or below the speed stays and the flag above is set.
            if (v <= 0.7f) {
                open_ai_flag.set(true);
                showData("语速不能低于0.7哦");
                return;
            }
            // Rounding to one decimal before and after the step removes float drift; from 0.8,
            // round((0.8 - 0.1) * 10) is 7, so the field shows 0.7 rather than a long fraction.
            float roundedPrevious = Math.round(v * 10) / 10.0f;
            float roundedCurrent = Math.round((roundedPrevious - 0.1f) * 10) / 10.0f;
            speed_setting = roundedCurrent;
            // A bound service gets the new speed at once; onActivityResult also pushes
            // speed_setting after a session starts.
            if (musicService != null) {
                musicService.setSpeedSetting(speed_setting);
            }
            timeDetailSettingNum.setText(String.valueOf(speed_setting));
        });

        add.setOnClickListener(view -> {
            // 处理按钮点击事件
            String timeSettingCenter = timeDetailSettingNum.getText().toString();
            float v = Float.parseFloat(timeSettingCenter);

            // Ceiling check: at 1.1 or above the speed stays, and this is where the data detail
            // button can be revealed.
            if (v >= 1.1f) {
                if (open_ai_flag.get()) {
                    data_detail_btn.setVisibility(View.VISIBLE);
                }

                showData("语速不能超过1.1哦");
                return;
            }

            // Same one-decimal rounding as sub, so 1.0 becomes 1.1.
            float roundedPrevious = Math.round(v * 10) / 10.0f;
            float roundedCurrent = Math.round((roundedPrevious + 0.1f) * 10) / 10.0f;
            speed_setting = roundedCurrent;
            if (musicService != null) {
                musicService.setSpeedSetting(speed_setting);
            }
            timeDetailSettingNum.setText(String.valueOf(speed_setting));
        });
        timeDetailSettingNum.setEnabled(false);
        // 默认选择顺序播放
        orderRadioButton.setChecked(true);
        // Order play is the default; each click sets both buttons so exactly one stays checked,
        // and startMusicService reads orderRadioButton to choose need_order.
        randomRadioButton.setChecked(false);
        // 设置点击事件来确保只有一个被选中的效果
        orderRadioButton.setOnClickListener(view -> {
            orderRadioButton.setChecked(true);
            randomRadioButton.setChecked(false);
        });
        randomRadioButton.setOnClickListener(view -> {
            orderRadioButton.setChecked(false);
            randomRadioButton.setChecked(true);
        });
        // 接收传递的数据
        Intent intent = getIntent();
        this.name = intent.getStringExtra("name");
        // A missing id extra gives -1, which is still used for queries and intents.
        this.roomId = intent.getLongExtra("id", -1);
        // Overwrites the static value left by any earlier instance; fetchLiveData may raise it
        // again.
        vipType = intent.getIntExtra("vipType", -1);
        Log.d("DownloadServiceAsync_AI", "LiveDetailActivity onCreate name: " + this.name);
        Log.d("DownloadServiceAsync_AI", "LiveDetailActivity onCreate id: " + this.roomId);

        // Starts the asynchronous room load; the labels below are set at once and fetchLiveData
        // overwrites status and time when it returns.
        fetchLiveData(roomId);
        liveNameTextView.setText("直播名称：" + this.name + "(" + roomId + ")");
        liveStatusTextView.setText("状态: 停播");
        liveStatusTextView.setTextColor(getColor(R.color.black));
        liveTimeTextView.setText("直播时间：0秒");

        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        SwitchCompat switchCompat = findViewById(R.id.switch_compat);
        TextView live_content = findViewById(R.id.live_content);
        record_view_info = findViewById(R.id.record_view_info);
        // 设置开关状态改变监听器
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only toggles visibility of the playlist text; the receiver keeps updating it
                // while hidden.
                if (isChecked) {
                    // 当开关处于 ON 状态时执行的操作
                    live_content.setVisibility(View.VISIBLE);
                } else {
                    // 当开关处于 OFF 状态时执行的操作
                    live_content.setVisibility(View.GONE);
                }
            }
        });
        switch_compat_record = findViewById(R.id.switch_compat_record);
        // 设置开关状态改变监听器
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
        // 设置开关状态改变监听器
        switch_compat_remote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning remote on caps the volume via checkVolume first and warns that changing
                // volume during playback pauses it.
                if (isChecked) {
                    checkVolume();
                    // 当开关处于 ON 状态时执行的操作
                    showData("打开遥控后，播放过程中请勿调整音量，以免暂停播放。如果要调整音量，请停播调整");
                    remote_type = 1;
                } else {
                    remote_type = 0;
                }
            }
        });

        switch_compat_bg_music = findViewById(R.id.switch_compat_bg_music);
        // 设置开关状态改变监听器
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


        // Both intents are built once and reused: stop passes the same intents to stopService, and
        // onActivityResult adds record_priority and live_id to updateServiceIntent before starting
        // it.
        updateServiceIntent = new Intent(this, UpdateService.class);
        downloadIntent = new Intent(this, DownloadServiceAsync.class);
        downloadIntent.putExtra("roomId", roomId);
        updateServiceIntent.putExtra("roomId", roomId);
        // Start flow: overlay permission check, then continue a playing session, resume a paused
        // one, or open the capture prompt for a new session. The pressed background is restored
        // after 350 ms as tap feedback.
        startButton.setOnClickListener(v -> {
            if (remote_type == 1) {
                checkVolume();
            }
            startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_chanage_background));

            // Without overlay permission the user is sent to AuthorizationActivity and nothing
            // else starts.
            if (!Settings.canDrawOverlays(this)) {
                Intent intental = new Intent(this, AuthorizationActivity.class);
                startActivity(intental);
                new Handler().postDelayed(() -> {
                    startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
                }, 350);
                return;
            }
            // Already playing: only the timer is restarted, continuing from timeElapsed.
            if (musicService.isPlayMusic()) {
                startTimer();
                liveStatusTextView.setText("状态：正在直播");
                liveStatusTextView.setTextColor(getColor(R.color.black));
                new Handler().postDelayed(() -> {
                    startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
                }, 350);
                return;
            }
            // A paused session resumes in place with no new capture prompt or server call.
            if (musicService.canResumeMusic()) {
                startTimer();
                liveStatusTextView.setText("状态：正在直播");
                liveStatusTextView.setTextColor(getColor(R.color.black));
                resumeMusic();
            } else {
                // 尚未开始投屏时开始投屏
                int livemethod = instance.getInt(getString(R.string.livemethod));
                // For either livemethod value the prompt opens only while isStartCatch is false,
                // so repeated taps before the answer do nothing.
                if (livemethod == 1) {
                    if (!isStartCatch) {
                        startProjection();
                        isStartCatch = true;
                    }
                } else if (!isStartCatch) {
                    startProjection();
                    isStartCatch = true;
                }
            }
            new Handler().postDelayed(() -> {
                startButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
            }, 350);
        });

        // Pauses the timer, keeping timeElapsed, and both speech and background music; capture and
        // other services keep running.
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

        // Full teardown in a fixed order: clear the saved room id, stop capture and reset
        // isStartCatch so the next start prompts again, zero the timer, stop music and
        // UpdateService, stop DownloadServiceAsync for a positive vipType, notify the server, and
        // close the floating window. Failure paths reach it through callOnClick.
        stopButton.setOnClickListener(v -> {
            stopButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_chanage_background));
            liveStatusTextView.setText("状态：直播结束");
            liveStatusTextView.setTextColor(getColor(R.color.black));
            liveContentTextView.setText("");
            // 清除保存的 roomId
            instance.removeRoomId();
            stopProjection();
            isStartCatch = false;
            stopTimer();
            stopMusic();
            stopService(updateServiceIntent);
            if (vipType > 0) {
                stopService(downloadIntent);
            }
            stopLive();
            Intent floatintent = new Intent(this, FloatingWindowService.class);
            stopService(floatintent);
            new Handler().postDelayed(() -> {
                stopButton.setBackground(ContextCompat.getDrawable(this, R.drawable.live_button_background));
            }, 350);
        });

        // MusicService is bound for direct calls and also started, so it keeps running after
        // unbindService in onDestroy until stopped.
        Intent intentmusic = new Intent(this, MusicService.class);
        bindService(intentmusic, serviceConnection, Context.BIND_AUTO_CREATE);
        startService(intentmusic);
        songUpdateReceiver = new SongUpdateReceiver();
        // 注册广播接收器
        IntentFilter filter = new IntentFilter("com.sydavo.live.UPDATE_SONG");
        // Registered for the UPDATE_SONG action with RECEIVER_EXPORTED; setting the flag keeps the
        // first onResume from registering it again.
        registerReceiver(songUpdateReceiver, filter, Context.RECEIVER_EXPORTED);
        isReceiverRegistered = true;

        // These three server calls run concurrently; musicList and the preferences they fill are
        // read only when a session starts.
        queryMusicLiveAssistConfigVo();
        fetchConfigInfo();
        fetchBgConfigInfo();

    }


    /**
     * Reports the end of the room's live session on an io thread; result and errors are dropped,
     * so the local stop never waits on it.
     */
    private void stopLive() {
        Observable.fromCallable(() -> {
                    // 耗时操作
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.stopLive(room.getId());
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean unused) {
                        // 操作完成后的更新UI代码
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 错误处理代码
                    }

                    @Override
                    public void onComplete() {
                        // 所有操作完成后的代码
                    }
                });
    }

    /**
     * On API 33 and up, missing FOREGROUND_SERVICE_MEDIA_PROJECTION or CAPTURE_AUDIO_OUTPUT is
     * requested, but the capture prompt opens right away in every branch without waiting for that
     * answer.
     */
    private void startProjection() {
        // 检查平台版本 判断是否需要请求投屏权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13（API 级别 33）及更高版本
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.CAPTURE_AUDIO_OUTPUT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION, Manifest.permission.CAPTURE_AUDIO_OUTPUT}, REQUEST_CODE);
                startMediaProjection();
            } else {
                startMediaProjection();
            }
        } else {
            // Android 13 以下版本
            startMediaProjection();
        }
    }

    /**
     * Opens the system screen-capture consent dialog; its answer arrives in onActivityResult under
     * REQUEST_CODE.
     */
    private void startMediaProjection() {
        // 获取 MediaProjectionManager
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent intent = projectionManager.createScreenCaptureIntent();
        // 请求屏幕捕获权限
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Counts up by running a CountDownTimer with Long.MAX_VALUE duration and a one second tick;
     * any running timer is cancelled first so two never add to timeElapsed at once.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            public void onTick(long millisUntilFinished) {
                // Each tick adds a fixed 1000 ms, so the display follows tick count rather than
                // wall time.
                timeElapsed += 1000;
                updateTimerDisplay();
            }

            public void onFinish() {
                // Timer will not be finished due to the huge time period
            }
        }.start();
    }

    private void pauseTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels and shows 00:00:00; pauseTimer differs only in keeping timeElapsed.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timeElapsed = 0;
        updateTimerDisplay();
    }

    /**
     * Splits timeElapsed into hours, minutes and seconds, with hours wrapped at 24. For 3,725,000
     * ms: 3725 s gives 5 seconds, 62 % 60 = 2 minutes and 1 hour, shown as 01:02:05.
     */
    private void updateTimerDisplay() {
        int seconds = (int) (timeElapsed / 1000) % 60;
        int minutes = (int) ((timeElapsed / (1000 * 60)) % 60);
        int hours = (int) ((timeElapsed / (1000 * 60 * 60)) % 24);

        String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        liveTimeTextView.setText("直播时间：" + time);
    }

    // 定义权限请求启动器
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        // Result of one runtime permission: when granted, playback starts at once with liveId 0,
        // on the AI path for positive vipType; when denied only a toast appears.
        if (isGranted) {
            if (vipType > 0) {
                // 直接开始播放音乐
                startMusicServiceForAi(room, 0L);
            } else {
                // 直接开始播放音乐
                startMusicService(room, 0L);
            }
        } else {
            // 权限被拒绝，显示消息或进行其他操作
            Toast.makeText(this, "需要存储权限来播放歌曲", Toast.LENGTH_SHORT).show();
        }
    });

    // 检查存储与前台服务权限，已授权时直接开始播放
    private void checkAndRequestPermissions(CLiveRoom room) {
        // Requests one missing permission at a time, storage first and then FOREGROUND_SERVICE on
        // API 29 and up; the launcher starts playback on grant without checking the other. With
        // both held, playback starts directly with liveId 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.FOREGROUND_SERVICE);
        } else if (vipType > 0) {
            startMusicServiceForAi(room, 0L);
        } else {
            startMusicService(room, 0L);
        }
    }

    // 停止音乐播放
    private void stopMusic() {
        // These helpers act only once bound; before onServiceConnected they do nothing.
        if (isMusicServiceBound && musicService != null) {
            musicService.stopMusic();
        }
    }

    private void pauseMusic() {
        if (isMusicServiceBound && musicService != null) {
            // Background music is paused before speech here and resumed after it in resumeMusic.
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
     * Plays the AI script: needs a download record matching the room id and version, takes the
     * first record's version and queues every template of that version whose playStatus is not 1.
     * Without a record or a playable template it starts DownloadService, shows a snackbar, runs
     * the stop teardown and returns false.
     */
    private boolean startMusicServiceForAi(CLiveRoom room, long liveId) {
        // 逻辑判断1: 播放直接结束
        if (room == null) {
            return false;
        }
        // IO 查询1
        List<LiveDownloadData> byRoomId = liveDownloadDataDao.queryByRoomIdAndStatus(room.getId(), room.getVersion());
        // Null and empty results take the same path.
        if (byRoomId == null || byRoomId.isEmpty()) {
            Intent downloadIntent = new Intent(this, DownloadService.class);
            startService(downloadIntent);
            showData("该直播间下Ai话术正在生成中，请稍等5分钟重试");
            // callOnClick runs the whole stop sequence, undoing the capture and timer that may
            // already be running.
            stopButton.callOnClick();
            return false;
        }
        // 逻辑判断3
        List<CTalkTemplatePo> songList = new ArrayList<>();
        // IO 查询2
        String version1 = byRoomId.get(0).getVersion();
        // Only the first matching record's version is used when several exist.
        List<CTalkTemplatePo> cTalkTemplatePos = cTalkTemplateDao.queryByVersion(version1, roomId);
        for (int i = 0; i < cTalkTemplatePos.size(); i++) {
            CTalkTemplatePo cTalkTemplatePo = cTalkTemplatePos.get(i);
            // A template with playStatus 1 is left out; statuses 0, 1 and 2 queue the first and
            // third.
            if (cTalkTemplatePo.getPlayStatus() != 1) {
                songList.add(cTalkTemplatePo);
            }
        }
        // 逻辑判断4
        if (songList.size() > 0) {
            // 开始播放
            Intent serviceIntent = new Intent(this, MusicService.class);
            // START_AI always sends need_order 1, so the order radio buttons do not affect this
            // path; both the room version and the record version are passed along.
            serviceIntent.setAction("START_AI");
            serviceIntent.putExtra("SONG_LIST", (Serializable) songList);
            serviceIntent.putExtra("need_order", 1);
            serviceIntent.putExtra("remote_type", remote_type);
            serviceIntent.putExtra("open_bg_music", open_bg_music);
            serviceIntent.putExtra("roomVersion", room.getVersion());
            serviceIntent.putExtra("version", version1);
            serviceIntent.putExtra("roomId", roomId);
            serviceIntent.putExtra("name", this.name);
            serviceIntent.putExtra("liveId", liveId);
            // musicList holds whatever queryMusicLiveAssistConfigVo has loaded by now, possibly
            // nothing.
            serviceIntent.putStringArrayListExtra("bg_music_list", musicList);
            ContextCompat.startForegroundService(this, serviceIntent);
            Toast.makeText(this, "开始播放", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            Intent downloadIntent = new Intent(this, DownloadService.class);
            startService(downloadIntent);
            showData("该直播间下没有找到话术播放数据");
            stopButton.callOnClick();
            return false;
        }
    }


    /**
     * Builds songList from the room's talk templates, keeping only templates whose audio files all
     * exist on disk, then starts MusicService with START. A missing room returns false with only a
     * snackbar; missing templates or no complete template also start DownloadService and run the
     * stop teardown.
     */
    private boolean startMusicService(CLiveRoom room, long liveId) {
        // 逻辑判断1: 播放直接结束
        if (room == null) {
            showData("该直播间下没有找到话术播放数据，请退出直播间重试");
            return false;
        }
        // IO 查询1
        File externalStorageDirectory1 = getExternalFilesDir(null);
        // Two maps keyed by template id: generated voice path lists from FilePathBuildUtils and
        // recorded paths from FilePathBuildRecordUtils, both under the app's external files
        // directory.
        Map<Long, List<List<String>>> listMap = FilePathBuildUtils.buildHuaShuById(externalStorageDirectory1.getAbsolutePath(), room);
        // IO 查询1
        Map<Long, List<String>> listMapOne = FilePathBuildRecordUtils.buildHuaShuByIdOne(externalStorageDirectory1.getAbsolutePath(), room);
        // 准备数据
        // 逻辑判断3
        List<CTalkTemplate> talkTemplateList = room.getTalkTemplateList();
        if (talkTemplateList == null || talkTemplateList.isEmpty()) {
            Intent downloadIntent = new Intent(this, DownloadService.class);
            startService(downloadIntent);
            showData("该直播间下没有找到话术播放数据,后台正在下载，请稍等5分钟");
            stopButton.callOnClick();
            return false;
        }
        // 逻辑判断2
        songList = new ArrayList<>();
        for (int i = 0; i < talkTemplateList.size(); i++) {
            CTalkTemplate cTalkTemplate = talkTemplateList.get(i);

            List<String> strings = listMapOne.get(cTalkTemplate.getId());
            // With recording priority on and recorded paths present, only the recordings are used,
            // wrapped as one inner list; 3 paths with 2 files present gives 2 ≠ 3, and the
            // template is skipped without falling back to generated audio.
            if (record_priority == 1 && strings != null && strings.size() > 0) {
                List<File> tempCheck = new ArrayList<>();
                for (int j = 0; j < strings.size(); j++) {
                    String path = strings.get(j);
                    File file = new File(path);
                    if (file.exists()) {
                        tempCheck.add(file);
                    }
                }
                if (tempCheck.size() == strings.size()) {
                    List<List<String>> templateList1 = new ArrayList<>();
                    templateList1.add(strings);
                    cTalkTemplate.setAllVoicePathList(templateList1);
                    cTalkTemplate.setTalkTitle(cTalkTemplate.getTalkTitle());
                    songList.add(cTalkTemplate);
                }
            } else {
                // Otherwise the generated lists are used, and a template with no entry is skipped.
                List<List<String>> templateList = listMap.get(cTalkTemplate.getId());
                if (templateList == null || templateList.isEmpty()) {
                    continue;
                }
                List<File> tempCheck = new ArrayList<>();
                // Only the first inner list is checked for presence, yet all inner lists go to the
                // template when it passes.
                for (int j = 0; j < templateList.get(0).size(); j++) {
                    String path = templateList.get(0).get(j);
                    File file = new File(path);
                    if (file.exists()) {
                        tempCheck.add(file);
                    }
                }
                if (tempCheck.size() == templateList.get(0).size()) {
                    cTalkTemplate.setAllVoicePathList(templateList);
                    cTalkTemplate.setTalkTitle(cTalkTemplate.getTalkTitle());
                    songList.add(cTalkTemplate);
                }
            }
        }
        // 逻辑判断4
        if (songList != null && songList.size() > 0) {
            // 开始播放
            Intent serviceIntent = new Intent(this, MusicService.class);
            serviceIntent.setAction("START");
            serviceIntent.putExtra("SONG_LIST", (Serializable) songList);
            // 顺序播放
            if (orderRadioButton.isChecked()) {
                // need_order follows the order radio button: 1 for order, 0 for random.
                serviceIntent.putExtra("need_order", 1);
            } else {
                serviceIntent.putExtra("need_order", 0);
            }

            serviceIntent.putExtra("roomId", roomId);
            serviceIntent.putExtra("name", this.name);
            serviceIntent.putExtra("roomVersion", room.getVersion());
            serviceIntent.putExtra("liveId", liveId);
            serviceIntent.putExtra("open_bg_music", open_bg_music);
            serviceIntent.putExtra("remote_type", remote_type);
            serviceIntent.putExtra("name", this.name);
            serviceIntent.putStringArrayListExtra("bg_music_list", musicList);
            ContextCompat.startForegroundService(this, serviceIntent);
            Toast.makeText(this, "开始播放", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            Intent downloadIntent = new Intent(this, DownloadService.class);
            startService(downloadIntent);
            showData("该直播间下没有找到话术播放数据,后台正在下载，请稍等5分钟重试");
            stopButton.callOnClick();
            return false;
        }
    }


    /**
     * Shows the spinner and loads the room with forms 1, 2 and 3 on an io thread; onNext stores
     * it, adjusts the recording switch and vipType, and resumes the timer when the room is already
     * live.
     */
    private void fetchLiveData(Long roonId) {
        progressDialog.show();
        List<Integer> shortFormList = new ArrayList<>();
        shortFormList.add(1);
        shortFormList.add(2);
        shortFormList.add(3);
        Observable.fromCallable(() -> {
                    // 耗时操作
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryOneLiveRoom(roonId, shortFormList);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<CLiveRoom>() {
                    @Override
                    public void onNext(CLiveRoom cLiveRoom) {
                        // 操作完成后的更新UI代码
                        room = cLiveRoom;
                        if (room != null) {
                            List<CTalkTemplate> talkTemplateList = room.getTalkTemplateList() != null ? room.getTalkTemplateList() : new ArrayList<>();
                            // Any template with recording URLs checks the recording switch, whose
                            // listener sets record_priority to 1, and shows the recording info
                            // block.
                            for (CTalkTemplate cTalkTemplate : talkTemplateList) {
                                if (cTalkTemplate != null) {
                                    if (cTalkTemplate.getRecordingUrlList() != null && cTalkTemplate.getRecordingUrlList().size() > 0) {
                                        switch_compat_record.setChecked(true);
                                        record_view_info.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Only positive values replace vipType; zero or negative keeps the
                            // intent value.
                            if (room.getVipType() > 0) {
                                vipType = room.getVipType();
                            }
                        }
                        Long liveBeginTime = room.getLiveBeginTime();
                        liveStatusTextView.setText("状态: " + room.getLiveStatusText());
                        liveStatusTextView.setTextColor(getColor(R.color.black));
                        // A positive begin time means the room is already live: timeElapsed
                        // becomes now minus begin, so a start 90,000 ms ago shows 00:01:30 and
                        // keeps counting.
                        if (liveBeginTime != null && liveBeginTime > 0) {
                            Long aLong = System.currentTimeMillis();
                            timeElapsed = aLong - liveBeginTime;
                            startTimer();
                        } else {
                            liveTimeTextView.setText("直播时间：0秒");
                            progressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 错误处理代码
                        progressDialog.dismiss();
                        // A failed load leaves room null; onActivityResult retries the load later.
                        Toast.makeText(getApplicationContext(), "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // 所有操作完成后的代码
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * Re-registers the receiver dropped in onPause, then acts on any ai_des message left in
     * preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isReceiverRegistered) {
            registerReceiver(songUpdateReceiver, new IntentFilter("com.sydavo.live.UPDATE_SONG"), Context.RECEIVER_EXPORTED);
            isReceiverRegistered = true;
        }
        String ai_des = instance.getData("ai_des");
        // A non-empty ai_des entry stops the session through the stop button, shows the text in
        // red as the status and is removed so it acts once.
        if (ai_des != null && ai_des.length() > 0) {
            stopButton.callOnClick();
            liveStatusTextView.setText("状态: " + ai_des);
            liveStatusTextView.setTextColor(getColor(R.color.red1));
            instance.removeData("ai_des");
        }
    }


    /**
     * Unregistering here means playlist broadcasts sent while the screen is in the background are
     * not shown; onResume registers again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 在不需要监听时取消注册广播接收器
        if (isReceiverRegistered) {
            unregisterReceiver(songUpdateReceiver);
            isReceiverRegistered = false;
        }

    }

    /**
     * Sends the ScreenCaptureService stop intent when livemethod is not 2, or when
     * liveMethodSpecial is positive; the local flag keeps both conditions from sending it twice.
     * These match the start conditions in onActivityResult.
     */
    private void stopProjection() {
        boolean isStopScreenCaptureService = false;
        int livemethod = instance.getInt(getString(R.string.livemethod));
        if (livemethod != 2) {
            // 停止 ScreenCaptureService
            Intent stopIntent = ScreenCaptureService.getStopIntent(this);
            startService(stopIntent);
            isStopScreenCaptureService = true;
        }
        if (liveMethodSpecial > 0 && !isStopScreenCaptureService) {
            // 停止 ScreenCaptureService
            Intent stopIntent = ScreenCaptureService.getStopIntent(this);
            startService(stopIntent);
        }
    }


    /**
     * Releases what the activity holds: the timer, the MusicService binding, the receiver and both
     * DAOs; started services keep running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (isMusicServiceBound) {
            unbindService(serviceConnection);
            isMusicServiceBound = false;
        }
        if (isReceiverRegistered) {
            unregisterReceiver(songUpdateReceiver);
            isReceiverRegistered = false;
        }
        liveDownloadDataDao.close();
        cTalkTemplateDao.close();
    }

    /**
     * Starts the floating window as a foreground service only with overlay permission, passing
     * remote_type, room id and name.
     */
    private void startFloatingWindowService() {
        // 确保在用户授予权限后启动服务
        if (Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(this, FloatingWindowService.class);
            intent.putExtra("remote_type", remote_type);
            intent.putExtra("id", roomId);
            intent.putExtra("name", name);
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * Renders the songPlayList extra into the shared liveContentTextView and reads the static
     * vipType to choose the layout; intents without the extra are ignored.
     */
    public static class SongUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> songPlaylist = intent.getStringArrayListExtra("songPlayList");
            if (songPlaylist != null) {
                // AI layout: the last up to 15 entries from getLast20Songs, numbered from 1.
                if (vipType > 0) {
                    StringBuffer content = new StringBuffer("播放顺序如下:\n");
                    if (songPlaylist.size() > 0) {
                        List<String> last5Songs = getLast20Songs(songPlaylist);
                        for (int i = 0; i < last5Songs.size(); i++) {
                            String song = last5Songs.get(i);
                            content.append("序" + (i + 1) + " : \t" + song + "\n");
                        }
                        liveContentTextView.setText(content.toString());
                    } else {
                        liveContentTextView.setText("无内容等待播放");
                    }
                } else {
                    // 这里更新界面或者执行其他操作
                    StringBuffer content = new StringBuffer("播放顺序如下:\n");
                    if (songPlaylist.size() > 0) {
                        // 当前正在播放的歌曲
                        String currentSong = songPlaylist.remove(0);
                        content.append("当前正在播放:" + currentSong + "\n");
                        // 只输出剩余的歌曲
                        for (int i = 0; i < songPlaylist.size(); i++) {
                            String song = songPlaylist.get(i);
                            content.append("第" + (i + 1) + "首 : \t" + song + "\n");
                            // The break comes after appending, so at most 12 remaining entries
                            // show while i runs from 0 to 11; a 20-entry list shows the current
                            // one plus 12.
                            if (i > 10) {
                                break;
                            }
                        }
                        liveContentTextView.setText(content.toString());
                    } else {
                        liveContentTextView.setText("无内容等待播放");
                    }
                }


            }
        }
    }

    /**
     * Returns the last up to 15 entries as a subList view backed by the given list; 40 entries
     * give indices 25 to 39, and 6 entries give all 6 because start is clamped at 0.
     */
    public static List<String> getLast20Songs(ArrayList<String> songPlaylist) {
        int size = songPlaylist.size();
        // 确保不会试图从一个不存在的位置开始截取
        int start = Math.max(0, size - 15);
        // 使用 subList 获取最后十五首歌曲
        return songPlaylist.subList(start, size);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast needs MusicService to return its LocalBinder, which holds when the service
            // runs in this process.
            MusicService.LocalBinder binder = (MusicService.LocalBinder) service;
            musicService = binder.getService();
            isMusicServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; the musicService field keeps its last value.
            isMusicServiceBound = false;
        }
    };

    /**
     * Handles the capture consent answer: with RESULT_OK it starts the live session on the server
     * and then playback, capture, updates and the floating window; otherwise it resets
     * isStartCatch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // room 为空时重新查询
        if (room == null) {
            // The reload is asynchronous and runs alongside the start below.
            fetchLiveData(roomId);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            progressDialog.show();
            // livemethod is read here on the main thread and captured for the onNext decisions.
            int livemethod = instance.getInt(getString(R.string.livemethod));
            Observable.fromCallable(() -> {
                        // 耗时操作
                        instance.saveRoomId(room.getId());
                        XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                        return xiaoZhiApiDemo.startLive(room.getId());
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.observers.DisposableObserver<Long>() {
                        @Override
                        public void onNext(Long liveId) {
                            // Positive vipType takes the AI path and, once it succeeds, also
                            // starts DownloadServiceAsync; a false return means that method
                            // already ran the stop teardown.
                            if (vipType > 0) {
                                if (!startMusicServiceForAi(room, liveId)) {
                                    return;
                                }
                                startService(downloadIntent);
                            } else {
                                if (!startMusicService(room, liveId)) {
                                    return;
                                }
                            }
                            startTimer();
                            liveStatusTextView.setText("状态：正在直播");
                            liveStatusTextView.setTextColor(getColor(R.color.black));
                            // 操作完成后的更新UI代码
                            startFloatingWindowService();
                            // 启动 UpdateService
                            updateServiceIntent.putExtra("record_priority", record_priority);
                            updateServiceIntent.putExtra("live_id", liveId);
                            startService(updateServiceIntent);
                            boolean isStartCaptureService = false;
                            // The capture service gets the consent resultCode and data plus room
                            // and live ids; it starts when livemethod is not 2 or
                            // liveMethodSpecial is positive, and never twice.
                            if (livemethod != 2) {
                                // 启动 ScreenCaptureService
                                startForegroundService(ScreenCaptureService.getStartIntent(LiveDetailActivity.this, resultCode, data, roomId, liveId));
                                isStartCaptureService = true;
                            }

                            if (liveMethodSpecial > 0 && !isStartCaptureService) {
                                startForegroundService(ScreenCaptureService.getStartIntent(LiveDetailActivity.this, resultCode, data, roomId, liveId));
                            }

                            // 同步语速
                            if (musicService != null) {
                                // Speed chosen before starting is pushed to the now running
                                // service.
                                musicService.setSpeedSetting(speed_setting);
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 错误处理代码
                            progressDialog.dismiss();
                            // A failed start shows the error message and runs the stop teardown,
                            // which also resets isStartCatch.
                            showData(e.getMessage());
                            stopButton.callOnClick();
                            Log.e("DownloadServiceAsync_AI", "onActivityResult onError: ", e);
                        }

                        @Override
                        public void onComplete() {
                            // 所有操作完成后的代码
                            progressDialog.dismiss();
                        }
                    });
        } else {
            // 用户拒绝了投屏权限
            // 处理权限被拒绝的情况，例如显示一个提示给用户
            isStartCatch = false;
            // Cancel or any other result clears isStartCatch so the next tap shows the prompt
            // again.
            Toast.makeText(this, "开播请在弹出框中点击【立即开始】", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Stores the ocr_interval and ocr_heart_beat config values into preferences.
     */
    private void fetchConfigInfo() {
        Observable.fromCallable(() -> {
                    // 耗时操作
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryConfigInfo();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<AppConfigInfoVo>>() {
                    @Override
                    public void onNext(List<AppConfigInfoVo> appConfigInfoVos) {
                        if (appConfigInfoVos != null && appConfigInfoVos.size() > 0) {
                            for (AppConfigInfoVo appConfigInfoVo : appConfigInfoVos) {
                                // Values must parse as a positive long: "0", "-5" or "abc" leave
                                // the stored value unchanged.
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_interval))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        long aLong = Long.parseLong(value);
                                        if (aLong > 0) {
                                            instance.putLong(getString(R.string.ocr_interval), aLong);
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_heart_beat))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        long aLong = Long.parseLong(value);
                                        if (aLong > 0) {
                                            instance.putLong(getString(R.string.ocr_heart_beat), aLong);
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("DownloadServiceAsync_AI", "fetchConfigInfo onError: ", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Loads background music settings: stores the music interval and rebuilds musicList from
     * configured tracks already downloaded under bg_music_sounds.
     */
    private void queryMusicLiveAssistConfigVo() {

        Observable.fromCallable(() -> {
                    // 耗时操作
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryBgMusicListForConfig();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<LiveAssistConfigVo>() {
                    @Override
                    public void onNext(LiveAssistConfigVo liveAssistConfigVo) {
                        if (liveAssistConfigVo != null) {
                            File externalFilesDir = getExternalFilesDir(null);
                            String baseDir = null;
                            if (externalFilesDir != null) {
                                // Creating a file pointer to our desired path.
                                baseDir = externalFilesDir.getAbsolutePath() + "/bg_music_sounds/";
                                File logsDir = new File(baseDir);
                                // The folder is created if absent; only whether files exist in it
                                // matters below.
                                if (!logsDir.exists()) {
                                    if (!logsDir.mkdirs()) {
                                        // 处理目录创建失败的情况
                                        Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                                    }
                                }
                            }

                            // The interval arrives in seconds and is stored in milliseconds, so 30
                            // becomes 30000.
                            instance.putInt(getString(R.string.music_user_time), liveAssistConfigVo.getMusicInterval() * 1000);
                            List<CVoiceTemplate> musicList1 = liveAssistConfigVo.getMusicList();
                            // Clearing first means a repeat call replaces rather than appends;
                            // both start paths send this list as bg_music_list.
                            musicList.clear();
                            if (musicList1 != null && musicList1.size() > 0) {
                                for (int i = 0; i < musicList1.size(); i++) {
                                    CVoiceTemplate cVoiceTemplate = musicList1.get(i);
                                    // Only configured entries whose <id>.mp3 exists locally are
                                    // added; the rest are skipped without notice.
                                    if (cVoiceTemplate.isConfiged()) {
                                        String localFilePath = baseDir + cVoiceTemplate.getId() + ".mp3";
                                        File musicFile = new File(localFilePath);
                                        if (musicFile.exists()) {
                                            musicList.add(localFilePath);
                                        }
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Called when remote is switched on and on start with remote on; caps STREAM_MUSIC when it
     * sits near its maximum.
     */
    private void checkVolume() {
        Log.d("MediaBroadcastReceiver", "support_remote ==== : " + remote_type + "; ");
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 音量接近最大值时限制音量
        if (currentVolume >= (maxVolume -  1)) {
            setVolume(currentVolume, maxVolume);
        }
        Log.d("MediaBroadcastReceiver", "currentVolume ==== : " + currentVolume + "; " + musicService.getCurrentVolume());
    }

    // 删除目录及其内容
    private boolean deleteDirectory(File directory) {
        // Depth-first: children are removed before their parent because a non-empty directory
        // cannot be deleted; child failures are ignored and only the final delete is returned.
        if (directory.isDirectory()) {
            File[] children = directory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDirectory(child);
                }
            }
        }
        // 删除目录或文件
        return directory.delete();
    }


    /**
     * Caps STREAM_MUSIC at 10 with a wired headset and 13 without, showing the system volume UI;
     * with current 15 and no headset the volume becomes 13, and a value already under the cap is
     * set unchanged.
     */
    public void setVolume(int currentVolume, int maxVolume) {
        if (audioManager != null) {
            // 检查是否有耳机插入
            if (audioManager.isWiredHeadsetOn()) {
                // 音量不超过 10
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(10, currentVolume), AudioManager.FLAG_SHOW_UI);
            } else {
                // 无耳机时音量不超过 13
                int temp = Math.min(13, currentVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, temp, AudioManager.FLAG_SHOW_UI);

            }
        }
    }

    /**
     * Long snackbar on the content root, used for all user-facing notices here.
     */
    public void showData(String data) {
        // 使用 Snackbar 来显示消息
        Snackbar.make(findViewById(android.R.id.content), data, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Reads the same config list as fetchConfigInfo and stores more OCR values, the report URL and
     * two per-user switches; both calls write ocr_heart_beat under the same positive-value rule.
     */
    private void fetchBgConfigInfo() {
        Observable.fromCallable(() -> {
                    // 耗时操作
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.queryConfigInfo();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<AppConfigInfoVo>>() {
                    @Override
                    public void onNext(List<AppConfigInfoVo> appConfigInfoVos) {
                        if (appConfigInfoVos != null && appConfigInfoVos.size() > 0) {
                            for (AppConfigInfoVo appConfigInfoVo : appConfigInfoVos) {
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_heart_beat))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        long aLong = Long.parseLong(value);
                                        if (aLong > 0) {
                                            instance.putLong(getString(R.string.ocr_heart_beat), aLong);
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }
                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr__text_heart_beat))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        long aLong = Long.parseLong(value);
                                        if (aLong > 0) {
                                            instance.putLong(getString(R.string.ocr__text_heart_beat), aLong);
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }
                                // The report URL is stored as given; no parsing happens for it.
                                if (appConfigInfoVo.getKey().equals(getString(R.string.app_ocr_report_url))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        instance.saveData(getString(R.string.app_ocr_report_url), value);
                                    } catch (NumberFormatException e) {

                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.ocr_image_report))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        long aLong = Long.parseLong(value);
                                        if (aLong > 0) {
                                            instance.putLong(getString(R.string.ocr_image_report), aLong);
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.user_single_and_double))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        // The account must appear in the raw value as a whole
                                        // entry; a hit sets liveMethodSpecial to 1, which the
                                        // capture start and stop read.
                                        if (value != null && ExoLiveDetailActivity.containsAccount(value, userAccount)) {
                                            liveMethodSpecial = 1L;
                                        }
                                    } catch (NumberFormatException e) {

                                    }
                                }

                                if (appConfigInfoVo.getKey().equals(getString(R.string.user_not_open_bg))) {
                                    try {
                                        String value = appConfigInfoVo.getValue();
                                        // A hit turns background music off and unchecks the
                                        // switch, whose listener sets open_bg_music to 0 again; a
                                        // session already started keeps its earlier setting.
                                        if (value != null && ExoLiveDetailActivity.containsAccount(value, userAccount)) {
                                            open_bg_music = 0;
                                            switch_compat_bg_music.setChecked(false);
                                        }
                                    } catch (NumberFormatException e) {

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
