/*
 * Drives RoomBuild through its life in a single test against BackendServer. It covers the
 * camera-permission flow in its three cases, the grant and the play type it stores, and placing
 * and transforming foreground images. It also covers starting and stopping a live session,
 * including a start while the MusicService binding has not connected. Each RoomBuild is built from
 * the same Intent with setup(), so it reads the permission and overlay state set just before it.
 * Live state is confirmed by polling the room on the server until liveId changes, and opened,
 * pinch and twoFingers turn shadow records and gestures into checkable form.
 */
package com.sydavo.live.smallai.digital.human;

import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.api;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.bindMusicService;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.drag;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.nextStarted;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.pick;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.refusedStartIsTriedAgain;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.picture;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.roomLoaded;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.roomWithVoices;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.translation;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.digital.view.DraggableImage;
import com.sydavo.live.smallai.digital.view.DraggableImageView;
import com.sydavo.live.smallai.ocr.ScreenCaptureService;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.ui.runlive.FloatingWindowService;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import host.Hardware;

/** RoomBuild, the CameraX screen the floating window opens for type 1. */
@RunWith(RobolectricTestRunner.class)
public class RoomBuildTest {

    @After
    public void settle() {
        TestEnv.settle();
    }
    /**
     * The order matters: assertArrayEquals compares element by element with the exact array the
     * activity requests.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void permissionsForegroundImageAndLiveStartStop() throws Exception {
        CLiveRoom room = roomWithVoices("数字人间");
        // The same id goes into the Intent, into every server query and into the window and
        // room-id checks.
        long id = room.getId();
        Application app = (Application) TestEnv.app();
        bindMusicService();
        // as FloatingWindowService's tap opens it
        Intent open = new Intent(app, RoomBuild.class).putExtra("id", id).putExtra("name", "数字人间")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // no camera permission yet, never asked: only the request
        RoomBuild first = Robolectric.buildActivity(RoomBuild.class, open).setup().get();
        // Built in the same "action data" form that opened() returns.
        String settings = Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + app.getPackageName();
        // opened() empties this activity's started-activity list, so it is called once per
        // instance.
        assertFalse(opened(first).contains(settings));
        assertArrayEquals(CAMERA_PERMISSIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions);
        assertEquals(10, shadowOf(first).getLastRequestedPermission().requestCode);
        // once the user has declined (rationale shown) only the request comes again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        RoomBuild again = Robolectric.buildActivity(RoomBuild.class, open).setup().get();
        assertFalse(opened(again).contains(settings));
        assertArrayEquals(CAMERA_PERMISSIONS, shadowOf(again).getLastRequestedPermission().requestedPermissions);
        // asked before and no rationale (declined for good): the app settings page, then the request
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        RoomBuild refused = Robolectric.buildActivity(RoomBuild.class, open).setup().get();
        assertEquals("需要相机权限，请在设置中手动开启", ShadowToast.getTextOfLatestToast());
        assertTrue(opened(refused).contains(settings));
        assertArrayEquals(CAMERA_PERMISSIONS, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
        // granted: the answer starts the CameraX preview (no camera on the host: the binding fails and is logged)
        shadowOf(app).grantPermissions(CAMERA_PERMISSIONS);
        // Called by hand with the same request code 10 and three grants, in place of the system's
        // answer; the permissions are granted first so that later checks find them.
        again.onRequestPermissionsResult(10, CAMERA_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, SharedPreferencesManager.getInstance(app).getInt("room_play_type"));

        // a foreground picture from the gallery goes onto the image layer; drag and pinch move it
        RoomBuild screen = Robolectric.buildActivity(RoomBuild.class, open).setup().get();
        screen.findViewById(R.id.selectForegroundBtn2).performClick();
        pick(screen, 3, Hardware.galleryImage(screen, picture(screen, 7, Color.BLUE)));
        DraggableImageView layer = screen.findViewById(R.id.draggableImageView);
        List<DraggableImage> images = layer.getImageBitmaps();
        assertEquals(1, images.size());
        drag(layer, 5, 5, 35, 25);
        // The drag goes from x 5 to x 35, so the image's x translation is 35 - 5 = 30.
        assertEquals(30f, translation(images.get(0))[0], 0.01);
        TestEnv.idleFor(350); // two presses within 300 ms are a double tap, which removes the image
        // The fingers start at x 40 and 50, 10 apart, and the second moves to 60, 20 apart, so the
        // scale ends at 20 / 10 = 2.
        pinch(layer, 40, 30, 50);
        float[] m = new float[9];
        images.get(0).getMatrix().getValues(m);
        assertEquals(2f, m[Matrix.MSCALE_X], 0.01);
        // a picture from a document provider, whose answer has no DATA column, goes onto the layer too
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
        // With only DISPLAY_NAME in the answer, no file path can be read, so the image must come
        // from the input stream registered below.
        RoboCursor noPath = new RoboCursor();
        noPath.setColumnNames(List.of(OpenableColumns.DISPLAY_NAME));
        noPath.setResults(new Object[][]{{"gallery8.png"}});
        shadowOf(screen.getContentResolver()).setCursor(document, noPath);
        shadowOf(screen.getContentResolver()).registerInputStream(document,
                new FileInputStream(picture(screen, 8, Color.RED)));
        screen.findViewById(R.id.selectForegroundBtn2).performClick();
        pick(screen, 3, document);
        // The same list taken earlier now holds the blue and the red image.
        assertEquals(2, images.size());

        // start without overlay permission: the authorization screen, nothing else
        roomLoaded(screen);
        // Overlay permission is not granted yet at this point, so the start goes no further than
        // the next screen.
        screen.findViewById(R.id.btn_start).performClick();
        assertEquals("com.sydavo.live.smallai.ui.runlive.AuthorizationActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // with it: the server goes live, the room's scripts play in order, the floating window opens with type 1
        ShadowSettings.setCanDrawOverlays(true);
        screen.findViewById(R.id.btn_start).performClick();
        // Each poll first runs the main looper inside idleUntil, then asks the server for the
        // room's current liveId.
        TestEnv.idleUntil(() -> api().queryOneLiveRoom(id, List.of(1)).getLiveId() > 0);
        TestEnv.idleUntil(() -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(FloatingWindowService.class.getName())));
        Intent play = nextStarted(MusicService.class, "START");
        assertEquals(1, play.getIntExtra("need_order", 0));
        // Exactly one script in the song list, played in order (need_order 1).
        assertEquals(1, ((List<?>) play.getSerializableExtra("SONG_LIST")).size());
        Intent window = nextStarted(FloatingWindowService.class, null);
        assertEquals(1, window.getIntExtra("type", 0));
        // The default of -1 makes a missing extra fail the check.
        assertEquals(id, window.getLongExtra("id", -1));
        assertEquals("数字人间", window.getStringExtra("name"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_start).getVisibility());
        // The started room's id is kept in preferences, and stopping resets it to 0 below.
        assertEquals(id, (long) SharedPreferencesManager.getInstance(app).getRoomId());

        // stop: room id removed, capture stop sent, the server stops the live, the window closes
        screen.findViewById(R.id.btn_stop).performClick();
        // Polled the same way as for the start, until the server reports no live for the room.
        TestEnv.idleUntil(() -> api().queryOneLiveRoom(id, List.of(1)).getLiveId() == 0);
        assertEquals(0L, (long) SharedPreferencesManager.getInstance(app).getRoomId());
        nextStarted(ScreenCaptureService.class, null);
        boolean windowStopped = false;
        Intent stopped;
        // Drains the whole stopped-services queue, since other services may be stopped before or
        // after the window.
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            // The OR keeps a match found at any position in the queue.
            windowStopped |= stopped.getComponent().getClassName().equals(FloatingWindowService.class.getName());
        }
        assertTrue(windowStopped);

        // before its MusicService binding connects, start still goes live
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        RoomBuild unbound = Robolectric.buildActivity(RoomBuild.class, open).setup().get();
        roomLoaded(unbound);
        unbound.findViewById(R.id.btn_start).performClick();
        // Going live is confirmed on the server even though no music service is bound.
        TestEnv.idleUntil(() -> api().queryOneLiveRoom(id, List.of(1)).getLiveId() > 0);
        unbound.findViewById(R.id.btn_stop).performClick();
        TestEnv.idleUntil(() -> api().queryOneLiveRoom(id, List.of(1)).getLiveId() == 0);
        refusedStartIsTriedAgain(unbound, id);
    }

    /** The screens the activity opened, as "action data". */
    private static List<String> opened(Activity a) {
        List<String> out = new ArrayList<>();
        Intent i;
        // Loops until the shadow returns null, which leaves the list empty for any later call.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            // An Intent without data gives the text "null" after the action.
            out.add(i.getAction() + " " + i.getDataString());
        }
        return out;
    }

    /** Two fingers: the first at (x0,y), the second lands at (x1,y) and moves twice as far away. */
    private static void pinch(View v, float x0, float y, float x1) {
        // All four events share down time t; event times are t, t, t + 50 and t + 100.
        long t = SystemClock.uptimeMillis();
        // Pointer ids 0 and 1 match the pointer indexes used in the events.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // The first finger goes down alone as a single-pointer event at (x0, y).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        // Shifting 1 into the pointer-index bits marks pointer index 1, the second finger, as the
        // one going down.
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                props, x0, y, x1, y));
        // The second finger moves to x0 + 2 * (x1 - x0), so its distance from the first finger
        // doubles.
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, props, x0, y, x0 + 2 * (x1 - x0), y));
        // Only the final single-pointer up is sent; no pointer-up event comes before it.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x0, y, 0));
    }

    private static MotionEvent twoFingers(long t, int action, MotionEvent.PointerProperties[] props,
                                          float ax, float ay, float bx, float by) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        a.x = ax;
        a.y = ay;
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        b.x = bx;
        b.y = by;
        // After the coordinates, the arguments are meta state 0, button state 0, x and y precision
        // 1, then device id, edge flags, source and flags all 0; the event time is t + 50.
        return MotionEvent.obtain(t, t + 50, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
