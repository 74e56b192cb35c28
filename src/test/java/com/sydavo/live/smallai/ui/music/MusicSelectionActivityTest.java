/*
 * Checks the background-music picker end to end. DownloadService fetches tracks into external
 * storage, one file is then deleted, and MusicSelectionActivity, opened from the assistance
 * settings screen, must list only the tracks whose files remain. The test then previews one track
 * through the screen's MediaPlayer, read by reflection. It saves a two-track selection and reads
 * it back through the API. Finally it reopens the picker to see the ticks restored. The helpers
 * open the picker the way a user would and force a RecyclerView layout so rows can be read by
 * position.
 */
package com.sydavo.live.smallai.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.ui.assistance.LiveStreamingAssistanceSettingsActivity;
import com.sydavo.live.smallai.ui.runlive.DownloadService;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Background music: assistance settings → MusicSelectionActivity, tracks DownloadService fetched. */
@RunWith(RobolectricTestRunner.class)
public class MusicSelectionActivityTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @Test
    public void listsDownloadedTracksPreviewsAndSavesTicked() throws Exception {
        TestEnv.signedInAccount();
        // the host runs DownloadService (MainActivity's worker starts it): it fetches the music
        File ext = TestEnv.app().getExternalFilesDir(null);
        // Start id 1 runs the service's work, which writes its files in the background; the wait
        // below allows 120 seconds because it covers the tracks and all eight template sounds.
        Robolectric.buildService(DownloadService.class, new Intent(TestEnv.app(), DownloadService.class))
                .create().startCommand(0, 1);
        // The fetch counts as done once 104.mp3 exists and template_sounds holds 8 files, and only
        // then is any file touched.
        TestEnv.idleUntil(() -> new File(ext, "bg_music_sounds/104.mp3").exists()
                && new File(ext, "template_sounds").list().length == 8, 120000);
        // a track whose file is gone is not offered
        assertTrue(new File(ext, "bg_music_sounds/102.mp3").delete());

        MusicSelectionActivity music = open();
        RecyclerView rv = music.findViewById(R.id.recycler_view);
        // Four tracks minus the deleted 102 leaves three rows, in the order 101, 103, 104, as the
        // path used for row 1 and the ids saved from rows 0 and 2 show.
        TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("欢快节奏", "动感舞曲", "温柔钢琴"), titles(rv));
        // After opening, the picker has 10000 stored under the music_user_time preference key.
        assertEquals(10000, SharedPreferencesManager.getInstance(TestEnv.app()).getInt(music.getString(R.string.music_user_time)));

        String path = new File(ext, "bg_music_sounds/103.mp3").getAbsolutePath();
        // ShadowMediaPlayer only prepares a data source it has media info for; registering 103.mp3
        // with an 8000 ms duration lets the preview reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(8000, 0));
        row(rv, 1).findViewById(R.id.button_play).performClick();
        // mediaPlayer is read by reflection so the test can check the state and data source of its
        // shadow.
        Field f = MusicSelectionActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(music);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());

        // Saving with nothing ticked shows the toast and leaves the screen open, so previewing a
        // track does not count as selecting it.
        music.findViewById(R.id.music_select_bin).performClick();
        assertEquals("您还没选择背景音乐哦，请选择！", ShadowToast.getTextOfLatestToast());
        assertFalse(music.isFinishing());

        // Ticks rows 0 and 2, which are tracks 101 and 104; row 1, the previewed one, stays
        // unticked.
        row(rv, 0).findViewById(R.id.random_checkbox).performClick();
        row(rv, 2).findViewById(R.id.random_checkbox).performClick();
        music.findViewById(R.id.music_select_bin).performClick();
        // Saving finishes the activity, so the config is queried only after isFinishing turns
        // true.
        TestEnv.idleUntil(music::isFinishing);
        LiveAssistConfigVo config = XiaoZhiApiDemo.getInstance(TestEnv.app()).queryBgMusicListForConfig();
        // The content list holds the ids as strings, while getMusicList flags the same two tracks
        // as configured by their numeric ids.
        assertEquals(Arrays.asList("101", "104"), config.getContentList());
        List<Long> configed = new ArrayList<>();
        for (CVoiceTemplate m : config.getMusicList()) {
            if (m.isConfiged()) {
                configed.add(m.getId());
            }
        }
        assertEquals(Arrays.asList(101L, 104L), configed);

        // A fresh picker, opened through the same path, must restore the saved ticks.
        MusicSelectionActivity again = open();
        RecyclerView rv2 = again.findViewById(R.id.recycler_view);
        TestEnv.idleUntil(() -> rv2.getAdapter().getItemCount() == 3);
        assertTrue(((CheckBox) row(rv2, 0).findViewById(R.id.random_checkbox)).isChecked());
        assertFalse(((CheckBox) row(rv2, 1).findViewById(R.id.random_checkbox)).isChecked());
        assertTrue(((CheckBox) row(rv2, 2).findViewById(R.id.random_checkbox)).isChecked());
    }

    /** Assistance settings → "背景音乐" row. */
    private static MusicSelectionActivity open() {
        // Going through the settings row gives the picker the intent the settings screen builds
        // rather than a hand-made one.
        LiveStreamingAssistanceSettingsActivity settings =
                Robolectric.buildActivity(LiveStreamingAssistanceSettingsActivity.class).setup().get();
        settings.findViewById(R.id.open_music_play_setting).performClick();
        return Robolectric.buildActivity(MusicSelectionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(R.id.text_view_file_name)).getText().toString());
        }
        return out;
    }

    /**
     * Rows only exist after layout: measuring and laying out at 1080x4000 binds every row of this
     * short list, so findViewHolderForAdapterPosition finds a holder for each position.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
