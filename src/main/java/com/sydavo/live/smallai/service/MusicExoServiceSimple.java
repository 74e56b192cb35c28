/*
 * Plays queued audio files through one ExoPlayer that the service owns for its whole life;
 * onCreate must run first because it builds that player. An update intent expands each template
 * into files and pushes each one in at the current playlist position, where it plays at once.
 * Every other start command, and the player reaching its end, calls playNextSong. That method
 * drains up to thirty files from the queue manager and replaces the whole playlist with them, so
 * playback keeps refilling itself while the queue has files. Bound clients pause and resume
 * through the local binder.
 */
package com.sydavo.live.smallai.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.service.queue.SongFile;
import com.sydavo.live.smallai.service.queue.SongGropuQueueManager;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Bound and started service that plays audio through one ExoPlayer. An "UPDATE_SONGLIST" intent
 * plays its files at once, ahead of the rest of the playlist; any other start command loads the
 * next batch from the queue manager.
 */
public class MusicExoServiceSimple extends Service {
    /**
     * Gives bound clients the running service instance itself, so they call pauseMusic and
     * resumeMusic directly in the same process.
     */
    public class LocalBinder extends Binder {
        public MusicExoServiceSimple getService() {
            return MusicExoServiceSimple.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private ExoPlayer exoPlayer;
    private MediaPlayer timeMediaPlayer;
    /**
     * Set only by pauseMusic and cleared only by resumeMusic, so resumeMusic restarts the player
     * only after a pause made through this service, not after the player stopped or ended on its
     * own.
     */
    private boolean isPaused = false;
    SharedPreferencesManager sharedPreferencesManager = null;
    private Cache<String, String> timePlayCache = CacheBuilder.newBuilder()
            .maximumSize(2)
            .expireAfterWrite(1, TimeUnit.MINUTES)
            .build();
    /**
     * Order key passed to the queue manager's peek and pollSong; nothing in this class changes it
     * from 1.
     */
    private int needOrder = 1;
    private Set<String> reportedUkIds = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        timeMediaPlayer = new MediaPlayer();
        // Minimum and maximum buffer are both 50 seconds, playback may start after 1 second is
        // buffered, and after a rebuffer it may start after 0.5 second.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(50000, 50000, 1000, 500)
                .build();

        // 创建ExoPlayer实例并设置LoadControl
        exoPlayer = new ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .build();


        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // The end of the playlist triggers the next batch load; when the queue is empty no
                // items are set, and the player stays ended until another start command arrives.
                if (playbackState == Player.STATE_ENDED) {
                    playNextSong();
                }
            }

        });

        sharedPreferencesManager = SharedPreferencesManager.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it recreates this sticky service after killing it;
        // nothing is played in that case.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        if ("UPDATE_SONGLIST".equals(action)) {
            List<CTalkTemplate> newSongs = (List<CTalkTemplate>) intent.getSerializableExtra("SONG_LIST");
            if (null != newSongs && !newSongs.isEmpty()) {
                int size = newSongs.size();
                Log.d("musicService", "newSongs: " + size);
                try {
                    for (CTalkTemplate newSong : newSongs) {
                        // In a batch of more than one template, time-announcement titles are
                        // skipped; a batch holding only one template plays it even if it is a time
                        // announcement.
                        if (size > 1) {
                            if (newSong.getTalkTitle().contains("时间播报")) {
                                continue;
                            }
                        }
                        // Each template expands to zero or more files, and each file goes straight
                        // to playTimeWithExo; an exception here ends the rest of the batch.
                        List<SongFile> songFiles = SongGropuQueueManager.getINSTANCE().convertTemplate(newSong);
                        if (null != songFiles && songFiles.size() > 0) {
                            for (SongFile songFile : songFiles) {
                                Log.d("musicService", "get time: " + songFile.getSongTitle());
                                // 播放指定的新歌曲
                                playTimeWithExo(songFile);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        } else {
            playNextSong();
        }

        // Sticky, so the system recreates the service after killing it; that restart arrives
        // through the null-intent branch above.
        return START_STICKY;
    }

    // 在需要播放新歌曲的地方调用
    private void playTimeWithExo(SongFile songFile) {
        try {
            // 创建MediaItem并添加到ExoPlayer
            MediaItem mediaItem = MediaItem.fromUri(songFile.getFilePath());
            // Each file goes in at the current index, ahead of everything still to play, and
            // plays at once. Within one loop the last file ends up first: A then B gives B, A.
            int index = exoPlayer.getCurrentMediaItemIndex();
            exoPlayer.addMediaItem(index, mediaItem);
            exoPlayer.seekToDefaultPosition(index);
            exoPlayer.prepare();
            exoPlayer.play();

        } catch (Exception e) {
            // On failure the playlist restarts only if it had been paused through pauseMusic;
            // otherwise the player is left as it was.
            resumeMusic();
            Log.d("musicService", songFile.getSongTitle() + " play error " + songFile.getFilePath() + " IOException while playing audio", e);
        }
    }

    /**
     * Only a player that is actually playing gets paused, so isPaused always marks a pause this
     * method made.
     */
    public void pauseMusic() {
        // 检查ExoPlayer实例是否已初始化
        if (exoPlayer != null && exoPlayer.isPlaying()) {
            exoPlayer.pause();
            isPaused = true;
        }
    }

    public void resumeMusic() {
        if (exoPlayer != null && isPaused) {
            exoPlayer.play();
            isPaused = false;
        }
    }

    /**
     * Builds one batch from the queue and replaces the player's whole playlist with it, so any
     * items still in the player are dropped.
     */
    private void playNextSong() {
        try {

            // 首先，确保有下一首歌曲可播放
            List<MediaItem> mediaItems = new ArrayList<>();
            String songTitle = null;
            // Title changes stop the batch only once i is above 20. For example, if files 0 to 20
            // are titled A and file 21 is titled B, the batch stops at 21 files; the same change
            // at file 10 does not stop it.
            for (int i = 0; i < 30; i++) {
                Map.Entry<SongFile, Integer> songFileEntry = SongGropuQueueManager.getINSTANCE().peek(needOrder);
                if (songFileEntry == null) {
                    break;
                }
                SongFile songFile = songFileEntry.getKey();
                if (songFile == null) {
                    break;
                }
                if (songTitle != null) {
                    if (!songTitle.equalsIgnoreCase(songFile.getSongTitle())) {
                        if (i > 20) {
                            Log.d("musicService", "playNextSong: " + songTitle + "\t" + songFile.getSongTitle() + "\t" +i);
                            break;
                        }
                    }
                }
                songTitle=songFile.getSongTitle();
                // The peeked entry is polled from the order queue and then removed by song id
                // before the next peek.
                SongGropuQueueManager.getINSTANCE().pollSong(needOrder);
                Log.d("musicService", "playNextSong: " + songTitle);
                MediaItem mediaItem = MediaItem.fromUri(songFile.getFilePath());
                mediaItems.add(mediaItem);
                SongGropuQueueManager.getINSTANCE().removeSong(songFile.getSongId());
            }


            // An empty batch leaves the player and its current items untouched.
            if (mediaItems.size() > 0) {
                exoPlayer.setMediaItems(mediaItems);
                try {
                    exoPlayer.prepare();
                    exoPlayer.play();
                } catch (Exception e) {
                    Log.d("XiaoZhiApiDemoLogdataEXE", " IOException while playing audio", e);
                    return;
                }
                return;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        // Both players are released and set to null, so this object does not use the released
        // instances again.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        if (timeMediaPlayer != null) {
            timeMediaPlayer.release();
            timeMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
