/*
 * Drives the live-assistance settings screen and its welcome and timed-play editors against the
 * test backend. Each test seeds configs through XiaoZhiApiDemo, opens the settings screen with
 * openSettings, and then checks the switches or follows a row's click into an editor built from
 * the started intent. openSettings waits for both the loaded config and the private default
 * phrases. Assertions compare what the screens show or toast with what the backend holds, read
 * through assist() and keyed by config type: 100 welcome, 200 timed play, 600 the music switch.
 * They also check the welcome interval kept in shared preferences in milliseconds.
 */
package com.sydavo.live.smallai.ui.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.LiveAssistConfigVo;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Live assistance: home tile → LiveStreamingAssistanceSettingsActivity and its two editors. */
@RunWith(RobolectricTestRunner.class)
public class AssistanceSettingsTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    /**
     * Placeholders in full-width braces, as the editors insert them: a welcome phrase must contain
     * USER and a timed phrase must contain TIME before a save is accepted.
     */
    private static final String USER = "｛用户名｝", TIME = "｛当前时间｝";
    /**
     * Set again before every test, after sign-in; used both to seed configs and to read back what
     * the screens saved.
     */
    private XiaoZhiApiDemo api;

    @Before
    public void signIn() {
        TestEnv.signedInAccount();
        api = XiaoZhiApiDemo.getInstance(TestEnv.app());
    }

    @Test
    public void loadsSwitchesAndDefaultPhrases() {
        // The welcome config (type 100) has a 3-minute interval and two phrases; the second phrase
        // reaches the editor as content2.
        api.liveAssistConfigAdd(config(100, 3, "欢迎" + USER, USER + "你好"));
        api.liveAssistConfigAdd(config(200, 20, "现在是" + TIME));
        // Type 200 gets status 2 and type 600 status 1; the switches show 2 as off and 1 as on,
        // while type 100, never started here, is still expected to show on.
        api.liveAssistConfigStart(200, 2);
        api.liveAssistConfigStart(600, 1);

        LiveStreamingAssistanceSettingsActivity settings = openSettings();
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_compat_xinren)).isChecked());
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_compat)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_compat_music)).isChecked());
        // The welcome interval is mirrored into preferences in milliseconds: 3 minutes × 60000 =
        // 180000.
        assertEquals(3 * 60000, SharedPreferencesManager.getInstance(TestEnv.app()).getInt(settings.getString(R.string.welcome_user_time)));

        // Clicking a row only starts its editor; the started intent already carries the config's
        // interval, its phrases and a default phrase list (3 entries for welcome, 2 for timed
        // play).
        settings.findViewById(R.id.welcome_new_people_setting).performClick();
        Intent welcome = shadowOf(settings).getNextStartedActivity();
        assertEquals(3, welcome.getIntExtra("interval", 0));
        assertEquals(USER + "你好", welcome.getStringExtra("content2"));
        assertEquals(3, welcome.getStringArrayListExtra("default_comments").size());
        settings.findViewById(R.id.open_time_play_setting).performClick();
        Intent time = shadowOf(settings).getNextStartedActivity();
        assertEquals("现在是" + TIME, time.getStringExtra("content"));
        assertEquals(20, time.getIntExtra("interval", 0));
        assertEquals(2, time.getStringArrayListExtra("default_comments").size());
    }

    @Test
    public void switchesStartAndStopAssistance() {
        LiveStreamingAssistanceSettingsActivity settings = openSettings();
        settings.findViewById(R.id.switch_compat_xinren).performClick();
        settings.findViewById(R.id.switch_compat).performClick();
        settings.findViewById(R.id.switch_compat_music).performClick();
        // statuses() lists types 100, 200 and 600 in that order: one click on each switch brings
        // all three to 1, and a second click on two of them brings those to 2. The polls wait for
        // the backend calls the clicks start.
        TestEnv.idleUntil(() -> statuses().equals(Arrays.asList(1, 1, 1)));
        settings.findViewById(R.id.switch_compat).performClick();
        settings.findViewById(R.id.switch_compat_music).performClick();
        TestEnv.idleUntil(() -> statuses().equals(Arrays.asList(1, 2, 2)));
    }

    @Test
    public void welcomePhrasesCheckedSavedAndShownAgain() {
        EditWelcomeActivity edit = Robolectric.buildActivity(EditWelcomeActivity.class,
                openFrom(openSettings(), R.id.welcome_new_people_setting)).setup().get();
        EditText p1 = edit.findViewById(R.id.volice_lib_content);
        EditText p2 = edit.findViewById(R.id.volice_lib_content2);
        EditText p3 = edit.findViewById(R.id.volice_lib_content3);
        EditText interval = edit.findViewById(R.id.time_detail_setting_num);
        View confirm = edit.findViewById(R.id.button_confirm);
        assertTrue(p1.getText().toString().contains(USER));

        p1.setText("欢迎新朋友");
        confirm.performClick();
        // A phrase without USER is refused with a toast, and nothing is saved.
        assertEquals("欢迎话术未包含触发用户，请选择相应位置 点击下方【触发用户】进行占位", ShadowToast.getTextOfLatestToast());
        // USER goes in at the cursor of the focused field: with the cursor after the first two
        // characters of 欢迎新朋友, the text becomes 欢迎 + USER + 新朋友.
        p1.requestFocus();
        p1.setSelection(2);
        edit.findViewById(R.id.btn_user_insert).performClick();
        assertEquals("欢迎" + USER + "新朋友", p1.getText().toString());

        // Each click on the add button reveals one more phrase field, so two clicks show the third
        // container.
        edit.findViewById(R.id.button_add_welcome).performClick();
        edit.findViewById(R.id.button_add_welcome).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.huashu3_container).getVisibility());
        p2.setText("关注一下");
        confirm.performClick();
        // Every extra phrase is checked for USER too, and the toast names the phrase that failed:
        // first 2, then 3.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("欢迎话术2未包含触发用户"));
        p2.setText(USER + "关注一下");
        p3.setText("点个赞");
        confirm.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("欢迎话术3未包含触发用户"));
        p3.setText(USER + "点个赞");
        // 0 lies outside the accepted 1 to 100 minutes, so the save is refused and the editor
        // stays open.
        interval.setText("0");
        confirm.performClick();
        assertEquals("请改为 1~100 之间的有效时间间隔", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        interval.setText("8");
        confirm.performClick();
        // A valid save finishes the editor only after the backend call returns, hence the wait on
        // isFinishing.
        TestEnv.idleUntil(edit::isFinishing);
        LiveAssistConfigVo saved = assist().get(100);
        List<String> phrases = Arrays.asList("欢迎" + USER + "新朋友", USER + "关注一下", USER + "点个赞");
        assertEquals(phrases, saved.getContentList());
        assertEquals(Integer.valueOf(8), saved.getTimeInterval());
        // 8 minutes are stored as 8 × 60000 = 480000 ms.
        assertEquals(8 * 60000, SharedPreferencesManager.getInstance(TestEnv.app()).getInt(edit.getString(R.string.welcome_user_time)));

        // A fresh editor, opened from a new settings screen, shows what was saved, so the values
        // made the round trip through the backend.
        EditWelcomeActivity again = Robolectric.buildActivity(EditWelcomeActivity.class,
                openFrom(openSettings(), R.id.welcome_new_people_setting)).setup().get();
        assertEquals(phrases.get(0), text(again, R.id.volice_lib_content));
        assertEquals(phrases.get(2), text(again, R.id.volice_lib_content3));
        assertEquals("8", text(again, R.id.time_detail_setting_num));
    }

    @Test
    public void timedPlayCheckedSavedAndShownAgain() {
        EditTimePlayActivity edit = Robolectric.buildActivity(EditTimePlayActivity.class,
                openFrom(openSettings(), R.id.open_time_play_setting)).setup().get();
        EditText content = edit.findViewById(R.id.volice_lib_content);
        EditText interval = edit.findViewById(R.id.time_detail_setting_num);
        View confirm = edit.findViewById(R.id.button_confirm);
        assertTrue(content.getText().toString().contains(TIME));

        content.setText("整点报时，感谢陪伴");
        interval.setText("15");
        confirm.performClick();
        // A phrase without TIME is refused even though the interval is valid.
        assertEquals("话术未包含{当前时间}，请选择相应位置 点击下方【触发时间】进行占位", ShadowToast.getTextOfLatestToast());
        content.requestFocus();
        // The cursor sits after the five characters 整点报时，, so TIME lands between the two clauses,
        // as the saved phrase below shows.
        content.setSelection(5);
        edit.findViewById(R.id.btn_user_insert).performClick();
        interval.setText("4");
        confirm.performClick();
        // Timed play needs more than 5 minutes; 4 is refused and the editor stays open.
        assertEquals("请输入大于 5 分钟的有效间隔哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        interval.setText("15");
        confirm.performClick();
        TestEnv.idleUntil(edit::isFinishing);
        // On success the editor toasts the new interval in minutes.
        assertEquals("播放时间间隔已设置为：15 分钟", ShadowToast.getTextOfLatestToast());
        LiveAssistConfigVo saved = assist().get(200);
        assertEquals(Arrays.asList("整点报时，" + TIME + "感谢陪伴"), saved.getContentList());
        assertEquals(Integer.valueOf(15), saved.getTimeInterval());

        EditTimePlayActivity again = Robolectric.buildActivity(EditTimePlayActivity.class,
                openFrom(openSettings(), R.id.open_time_play_setting)).setup().get();
        assertEquals("整点报时，" + TIME + "感谢陪伴", text(again, R.id.volice_lib_content));
        assertEquals("15", text(again, R.id.time_detail_setting_num));
    }

    @Test
    public void welcomeIntervalTooLongForANumberIsRefused() {
        EditWelcomeActivity edit = Robolectric.buildActivity(EditWelcomeActivity.class,
                openFrom(openSettings(), R.id.welcome_new_people_setting)).setup().get();
        ((EditText) edit.findViewById(R.id.time_detail_setting_num)).setText("99999999999");
        // 99999999999 is larger than the int maximum 2147483647, so the interval cannot be parsed
        // and the editor asks for a valid number instead of saving.
        edit.findViewById(R.id.button_confirm).performClick();
        assertEquals("请输入有效的数字", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void timedPlayWithEmptyIntervalIsSavedWithTenMinutes() {
        EditTimePlayActivity edit = Robolectric.buildActivity(EditTimePlayActivity.class,
                openFrom(openSettings(), R.id.open_time_play_setting)).setup().get();
        ((EditText) edit.findViewById(R.id.volice_lib_content)).setText("现在是" + TIME + "，欢迎");
        ((EditText) edit.findViewById(R.id.time_detail_setting_num)).setText("");
        // An empty interval is not refused: the save goes through and the backend holds 10
        // minutes.
        edit.findViewById(R.id.button_confirm).performClick();
        TestEnv.idleUntil(edit::isFinishing);
        LiveAssistConfigVo saved = assist().get(200);
        assertEquals(Arrays.asList("现在是" + TIME + "，欢迎"), saved.getContentList());
        assertEquals(Integer.valueOf(10), saved.getTimeInterval());
    }

    @Test
    public void editorsLabelIntervalInMinutesAndNameTheTimeButton() {
        LiveStreamingAssistanceSettingsActivity settings = openSettings();
        EditWelcomeActivity welcome = Robolectric.buildActivity(EditWelcomeActivity.class,
                openFrom(settings, R.id.welcome_new_people_setting)).setup().get();
        EditTimePlayActivity timed = Robolectric.buildActivity(EditTimePlayActivity.class,
                openFrom(settings, R.id.open_time_play_setting)).setup().get();
        for (android.app.Activity a : Arrays.asList(welcome, timed)) {
            // Both editors use the same ids, so one loop checks the minute label and the hint on
            // each.
            assertEquals("间隔时间（分钟）", text(a, R.id.textView));
            assertEquals("请输入间隔分钟数", ((EditText) a.findViewById(R.id.time_detail_setting_num)).getHint().toString());
        }
        // Only the timed-play editor names its insert button for the time placeholder.
        assertEquals("插入当前时间", text(timed, R.id.btn_user_insert));
    }

    /**
     * Builds a config to pass to liveAssistConfigAdd: type, interval in minutes, and the phrases
     * in order.
     */
    private static LiveAssistConfigVo config(int type, int interval, String... phrases) {
        LiveAssistConfigVo c = new LiveAssistConfigVo();
        c.setType(type);
        c.setTimeInterval(interval);
        c.setContentList(Arrays.asList(phrases));
        return c;
    }

    private Map<Integer, LiveAssistConfigVo> assist() {
        return api.liveAssistConfigList().getLiveAssistTypeConfigListMap();
    }

    private List<Integer> statuses() {
        Map<Integer, LiveAssistConfigVo> m = assist();
        return Arrays.asList(status(m, 100), status(m, 200), status(m, 600));
    }

    /**
     * Returns null when the map or the type is missing, so statuses() can be polled before the
     * backend has every config; until then the list simply compares unequal.
     */
    private static Integer status(Map<Integer, LiveAssistConfigVo> m, int type) {
        return m == null || m.get(type) == null ? null : m.get(type).getStatus();
    }

    /** Home tile → the settings screen, once its config and default phrases have arrived. */
    private static LiveStreamingAssistanceSettingsActivity openSettings() {
        LiveStreamingAssistanceSettingsActivity s =
                Robolectric.buildActivity(LiveStreamingAssistanceSettingsActivity.class).setup().get();
        // The loaded config (result) and the default phrases (defaultData) arrive separately, and
        // clicking a row only makes sense once both are set.
        TestEnv.idleUntil(() -> s.result != null && defaults(s) != null);
        return s;
    }

    private static Object defaults(LiveStreamingAssistanceSettingsActivity s) {
        try {
            // defaultData is private, so it is read by reflection; a missing field fails the test
            // with IllegalStateException.
            Field f = LiveStreamingAssistanceSettingsActivity.class.getDeclaredField("defaultData");
            f.setAccessible(true);
            return f.get(s);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric records the started intent without launching anything, so callers build the
     * editor themselves from the intent returned here.
     */
    private static Intent openFrom(LiveStreamingAssistanceSettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
