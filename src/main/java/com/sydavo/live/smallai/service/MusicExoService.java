/*
 * Plays a queued script of audio clips through ExoPlayer, with optional background music on one
 * MediaPlayer and interjected single clips on another MediaPlayer that pause the script and resume
 * it when they finish. onStartCommand dispatches on the intent actions START, START_AI,
 * UPDATE_SONGLIST and STOP. START and START_AI load the SongGropuQueueManager singleton and call
 * playNextSong, which moves a batch from that queue into ExoPlayer's playlist; the player's
 * STATE_ENDED callback calls playNextSong again, so playback continues batch by batch. In AI mode
 * an empty queue is refilled from two local DAOs, played items are marked there, and playback
 * records are reported to the server. The flags isPaused, isBGPaused and isTimePlay are shared
 * between the interjection code and the public control methods that bound clients reach through
 * LocalBinder. Progress and errors are sent as text heartbeats to a URL held in shared
 * preferences.
 */
package com.sydavo.live.smallai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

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
import com.sydavo.live.smallai.ui.runlive.ExoLiveDetailActivity;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicExoService extends Service {
    /**
     * ID of the channel built in createNotificationChannel; the foreground notification in
     * showNotification uses the same ID.
     */
    public static final String CHANNEL_ID = "MusicServiceChannel";
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private ExoPlayer exoPlayer;
    /**
     * Player for interjected clips. It is created in onCreate, reset and reused for each clip in
     * playTime, and released in onDestroy.
     */
    private MediaPlayer timeMediaPlayer;
    /**
     * Partial wake lock created in onCreate. It is acquired after START and START_AI and released
     * by stopMusic and onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Background-music player. It stays null until a start action with open_bg_music > 0, and
     * stopBg and onDestroy set it back to null.
     */
    private MediaPlayer musicMediaPlayer;
    /**
     * Returned by onBind so that clients in the same process can call this service's public
     * control methods directly.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Set only when this service itself paused a playing ExoPlayer. resumeMusic,
     * resumeMusicForAuto and skipCurrentResumeMusic act only while it is true, so they do not
     * start a player that something else stopped.
     */
    private boolean isPaused = false;
    private boolean isBGPaused = false;

    SharedPreferencesManager sharedPreferencesManager=null;

    private List<String>bgMusicList;

    private Handler musicHandler = new Handler();
    private Runnable musicRunnable;

    private AtomicBoolean isNeedSkipCurentMusic = new AtomicBoolean(false);

    private int pausedPosition = 0;
    private int music_pausedPosition = 0; // 用于保存背景音乐恢复点的位置

    private boolean isStartMusic = false;

    private float speedSetting = 1.0f;

    private String name;

    /**
     * small_lowerMusic is applied as soon as the background player is created or started;
     * lowerMusic is applied each time a list track finishes preparing in playBgMusic. Both are
     * 0.1, so background music plays at one tenth of the player's full volume.
     */
    private float small_lowerMusic  = 0.1f;
    private float lowerMusic  = 0.1f;

    /**
     * Holds at most two entries, each dropped five minutes after it was written. UPDATE_SONGLIST
     * stores "time_play" after it plays a time announcement, so no second announcement plays while
     * that entry is alive.
     */
    private Cache<String, String> timePlayCache;

    {
        timePlayCache = CacheBuilder.newBuilder()
                .maximumSize(2)
                .expireAfterWrite(5, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Index into bgMusicList. playBgNext advances it before playing, so with three paths and a
     * start value of 0 the tracks play as 1, 2, 0, 1 and so on.
     */
    private int currentIndex = 0;
    private String currentTitle;//当前播放的歌曲名称
    /**
     * Ordering mode passed to every queue manager call that takes one: init, initAi, peek,
     * pollSong and getTitleList. It is 1 when the intent carries no "need_order" extra.
     */
    private int needOrder = 1;
    /**
     * roomId and liveId are -1 when the intent lacks them, and onDestroy resets both to 0.
     * startMusicServiceForAi queries the database only when roomId is above 0.
     */
    private long roomId ;
    private long liveId ;
    private String roomVersion;
    /**
     * Read from the "remote_type" extra, and only by the START action.
     */
    private int support_remote = 0;//远程类型

    /**
     * A value above 0 turns background music on. The start actions turn any other value, including
     * the -1 default, into 0, and stopBgMusic also clears it.
     */
    private int open_bg_music;

    /**
     * Set true when an interjected clip completes or fails to start. UPDATE_SONGLIST checks it
     * before forcing the script player on. playTime, resumeMusicForce and onDestroy clear it.
     */
    private AtomicBoolean isTimePlay = new AtomicBoolean(false);

    private LiveDownloadDataDao liveDownloadDataDao;

    /**
     * Its compareAndSet lets only the first of the four creation sites build the DAOs. onDestroy
     * resets it to false.
     */
    private AtomicBoolean isInitDao =new AtomicBoolean(false);

    /**
     * True only after START_AI. It decides whether playNextSong refills the queue from the
     * database, marks play status in the DAOs and reports records to the server.
     */
    private boolean isAiPlay = false ;

    private CTalkTemplateDao cTalkTemplateDao; //话术数据库

    private AtomicInteger adjustMaxVolume = new AtomicInteger();


    private long pauseTime;

    /**
     * Marks the first playNextSong call of this instance, which loads a larger batch: up to 30
     * items with a break threshold of 20, instead of 15 and 8.
     */
    private AtomicBoolean isFirstPutData = new AtomicBoolean(false) ;

    @Override
    public void onCreate() {
        super.onCreate();

        // Created here so that playTime can reset it without a null check.
        timeMediaPlayer = new MediaPlayer();
        // 初始化 ExoPlayer
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getApplicationContext())
                .setEnableDecoderFallback(true) // 启用解码器回退
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER); // 优先使用扩展解码器

        // 设置最小缓冲区大小和快速启动缓冲区大小
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(15000, 30000, 5000, 5000)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();

        // 创建轨道选择器
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

        // The load control keeps 15 to 30 seconds of audio buffered. Playback starts, or restarts
        // after a stall, once 5 seconds are buffered, and time limits take priority over byte
        // limits. The renderers factory lets ExoPlayer fall back to another decoder and prefers
        // extension decoders.
        exoPlayer = new ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .setRenderersFactory(renderersFactory)
                .setTrackSelector(trackSelector)
                .build();

        // 添加播放结束的监听器
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                Player.Listener.super.onPlaybackStateChanged(state);
                // STATE_ENDED is reached when the whole playlist from the last setMediaItems call
                // has played. Fetching the next batch here is what keeps the script going without
                // outside calls.
                if (state == Player.STATE_ENDED) {
                    playNextSong();
                }

            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);

            }

            // Errors are only logged. This listener does not call playNextSong, so after an error
            // the next batch is loaded only if the player later reaches STATE_ENDED.
            @Override
            public void onPlayerError(PlaybackException error) {
                // Handle playback errors
                Log.e("musicService", "Playback error: " + error.getMessage());
            }
        });

        // With a path list, a bare player is built whose completion moves to the next path.
        // Without a list, the bundled raw track is created and looped.
        if (open_bg_music > 0) {
            if (null != bgMusicList && bgMusicList.size() > 0) {
                if (musicMediaPlayer == null) {
                    musicMediaPlayer = new MediaPlayer();


                    musicMediaPlayer.setOnCompletionListener(mp -> {
                        //循环播放
                        playBgNext();
                    });
                }
            } else if (musicMediaPlayer == null) {
                musicMediaPlayer = MediaPlayer.create(this, R.raw.htx);
                musicMediaPlayer.setLooping(true); // 可以让音乐循环播放
            }
        } else {
            open_bg_music = 0;
        }

        Log.d("musicService", "onCreate: onCreate  music service : " + open_bg_music);

        // Used for audio focus here and for the volume methods further down.
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);


        audioFocusChangeListener =  new AudioManager.OnAudioFocusChangeListener() {
            // 无论焦点如何变化，都继续播放
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Every focus change, including permanent loss, calls exoPlayer.play(). Focus
                // changes therefore never pause the script player, and they do not affect the
                // background or interjection players.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        //获得焦点，继续播放
                        exoPlayer.play();

                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        //不做永久性失去焦点的考虑，继续播放
                        exoPlayer.play();

                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        //临时失去焦点，继续播放
                        exoPlayer.play();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        //暂时失去焦点，继续播放
                        exoPlayer.play();
                        break;
                }
            }
        };

        // Focus is requested once here for the service's lifetime and is abandoned in onDestroy().
        audioManager.requestAudioFocus(audioFocusChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);


         // Also read by heartBeatReportText for the report URL, and written by playNextSong when
         // the AI time runs out.
         sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
        int interval = sharedPreferencesManager.getInt(getString(R.string.music_user_time));

        // Clamps the stored interval to between 2000 and 60000 ms. For example, a stored 500
        // becomes 2000 and a stored 90000 becomes 60000. INTERVAL is static, so the clamped value
        // is shared by every instance.
        INTERVAL = Math.min(interval, 60000);

        INTERVAL = Math.max(INTERVAL,2000);


        if(isAiPlay){//AI 直播
            Context appContext = getApplicationContext();
            if (null == liveDownloadDataDao) {
                liveDownloadDataDao = new LiveDownloadDataDao(appContext);
            }
            if (null == cTalkTemplateDao) {
                cTalkTemplateDao = new CTalkTemplateDao(appContext);
                cTalkTemplateDao.open();
            }
        }

        // 获取 PowerManager
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Only created here. acquireWakeLock takes it after a start action.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:MusicWakeLock");

    }

    // 申请 WakeLock
    private void acquireWakeLock() {
        // The isHeld check makes a second start action a no-op while the lock is held, so one
        // release is enough to free it.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    // 释放 WakeLock
    private void releaseWakeLock() {
        // Releasing only when the lock is held lets stopMusic and onDestroy both run without an
        // under-locked release error.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system delivers a null intent when it restarts this sticky service after killing it.
        // Returning START_NOT_STICKY here stops further automatic restarts.
        if (intent == null) return START_NOT_STICKY;


        String action = intent.getAction();

        // Manual mode: reads the room and playlist extras, loads the template list into the queue,
        // starts the first batch, then starts background music and the wake lock.
        if ("START".equals(action)) {
            isAiPlay = false;
            support_remote = intent.getIntExtra("remote_type",0);
            List<CTalkTemplate>songSortedList = (List<CTalkTemplate>)intent.getSerializableExtra("SONG_LIST");

            // Defaults to -1 when the extra is absent, and the else branch below turns that into
            // 0.
            open_bg_music = intent.getIntExtra("open_bg_music",-1);

            bgMusicList = (List<String>)intent.getSerializableExtra("bg_music_list");

            roomId  = intent.getLongExtra("roomId",-1L);
            liveId = intent.getLongExtra("liveId",-1L);
            roomVersion = intent.getStringExtra("roomVersion");
            name = intent.getStringExtra("name");
             needOrder = intent.getIntExtra("need_order",1);

            // A missing or empty list leaves the queue and ExoPlayer as they are, but background
            // music and the wake lock below still start.
            if (null!= songSortedList && !songSortedList.isEmpty()){
                SongGropuQueueManager.getINSTANCE().init(needOrder,songSortedList);
                playNextSong();
            }

            // An existing background player is reused, so a repeated START keeps the listeners
            // from the first one and only moves to the next track.
            if (open_bg_music > 0) {
                if (null != bgMusicList && bgMusicList.size() > 0) {
                    //循环播放

                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = new MediaPlayer();

                        musicMediaPlayer.setVolume(small_lowerMusic,small_lowerMusic);

                        musicMediaPlayer.setOnCompletionListener(mp -> {
                            playBgNext();
                        });
                    }

                    // playBgNext advances currentIndex before playing, so the first track is the
                    // entry after the current index.
                    playBgNext();
                } else {
                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = MediaPlayer.create(this, R.raw.htx);
                        musicMediaPlayer.setLooping(true); // 可以让音乐循环播放
                    }
                    // MediaPlayer.create returns an already prepared player, so start can be
                    // called at once. The list branch instead prepares asynchronously in
                    // playBgMusic.
                    musicMediaPlayer.start();
                    musicMediaPlayer.setVolume(small_lowerMusic, small_lowerMusic);
                }
            } else {
                open_bg_music = 0;
            }
            acquireWakeLock();
        } else if ("STOP".equals(action)) {
            isAiPlay = false;
            // The queue is cleared first. stopSelf then leads to onDestroy, which releases the
            // players, DAOs and wake lock.
            SongGropuQueueManager.getINSTANCE().stop();

            // 停止前台服务，并且移除通知
            stopForeground(true);
            stopSelf();
        }else if("UPDATE_SONGLIST".equals(action)) {
            int resumeMusic = intent.getIntExtra("resumeMusic", -1);
            // resumeMusic=1 acts only if an interjection has already finished or failed, which is
            // what isTimePlay records.
            if (resumeMusic == 1) {
                if (isTimePlay.get()) {
                    resumeMusicForce();
                }
            } else {
                List<CTalkTemplate> songSortedList = (List<CTalkTemplate>) intent.getSerializableExtra("SONG_LIST");
                if (null != songSortedList && !songSortedList.isEmpty()) {
                    int size = songSortedList.size();
                    Log.d("musicService", "newSongs: " + size);
                    try {
                        for (CTalkTemplate newSong : songSortedList) {

                            //如果时间播报 ，只有一条才需要播放.否则放过
                            if (size > 1 && newSong.getTalkTitle().contains("时间播报")) {
                                continue;
                            }
                            // One template can expand into several files, and each file is handed
                            // to playTime in turn.
                            List<SongFile> songFileList = SongGropuQueueManager.getINSTANCE().convertTemplate(newSong);
                            if (null != songFileList && songFileList.size() > 0) {
                                for (int i = 0; i < songFileList.size(); i++) {
                                    SongFile file= songFileList.get(i);
                                    Log.d("musicService", "key title: " + file.getSongTitle() + "\t curTime ");

                                    // A time announcement's title is the time prefix followed by a
                                    // yyyyMMddHHmm stamp. It plays only when that stamp equals the
                                    // current minute and the five-minute cache holds no
                                    // "time_play" entry.
                                    if( file.getSongTitle().contains("时间播报")){//特殊播报
                                        String timeStr=  file.getSongTitle().replace("时间播报:","");;
                                        String curTime =   new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
                                        String cacheV  = timePlayCache.getIfPresent("time_play");
                                        Log.d("musicService", "get time: " + file.getSongTitle() + "\t curTime " + curTime);
                                        if( timeStr.equals(curTime) && null ==cacheV){
                                            Log.d("musicService", "playTime: " + file.getSongTitle());
                                            playTime(file);
                                            timePlayCache.put("time_play","1");
                                        }

                                    }else{
                                        Log.d("musicService", "自动回复: " + file.getSongTitle());
                                        // Files that are not time announcements play at once,
                                        // whatever their title.
                                        playTime(file);
                                    }
                                }
                            }


                        }

                        // playTime clears isTimePlay when it starts a clip, so a clip started in
                        // this loop is not cut off here. The force only applies when nothing new
                        // started and an earlier clip has already ended.
                        if (isTimePlay.get()) {
                            resumeMusicForce();
                        }
                    } catch (Exception e) {
                        // Any exception ends the remaining loop and is reported as a heartbeat
                        // instead of being thrown.
                        heartBeatReportText("update error:" + e.getMessage());
                    }
                }
            }
            // Sent after both branches so that listeners refresh the remaining title list.
            sendUpdateBroadcast();

        }  else if ("START_AI".equals(action)) {

            // AI mode: the same flow as START, except that the queue is loaded from a
            // CTalkTemplatePo list tagged with a version, and later refills come from the
            // database.
            isAiPlay = true;

            roomId = intent.getLongExtra("roomId",-1L);

            roomVersion = intent.getStringExtra("roomVersion");

            liveId = intent.getLongExtra("liveId",-1L);

            name = intent.getStringExtra("name");


            open_bg_music = intent.getIntExtra("open_bg_music",-1);
            bgMusicList = (List<String>)intent.getSerializableExtra("bg_music_list");

            // The DAOs are opened once per instance. playNextSong and startMusicServiceForAi use
            // them without further checks.
            if(isInitDao.compareAndSet(false,true)){
                Context appContext = getApplicationContext();
                if (null == liveDownloadDataDao) {
                    liveDownloadDataDao = new LiveDownloadDataDao(appContext);
                    liveDownloadDataDao.open();
                }
                if(null == cTalkTemplateDao){
                    cTalkTemplateDao = new CTalkTemplateDao(appContext);
                    cTalkTemplateDao.open();
                }
            }

            List<CTalkTemplatePo> songSortedList = (List<CTalkTemplatePo>)intent.getSerializableExtra("SONG_LIST");
            String version = intent.getStringExtra("version");
            needOrder = intent.getIntExtra("need_order",1);

            if (null!= songSortedList && !songSortedList.isEmpty()){
                SongGropuQueueManager.getINSTANCE().initAi(needOrder,songSortedList);
                // Stored in the queue manager. Heartbeats and reportRecordData read it back
                // through getVersion.
                SongGropuQueueManager.getINSTANCE().setVersion(version);
                playNextSong();
            }

            if (open_bg_music > 0) {
                if (null != bgMusicList && bgMusicList.size() > 0) {
                    //循环播放

                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = new MediaPlayer();

                        musicMediaPlayer.setVolume(small_lowerMusic,small_lowerMusic);

                        musicMediaPlayer.setOnCompletionListener(mp -> {
                            playBgNext();
                        });
                    }

                    playBgNext();
                } else {
                    if (musicMediaPlayer == null) {
                        musicMediaPlayer = MediaPlayer.create(this, R.raw.htx);
                        musicMediaPlayer.setLooping(true); // 可以让音乐循环播放
                    }
                    musicMediaPlayer.start();
                    musicMediaPlayer.setVolume(small_lowerMusic, small_lowerMusic);
                }
            } else {
                open_bg_music = 0;
            }

            acquireWakeLock();
        }
        // Returned for every non-null intent, STOP included. A restart after the process is killed
        // then arrives as the null intent handled at the top.
        return START_STICKY;
    }

    /**
     * Moves to the next background path, wrapping at the end, and plays it. An empty or missing
     * list does nothing.
     */
    private void playBgNext() {

        if (null == bgMusicList || bgMusicList.isEmpty()) {
            return;
        }

        // Wraps with modulo. With two paths the index alternates 1, 0, 1, and with a single path
        // it stays 0, so that path repeats.
        currentIndex = (currentIndex + 1) % bgMusicList.size();
        //循环播放
        playBgMusic();

    }

    /**
     * Releases the player and sets the field to null, so the next start action builds a fresh one
     * with its listeners.
     */
    public void stopBg(){

        if(null == musicMediaPlayer)return;

        if (musicMediaPlayer.isPlaying()) {
            musicMediaPlayer.stop();
        }
        musicMediaPlayer.release();
        musicMediaPlayer = null ;
    }


    /**
     * Exceptions here are only logged, so a bad path stops background music until the next start
     * action.
     */
    private void playBgMusic(){
        try {

            String bgFile = bgMusicList.get(currentIndex);

            if (null != musicMediaPlayer) {
                try {
                    // A MediaPlayer accepts setDataSource only in the Idle state, so the reset is
                    // needed after a track has completed.
                    musicMediaPlayer.reset();
                    musicMediaPlayer.setDataSource(bgFile);
                    musicMediaPlayer.setOnPreparedListener(mp -> {
                        musicMediaPlayer.start();
                        musicMediaPlayer.setVolume(lowerMusic, lowerMusic);
                    });
                    // prepareAsync returns at once. Playback and volume are set in the prepared
                    // listener above.
                    musicMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(!isStartMusic){
                isStartMusic = true ;
            }
        }catch (Exception e){
            Log.d("musicService", "playBgMusic error", e);
        }
    }

    /**
     * Cancels any pending musicRunnable, clears the background flags and open_bg_music, and
     * releases the player through stopBg.
     */
    private void stopBgMusic() {

        if(null != musicHandler && null != musicRunnable ) {
            musicHandler.removeCallbacks(musicRunnable);
            Log.d("musicService", "Music handler callbacks removed.");
        }
        musicRunnable = null ;
        isStartMusic = false ;
        isBGPaused = false ;
        open_bg_music = 0;
        stopBg();
    }

    /**
     * Plays one interjected clip: pauses the script, prepares the clip asynchronously, shows its
     * title in the notification, and resumes the script when the clip completes.
     */
    private void playTime(SongFile song) {
        try {
            // Cleared so that UPDATE_SONGLIST and resumeMusicForce do not restart the script while
            // this clip plays.
            isTimePlay.set(false);
            pauseMusic();

            timeMediaPlayer.reset();
            timeMediaPlayer.setDataSource(song.getFilePath());
            timeMediaPlayer.setOnPreparedListener(mp -> {
                timeMediaPlayer.start();
                showNotification(song.getSongTitle());
                // Pausing again once the clip is ready catches the script player if it began
                // playing while the clip was being prepared.
                pauseMusic();
            });
            // The completion sets isTimePlay before resuming, so a later UPDATE_SONGLIST knows the
            // clip has finished.
            timeMediaPlayer.setOnCompletionListener(mp -> {
                isTimePlay.set(true);
                //播完了,恢复
                resumeMusicForAuto();
            });
            timeMediaPlayer.prepareAsync();
            Long songId = song.getSongId();
            String songTitle = song.getSongTitle();
            // Both reports need a positive song ID, and one title can trigger both: for example,
            // one that starts with "自动回复" and also contains "播报".
            if(songTitle.startsWith("自动回复") && null!=songId && songId > 0) {
                reportAutoBack(songId);
            }
            if(songTitle.contains("播报") && null!=songId && songId > 0){
                reportNewPepple(songId);
            }

        } catch (Exception e) {
            // If the clip cannot start, the script resumes at once and isTimePlay is set, as if
            // the clip had completed.
            resumeMusicForAuto();
            isTimePlay.set(true);
            Log.d("musicService", song.getSongTitle()+" play error " + song.getFilePath() + " IOException while playing audio", e);
        }
    }

    /**
     * 用于插播，暂停当前播放
     */
    public void pauseMusic() {
        if (null == exoPlayer) return;

        // isPaused is set only when the player was actually playing, so a later resume does not
        // start a player that was already stopped.
        if (exoPlayer.isPlaying()) {
            exoPlayer.pause();
            isPaused = true;
        }
    }
    /**
     * Resumes after an interjection by skipping to the next playlist item instead of finishing the
     * cut-off one. For example, paused on item 2 of 5, it plays item 3 from the start; with one
     * item, it resumes where it paused.
     */
    public void resumeMusicForAuto() {
        if (exoPlayer != null && isPaused) {
            if(exoPlayer.getMediaItemCount()>1) {
                if (exoPlayer.hasNextMediaItem()) {
                    exoPlayer.seekToNextMediaItem();
                }
            }
            // 恢复播放.播放下一个
            exoPlayer.play();
            isPaused = false;
        }
    }

    /**
     * Resumes from the paused position. It acts only if this service did the pausing.
     */
    public void resumeMusic() {
        if (exoPlayer != null && isPaused) {
            // 恢复播放
            exoPlayer.play();
            isPaused = false;
        }
    }

    /**
     * Ignores isPaused and acts whenever the player is not playing. setPlayWhenReady(true) is the
     * same as play(). It clears isTimePlay but leaves isPaused as it is, and it reports each
     * forced resume as a heartbeat.
     */
    public void resumeMusicForce() {
        if (exoPlayer != null && !exoPlayer.isPlaying() ) {
            // 恢复播放
            exoPlayer.setPlayWhenReady(true);
            isTimePlay.set(false);
            heartBeatReportText("resumeMusicForce: 执行了");
            Log.d("musicService", "resumeMusicForce: 执行了");
        }
    }

    /**
     * Sends the auto-reply report on an IO thread. The result and any error are ignored.
     */
    private void reportAutoBack(Long songId) {
        Observable
                .fromCallable(() -> {
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.reportBack(songId);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // 请求成功
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败
                    }

                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }

    /**
     * Sends the announcement report on an IO thread and only logs the outcome.
     */
    private void reportNewPepple(Long id) {
        Observable
                .fromCallable(() -> {
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.reportNewPeople(id);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // 请求成功
                        Log.d("musicService", "reportNewPepple succcess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败
                        Log.e("musicService", "reportNewPepple error", e);

                    }

                    @Override
                    public void onComplete() {
                        // 请求完成

                    }
                });
    }
    /**
     * Each call recreates the channel and calls startForeground with ID 1, which replaces the one
     * notification. The service becomes a foreground service only when audio first plays, not when
     * a start action arrives.
     */
    private void showNotification(String title) {
        createNotificationChannel();

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction("OPEN_LIVE");
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("小智直播")
                .setContentText(title)
                .setSmallIcon(R.drawable.ic_music)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

        startForeground(1, notification);
    }

    private void createNotificationChannel() {
        // Creating a channel whose ID already exists does not change its importance, so the
        // repeated calls from showNotification are harmless.
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                "Music Service Channel",
                NotificationManager.IMPORTANCE_HIGH
        );

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Saves the position so that resumeBgMusic can seek back to it.
     */
    public void pauseBgMusic(){
        if(null != musicMediaPlayer && musicMediaPlayer.isPlaying()){
            musicMediaPlayer.pause();

            isBGPaused = true ;

            music_pausedPosition = musicMediaPlayer.getCurrentPosition();
        }
    }

    public void resumeBgMusic(){
        if(null != musicMediaPlayer  && isBGPaused){
            // Seeking to the saved position before start restores the exact point where playback
            // paused.
            musicMediaPlayer.seekTo(music_pausedPosition);
            musicMediaPlayer.start();
            isBGPaused = false ;
        }
    }

    /**
     * Pauses like pauseMusic and also raises isNeedSkipCurentMusic.
     */
    public void skipCurrentPauseMusic() {

        if (exoPlayer != null && exoPlayer.isPlaying()) {
            exoPlayer.pause();
            isPaused = true;
            isNeedSkipCurentMusic.set(true);
        }
    }

    /**
     * Resumes at the paused position without advancing, unlike resumeMusicForAuto.
     */
    public void skipCurrentResumeMusic() {

        if (exoPlayer != null && isPaused) {
            exoPlayer.play();
            isPaused = false;
        }
    }

    /**
     * Plays whether or not this service paused the player, and clears isPaused.
     */
    public void resumeForceMusic() {
        if (exoPlayer != null) {
            Log.d("musicService","resumeForceMusic: ========");
            exoPlayer.play();
            isPaused = false;
        }
    }


    /**
     * Returns true in exactly the cases where resumeMusic would act.
     */
    public boolean canResumeMusic() {
        return exoPlayer != null && isPaused;
    }

    public boolean isPlayMusic() {
        if(exoPlayer==null){
            return false;
        }
        return exoPlayer.isPlaying();
    }

    /**
     * Stops all three players and clears playback state, then releases the background player, the
     * wake lock and the queue. The service stays alive, and ExoPlayer and timeMediaPlayer are kept
     * for reuse.
     */
    public void stopMusic() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            isPaused = false;
        }
        if (timeMediaPlayer != null) {
            timeMediaPlayer.stop();
        }

        if(null != musicMediaPlayer){
            musicMediaPlayer.stop();
        }
        isStartMusic = false ;

        isBGPaused = false ;
        isPaused = false ;
        currentTitle = null;
        adjustMaxVolume.set(0);

        stopBgMusic();
        releaseWakeLock();
        SongGropuQueueManager.getINSTANCE().stop();
    }

    /**
     * IDs already reported through reportRecordData by this instance.
     */
    private Set<String> reportedUkIds = new HashSet<>();

    /**
     * Builds the next ExoPlayer playlist from the queue and starts it. In AI mode it first refills
     * an empty queue from the database, and it marks and reports each item it takes.
     */
    private void playNextSong() {


        Log.d("musicService", "start playNextSong");
        try {

            // If the refill fails, the room detail screen is opened with the time-used-up message,
            // which is also saved to preferences, and nothing is played.
            if (isAiPlay && SongGropuQueueManager.getINSTANCE().isSongEmpty()) {
                if (!startMusicServiceForAi()) {
                    Intent intent = new Intent(this, ExoLiveDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", roomId);
                    intent.putExtra("roomVersion", roomVersion);
                    intent.putExtra("name", name);
                    intent.putExtra("ai_des", "今日实时直播时长已耗尽，请明日再播");
                    sharedPreferencesManager.saveData("ai_des", "今日实时直播时长已耗尽，请明日再播");
                    // 启动 Activity
                    startActivity(intent);
                    return;
                }

            }

            List<MediaItem> mediaItems = new ArrayList<>();


            // Batch limits: up to count items, and after index compareCount the first change of
            // title ends the batch.
            int count = 15 ;
            int compareCount = 8 ;
            if(isFirstPutData.compareAndSet(false,true)){
                count = 30;
                compareCount =20 ;
            }
            String previousTitle = null ;
            StringBuffer sb=new StringBuffer();

            for (int i = 0; i < count; i++) {
                // peek does not remove the head. The entry is removed by pollSong below only if
                // the loop does not break first.
                Map.Entry<SongFile, Integer> entry = SongGropuQueueManager.getINSTANCE().peek(needOrder);

                if (null == entry) {
                    break;
                }
                SongFile nextSong = entry.getKey();

                if (null == nextSong) {
                    // 没有更多歌曲可播放
                    break;
                }

                Integer code = entry.getValue();

                // In AI mode each item taken is marked as played (status 1) in the template DAO.
                // Items with a ukId also get a download-record update when complete enough.
                if (isAiPlay) {

                    if(isInitDao.compareAndSet(false,true)){
                        Context appContext = getApplicationContext();
                        if (null == liveDownloadDataDao) {
                            liveDownloadDataDao = new LiveDownloadDataDao(appContext);
                        }
                        if(null == cTalkTemplateDao){
                            cTalkTemplateDao = new CTalkTemplateDao(appContext);
                            cTalkTemplateDao.open();
                        }
                    }

                    //字段播放状态
                    cTalkTemplateDao.updatePlayStatusById(nextSong.getSongId(),1);

                    if (null != nextSong.getUkId()) {

                        int totalSize = nextSong.getTotalSize();
                        int currentSize = nextSong.getCurrentSize();
                        // The +1 on both sides avoids dividing by zero when totalSize is 0, which
                        // gives 100. For example, currentSize 4 and totalSize 9 give 5/10, so 50;
                        // currentSize 91 and totalSize 99 give 92, which does not pass the check
                        // below.
                        int percentage = (int) (((currentSize + 1) * 1.0f / ((totalSize + 1) * 1.0f)) * 100);

                        // A record counts as played when the queue returns code 1 or the computed
                        // share is above 92 percent.
                        if(code ==1  || percentage>92){
                            String timeOfDay = DateUtils.geNowTime();
                            liveDownloadDataDao.updatePlayTime(nextSong.getUkId(), 1,timeOfDay,String.valueOf(percentage),liveId);
                            // Each ukId is reported to the server at most once while this service
                            // object lives, because reportedUkIds is never cleared.
                            if(!reportedUkIds.contains(nextSong.getUkId())){
                                reportRecordData(roomId,liveId,SongGropuQueueManager.getINSTANCE().getVersion(),nextSong.getUkId());
                            }
                            reportedUkIds.add(nextSong.getUkId());
                        }
                    }

                }

                // sb collects the first title and, on a break, the last title taken, for the batch
                // heartbeat.
                if(i==0){
                    sb.append("start:"+nextSong.getSongTitle());
                }
                // The item whose title differs is not polled, so it starts the next batch. For
                // example, with compareCount 8 and ten A items followed by B: at i=10, B differs
                // and 10 > 8, so the batch holds the ten A items. With A×3 then B, the change at
                // i=3 does not break the batch.
                if(null !=previousTitle && !previousTitle.equalsIgnoreCase(nextSong.getSongTitle())){
                    if(i>compareCount){//第一条数据播放最长
                        sb.append("; end:"+previousTitle);

                        Log.d("musicService", "playNextSong: "+ previousTitle+"\t"+nextSong.getSongTitle()+"\t"+i);

                        break;
                    }

                }

                previousTitle = nextSong.getSongTitle();
                SongGropuQueueManager.getINSTANCE().pollSong(needOrder);

                Log.d("musicService", "playNextSong: "+ previousTitle);

                MediaItem mediaItem = MediaItem.fromUri(nextSong.getFilePath());
                mediaItems.add(mediaItem);

                // removeSong is called with the item's ID right after pollSong, for every item
                // added to the batch.
                SongGropuQueueManager.getINSTANCE().removeSong(nextSong.getSongId());

            }
            heartBeatReportText("开始播放新的音乐了："+SongGropuQueueManager.getINSTANCE().getVersion()+":"+sb.toString() + "\t 播放长度:"+mediaItems.size());

            if(mediaItems.size()>0){
                // setMediaItems replaces the whole playlist, so any items left from the previous
                // batch are dropped.
                exoPlayer.setMediaItems(mediaItems);

                try {

                    exoPlayer.prepare();
                    exoPlayer.play();
                    showNotification("话术播放");
                    sendUpdateBroadcast();
                } catch (Exception e) {
                    Log.d("XiaoZhiApiDemoLogdataEXE", " IOException while playing audio", e);
                    heartBeatReportText("playNextSong error " +e.getMessage());
                }

            }else{
                // An empty batch is reported, and playNextSong is called again at once. In AI mode
                // that call first tries a database refill.
                heartBeatReportText("播放音乐异常 mediaItems is null");
                playNextSong();
            }
        }catch (Exception e){
            // Any other failure, such as a DAO call throwing, is only reported. No new batch is
            // tried from here.
            heartBeatReportText("playNextSong error " +e.getMessage());
        }
    }

    //上报播放记录
    private void reportRecordData(long roomId, long liveId, String version, String uniqueId) {
        Observable
                .fromCallable(() -> {
                    if(XiaoZhiApiDemo.getInstance(getApplicationContext()).aiTalkVoicePlayReportAPI(roomId,liveId,version,true)){
                        liveDownloadDataDao.updateServerStatus(uniqueId,1);
                    }
                    return true;

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // 请求成功
                    }
                    @Override
                    public void onError(Throwable e) {
                        // 请求失败
                    }
                    @Override
                    public void onComplete() {
                        // 请求完成
                    }
                });
    }

    private void sendUpdateBroadcast() {
        // getTitleList refills an empty queue from the current groups; in AI mode that refill is
        // left to playNextSong, which first loads the next version from the database.
        if (isAiPlay && SongGropuQueueManager.getINSTANCE().isSongEmpty()) return;
        // Listeners receive the remaining queue titles in the "songPlayList" string-list extra.
        Intent intent = new Intent("com.sydavo.live.UPDATE_SONG");
        intent.putStringArrayListExtra("songPlayList", SongGropuQueueManager.getINSTANCE().getTitleList(needOrder));
        sendBroadcast(intent);
    }

    /**
     * Binder for clients in the same process. getService returns this service instance itself.
     */
    public class LocalBinder extends Binder {
        public MusicExoService getService() {
            return MusicExoService.this;
        }
    }

    /**
     * Static, so the value clamped in onCreate is shared by every instance in the process.
     */
    private static int INTERVAL = 10000;

    /**
     * Returns 0 when audioManager is not yet set, which is the case before onCreate.
     */
    public int getCurrentVolume() {
        if (audioManager != null) {
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    public int getMaxVolume() {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * Lowers the stream volume by one step and stops at 0. FLAG_SHOW_UI shows the system volume
     * panel.
     */
    public void decreaseVolume() {
        if (audioManager != null) {
            int currentVolume = getCurrentVolume();
            if (currentVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * Caps the requested volume: at 10 with wired headphones; otherwise at 13 when the request
     * equals the stream maximum, and at 14 for any other request. For example, with a maximum of
     * 15, a request of 15 sets 13 and a request of 14 sets 14.
     */
    public void setVolume(int progress) {
        if (audioManager != null) {
            if(audioManager.isWiredHeadsetOn()){
                //插了耳机，最高10
                progress = Math.min(10, progress);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,AudioManager.FLAG_SHOW_UI);
            }else{
                if(progress==getMaxVolume()){
                    progress = Math.min(13, progress);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,AudioManager.FLAG_SHOW_UI);
                }else{
                    progress = Math.min(14, progress);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,progress,AudioManager.FLAG_SHOW_UI);
                }

            }

        }
    }

    /**
     * Raises the stream volume by one step, up to the stream maximum.
     */
    public void increaseVolume() {
        if (audioManager != null) {
            int currentVolume = getCurrentVolume();
            if (currentVolume < getMaxVolume()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
            }
        }
    }

    /**
     * Returns true only when roomId is above 0, the download table has rows for the room and
     * roomVersion, and the template table has entries for the first row's version. It then sets
     * that version and loads the templates into the queue.
     */
    private boolean startMusicServiceForAi() {


        if(isInitDao.compareAndSet(false,true)){
            Context appContext = getApplicationContext();
            if (null == liveDownloadDataDao) {
                liveDownloadDataDao = new LiveDownloadDataDao(appContext);
            }
            if(null == cTalkTemplateDao){
                cTalkTemplateDao = new CTalkTemplateDao(appContext);
                cTalkTemplateDao.open();
            }
        }
        if (roomId > 0) {
            List<LiveDownloadData> downloadDataList = liveDownloadDataDao.queryByRoomIdAndStatus(roomId,roomVersion);
            if (null == downloadDataList || downloadDataList.isEmpty()) {
                return false;
            } else  {
                List<CTalkTemplatePo> templates = new ArrayList<>();
                // Only the version of the first returned row is used for this refill.
                String versionName = downloadDataList.get(0).getVersion();
                List<CTalkTemplatePo> cTalkTemplateList = cTalkTemplateDao.queryByVersion(versionName, roomId);
                for (int i = 0; i < cTalkTemplateList.size(); i++) {
                    templates.add(cTalkTemplateList.get(i));
                }

                if (templates.size() > 0) {
                    SongGropuQueueManager.getINSTANCE().setVersion(versionName);
                    SongGropuQueueManager.getINSTANCE().updateSongGroupData(templates);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends msg, prefixed with the current time, together with the live and room IDs, device
     * details and account, on an IO thread. It does nothing when no report URL is stored, and the
     * reply is ignored.
     */
    private void heartBeatReportText(String msg) {
        String ocrReportUrl = sharedPreferencesManager.getData(getString(R.string.app_ocr_report_url));

        if(null==ocrReportUrl){
            return;
        }

        Observable
                .fromCallable(() -> {

                    OcrAllQuestionLogVo ocrLog = new OcrAllQuestionLogVo();

                    ocrLog.setLiveId(liveId);
                    ocrLog.setLiveRoomId(roomId);

                    String brand = DeviceInfoUtil.getBrand();
                    String osInfo = DeviceInfoUtil.getFullOSInfo();
                    String deviceId = DeviceInfoUtil.getDeviceId(this);

                    ocrLog.setDeviceId(deviceId);
                    ocrLog.setBrand(brand);
                    ocrLog.setFullOsInfo(osInfo);
                    String time =  DateUtils.geNowTimeYmdhms();
                    ocrLog.setQuestion(time+":"+msg);
                    ocrLog.setAccount(sharedPreferencesManager.getData(getString(R.string.back_user_account)));
                    XiaoZhiApiDemo xiaoZhiApiDemo = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return xiaoZhiApiDemo.heartBeatTextReport(ocrReportUrl,ocrLog);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String code) {
                        // 请求成功

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败

                    }

                    @Override
                    public void onComplete() {
                        // 请求完成

                    }
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releases focus, all three players, the queue and the DAOs, then resets the flags. The
        // queue is a process-wide singleton, so it has to be stopped here or it would outlive this
        // instance.
        super.onDestroy();
        if (audioManager != null && audioFocusChangeListener != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
        // 释放 ExoPlayer 资源
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        if (null != timeMediaPlayer) {
            timeMediaPlayer.release();
            timeMediaPlayer = null;
        }

        // stopBgMusic clears the background flags and releases the player through stopBg. The null
        // check below then finds nothing left to release.
        stopBgMusic();

        if (null != musicMediaPlayer) {
            musicMediaPlayer.release();
            musicMediaPlayer = null;
        }


        adjustMaxVolume.set(0);

        SongGropuQueueManager.getINSTANCE().stop();

        isAiPlay = false ;
        isInitDao.set(false);
        isFirstPutData.set(false);
        roomId = 0l;
        liveId =0l;

        if (null != liveDownloadDataDao) {
            liveDownloadDataDao.close();
        }
        if (null != cTalkTemplateDao) {
            cTalkTemplateDao.close();
        }

        currentTitle = null ;
        isStartMusic = false ;

        isBGPaused = false ;

        open_bg_music = 0;

        isTimePlay.set(false);

        // Released last. A wake lock still held from a start action would otherwise keep the CPU
        // awake after the service is gone.
        releaseWakeLock();
    }


    /**
     * 设置语速
     */
    public void setSpeedSetting(float speedSetting) {
        this.speedSetting = speedSetting;
    }



}
