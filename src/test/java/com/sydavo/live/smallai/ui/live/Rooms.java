/*
 * Static helpers for the screen tests. The data helpers (rooms, groups, scripts, replies, room
 * set-up) seed data through one client fetched for the test application and read back the numeric
 * ids it returns. The view helpers force a RecyclerView to lay out so that its rows exist, and
 * turn the next intent an activity started into a running activity. freshDownloads clears the
 * download manager's static instance between tests.
 */
package com.sydavo.live.smallai.ui.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.MainActivity;
import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.ui.runlive.DownloadManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/** Seeds rooms, scripts and replies through the app's own client, and reads list rows. */
final class Rooms {
    private Rooms() {
    }

    static XiaoZhiApiDemo api() {
        return XiaoZhiApiDemo.getInstance(TestEnv.app());
    }

    /**
     * The add call's result is not used, so the id is found by listing up to 100 rooms by name and
     * matching the exact name. If two rooms share a name, the first one listed wins, and no match
     * throws AssertionError.
     */
    static long room(String name) {
        api().addLiveRoom(name);
        for (CLiveRoom r : api().queryLiveRooms(name, null, null, 100, List.of(1))) {
            if (r.getLiveRoomName().equals(name)) {
                return r.getId();
            }
        }
        throw new AssertionError("room " + name + " not created");
    }

    static long group(GroupType type, String name) {
        // The new id comes back as text in getData(), so a non-numeric reply ends in
        // NumberFormatException.
        return Long.parseLong(api().addGroup(type.getType(), name).getData());
    }

    static long talk(long groupId, String title, String content) {
        return Long.parseLong(api().addTalkTemplate(title, content, CContentType.TEXT.getId(), groupId, 0).getData());
    }

    static long reply(long groupId, String keyWords, String content) {
        return Long.parseLong(api().addReply(keyWords, content, CContentType.TEXT.getId(), groupId).getData());
    }

    static CLiveRoom query(long roomId) {
        return api().queryOneLiveRoom(roomId, List.of(1, 2, 3));
    }

    /** Lays the list out (the host draws nothing by itself) and gives row pos. */
    static View row(RecyclerView rv, int pos) {
        // An unmeasured list has width 0, so 320 stands in. The exact height of 20000 makes every
        // row that fits in it laid out and bound: with 100-pixel rows, positions 0 to 199 get a
        // view holder.
        int width = rv.getWidth() > 0 ? rv.getWidth() : 320;
        rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, width, 20000);
        // Returns null for a position that has no laid-out holder, which is turned into an
        // AssertionError naming the position.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) {
            throw new AssertionError("no row " + pos);
        }
        return h.itemView;
    }

    static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row lacks it.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty rather than failing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Starts the screen that from started last, as the host would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return open(from, type).get();
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // can be followed once. Callers that also need the intent peek at it first.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The null check comes first so that getComponent is never called on a missing intent.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        // setup() drives the new activity through its lifecycle up to resumed and visible, using
        // the very intent the source activity built.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Sets a room up (scripts "id:0", replies, main voice 1 and assist voice 2 for slot 1) as the wizard would. */
    static void setUp(long roomId, String name, List<Long> talks, List<Long> replies) {
        // Script ids become "id:0" pairs joined by commas, so [5, 7] gives "5:0,7:0". An empty
        // reply list is sent as null rather than an empty string.
        api().editorLiveRoom(roomId, name, talks.stream().map(t -> t + ":0").collect(Collectors.joining(",")), 1L,
                replies.isEmpty() ? null : replies.stream().map(String::valueOf).collect(Collectors.joining(",")),
                java.util.Map.of("0", 1L, "1", 2L));
    }

    /** The app's start: the dashboard tab of MainActivity, and the running-live row of that room. */
    static View dashboardRow(MainActivity[] main, String roomName, int rooms) {
        // The one-element array carries the activity back to the caller, so it is built and
        // switched to the dashboard tab only on the first call.
        if (main[0] == null) {
            main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            main[0].findViewById(R.id.navigation_dashboard).performClick();
        }
        // Waits until the list exists and holds exactly the expected number of rows, so a lower
        // count still loading does not pass.
        TestEnv.idleUntil(() -> {
            RecyclerView rv = main[0].findViewById(R.id.running_live_title);
            return rv != null && count(rv) == rooms;
        });
        RecyclerView rv = main[0].findViewById(R.id.running_live_title);
        for (int i = 0; i < rooms; i++) {
            // Rows are matched by displayed name, not by position, and the matching row is laid
            // out again before it is returned.
            if (text(row(rv, i), R.id.running_live_name).equals(roomName)) {
                return row(rv, i);
            }
        }
        throw new AssertionError("no running-live row " + roomName);
    }

    /** The app's download manager keeps the first test's Context; each test starts it afresh. */
    static void freshDownloads() {
        try {
            // Clears the static field named instance through reflection. A missing or inaccessible
            // field becomes an IllegalStateException.
            java.lang.reflect.Field f = DownloadManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }
}
