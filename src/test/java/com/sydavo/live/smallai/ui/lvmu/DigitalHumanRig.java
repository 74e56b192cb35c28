/*
 * Static helpers shared by the digital-human tests. roomWithVoices signs in, builds a room with
 * one text script and the first voice template, downloads its voices and waits for the script's
 * audio file. hostDevice grants permissions and the overlay right, installs cameras and binds
 * MusicService. The other helpers feed gallery results, surface callbacks and touch drags to the
 * screen under test. They also read private or queued state: the loaded room, an image's
 * translation, and started services.
 */
package com.sydavo.live.smallai.ui.lvmu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.enums.CContentType;
import com.sydavo.live.smallai.api.web.enums.GroupType;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.digital.view.DraggableImage;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.ui.lvmu.view.Camera2SurfaceView;
import com.sydavo.live.smallai.ui.runlive.DownloadManager;
import com.sydavo.live.smallai.utils.DownloadSoundsUtilCy;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

import host.Hardware;

/** What the digital-human tests (RoomBuild, RoomBuildActivity) share: a room with voices and the device's part. */
public final class DigitalHumanRig {
    /**
     * The private constructor keeps this a static-only holder.
     */
    private DigitalHumanRig() {
    }

    public static XiaoZhiApiDemo api() {
        return XiaoZhiApiDemo.getInstance(TestEnv.app());
    }

    /** A set-up room whose script voices are downloaded, as the background download leaves them. */
    public static CLiveRoom roomWithVoices(String name) {
        TestEnv.signedInAccount();
        XiaoZhiApiDemo api = api();
        // The talk group is named after the room, and the room is later found by that name.
        long group = Long.parseLong(api.addGroup(GroupType.Talk.getType(), name).getData());
        String talk = api.addTalkTemplate("开场", "欢迎来到直播间", CContentType.TEXT.getId(), group, 0).getData();
        api.addLiveRoom(name);
        // The room is looked up by name and the first match taken, so each test's room name must
        // not match an earlier room's.
        long id = api.queryLiveRooms(name, null, null, 100, List.of()).get(0).getId();
        // The room gets the script "talk:0" and the id of the first voice template from the
        // server.
        api.editorLiveRoom(id, name, talk + ":0", api.queryVoiceTemplateList(null, null, 0, 100).get(0).getId(), null, null);
        CLiveRoom room = api.queryOneLiveRoom(id, List.of(1, 2, 3));
        // Downloads go through the app's DownloadManager singleton, as the running app would do
        // it.
        DownloadSoundsUtilCy.downLoadData(room, TestEnv.app(), DownloadManager.getInstance(TestEnv.app()));
        // The expected file is running_live_room/<id>/<version>/room_voice/<talk>_1_0.mp3, so a
        // change to the room's version changes the path.
        File voice = new File(TestEnv.app().getExternalFilesDir(null), "running_live_room/" + id + "/" + room.getVersion()
                + "/room_voice/" + talk + "_1_0.mp3");
        // length() is 0 for a missing file. The wait ends once the file exists and is longer than
        // 44 bytes, or after 30000 ms.
        TestEnv.idleUntil(() -> voice.length() > 44, 30000);
        return room;
    }

    /** What the device has: granted permissions, overlay permission, a back and a front camera. */
    public static void hostDevice() {
        Application app = (Application) TestEnv.app();
        // Granting these to the application's shadow makes the app's runtime permission checks
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        Hardware.cameras(app);
        bindMusicService();
    }

    /** Binding to MusicService hands over its binder, as the system does. */
    public static MusicService bindMusicService() {
        Application app = (Application) TestEnv.app();
        // The service is created through Robolectric's lifecycle. Its onBind binder is registered
        // for its ComponentName, so bindService in app code connects to this instance.
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                music.onBind(new Intent(app, MusicService.class)));
        return music;
    }

    /** A picture file of one colour, to be put into the device's gallery (Hardware.galleryImage). */
    public static File picture(Context context, int n, int color) throws Exception {
        // The index n goes into the file name, so two pictures in one test do not overwrite each
        // other.
        File png = new File(context.getCacheDir(), "gallery" + n + ".png");
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Waits until the screen has the room it loads on create (start reads it). */
    public static void roomLoaded(Activity screen) {
        // The screen's private room field is polled by reflection. getDeclaredField sees only
        // fields declared on the runtime class itself, not on its superclasses.
        TestEnv.idleUntil(() -> {
            try {
                Field f = screen.getClass().getDeclaredField("room");
                f.setAccessible(true);
                return f.get(screen) != null;
            } catch (ReflectiveOperationException e) {
                // The checked reflection error is wrapped so the lambda can rethrow it.
                throw new IllegalStateException(e);
            }
        });
    }

    /** A start the server refuses (the room is gone) says so, and the next press tries again. */
    public static void refusedStartIsTriedAgain(Activity screen, long roomId) {
        String start = "/xiaozhi/api/liveroom/startLive";
        // Deleting the room first makes the server refuse startLive.
        api().deleteLiveRoom(roomId);
        int starts = TestEnv.backend().hits(start);
        screen.findViewById(R.id.btn_start).performClick();
        TestEnv.idleUntil(() -> "开始直播失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btn_start).performClick();
        // Exactly two new startLive hits are expected, one per press, so a failed start must not
        // block the button.
        TestEnv.idleUntil(() -> TestEnv.backend().hits(start) == starts + 2);
    }

    /** The picker the button opened returns the picture. */
    public static void pick(Activity a, int requestCode, Uri picture) {
        // The picker launch is taken off the queue, and its action, type and request code are
        // checked before the result goes back. The RESULT_OK result carries the picture Uri as its
        // data.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());
        assertEquals(requestCode, asked.requestCode);
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** The window system creates the view's surface; the view sets up GL on its camera thread. */
    public static void surfaceCreated(Camera2SurfaceView view) {
        // The shadow view uses a fake holder, so each registered callback's surfaceCreated is
        // called by hand; no surfaceChanged follows.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
        }
    }

    public static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t. The move comes 50 ms later and the up 100 ms
        // later, both at (x1, y1), giving a single-step drag by (x1 - x0, y1 - y0).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    public static float[] translation(DraggableImage image) {
        float[] v = new float[9];
        image.getMatrix().getValues(v);
        // The image's 3x3 matrix is read into nine floats, and only the x and y translation are
        // returned.
        return new float[]{v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
    }

    public static Intent nextStarted(Class<?> service, String action) {
        Intent i;
        // Queued service starts are drained until one matches both class and action, and unmatched
        // ones are consumed. Objects.equals lets a null action match a start without an action.
        // When the queue runs dry, an AssertionError is thrown.
        while ((i = shadowOf((Application) TestEnv.app()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(service.getName()) && Objects.equals(action, i.getAction())) {
                return i;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }
}
