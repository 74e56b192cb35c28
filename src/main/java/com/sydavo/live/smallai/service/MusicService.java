/*
 * Runs a foreground Android service that plays queued voice clips through one MediaPlayer, with an
 * optional second MediaPlayer playing background music underneath. Intents with the actions START,
 * START_AI, UPDATE_SONGLIST, UPDATE_TEMPLATES and STOP fill or stop the shared
 * SongGropuQueueManager singleton. When a clip completes, playNextSong polls the next one, records
 * progress in the DAOs in AI mode, broadcasts a title list for the UI and passes the clip to
 * playAudio. With background music on, a clip whose title differs from the previous one is paused
 * as soon as it starts and the music is raised; a repeating Handler task resumes the clip once
 * INTERVAL has passed since pauseTime. Bound clients reach the instance through LocalBinder to
 * pause, skip, resume, change speed or change system volume, while status text and play records go
 * to the server on RxJava io threads.
 */
package com.sydavo.live.smallai.service;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplatePo;
import com.sydavo.live.smallai.api.web.meta.OcrAllQuestionLogVo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.service.queue.SongFile;
import com.sydavo.live.smallai.service.queue.SongGropuQueueManager;
import com.sydavo.live.smallai.ui.runlive.LiveDetailActivity;
import com.sydavo.live.smallai.utils.DateUtils;
import com.sydavo.live.smallai.utils.DeviceInfoUtil;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicService extends Service {
    public static final String CHANNEL_ID = "MusicServiceChannel";
    /**
     * Static, so the value is shared by every instance; onCreate overwrites it from preferences.
     * It serves both as the delay between runs of the resume task and as the minimum time a clip
     * stays paused.
     */
    private static int INTERVAL = 10 * 1000;
    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private MediaPlayer musicMediaPlayer;
    /**
     * Set by pauseMusic and skipCurrentPauseMusic; resumeMusic and skipCurrentResumeMusic act only
     * while it is true.
     */
    private boolean isPaused = false; // 标记当前播放状态
    /**
     * While true, the scheduled task in scheduleResumeMusic does not resume the clip, so a manual
     * background pause also holds the voice.
     */
    private boolean isBGPaused = false; // 标记背景音乐当前播放状态
    /**
     * Wall-clock ms of the last clip pause. It stays 0 until the first pause, which makes the
     * task's costTime > INTERVAL test fail.
     */
    private long pauseTime;
    /**
     * Greater than 0 means background music is on; a missing extra reads as -1 and is stored as 0.
     */
    private int open_bg_music;
    SharedPreferencesManager sharedPreferencesManager = null;

    private Handler musicHandler = new Handler();
    private Runnable musicRunnable;


    /**
     * Armed by skipCurrentPauseMusic and consumed in playAudio, which then drops the next arrival
     * of currentTitle.
     */
    private AtomicBoolean isNeedSkipCurentMusic = new AtomicBoolean(false);
    private int pausedPosition = 0;
    private int music_pausedPosition = 0;
    private boolean isStartMusic = false;

    /**
     * Applied in playMusic's prepared listener only when it lies within 0.5 to 1.5.
     */
    private float speedSetting = 1.0f; // 当前设置的播放速度
    /**
     * small_lowerMusic is the gain set when a background player is first made; lowerMusic is used
     * while a clip speaks and highMusic while it is paused. MediaPlayer gains run from 0 to 1 per
     * channel.
     */
    private float small_lowerMusic = 0.1f; //// 背景音乐播放音量
    private float lowerMusic = 0.1f; //// 背景音乐播放音量
    private float highMusic = 0.35f;

    /**
     * Counts calls to playAudio on regular titles; calls 0, 20, 40 and so on send a heartbeat.
     */
    private AtomicInteger countData = new AtomicInteger(0);
    /**
     * Holds the "time_play" key for one minute after it is written, so a timed clip matching the
     * current minute plays at most once. A second copy in the same minute finds the key and is
     * skipped.
     */
    private Cache<String, String> timePlayCache = CacheBuilder.newBuilder()
            .maximumSize(2)
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();


    private long roomId; // 直播间id
    private long liveId; // 当前直播id
    private String roomVersion; // 当前直播间配置版本本号id
    private String name;
    private String currentTitle;
    private int support_remote; // 是否支持遥控器
    private AudioManager audioManager;
    /**
     * Paths of background tracks, indexed by currentIndex. playBgNext advances the index before it
     * plays, so with 3 tracks and index 0 the order is 1, 2, 0, 1.
     */
    private List<String> bgMusicList; // 背景音乐数据
    // 当前播放的歌曲索引
    private int currentIndex = 0;
    /**
     * Passed to pollSong and getTitleList when a song is taken from the queue or the title list is
     * built.
     */
    private int needOrder = 1; // 是否按导入顺序 1 是 、 0 否

    // 保证只会执行一次
    private AtomicBoolean isInitDao = new AtomicBoolean(false);
    private LiveDownloadDataDao liveDownloadDataDao;
    private CTalkTemplateDao cTalkTemplateDao;
    /**
     * True after START_AI or UPDATE_TEMPLATES. It switches playNextSong to reloading from the
     * database, DAO tracking and the AI broadcast.
     */
    private boolean isAiPlay; // 是否 AI 数字人 播放

    /**
     * Counts playAudio calls made while the skip flag is set; past 11 the flag is cleared.
     */
    private AtomicInteger oneSong = new AtomicInteger(); // 记录第一次播放 强制跳一次的记录问题
    private AtomicInteger adjustMaxVolume = new AtomicInteger();

    /**
     * A partial wake lock keeps the CPU running with the screen off. It is acquired by START and
     * START_AI and released in stopMusic and onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // One voice player per instance; playMusic reuses it through reset() rather than creating
        // a new one.
        mediaPlayer = new MediaPlayer();
        // Same background-player setup as in onStartCommand: a playlist player advances through
        // playBgNext when a track completes, otherwise the bundled raw track loops.
        if (open_bg_music > 0) {
            // 有背景音乐文件
            if (bgMusicList != null && bgMusicList.size() > 0) {
                if (musicMediaPlayer == null) {
                    musicMediaPlayer = new MediaPlayer();
                    musicMediaPlayer.setOnCompletionListener(mp -> playBgNext());
                }
            } else {
                if (musicMediaPlayer == null) {
                    musicMediaPlayer = MediaPlayer.create(this, R.raw.htx);
                    musicMediaPlayer.setLooping(true);////背景音乐循环
                }
            }
        } else {
            open_bg_music = 0;
        }
        Log.d("ScreenCaptureService_v2", "onCreate: onCreate  music service : " + open_bg_music);
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        // Completion chains to playNextSong, so the queue advances without any call from outside.
        mediaPlayer.setOnCompletionListener(mp -> playNextSong());
        // Clamped to the range 2000 to 60000 ms, e.g. a stored 90000 becomes 60000 and a stored
        // 500 becomes 2000.
        int music_user_time = sharedPreferencesManager.getInt(getString(R.string.music_user_time));
        // 限制在 2 秒到 60 秒之间
        INTERVAL = Math.min(music_user_time, 60 * 1000);
        INTERVAL = Math.max(INTERVAL, 2000);
        // 启动时候需要初始化数据库
        if (isAiPlay) {
            Context context = getApplicationContext();
            if (liveDownloadDataDao == null) {
                liveDownloadDataDao = new LiveDownloadDataDao(context);
            }
            if (cTalkTemplateDao == null) {
                cTalkTemplateDao = new CTalkTemplateDao(context);
                cTalkTemplateDao.open();
            }
        }

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; the lock is held from START or START_AI until stopMusic or onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:MusicWakeLock");

    }

    private void acquireWakeLock() {
        // The isHeld check keeps repeated START intents from stacking holds on the
        // reference-counted lock.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // Releasing a lock that is not held throws, so stopMusic followed by onDestroy relies on
        // this check.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill, a sticky restart delivers a null intent; answering NOT_STICKY stops
        // further restarts.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        String action = intent.getAction();

        // Non-AI start: all extras are read first, so the room, version and order values are in
        // place before the queue is filled.
        if ("START".equals(action)) {
            isAiPlay = false;
            support_remote = intent.getIntExtra("remote_type", 0);
            List songList = (List) intent.getSerializableExtra("SONG_LIST");
            open_bg_music = intent.getIntExtra("open_bg_music", -1);
            bgMusicList = (List<String>) intent.getSerializableExtra("bg_music_list");
            roomId = intent.getLongExtra("roomId", -1);
            liveId = intent.getLongExtra("liveId", -1);
            roomVersion = intent.getStringExtra("roomVersion");
            name = intent.getStringExtra("name");
            needOrder = intent.getIntExtra("need_order", 1);


            // With a missing or empty list the queue is not filled and nothing plays, but
            // background music, the wake lock and the notification still start.
            if (songList != null && !songList.isEmpty()) {


                SongGropuQueueManager.getINSTANCE().init(needOrder, songList);

                // Plays the first clip now; each later clip is started by the completion listener.
                playNextSong();
            }
            // Any one of the three music setups ends in scheduleResumeMusic; later calls return at
            // once while musicRunnable is set.
            if (open_bg_music > 0) {
                // 有背景音乐文件
                if (bgMusicList != null && bgMusicList.size() > 0) {
                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = new MediaPlayer();
                        // Starting gain only; playBgMusic sets lowerMusic once the track is
                        // prepared.
                        musicMediaPlayer.setVolume(small_lowerMusic, small_lowerMusic);
                        musicMediaPlayer.setOnCompletionListener(mp -> playBgNext());
                    }
                    playBgNext();
                    scheduleResumeMusic();
                } else {
                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = MediaPlayer.create(this, R.raw.htx);
                        musicMediaPlayer.setLooping(true);////背景音乐循环
                    }
                    musicMediaPlayer.start();
                    musicMediaPlayer.setVolume(small_lowerMusic, small_lowerMusic);
                    scheduleResumeMusic();
                }
            } else {
                open_bg_music = 0;
            }
            // showNotification calls startForeground, which keeps the service running as a
            // foreground service with its notification.
            acquireWakeLock();
            showNotification("\u5c0f\u667a\u5f00\u64ad");

        } else if ("STOP".equals(action)) {
            // The players are not touched here; stopSelf leads to onDestroy, which releases them
            // and closes the DAOs.
            isAiPlay = false;
            countData.set(0);
            SongGropuQueueManager.getINSTANCE().stop();
            stopForeground(true);
            stopSelf();

        } else if ("UPDATE_SONGLIST".equals(action)) {
            List<CTalkTemplate> songList = (List<CTalkTemplate>) intent.getSerializableExtra("SONG_LIST");
            if (songList != null && !songList.isEmpty()) {
                // 将新的部分加入到播放队列
                for (CTalkTemplate template : songList) {
                    SongGropuQueueManager.getINSTANCE().addTemplate(template);
                }
            }
            if (open_bg_music > 0) {
                scheduleResumeMusic();
            }
        } else if ("UPDATE_TEMPLATES".equals(action)) {
            isAiPlay = true;
            // Opens both DAOs once per instance.
            if (isInitDao.compareAndSet(false, true) && isAiPlay) {
                // 启动时候需要初始化数据库
                if (isAiPlay) {
                    Context context = getApplicationContext();
                    if (liveDownloadDataDao == null) {
                        liveDownloadDataDao = new LiveDownloadDataDao(context);
                        liveDownloadDataDao.open();
                    }
                    if (cTalkTemplateDao == null) {
                        cTalkTemplateDao = new CTalkTemplateDao(context);
                        cTalkTemplateDao.open();
                    }
                }
            }
            List songList = (List) intent.getSerializableExtra("SONG_LIST");
            String version = intent.getStringExtra("version");
            if (songList != null && !songList.isEmpty()) {
                // 将新的song部分加入到播放队列
                SongGropuQueueManager.getINSTANCE().setVersion(version);
                SongGropuQueueManager.getINSTANCE().updateSongGroupData(songList);
            }
        } else if ("START_AI".equals(action)) {
            isAiPlay = true;
            roomId = intent.getLongExtra("roomId", -1);
            roomVersion = intent.getStringExtra("roomVersion");
            liveId = intent.getLongExtra("liveId", -1);
            name = intent.getStringExtra("name");
            open_bg_music = intent.getIntExtra("open_bg_music", -1);
            bgMusicList = (List<String>) intent.getSerializableExtra("bg_music_list");

            // Same one-time DAO setup as UPDATE_TEMPLATES, guarded by the same flag.
            if (isInitDao.compareAndSet(false, true)) {
                // 启动时候需要初始化数据库
                Context context = getApplicationContext();
                if (liveDownloadDataDao == null) {
                    liveDownloadDataDao = new LiveDownloadDataDao(context);
                    liveDownloadDataDao.open();
                }
                if (cTalkTemplateDao == null) {
                    cTalkTemplateDao = new CTalkTemplateDao(context);
                    cTalkTemplateDao.open();
                }
            }
            List songList = (List) intent.getSerializableExtra("SONG_LIST");
            String version = intent.getStringExtra("version");
            needOrder = intent.getIntExtra("need_order", 1);

            if (songList != null && !songList.isEmpty()) {
                SongGropuQueueManager.getINSTANCE().initAi(needOrder, songList);
                SongGropuQueueManager.getINSTANCE().setVersion(version);
                playNextSong();
            }

            if (open_bg_music > 0) {
                // 有背景音乐文件
                if (bgMusicList != null && bgMusicList.size() > 0) {
                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = new MediaPlayer();
                        musicMediaPlayer.setVolume(small_lowerMusic, small_lowerMusic);
                        musicMediaPlayer.setOnCompletionListener(mp -> playBgNext());
                    }
                    playBgNext();
                    scheduleResumeMusic();
                } else {
                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = MediaPlayer.create(this, R.raw.htx);
                        musicMediaPlayer.setLooping(true);////背景音乐循环
                    }
                    musicMediaPlayer.start();
                    musicMediaPlayer.setVolume(small_lowerMusic, small_lowerMusic);
                    scheduleResumeMusic();
                }
            } else {
                open_bg_music = 0;
            }
            acquireWakeLock();
            showNotification("\u5c0f\u667a\u5f00\u64ad");
        }
        // Returned for every non-null intent, including unknown actions.
        return Service.START_STICKY;
    }

    /**
     * Decides how a polled clip plays. Titles with the timed marker play only in their own minute;
     * a regular title is checked against the skip flag, may send a heartbeat, and then plays
     * straight through or pauses at once to let background music rise.
     */
    private void playAudio(Long songId, final String songTitle, final String filePath) {

        Log.d("musicService", DateUtils.geNowTimeYmdhms() + ": playAudio ========" + songTitle);
        // 新增定时播报 播报定时
        if (songTitle.contains("\u65f6\u95f4\u64ad\u62a5")) {
            // Removing the marker and colon leaves what is compared with the current time
            // formatted as yyyyMMddHHmm.
            String substring = songTitle.replace("\u65f6\u95f4\u64ad\u62a5:", "");
            String strDate1 = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
            String ifPresent = timePlayCache.getIfPresent("time_play");
            // A stamp for another minute, or a second copy in the same minute, goes straight to
            // playNextSong without playing.
            if (substring.equals(strDate1) && ifPresent == null) {
                playMusic(songId, songTitle, filePath, false);
                timePlayCache.put("time_play", "1");
            } else {
                // 防止持续播放歌曲
                playNextSong();
            }
        } else {

            // 首先检测是否需要跳过当前音频
            if (isNeedSkipCurentMusic.get()) {
                // 第一次 play
                if (oneSong.getAndIncrement() > 10) {
                    // getAndIncrement returns 11 on the twelfth call, so after that many calls the
                    // flag clears even if the title keeps matching.
                    isNeedSkipCurentMusic.set(false);
                }
                // A repeat of the paused title is dropped and the next one polled; any other title
                // clears the flag and plays normally.
                if (currentTitle != null && currentTitle.equals(songTitle)) {
                    // 防止持续播放歌曲
                    playNextSong();
                    return;
                } else {
                    isNeedSkipCurentMusic.set(false);
                }
            }
            // Example: the 1st, 21st and 41st regular clips send a heartbeat.
            if (countData.getAndIncrement() % 20 == 0) {
                heartBeatReportText("\u5f53\u524d\u6b63\u5728\u64ad\u653e:" + songTitle + "\t" + roomVersion);
            }


            // Background-music path; after stopBgMusic, open_bg_music is 0 and the else branch
            // runs.
            if (open_bg_music > 0 && musicMediaPlayer != null) {
                // 播放多歌曲和背景音乐都要处理
                if (currentTitle != null && !currentTitle.equals(songTitle)) {
                    // 暂停音乐可能存在问题，处理下
                    playMusic(songId, songTitle, filePath, true);
                    currentTitle = songTitle;
                    Log.d("XiaoZhiApiDemoLogdataBg", "pauseMusic ========" + songTitle);
                    // This value is overwritten again in the prepared listener when the pause
                    // happens; that later time sets when the task resumes the clip. The music then
                    // fades from lowerMusic up to highMusic.
                    pauseTime = System.currentTimeMillis();
                    // 开始播放
                    setBgVolume(lowerMusic, highMusic);
                } else {
                    // 第一个歌曲或重复的歌曲播放
                    currentTitle = songTitle;
                    Log.d("XiaoZhiApiDemoLogdataBg", "playMusic ========" + songTitle);
                    // Reached for the first clip, when currentTitle is still null, or for the same
                    // title again; the music fades down and the clip plays without a pause.
                    setBgVolume(highMusic, lowerMusic);
                    playMusic(songId, songTitle, filePath, false);
                }

            } else {
                // 只播报多歌曲
                currentTitle = songTitle;
                // Without background music, every clip plays straight through.
                playMusic(songId, songTitle, filePath, false);
            }
        }
    }

    /**
     * 播放下首背景音乐
     */
    private void playBgNext() {
        // A null or empty list leaves the current track and index as they are.
        if (bgMusicList == null || bgMusicList.isEmpty()) return;
        currentIndex = (currentIndex + 1) % bgMusicList.size();
        playBgMusic();
    }

    /**
     * Released and set to null, so a later START or START_AI builds a new background player
     * through its null check.
     */
    public void stopBg() {
        if (musicMediaPlayer == null) return;
        if (musicMediaPlayer.isPlaying()) {
            musicMediaPlayer.stop();
        }
        musicMediaPlayer.release();
        musicMediaPlayer = null;
    }

    /**
     * The first argument is the starting gain and the second the target. Nothing happens unless
     * the music is playing, so a change asked for while it is paused or still preparing is
     * dropped. Unequal values fade over 2000 ms.
     */
    public void setBgVolume(float volume, float targetVolume) {
        if (musicMediaPlayer == null || !musicMediaPlayer.isPlaying())
            return;
        if (Float.compare(volume, targetVolume) != 0) {
            Log.d("XiaoZhiApiDemoLogdataBg", "playBgMusic volume: " + targetVolume);
            smoothSetVolumeWithAnimator(musicMediaPlayer, volume, targetVolume, 2000);
        } else {
            Log.d("XiaoZhiApiDemoLogdataBg", "playBgMusic volume: " + targetVolume);
            musicMediaPlayer.setVolume(volume, targetVolume);
        }
    }

    /**
     * 播放歌单
     */
    private void playBgMusic() {
        try {
            // Reading the list by currentIndex can throw if the index is out of range; the outer
            // catch logs it.
            String selectedMusicPath = bgMusicList.get(currentIndex);
            if (musicMediaPlayer != null) {
                try {
                    // A reused MediaPlayer must be reset before setDataSource, and it can start
                    // only after prepareAsync finishes; the prepared listener then starts it at
                    // lowerMusic.
                    musicMediaPlayer.reset();

                    musicMediaPlayer.setDataSource(selectedMusicPath);
                    musicMediaPlayer.setOnPreparedListener(mp -> {
                        musicMediaPlayer.start();
                        musicMediaPlayer.setVolume(lowerMusic, lowerMusic);
                    });

                    musicMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Starts the resume task the first time a track is prepared, if it was not started
            // already.
            if (!isStartMusic) {
                scheduleResumeMusic();
                isStartMusic = true;
            }
        } catch (Exception ef) {
            Log.d("XiaoZhiApiDemoLogdataBg", "playBgMusic error", ef);
        }
    }


    /**
     * 使用 ValueAnimator 平滑调整音量
     *
     * @param player        MediaPlayer 实例
     * @param startVolume   起始音量
     * @param targetVolume  目标音量
     * @param durationMs    调整的时长（毫秒）
     */
    private void smoothSetVolumeWithAnimator(MediaPlayer player, float startVolume, float targetVolume, long durationMs) {
        // Each animation frame sets both channels to the current value. If setVolume throws, for
        // example on a released player, the animation is cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(startVolume, targetVolume);
        animator.setDuration(durationMs);
        animator.addUpdateListener(animation -> {
            float volume = (float) animation.getAnimatedValue();
            if (player != null) {
                try {
                    player.setVolume(volume, volume);
                } catch (Exception e) {
                    Log.d("XiaoZhiApiDemoLogdataBg", "smoothSetVolumeWithAnimator:volume :" + volume, e);
                    animator.cancel();
                }
            }
        });
        animator.start();
    }

    /**
     * 设置定时任务恢复音乐播放
     */
    private void scheduleResumeMusic() {
        // Only one task per instance; stopBgMusic sets musicRunnable back to null so a later start
        // can schedule a new one.
        if (musicRunnable != null) {
            return;
        }
        isStartMusic = true;
        musicRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // With INTERVAL 10000 and a pause at time T, the first run after T+10000 resumes
                // the clip. While pauseTime is 0, costTime equals INTERVAL and the first test
                // fails.
                long costTime = pauseTime + INTERVAL;
                if (currentTime > (costTime) && costTime > INTERVAL && !isBGPaused) {
                    resumeMusic();
                } else {
                    // This branch runs only when pauseTime is 0, because current time is past
                    // costTime: costTime is INTERVAL, so the difference is far above 60000.
                    // resumeMusic then does nothing unless a clip is paused, a heartbeat is sent,
                    // and pauseTime is set so later runs use the first test.
                    if (currentTime - costTime > 60 * 1000 && !isBGPaused) {
                        resumeMusic();
                        heartBeatReportText("pauseMusic  \u597d\u4e45\u4e86\uff0c\u4ee3\u7801\u662f\u4e0d\u662f\u51fa\u95ee\u9898\u4e86\uff0cMusic resumed due to costTime > 20000");
                        pauseTime = System.currentTimeMillis();
                    }
                }
                // Re-posts itself every INTERVAL until stopBgMusic removes it; the Handler belongs
                // to the looper of the thread that created the service.
                musicHandler.postDelayed(this, INTERVAL);
            }
        };
        heartBeatReportText("\u80cc\u666f\u97f3\u4e50 \u4ee3\u7801 scheduleResumeMusic \u521d\u59cb\u5316\u5b8c\u6210");
        musicHandler.postDelayed(musicRunnable, INTERVAL);
    }

    /**
     * Besides ending the task and releasing the player, it sets open_bg_music to 0, so playAudio
     * takes the path without music until the next start.
     */
    private void stopBgMusic() {
        if (musicHandler != null && musicRunnable != null) {
            musicHandler.removeCallbacks(musicRunnable);
            Log.d("HandlerCleanup", "Music handler callbacks removed.");
        }
        musicRunnable = null;
        isStartMusic = false;
        isBGPaused = false;
        open_bg_music = 0;
        stopBg();
    }

    // 播放音乐（解码并播放）
    private void playMusic(Long songId, String songTitle, String filePath, boolean needPause) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(mp -> {
                // 开始播放后设置播放速度
                mp.start();
                // Outside this range the speed set on the player is left as it is.
                if (speedSetting >= 0.5 && speedSetting <= 1.5) {
                    try {
                        PlaybackParams playbackParams = mp.getPlaybackParams();
                        playbackParams.setSpeed(speedSetting);
                        mp.setPlaybackParams(playbackParams);

                        Log.d("DownloadServiceAsync_AI", "speedSetting: " + speedSetting + ":" + songTitle);
                    } catch (IllegalStateException e) {
                        Log.e("DownloadServiceAsync_AI", "Failed to set playback params", e);
                    }
                }
                showNotification(songTitle);
                if (needPause) {
                    pauseTime = System.currentTimeMillis();
                    // Only the first paused clip per run sends this heartbeat; stopMusic clears
                    // reReport.
                    if (!reReport) {
                        heartBeatReportText("pauseMusic ========"+"playMusic " + songTitle);
                        reReport = true;
                    }
                    // The clip stops right after starting; the scheduled task or a bound client
                    // resumes it.
                    pauseMusic();
                }
            });
            mediaPlayer.prepareAsync();
            // Reports need a positive songId; a title that carries both escaped markers sends both
            // reports.
            if (songTitle.startsWith("\u81ea\u52a8\u56de\u590d")) {
                // 请求上报
                if (songId != null && songId > 0) {
                    reportAutoBack(songId);
                }
            }
            if (songTitle.contains("\u64ad\u62a5")) {
                if (songId != null && songId > 0) {
                    reportNewPepple(songId);
                }
            }
        } catch (IOException e) {
            Log.d("XiaoZhiApiDemoLogdataEXE", songTitle + " play error " + filePath + " IOException while playing audio", e);
        }
    }


    // 暂停音乐
    public void pauseMusic() {
        // Acts only while playing and saves the position that resumeMusic seeks back to.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true; // 更新暂停状态
            pausedPosition = mediaPlayer.getCurrentPosition(); // 记录暂停的位置
        }
    }

    /**
     * Set after the first pause heartbeat; reset only by stopMusic.
     */
    private boolean reReport = false;

    /**
     * 点单后播放上报操作
     *
     * @param id
     */
    private void reportAutoBack(Long id) {

        // Runs the network call on an io thread; the result and any error are ignored.
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).reportBack(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean reported) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * 新人播报上报操作
     *
     * @param id
     */
    private void reportNewPepple(Long id) {

        // Same pattern as reportAutoBack, except the result and errors are logged.
        Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).reportNewPeople(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean reported) {
                        Log.d("MusicService", "reportNewPepple succcess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MusicService", "reportNewPepple error", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    private void showNotification(String songTitle) {
        // Called for every clip; creating a channel with an existing id changes nothing.
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, MainActivity.class);

        notificationIntent.setAction("OPEN_LIVE");
        // Request code 0 with the same action, so every call targets the same PendingIntent;
        // FLAG_IMMUTABLE is needed on recent Android versions.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent,

                        PendingIntent.FLAG_IMMUTABLE);

        Notification notification =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("\u5c0f\u667a\u76f4\u64ad")
                        .setContentText(songTitle)
                        .setSmallIcon(R.drawable.ic_music)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .build();

        // The fixed id 1 replaces the shown notification, so its text tracks the latest clip
        // title.
        startForeground(1, notification);
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Music Service Channel", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }


    public void pauseBgMusic() {
        if (musicMediaPlayer != null && musicMediaPlayer.isPlaying()) {
            musicMediaPlayer.pause();
            // This flag also stops the scheduled task from resuming the voice clip.
            isBGPaused = true; // 更新暂停状态
            music_pausedPosition = musicMediaPlayer.getCurrentPosition(); // 记录暂停的位置
        }
    }

    public void resumeBgMusic() {
        // Seeks to the saved position before restarting, since pause leaves the player ready to
        // start again.
        if (musicMediaPlayer != null && isBGPaused) {
            musicMediaPlayer.seekTo(music_pausedPosition);
            musicMediaPlayer.start();
            isBGPaused = false;
        }
    }


    //    *  skipCurrentPauseMusic 跳过当前歌曲并设置跳过标志
    //    *
    //    * @return void
    //    */
    public void skipCurrentPauseMusic() {
        // 首先检测是否可以暂停
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Pauses and arms the skip flag, so when playAudio next sees this title it moves on to
            // the next clip.
            mediaPlayer.pause();
            Log.d("FloatingWindowService", "\u5b9e\u9645\u6267\u884c\u4e86pause \u6682\u505c\u65b9\u6cd5 isPaused\uff1a" + isPaused);
            isPaused = true; // 更新暂停状态
            isNeedSkipCurentMusic.set(true);
        } else {
            // 指定当前无法暂停，状态异常
            Log.d("FloatingWindowService", "MediaPlayer \u5f53\u524d\u65e0\u6cd5\u6682\u505c\uff0c\u72b6\u6001\u5f02\u5e38\u3002");
        }
    }

    //    *  skipCurrentResumeMusic 跳过当前歌曲并播放下一首当前没有播放的
    //    *
    //    * @return void
    //    */
    public void skipCurrentResumeMusic() {
        if (mediaPlayer != null && isPaused) {
            // Seeking to the duration makes start finish almost at once, so completion fires and
            // playNextSong takes the next clip.
            pausedPosition = mediaPlayer.getDuration(); // 快进到结尾
            mediaPlayer.seekTo(pausedPosition);
            mediaPlayer.start();
            isPaused = false;
        }
    }

    public void resumeMusic() {
        if (mediaPlayer != null && isPaused) {
            // Fades the music from highMusic down to lowerMusic before the voice returns.
            if (musicMediaPlayer != null) {
                setBgVolume(highMusic, lowerMusic);
            }
            mediaPlayer.seekTo(pausedPosition);
            mediaPlayer.start();
            isPaused = false;
        }
    }

    public boolean canResumeMusic() {
        return mediaPlayer != null && isPaused;
    }

    public boolean isPlayMusic() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }


    public void stopMusic() {
        if (mediaPlayer != null) {
            // stop() leaves the voice player in the Stopped state; the next playMusic call runs
            // reset() before reuse.
            mediaPlayer.stop();
            isPaused = false; // 重置暂停状态
            pausedPosition = 0; // 重置暂停位置
        }
        if (musicMediaPlayer != null) {
            musicMediaPlayer.stop();
        }
        isStartMusic = false;
        isBGPaused = false;
        isPaused = false;
        reReport = false;
        currentTitle = null;
        adjustMaxVolume.set(0);
        // After stop() above, stopBg finds the music not playing and only releases it. The service
        // and its notification stay up.
        stopBgMusic();
        releaseWakeLock();
        SongGropuQueueManager.getINSTANCE().stop();
    }


    // 播放队列中的下一首歌
    private void playNextSong() {
        // ai 播放时队列为空，尝试重新加载话术
        if (isAiPlay) {
            // In AI mode an empty queue is refilled from the database before polling.
            if (SongGropuQueueManager.getINSTANCE().isSongEmpty()) {
                boolean isStart = startMusicServiceForAi();
                // Nothing could be refilled, so the live-detail screen is opened with the
                // exhausted-time message, which is also saved to preferences. Playback stops here,
                // background music included: a newly opened screen stops the live before it is bound.
                if (!isStart) {
                    stopMusic();
                    Intent LiveIntent = new Intent(this, LiveDetailActivity.class);
                    LiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LiveIntent.putExtra("id", roomId);
                    LiveIntent.putExtra("name", name);
                    LiveIntent.putExtra("ai_des", "\u4eca\u65e5\u5b9e\u65f6\u76f4\u64ad\u65f6\u957f\u5df2\u8017\u5c3d\uff0c\u8bf7\u660e\u65e5\u518d\u64ad");
                    sharedPreferencesManager.saveData("ai_des", "\u4eca\u65e5\u5b9e\u65f6\u76f4\u64ad\u65f6\u957f\u5df2\u8017\u5c3d\uff0c\u8bf7\u660e\u65e5\u518d\u64ad");
                    startActivity(LiveIntent);
                    return;
                }
            }
        }
        // The entry's value is a flag that playNextSong checks below; a null entry ends the chain
        // with nothing played.
        Map.Entry<SongFile, Integer> pollEntry = SongGropuQueueManager.getINSTANCE().pollSong(needOrder);

        if (pollEntry != null) {
            SongFile song = pollEntry.getKey();
            // A null song returns without playing, so no completion event follows.
            if (song == null) {
                return;
            }
            Integer flag = pollEntry.getValue();
            if (isAiPlay) {
                // Same one-time DAO setup as START_AI, for the case where neither AI intent has
                // run it yet.
                if (isInitDao.compareAndSet(false, true)) {
                    Context context = getApplicationContext();
                    if (liveDownloadDataDao == null) {
                        liveDownloadDataDao = new LiveDownloadDataDao(context);
                    }
                    if (cTalkTemplateDao == null) {
                        cTalkTemplateDao = new CTalkTemplateDao(context);
                        cTalkTemplateDao.open();
                    }
                }
                // Marks the template as played (status 1), which the AI broadcast shows as played.
                cTalkTemplateDao.updatePlayStatusById(song.getSongId(), 1);
                if (song.getUkId() != null) {
                    // 更新当前的 ukId 数据
                    int totalSize = song.getTotalSize();
                    int current = song.getCurrentSize();
                    // Progress percent with one added to both counts: current 4 of total 19 gives
                    // 5/20 = 25; total 0 gives 100. A flag of 1 records even below 10%.
                    int percent = (int) ((current + 1) * 1.0f / ((totalSize + 1) * 1.0f) * 100);
                    if (flag == 1 || percent > 10) {
                        liveDownloadDataDao.updatePlayTime(song.getUkId(), 1, DateUtils.geNowTime(), String.valueOf(percent), liveId);
                        // Reports each ukId to the server at most once per service instance,
                        // because reportedUkIds is never cleared.
                        if (!reportedUkIds.contains(song.getUkId())) {
                            // 不重复点
                            reportRecordData(roomId, liveId, SongGropuQueueManager.getINSTANCE().getVersion(), song.getUkId());
                        }
                        reportedUkIds.add(song.getUkId());
                    }
                }
                // Non-AI mode broadcasts the queue's own title list instead.
                sendUpdateBroadcastForAi(song.getSongTitle());

            } else {
                sendUpdateBroadcast();
            }
            // Removed by id only after playAudio has been handed the clip.
            playAudio(song.getSongId(), song.getSongTitle(), song.getFilePath());
            SongGropuQueueManager.getINSTANCE().removeSong(song.getSongId());
        }
    }

    /**
     * 记录数字人 播放的版本号
     *
     * @param roomId
     * @param liveId
     * @param version
     * @param ukId
     */
    private void reportRecordData(long roomId, long liveId, String version, String ukId) {
        // 发送上报操作，和后台保持一致
        Observable.fromCallable(() -> {
                    // Runs on an io thread; only a true server answer marks the local record's
                    // server status as 1, and errors are ignored.
                    boolean b = XiaoZhiApiDemo.getInstance(getApplicationContext())
                            .aiTalkVoicePlayReportAPI(roomId, liveId, version, true);
                    if (b) {
                        liveDownloadDataDao.updateServerStatus(ukId, 1);
                    }
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The broadcast lists the queue titles in the order given by needOrder.
     */
    private void sendUpdateBroadcast() {
        // 发送广播，更新 UI
        Intent intent = new Intent("com.sydavo.live.UPDATE_SONG");
        intent.putStringArrayListExtra(
                "songPlayList",
                SongGropuQueueManager
                        .getINSTANCE()
                        .getTitleList(needOrder)
        );
        sendBroadcast(intent);
    }

    // 已经播放过的版本及各版本播放过的标题
    private List<String> versionList = new ArrayList<>();
    /**
     * Maps each version header to the titles played under it; both collections are cleared in
     * onDestroy.
     */
    private Map<String, List<String>> historyTitle = new HashMap<>();

    /**
     * Builds the UI list: headers of earlier versions with their played titles, a header for the
     * current version, then one row per template. The playing template gets two rows, title and
     * content. Long lists are cut to a window around the playing row.
     */
    private void sendUpdateBroadcastForAi(String currentTitle) {
        try {
            // 发送广播，更新 UI
            Intent intent = new Intent("com.sydavo.live.UPDATE_SONG");
            String version = SongGropuQueueManager.getINSTANCE().getVersion();
            String playTitle = "\u5df2\u7ecf\u64ad\u653e\u8fc7\u7684:" + version;
            // The current version is always last, which the loop below relies on to skip it.
            versionList.remove(playTitle);
            versionList.add(playTitle);
            // Read on the main thread; any exception here is logged and no broadcast is sent.
            List<CTalkTemplatePo> list = cTalkTemplateDao.queryByVersion(version, roomId);

            ArrayList<String> newTitleList = new ArrayList<>();
            if (versionList.size() > 1) {
                for (int i = 0; i < versionList.size() - 1; i++) {
                    newTitleList.add(versionList.get(i));
                    List<String> playedTitles = historyTitle.get(versionList.get(i));
                    if (playedTitles != null) {
                        newTitleList.addAll(playedTitles);
                    }
                }
            }
            newTitleList.add("\u6b63\u5728\u64ad\u653e\u7684:" + version);
            // Starts at the header's index, so each template adds one to get its position.
            int current = newTitleList.size() - 1;
            int index = -1;
            for (CTalkTemplatePo templatePo : list) {
                current++;
                int play_status = templatePo.getPlayStatus();
                String status = "\u5f85\u64ad\u653e";
                if (play_status == 1) {
                    status = "\u5df2\u64ad\u653e";
                }
                // Once the playing row is found, later templates show the waiting status whatever
                // their stored status.
                if (index > 0 && current > index) {
                    status = "\u5f85\u64ad\u653e";
                }
                List<String> playTitleList = historyTitle.get(playTitle);
                if (playTitleList == null) {
                    playTitleList = new ArrayList<>();
                    historyTitle.put(playTitle, playTitleList);
                }
                // Records the current title in this version's history once; with no templates,
                // nothing is recorded.
                if (!playTitleList.contains(currentTitle)) {
                    playTitleList.add(currentTitle);
                }

                String templateTitle = "\u8bdd\u672f\u64ad\u653e\uff1a" + templatePo.getTalkTitle();
                // Matches only titles built as the escaped prefix plus the template title.
                if (templateTitle.equals(currentTitle)) {
                    newTitleList.add("\u64ad\u653e\u4e2d : " + templatePo.getTalkTitle());
                    newTitleList.add("\u64ad\u653e\u8be6\u60c5 : " + templatePo.getTalkContent());
                    index = current;
                } else {
                    newTitleList.add(status + " : " + templatePo.getTalkTitle());
                }
            }
            // Lists under 15 rows, or with no playing row found, are sent whole.
            if (newTitleList.size() < 15) {
                intent.putStringArrayListExtra("songPlayList", newTitleList);
                sendBroadcast(intent);
                return;
            }
            ArrayList<String> realSongList = new ArrayList<>();

            if (index == -1) {
                intent.putStringArrayListExtra("songPlayList", newTitleList);
                sendBroadcast(intent);
                return;
            }
            // Window around index: size 40 and index 20 give rows 15 to 24; index 3 gives rows 0
            // to 9, because the end is raised to at least 10. The result is capped at 15 rows.
            int start = Math.max(0, index - 5);
            int end = Math.min(Math.max(Math.min(newTitleList.size(), index + 5), 10), newTitleList.size());

            for (int ix = start; ix < index; ix++) {
                realSongList.add(newTitleList.get(ix));
            }
            realSongList.add(newTitleList.get(index));

            for (int i = index + 1; i < end; i++) {
                realSongList.add(newTitleList.get(i));
            }
            if (realSongList.size() > 15) {
                realSongList = new ArrayList<>(realSongList.subList(0, 15));
            }
            intent.putStringArrayListExtra(
                    "songPlayList",
                    realSongList
            );
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("DownloadService_AI", "sendUpdateBroadcastForAi: error", e);
        }
    }

    /**
     * 获取当前音量
     *
     * @return
     */
    public int getCurrentVolume() {
        if (audioManager != null) {
            // A stream index from 0 to getMaxVolume, not a percentage.
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            return 0; // 或者其他默认值
        }
    }

    /**
     * 获取最大音量
     *
     * @return
     */
    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } else {
            return 0; // 或者其他默认值
        }
    }

    /**
     * 减少音量
     */
    public void decreaseVolume() {
        if (audioManager != null) {
            int currentVolume = getCurrentVolume();
            // Stops at 0, and FLAG_SHOW_UI shows the system volume panel.
            if (currentVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * 设置音量
     *
     * @param volumePercent 音量值
     */
    public void setVolume(int volumePercent) {
        // The argument is a stream index. With a wired headset it is capped at 10; a request equal
        // to the maximum is capped at 13, any other at 14. With a maximum of 15, a request of 15
        // becomes 13, 12 stays 12, and a headset request of 12 becomes 10.
        if (audioManager != null) {
            // 是否插入耳机，插入不能指定太大
            if (audioManager.isWiredHeadsetOn()) {
                volumePercent = Math.min(10, volumePercent);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercent, AudioManager.FLAG_SHOW_UI);
            } else {
                // 如果是最大音量，限制得更低一些
                if (volumePercent == getMaxVolume()) {
                    volumePercent = Math.min(13, volumePercent);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercent, AudioManager.FLAG_SHOW_UI);
                } else {
                    volumePercent = Math.min(14, volumePercent);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumePercent, AudioManager.FLAG_SHOW_UI);
                }
            }
        }
    }

    /**
     * 增加音量
     */
    public void increaseVolume() {
        if (audioManager != null) {
            int currentVolume = getCurrentVolume();
            int maxVolume = getMaxVolume();
            // Stops at the stream maximum, so this can go above the caps setVolume applies.
            if (currentVolume < maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * Returns true only when roomId is positive, a download record exists for roomId and
     * roomVersion, and the first record's version has templates. It then replaces the queue's data
     * with those templates.
     */
    private boolean startMusicServiceForAi() {
        // 启动一下下一个自动启动话术
        if (isInitDao.compareAndSet(false, true)) {
            // 启动时候需要初始化数据库
            Context context = getApplicationContext();
            if (liveDownloadDataDao == null) {
                liveDownloadDataDao = new LiveDownloadDataDao(context);
            }
            if (cTalkTemplateDao == null) {
                cTalkTemplateDao = new CTalkTemplateDao(context);
                cTalkTemplateDao.open();
            }
        }
        // 开始查询该版本是否是在列表中的版本，不是的话，就不用播放了
        if (roomId > 0) {
            List<LiveDownloadData> liveDownloadDataList = liveDownloadDataDao.queryByRoomIdAndStatus(roomId, roomVersion);
            if (liveDownloadDataList != null && !liveDownloadDataList.isEmpty()) {
                List<CTalkTemplatePo> templatePoList = new ArrayList<>();
                String version = liveDownloadDataList.get(0).getVersion();
                List<CTalkTemplatePo> cTalkTemplatePoList = cTalkTemplateDao.queryByVersion(version, roomId);
                // Copies every template unchanged, logging each as JSON.
                for (int i = 0; i < cTalkTemplatePoList.size(); i++) {
                    CTalkTemplatePo po = cTalkTemplatePoList.get(i);
                    Log.d("startMusicServiceForAi", "startMusicServiceForAi: " + JSONObject.toJSONString(po));

                    templatePoList.add(po);
                }
                if (templatePoList.size() > 0) {
                    SongGropuQueueManager.getINSTANCE().setVersion(version);
                    SongGropuQueueManager.getINSTANCE().updateSongGroupData(templatePoList);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Filled in playNextSong and never cleared in the shown code.
     */
    private Set<String> reportedUkIds = new HashSet<>();


    // 心跳实时上报接口
    private void heartBeatReportText(String text) {
        // With no report URL in preferences, nothing is sent.
        String app_ocr_report_url = sharedPreferencesManager.getData(getString(R.string.app_ocr_report_url));
        if (app_ocr_report_url == null) {
            return;
        }
        // Device details and the account are gathered on the io thread for each call; the server's
        // reply is ignored.
        Observable.fromCallable(() -> {
                    OcrAllQuestionLogVo vo = new OcrAllQuestionLogVo();
                    vo.setLiveId(liveId);
                    vo.setLiveRoomId(roomId);
                    String brand = DeviceInfoUtil.getBrand();
                    String fullOSInfo = DeviceInfoUtil.getFullOSInfo();
                    String deviceId = DeviceInfoUtil.getDeviceId(MusicService.this);
                    vo.setDeviceId(deviceId);
                    vo.setBrand(brand);
                    vo.setFullOsInfo(fullOSInfo);
                    vo.setQuestion(DateUtils.geNowTimeYmdhms()+  ":"  + text);
                    vo.setAccount(sharedPreferencesManager.getData(getString(R.string.back_user_account)));
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).heartBeatTextReport(app_ocr_report_url, vo);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String code) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding does not start playback; clients get the instance through LocalBinder.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Also removes the resume task, so it cannot run after the players are released.
        stopBgMusic();
        if (musicMediaPlayer != null) {
            musicMediaPlayer.release();
            musicMediaPlayer = null;
        }
        countData.set(0);
        adjustMaxVolume.set(0);
        // The queue is a singleton that outlives this instance, so it is stopped here along with
        // the local state.
        SongGropuQueueManager.getINSTANCE().stop();
        isAiPlay = false;
        versionList.clear();
        historyTitle.clear();
        isInitDao.set(false);
        roomId = 0;
        liveId = 0;
        if (liveDownloadDataDao != null) {
            liveDownloadDataDao.close();
        }
        if (cTalkTemplateDao != null) {
            cTalkTemplateDao.close();
        }
        releaseWakeLock();
        currentTitle = null;
        isStartMusic = false;
        isBGPaused = false;
        open_bg_music = 0;
    }

    public class LocalBinder extends Binder {
        /**
         * Works only for clients in the same process, since it returns the service object itself.
         */
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void setSpeedSetting(float speedSetting) {
        // Read in the next clip's prepared listener; the clip playing now keeps its speed.
        this.speedSetting = speedSetting;
    }
}
