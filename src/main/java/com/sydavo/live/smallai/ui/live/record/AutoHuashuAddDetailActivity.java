/*
 * Records a voice clip for one talk or reply item, plays it back, saves it to a per-item path,
 * reports it to the server, and toggles whether that recording has play priority. onCreate reads
 * the item's ids from the intent, builds the saved-file path realPath and wires the buttons. A new
 * take goes to a temporary file held in audioFilePath until the save button copies it over
 * realPath. Saving then uploads and registers the file on an IO thread through updatePath; on
 * success it turns priority on through switchVoicePriority and closes the screen. The priority
 * field is shared by the switch listener, updatePath and switchVoicePriority, and the request
 * sends that field, so callers set it before each call.
 */
package com.sydavo.live.smallai.ui.live.record;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.FileUploadResultVo;
import com.sydavo.live.smallai.api.web.meta.LiveRoomSwitchVoicePriorityParamVo;
import com.sydavo.live.smallai.api.web.meta.LiveRoomUserRecordingParamVo;
import com.sydavo.live.smallai.utils.FilePathBuildRecordUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 话术/回复录音页面：录制、试听、保存并上报录音，切换录音播放优先级
 */
public class    AutoHuashuAddDetailActivity extends AppCompatActivity {

    /**
     * Request code for the RECORD_AUDIO request. startRecording returns right after asking, so
     * recording only starts on a later tap once permission is granted.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * 5 × 60 × 1000 = 300,000 ms. The timer runnable stops recording once elapsed time reaches
     * this value.
     */
    private static final long MAX_RECORD_DURATION_MS = 5*60*1000; // 最大录音时长5分钟

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * A non-null value marks an unsaved take: playAudio prefers it, and the save button moves it
     * into realPath. It is set back to null after a successful move, or when the recorder produced
     * no data.
     */
    private String audioFilePath; // 录音文件路径

    private Button recordButton;
    private Button stopRecordButton;
    private Button playButton;
    private TextView statusTextView;
    /**
     * Created on the main thread while the activity is constructed, so posted runnables such as
     * updateTimerRunnable run on the UI thread and may update views.
     */
    private Handler handler = new Handler();
    /**
     * Set to elapsedRealtime when recording begins. It is the base for both the live timer text
     * and the final duration text.
     */
    private long recordStartTime = 0;
    private boolean isRecording = false;

    private View stopButtonView;

    private Button button_stop_play_song;

    private Button button_save;

    private View stopTxtView;

    private TextView startTxtView;

    private String req_type;

    /**
     * Filled by getIntExtra with -1 when the extra is absent; only the value 1 pre-checks the
     * switch.
     */
    Integer voice_priority;

    /**
     * Location of the saved recording for this item. Whether this file exists is what the switch
     * and the save button treat as "already recorded".
     */
    private String realPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_huashu);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 布局延伸到状态栏下方
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // 把状态栏设置为透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_huashu_add_detail);
        toolbar.setTitle("");
        // 将Toolbar设置为ActionBar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // 显示返回箭头
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // 显示自定义标题
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            setSupportActionBar(toolbar);

            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);

            // 设置返回按钮監聽
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        getIntent().getLongExtra("roomId",0);
        long ctkId = getIntent().getLongExtra("ctkId",0);
        String content = getIntent().getStringExtra("content");
        String title = getIntent().getStringExtra("title");
        String version = getIntent().getStringExtra("version");
        long liveId = getIntent().getLongExtra("liveId",0);
        req_type = getIntent().getStringExtra("req_type");
        voice_priority = getIntent().getIntExtra("voice_priority",-1);


        TextView text = findViewById(R.id.volice_lib_content);
        text.setText(content);

        if(!TextUtils.isEmpty(title)){
            TextView titleText = findViewById(R.id.toolbar__back_detail_edit_title);
            titleText.setText(title);
        }


        setupUI();

        SwitchCompat switchCompat = findViewById(R.id.switch_compat);
        // The switch is checked here, before its listener is attached, so restoring the initial
        // state sends no priority request.
        if(voice_priority != null && voice_priority == 1){
            switchCompat.setChecked(true);
            priority = 1;
        }
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the saved file at realPath counts here, so an unsaved temp take does not
                // let the switch turn on.
                File file = new File(realPath);
                if(isChecked && file.exists() == false){
                    Toast.makeText(AutoHuashuAddDetailActivity.this,"您还没有录音哦，请先开始录音，并保存录音哦！",Toast.LENGTH_SHORT).show();
                    // The listener is detached while the switch is reverted, so setChecked(false)
                    // does not re-enter this callback and send a request.
                    switchCompat.setOnCheckedChangeListener(null);
                    switchCompat.setChecked(false);
                    switchCompat.setOnCheckedChangeListener(this);
                }else {
                    if(isChecked){
                        // priority must be set before switchVoicePriority runs, because the
                        // request body is built from this field.
                        priority = 1;
                        switchVoicePriority(liveId,version,ctkId,isChecked);
                    }else {
                        priority = 0;
                        switchVoicePriority(liveId,version,ctkId,isChecked);
                    }
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecording(liveId,version,ctkId) ;
            }
        });

        stopRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });

        button_stop_play_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio();
            }
        });

        // 设置代录中心路径
        Context context = getApplicationContext();
        // The saved recording lives in this app-specific external directory, while temp takes go
        // to internal getFilesDir storage.
        File privateFilesDir = context.getExternalFilesDir(null);

        // A req_type of "2" selects the response-path builder here, and type 2 with a reply id in
        // updatePath and switchVoicePriority. Any other value, including null, takes the talk
        // branch with type 1.
        if("2".equals(req_type)){
            realPath = FilePathBuildRecordUtils.buildResponseFilePath(privateFilesDir.getAbsolutePath(),liveId,version,ctkId);
        }else {
            realPath = FilePathBuildRecordUtils.buildHuaShuFilePath(privateFilesDir.getAbsolutePath(),liveId,version,ctkId);
        }

        // realPath is passed in, but playAudio swaps in the temp file whenever an unsaved take
        // exists.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(realPath);
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An unsaved take exists, so it is moved over the saved path and then uploaded. If
                // the move fails, audioFilePath is kept, so tapping save again retries the move.
                if(audioFilePath != null){
                    boolean result = moveFile(audioFilePath, realPath);
                    if(result){
                        audioFilePath = null;
                        updatePath(realPath,liveId,version,ctkId);
                    }

                }else {
                    // Nothing new was recorded, so the message depends only on whether a saved
                    // recording already exists.
                    File file = new File(realPath);
                    if(file.exists()){
                        Toast.makeText(AutoHuashuAddDetailActivity.this, "声音没做任何改动，无需保存哦！", Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(AutoHuashuAddDetailActivity.this,"您还没有录音哦，请先完成录音！",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


        // Hidden at start. startRecording shows it and stopRecording hides it again.
        stopRecordButton.setVisibility(View.GONE);
    }

    private void setupUI() {
        recordButton = findViewById(R.id.button_record);
        stopRecordButton = findViewById(R.id.button_record_stop);
        playButton = findViewById(R.id.button_play);
        statusTextView = findViewById(R.id.start_record_text);
        stopButtonView = findViewById(R.id.frame_layout_stop);
        stopTxtView = findViewById(R.id.stop_record_text);
        startTxtView = findViewById(R.id.start_record_text_des);
        button_stop_play_song = findViewById(R.id.button_stop_play_song);
        button_save = findViewById(R.id.button_save);

    }

    /**
     * Starts microphone capture into the temp file and switches the UI into recording mode.
     * Without RECORD_AUDIO it only asks for the permission and returns.
     */
    private void startRecording(long liveId,String version,long ckId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestAudioPermissions();
            return;
        }

        // 设置临时录音文件路径
        audioFilePath = getApplicationContext().getFilesDir().getAbsolutePath() +
                "/recorded_audio_tmp.mp3";

        // A new recorder is built for each take, and every take writes to the same fixed temp
        // path. The setter order of source, format, encoder and output file, followed by prepare
        // and start, is the state order MediaRecorder requires.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The recorder writes a 3GPP container with AMR-NB audio, whatever extension the path
        // carries.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(audioFilePath);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();

            // isRecording gates both the timer runnable and stopRecording, so it is set only after
            // start succeeds.
            recordStartTime = SystemClock.elapsedRealtime();
            isRecording = true;
            handler.post(updateTimerRunnable);

            statusTextView.setText("录音中...");
            recordButton.setVisibility(View.GONE);
            startTxtView.setVisibility(View.GONE);
            stopRecordButton.setVisibility(View.VISIBLE);
            stopButtonView.setVisibility(View.VISIBLE);
            stopTxtView.setVisibility(View.VISIBLE);
            playButton.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
            // The recorder is released and nulled so that stopRecording and onPause find no
            // recorder to stop.
            mediaRecorder.release();
            mediaRecorder = null;
            statusTextView.setText("录音失败");
        }
    }

    /**
     * Runs once per second while recording. For example, at 125,400 ms elapsed, seconds = 125 % 60
     * = 5 and minutes = 2, so it shows 02:05. Once elapsed time reaches 300,000 ms it stops
     * recording instead of reposting itself.
     */
    private Runnable updateTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecording) {
                long elapsedTime = SystemClock.elapsedRealtime() - recordStartTime;
                int seconds = (int) (elapsedTime / 1000) % 60;
                int minutes = (int) (elapsedTime / (1000 * 60) % 60);
                statusTextView.setText(String.format("录音中... %02d:%02d / 5:00 ", minutes, seconds));

                // 自动停止录音（如果达到最大时长）
                if (elapsedTime >= MAX_RECORD_DURATION_MS) {
                    stopRecording();
                    // Replaces the completion text that stopRecording has just set.
                    statusTextView.setText("录音已自动停止（超过5分钟）");
                } else {
                    // 每秒更新一次计时
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };


    private void stopRecording() {
        // The guard turns repeated calls into no-ops, for example from onPause when nothing is
        // recording.
        if (mediaRecorder != null && isRecording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录音过短，没有有效数据
                new File(audioFilePath).delete();
                // With audioFilePath null, both save and play fall back to the saved realPath.
                audioFilePath = null;
            }
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;
            long elapsedTime = SystemClock.elapsedRealtime() - recordStartTime;
            int seconds = (int) (elapsedTime / 1000) % 60;
            int minutes = (int) (elapsedTime / (1000 * 60) % 60);
            statusTextView.setText(String.format("录音完成，总时长: %02d:%02d", minutes, seconds));

            recordButton.setVisibility(View.VISIBLE);
            stopRecordButton.setVisibility(View.GONE);
            startTxtView.setVisibility(View.VISIBLE);
            startTxtView.setText("重新录音");
            stopButtonView.setVisibility(View.GONE);
            stopTxtView.setVisibility(View.GONE);
            playButton.setEnabled(true);
            // Removes any pending tick so the timer stops rescheduling itself.
            handler.removeCallbacks(updateTimerRunnable);
        }
    }

    /**
     * Stops and releases the player, then swaps the stop button back to play. When nothing is
     * playing, only the button swap runs.
     */
    private void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        button_stop_play_song.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Picks what to play: the unsaved temp take if one exists, otherwise path when that file
     * exists; if neither applies it shows a toast and returns. Any earlier player is released
     * first, so only one plays at a time.
     */
    private void playAudio(String path) {
        // 检查是否有可播放的录音文件
        if (path == null || path.isEmpty()) {
            if (audioFilePath == null || audioFilePath.isEmpty()) {
                Toast.makeText(this, "没有可播放的录音，请先完成录音", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if(audioFilePath != null && !audioFilePath.isEmpty()){
            path = audioFilePath;
        }else {
            File file = new File(path);
            if(file.exists() == false){
                Toast.makeText(this, "没有可播放的录音，请先完成录音", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so the file is loaded on the UI thread before playback
            // starts.
            mediaPlayer.prepare();
            mediaPlayer.start();
            button_stop_play_song.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            // When playback ends by itself, the play button comes back just as it does after
            // stopAudio.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    button_stop_play_song.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            statusTextView.setText("播放失败");
        }
    }

    private void requestAudioPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO_PERMISSION);
    }

    /**
     * Uploads the saved file, making up to three attempts, then registers it with the server, all
     * on an IO thread with results handled on the main thread. For example, two failures followed
     * by a success leave attempts at 2 and break out with upload set. A third failure rethrows,
     * which leads to the onError toast, and the screen stays open.
     */
    private void updatePath(String source, long live_room_id, String version,long ckId) {
        Observable.fromCallable(() -> {
                    // 上传 mp3 文件
                    FileUploadResultVo upload = null;
                    // 定义重试逻辑
                    int attempts = 0;
                    // 最大尝试次数为3次
                    while (attempts < 3) {
                        try {
                            upload = XiaoZhiApiDemo.getInstance(getApplicationContext()).uploadMp3File(source);
                            // 如果成功，跳出循环
                            break;

                        } catch (Exception ex) {
                            attempts++;
                            // 如果达到最大重试次数，则抛出异常到外部处理
                            if (attempts >= 3) {
                                throw ex;
                            }
                        }
                    }

                    // The body carries the server save path and visit URL from the upload result.
                    // Type 2 uses the reply id; otherwise type 1 uses the talk id.
                    LiveRoomUserRecordingParamVo recordingParamVo = new LiveRoomUserRecordingParamVo();
                    recordingParamVo.setLiveRoomId(live_room_id);
                    recordingParamVo.setRecordingFilePath(upload.getFileSavePath());
                    recordingParamVo.setVersion(version);
                    if("2".equals(req_type)){
                        recordingParamVo.setType(2);
                        recordingParamVo.setReplyId(ckId);
                    }else {
                        recordingParamVo.setType(1);
                        recordingParamVo.setTalkId(ckId);
                    }
                    recordingParamVo.setRecordingVisitUrl(upload.getFileVisitUrlAll());
                    XiaoZhiApiDemo.getInstance(getApplicationContext()).addRecording(recordingParamVo);
                    return upload;
                }).subscribeOn(Schedulers.io()) // 指定在 IO 线程执行耗时操作
                .observeOn(AndroidSchedulers.mainThread()) // 指定在主线程处理结果
                .subscribe(new DisposableObserver<FileUploadResultVo>() {

                    @Override
                    public void onNext(FileUploadResultVo upload) {
                        // A newly saved recording is given priority automatically. finish() does
                        // not wait for that request to complete.
                        priority = 1;
                        switchVoicePriority(live_room_id,version,ckId,true);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AutoHuashuAddDetailActivity.this, "录音上报失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }

                });
    }

    /**
     * Holds 0 or 1. switchVoicePriority's IO-thread callable reads it, so it is written on the
     * main thread before each call.
     */
    private Integer priority = 0;
    /**
     * Sends the current priority field for this item, with the reply or talk id chosen by
     * req_type. The returned string is ignored; only a failure shows a toast.
     */
    private void switchVoicePriority(long live_room_id, String version,long ckId,boolean isChecked){
        Observable.fromCallable(() -> {
            // 提交录音播放优先级
            String result = null;
            if("2".equals(req_type)){
                LiveRoomSwitchVoicePriorityParamVo priorityParamVo = new LiveRoomSwitchVoicePriorityParamVo();
                priorityParamVo.setLiveRoomId(live_room_id);
                priorityParamVo.setType(2);
                priorityParamVo.setVersion(version);
                priorityParamVo.setPriority(priority);
                priorityParamVo.setReplyId(ckId);
                result = XiaoZhiApiDemo.getInstance(getApplicationContext()).switchVoicePriority(priorityParamVo);
            }else {
                LiveRoomSwitchVoicePriorityParamVo priorityParamVo = new LiveRoomSwitchVoicePriorityParamVo();
                priorityParamVo.setLiveRoomId(live_room_id);
                priorityParamVo.setType(1);
                priorityParamVo.setVersion(version);
                priorityParamVo.setPriority(priority);
                priorityParamVo.setTalkId(ckId);
                result = XiaoZhiApiDemo.getInstance(getApplicationContext()).switchVoicePriority(priorityParamVo);
            }

            return result;
        }).subscribeOn(Schedulers.io()) // 指定在 IO 线程执行耗时操作
                .observeOn(AndroidSchedulers.mainThread()) // 指定在主线程处理结果
                .subscribe(new DisposableObserver<String>() {

                    @Override
                    public void onNext(String result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AutoHuashuAddDetailActivity.this, "变更录音播放失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Copies filePath1 to filePath2 in 1 KB chunks, overwriting the target and creating missing
     * parent directories, then deletes the source. It returns the delete result, so a successful
     * copy whose source cannot be deleted still reports false. A missing source or any IO error
     * also returns false.
     */
    public static boolean moveFile(String filePath1, String filePath2) {
        try {
            // 指定文件路径
            File tmpFile = new File(filePath1);
            File realFile = new File(filePath2);

            if (!tmpFile.exists()) {
                Log.e("FileMover", "Source file does not exist: " + filePath1);
                return false;
            }

            // 确保目标文件的父目录存在（如果不存在则创建）
            File parentDir = realFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs(); // 创建所有必要的父目录
            }

            boolean isDeleted;
            // try-with-resources closes both streams even when the copy throws.
            try (InputStream in = new FileInputStream(tmpFile);
                 OutputStream out = new FileOutputStream(realFile)) {

                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }

                // 删除源文件
                isDeleted = tmpFile.delete();
            }

            return isDeleted;

        } catch (IOException e) {
            Log.e("FileMover", "Error moving file: " + e.getMessage());
            return false; // 返回 false 表示移动失败
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在onPause中释放资源，避免在Activity不可见时占用资源
        stopRecording();
        // Releases a recorder that stopRecording left alone because isRecording was false.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        handler.removeCallbacks(updateTimerRunnable);

    }


}
