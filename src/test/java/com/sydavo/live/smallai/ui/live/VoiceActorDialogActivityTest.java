/*
 * Robolectric tests for the voice picker activity and its dialog-fragment form, run against the
 * app's API client. The main test downloads sample files for four voice templates into
 * template_sounds, opens the picker, and checks three things: the list shows only those voices,
 * the sex and age radio buttons narrow it step by step, and a row's play and select buttons play
 * that row's file and return its choice. The other tests check the values the fragment hands to
 * its listener and the toast shown when the voice query is refused. The helpers work together:
 * open builds the activity from its two extras, row forces a layout so view holders exist, and
 * titles reads every visible name through row.
 */
package com.sydavo.live.smallai.ui.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice picker as the room set-up's voice rows open it: extras recycle_code and the room's vip. */
@RunWith(RobolectricTestRunner.class)
public class VoiceActorDialogActivityTest {

    @After
    public void settle() {
        // JUnit runs this after every test, pass or fail, so TestEnv.settle gets the last word on
        // shared state.
        TestEnv.settle();
    }

    @Test
    public void filtersDownloadedVoicesPreviewsAndReturnsChoice() throws Exception {
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(TestEnv.app());
        File dir = new File(TestEnv.app().getExternalFilesDir(null), "template_sounds");
        // Only these four titles get a local .wav file. The list keeps the order expected before
        // any filter, so the check at the first wait also tests ordering.
        List<String> downloaded = Arrays.asList("小美", "小刚", "晓燕", "甜甜");
        for (CVoiceTemplate v : api.queryVoiceTemplateList(null, null, 0, 100)) {
            if (downloaded.contains(v.getTemplateTitle())) {
                // Each sample is stored as title + ".wav" under template_sounds in the external
                // files directory. The fragment test expects this same path as the value reported
                // for a chosen voice.
                api.download(v.getTemplateVoiceUrl(), new File(dir, v.getTemplateTitle() + ".wav").getAbsolutePath());
            }
        }

        VoiceActorDialogActivity picker = open(2, 0);
        RecyclerView rv = picker.findViewById(R.id.recycler_view_mp3_files);
        // The list fills only after the query returns, so the test idles until the titles match
        // instead of reading them once.
        TestEnv.idleUntil(() -> titles(rv).equals(downloaded));
        picker.findViewById(R.id.radio_sex_girl).performClick();
        // The girl filter drops the second title and keeps the other three in their order.
        TestEnv.idleUntil(() -> titles(rv).equals(Arrays.asList("小美", "晓燕", "甜甜")));
        picker.findViewById(R.id.radio_all_age_young).performClick();
        // The young-age filter applies on top of the girl filter, not in place of it, leaving two
        // titles.
        TestEnv.idleUntil(() -> titles(rv).equals(Arrays.asList("小美", "甜甜")));
        picker.findViewById(R.id.radio_all_age).performClick();
        // Going back to all ages restores the three girl voices, so the sex choice outlives the
        // age change.
        TestEnv.idleUntil(() -> titles(rv).equals(Arrays.asList("小美", "晓燕", "甜甜")));

        String path = new File(dir, "晓燕.wav").getAbsolutePath();
        // Media info with a duration of 3000 ms and no preparation delay is registered for this
        // path. Without it, the shadow player has no data for the file the row plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Position 1 of the three-title list is the voice whose path was registered above.
        row(rv, 1).findViewById(R.id.button_play).performClick();
        // mediaPlayer is private, so it is read by reflection; renaming the field breaks this
        // test.
        Field f = VoiceActorDialogActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        MediaPlayer player = (MediaPlayer) f.get(picker);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());

        row(rv, 1).findViewById(R.id.button_select).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The recycle_code sent in by open (2) comes back unchanged in the result. Each extra's
        // default (-1) makes a missing value fail the check.
        assertEquals(2, result.getIntExtra("recycle_code", -1));
        assertEquals("晓燕", result.getStringExtra("selectedItems"));
        assertEquals(3L, result.getLongExtra("selectedItemId", -1));

        // a VIP room's picker asks for its level's voices only
        VoiceActorDialogActivity vip = open(0, 1);
        RecyclerView vipList = vip.findViewById(R.id.recycler_view_mp3_files);
        // With vip 1 only one title is listed, where the vip 0 picker above first showed all four
        // downloaded voices.
        TestEnv.idleUntil(() -> titles(vipList).equals(Arrays.asList("甜甜")));
    }

    @Test
    public void theDialogFormHandsTheChosenVoiceToItsHost() {
        TestEnv.signedInAccount();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VoiceActorDialogFragment dialog = new VoiceActorDialogFragment();
        List<String> chosen = new ArrayList<>();
        // The listener's three arguments are collected in order, so the final assert checks both
        // the values and their order.
        dialog.setOnVoiceActorSelectedListener((name, code, value) -> chosen.addAll(Arrays.asList(name, code, value)));
        dialog.show(host.getSupportFragmentManager(), "voices");
        // getView is null until the fragment's view exists. The test waits up to 30000 ms for the
        // view and a non-empty adapter.
        TestEnv.idleUntil(() -> dialog.getView() != null && ((RecyclerView) dialog.getView()
                .findViewById(R.id.recycler_view_mp3_files)).getAdapter().getItemCount() > 0, 30000);
        RecyclerView rv = dialog.getView().findViewById(R.id.recycler_view_mp3_files);
        row(rv, 0).findViewById(R.id.button_select).performClick();

        // The expected name and id come from the first entry of the same template query the dialog
        // lists.
        CVoiceTemplate first = XiaoZhiApiDemo.getInstance(TestEnv.app()).queryVoiceTemplateList(null, null, 0, 100).get(0);
        File sample = new File(TestEnv.app().getExternalFilesDir(null), "template_sounds/" + first.getTemplateTitle() + ".wav");
        // The third value is the sample path built the same way as the download path in the first
        // test; this test downloads nothing.
        assertEquals(Arrays.asList(first.getTemplateTitle(), String.valueOf(first.getId()), sample.getPath()), chosen);
    }

    @Test
    public void failedQueryToasts() {
        TestEnv.signedInAccount();
        // Overwriting the client's token with one the server rejects makes the picker's voice
        // query fail.
        XiaoZhiApiDemo.getInstance(TestEnv.app()).setToken("expired-token");
        open(0, 0);
        TestEnv.idleUntil(() -> "查询配音失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static VoiceActorDialogActivity open(int row, int vip) {
        Intent intent = new Intent(TestEnv.app(), VoiceActorDialogActivity.class)
                .putExtra("recycle_code", row).putExtra("vip", vip);
        // setup drives the activity through create, start and resume, so its query has already
        // begun when this returns.
        return Robolectric.buildActivity(VoiceActorDialogActivity.class, intent).setup().get();
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Each title is read from the row's file-name text, so only rows that row can lay out
            // are counted.
            out.add(((TextView) row(rv, i).findViewById(R.id.text_view_file_name)).getText().toString());
        }
        return out;
    }

    private static View row(RecyclerView rv, int position) {
        // Robolectric runs no real layout pass, so the list is measured and laid out at 1080 by
        // 4000 by hand. The tall height gives every row in these tests a view holder; a row
        // without one makes findViewHolderForAdapterPosition return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
