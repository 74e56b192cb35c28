/*
 * Plays a list of audio paths one after another with MediaPlayer and calls a listener once the
 * last track ends. A second player is opened for the following track. playAudioList resets state
 * and starts track 0; each completion callback then moves currentIndex forward and starts the next
 * track. The list, the index and both players are shared between these calls and callbacks.
 */
package com.sydavo.live.smallai.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class MediaPlayerHelper {

    private Context context;
    private MediaPlayer currentPlayer;
    /**
     * Opened for currentIndex + 1 by prepareNextPlayer; it stays null when the current track is
     * the last.
     */
    private MediaPlayer nextPlayer;
    private List<String> audioPathList;
    private int currentIndex;
    private OnPlaybackCompleteListener playbackCompleteListener;

    public MediaPlayerHelper(Context context) {
        this.context = context;
        currentIndex = 0;
    }

    public interface OnPlaybackCompleteListener {
        void onPlaybackComplete();
    }

    public void setOnPlaybackCompleteListener(OnPlaybackCompleteListener listener) {
        this.playbackCompleteListener = listener;
    }

    public void playAudioList(List<String> audioPathList) {
        if (audioPathList == null || audioPathList.isEmpty()) {
            Toast.makeText(context, "音频列表为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stopping first releases any players left from an earlier list before the new list and
        // index replace it.
        stopPlayback();
        this.audioPathList = audioPathList;
        currentIndex = 0;
        startPlayer(audioPathList.get(currentIndex));
        prepareNextPlayer();
    }

    public void stopPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.release();
            currentPlayer = null;
        }
        if (nextPlayer != null) {
            nextPlayer.stop();
            nextPlayer.release();
            nextPlayer = null;
        }
        currentIndex = 0;
    }

    private void startPlayer(String audioPath) {
        try {
            currentPlayer = MediaPlayer.create(context, Uri.parse(audioPath));
            currentPlayer.setOnPreparedListener(mp -> {
                mp.start();
            });
            currentPlayer.setOnCompletionListener(mp -> {
                // Trace for three paths: when track 0 ends, the index becomes 1 and track 1
                // starts. When track 1 ends, track 2 starts with no next player. When track 2
                // ends, the index reaches 3, so playback stops and the listener fires.
                currentIndex++;
                if (currentIndex < audioPathList.size()) {
                    // Swap players
                    MediaPlayer temp = currentPlayer;
                    currentPlayer = nextPlayer;
                    nextPlayer = temp;
                    if (currentPlayer != null) {
                        currentPlayer.release();
                    }
                    // After the swap both players are released, so startPlayer opens the next
                    // track afresh instead of reusing the one prepared earlier.
                    nextPlayer.release();
                    nextPlayer = null;
                    startPlayer(audioPathList.get(currentIndex));
                    prepareNextPlayer();
                } else {
                    // stopPlayback resets currentIndex to 0 before the listener runs.
                    stopPlayback();
                    if (playbackCompleteListener != null) {
                        playbackCompleteListener.onPlaybackComplete();
                    }
                }
            });
            currentPlayer.start();
        } catch (Exception e) {
            // When MediaPlayer.create cannot open a path it returns null, so the next call on
            // currentPlayer throws and the failure ends here as a toast.
            Toast.makeText(context, "播放音频失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void prepareNextPlayer() {
        if (currentIndex + 1 < audioPathList.size()) {
            nextPlayer = MediaPlayer.create(context, Uri.parse(audioPathList.get(currentIndex + 1)));
            nextPlayer.setOnPreparedListener(mp -> {
                // Preparation complete
            });
        }
    }
}
