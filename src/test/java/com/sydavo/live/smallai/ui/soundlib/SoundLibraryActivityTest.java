/*
 * Opens SoundLibraryActivity for a signed-in account and compares it with the template list
 * fetched directly through XiaoZhiApiDemo (offset 0, size 100). The progress bar going away is the
 * sign that loading is finished, and after it every template must have a WAV file on disk. One
 * row's preview must then start the adapter's MediaPlayer on that file.
 */
package com.sydavo.live.smallai.ui.soundlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** Voice library: home tile → SoundLibraryActivity downloads every voice sample and previews it. */
@RunWith(RobolectricTestRunner.class)
public class SoundLibraryActivityTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @Test
    public void downloadsEachVoiceSampleAndPlaysIt() throws Exception {
        TestEnv.signedInAccount();
        List<CVoiceTemplate> voices = XiaoZhiApiDemo.getInstance(TestEnv.app()).queryVoiceTemplateList(null, null, 0, 100);
        SoundLibraryActivity lib = Robolectric.buildActivity(SoundLibraryActivity.class).setup().get();
        RecyclerView rv = lib.findViewById(R.id.voice_library_recycler_view);
        View progress = lib.findViewById(R.id.progress_bar);
        // Allows up to 120 s, since the progress bar stays until every sample is downloaded.
        TestEnv.idleUntil(() -> progress.getVisibility() == View.GONE, 120000);

        assertEquals(voices.size(), rv.getAdapter().getItemCount());
        File dir = new File(TestEnv.app().getExternalFilesDir(null), "template_sounds");
        // Each sample is saved under template_sounds as its title plus ".wav"; it must be over
        // 1000 bytes and begin with "RIFF", so an empty file or an error body fails.
        for (CVoiceTemplate v : voices) {
            byte[] wav = Files.readAllBytes(new File(dir, v.getTemplateTitle() + ".wav").toPath());
            assertTrue(v.getTemplateTitle(), wav.length > 1000 && new String(wav, 0, 4).equals("RIFF"));
        }

        View row = row(rv, 2);
        assertEquals(voices.get(2).getTemplateTitle(), ((TextView) row.findViewById(R.id.sound_title)).getText().toString());
        String path = new File(dir, voices.get(2).getTemplateTitle() + ".wav").getAbsolutePath();
        // Robolectric's MediaPlayer only prepares sources that have registered media info; this
        // registers the file with a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.findViewById(R.id.preview_button).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.stop_button).getVisibility());
        // The player is a private field of the adapter, so it is read by reflection to check its
        // state and data source.
        MediaPlayer player = (MediaPlayer) field(rv.getAdapter(), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Lays the list out at 1080×4000 so the holder at the given position exists before it is read.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
