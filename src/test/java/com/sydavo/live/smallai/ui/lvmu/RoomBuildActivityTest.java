/*
 * Robolectric tests for RoomBuildActivity, opened through GuideActivity's start button with a room
 * from DigitalHumanRig. The first test works the backdrop buttons, smoothing bar, lens flip, layer
 * order, gallery images and dragging. It then checks that a save writes the room's GL settings and
 * image layers to their databases and that reopening restores them. It also checks that start and
 * stop change the live on the server and in preferences, and that a refused start can be tried
 * again. The other tests cover two cases: a start before MusicService connects together with
 * destroying the screen while a save runs, and two saves on one visit leaving a single stored row.
 */
package com.sydavo.live.smallai.ui.lvmu;

import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.api;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.drag;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.hostDevice;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.nextStarted;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.pick;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.refusedStartIsTriedAgain;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.picture;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.roomLoaded;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.roomWithVoices;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.surfaceCreated;
import static com.sydavo.live.smallai.ui.lvmu.DigitalHumanRig.translation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.TestEnv;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.digital.db.DatabaseHelper;
import com.sydavo.live.smallai.digital.db.OpenGlMetaDbHelper;
import com.sydavo.live.smallai.digital.view.DraggableImage;
import com.sydavo.live.smallai.digital.view.DraggableImageViewV2;
import com.sydavo.live.smallai.service.MusicService;
import com.sydavo.live.smallai.ui.lvmu.view.Camera2SurfaceView;
import com.sydavo.live.smallai.ui.lvmu.view.GuideActivity;
import com.sydavo.live.smallai.ui.lvmu.view.OpenGlMeta;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import host.Hardware;

/** The green-screen room build, reached through GuideActivity. */
@RunWith(RobolectricTestRunner.class)
public class RoomBuildActivityTest {

    @After
    public void settle() {
        TestEnv.settle();
    }

    @Test
    public void layersAreSavedAndComeBackAndTheLiveStartsAndStops() throws Exception {
        CLiveRoom room = roomWithVoices("绿幕直播间");
        hostDevice();
        // The room id is passed as a long, matching how GuideActivity reads the extra.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(TestEnv.app(), GuideActivity.class)
                .putExtra("id", (long) room.getId()).putExtra("name", "绿幕直播间").putExtra("vipType", 0)).setup().get();
        guide.findViewById(R.id.btn_start_paly).performClick();
        // The intent GuideActivity starts is kept and used again to open each later
        // RoomBuildActivity with the same extras.
        Intent open = shadowOf(guide).getNextStartedActivity();
        RoomBuildActivity a = Robolectric.buildActivity(RoomBuildActivity.class, open).setup().get();
        Camera2SurfaceView camera = a.findViewById(R.id.camera_view);
        // Each surfaceCreated call reaches the camera view through its holder callbacks.
        surfaceCreated(camera);
        DraggableImageViewV2 layers = a.findViewById(R.id.draggableImageView);

        // backdrop colours: the GL thread takes the new program; the chosen button and text are marked
        a.findViewById(R.id.hongmuBtn).performClick();
        // The backdrop value is applied off the main thread, so the test waits until it reads 2.
        TestEnv.idleUntil(() -> camera.getGlMeta().getLvmu() == 2);
        // The chosen backdrop's label turns the app's blue and the others stay white.
        assertEquals(ContextCompat.getColor(a, R.color.blue), ((TextView) a.findViewById(R.id.hongmutxt)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.lvmuGonetxt)).getCurrentTextColor());
        a.findViewById(R.id.shijingBtn).performClick();
        // This value is read right after the click without waiting, so this button sets it at
        // once.
        assertEquals(0, camera.getGlMeta().getLvmu());
        a.findViewById(R.id.lanmuBtn).performClick();
        TestEnv.idleUntil(() -> camera.getGlMeta().getLvmu() == 3);
        // smoothing starts at 5
        ((SeekBar) a.findViewById(R.id.seek_bar)).setProgress(20);
        // The label shows the starting 5 plus the bar's progress: 5 + 20 = 25.
        assertEquals("25", ((TextView) a.findViewById(R.id.text_view)).getText().toString());
        // flip to the front lens
        a.findViewById(R.id.jingtou).performClick();
        // Flipping from the back lens (0) gives the front lens (1).
        TestEnv.idleUntil(() -> camera.getGlMeta().getCameraIndex() == 1);
        // layer order: person (camera) in front, then the images in front again
        ViewGroup root = (ViewGroup) camera.getParent();
        a.findViewById(R.id.bring_camera_to_front_bg).performClick();
        // A later child in the parent is drawn over earlier ones, so a higher index means in
        // front.
        assertTrue(root.indexOfChild(camera) > root.indexOfChild(layers));
        // This label uses Color.BLUE, not the R.color.blue used for the backdrop labels.
        assertEquals(Color.BLUE, ((TextView) a.findViewById(R.id.bring_camera_to_front)).getCurrentTextColor());
        a.findViewById(R.id.bring_draggable_to_front_bg).performClick();
        assertTrue(root.indexOfChild(layers) > root.indexOfChild(camera));

        // background image (request 10) and a foreground image (request 3) from the gallery
        Uri bg = Hardware.galleryImage(a, picture(a, 1, Color.GREEN));
        a.findViewById(R.id.selectBoregroundBtn).performClick();
        pick(a, 10, bg);
        Uri fg = Hardware.galleryImage(a, picture(a, 2, Color.RED));
        a.findViewById(R.id.selectForegroundBtn2).performClick();
        pick(a, 3, fg);
        // Only the foreground picture becomes a draggable layer; the background goes to the GL
        // settings as their image path.
        TestEnv.idleUntil(() -> layers.getImageBitmaps().size() == 1);
        // The drag from (5, 5) to (45, 35) moves the layer by 40 and 30. Here x is checked; y is
        // checked after reopening.
        drag(layers, 5, 5, 45, 35);
        assertEquals(40f, translation(layers.getImageBitmaps().get(0))[0], 0.01);

        a.findViewById(R.id.btn_save).performClick();
        long id = room.getId();
        OpenGlMetaDbHelper metas = new OpenGlMetaDbHelper(a);
        // The save writes both tables asynchronously, so the test waits for the GL row and for
        // exactly one image row for this room.
        TestEnv.idleUntil(() -> metas.getOpenGlMeta(id) != null && new DatabaseHelper(a).getDraggableImages(id).size() == 1);
        OpenGlMeta meta = metas.getOpenGlMeta(id);
        assertEquals(3, meta.getLvmu());
        assertEquals(1, meta.getCameraIndex());
        // The background is copied to tmp_img/<id>_bg/image_bg.png and its path is stored in the
        // GL row.
        assertEquals(new File(a.getExternalFilesDir(null), "tmp_img/" + id + "_bg/image_bg.png").getPath(), meta.getImagePath());
        assertTrue(new File(meta.getImagePath()).isFile());

        // opened again: the image layer (its PNG kept with the room) at its place, the background, the blue backdrop, the front lens
        RoomBuildActivity again = Robolectric.buildActivity(RoomBuildActivity.class, open).setup().get();
        List<DraggableImage> back = ((DraggableImageViewV2) again.findViewById(R.id.draggableImageView)).getImageBitmaps();
        assertEquals(1, back.size());
        assertEquals(40f, translation(back.get(0))[0], 0.01);
        assertEquals(30f, translation(back.get(0))[1], 0.01);
        // The layer's PNG is kept under tmp_img/<id>/, beside the background's folder.
        assertTrue(back.get(0).getFilePath().startsWith(new File(a.getExternalFilesDir(null), "tmp_img/" + id + "/").getPath()));
        assertEquals(ContextCompat.getColor(a, R.color.blue), ((TextView) again.findViewById(R.id.lanmutxt)).getCurrentTextColor());
        Camera2SurfaceView camera2 = again.findViewById(R.id.camera_view);
        assertEquals(1, camera2.getGlMeta().getCameraIndex());
        assertEquals(meta.getImagePath(), camera2.getGlMeta().getImagePath());
        // Lens index and image path are restored at once, but the backdrop value is applied off
        // the main thread and needs a wait.
        TestEnv.idleUntil(() -> camera2.getGlMeta().getLvmu() == 3);
        // from the saved front lens the first flip turns to the back lens
        surfaceCreated(camera2);
        again.findViewById(R.id.jingtou).performClick();
        // The saved front lens (1) flips to the back lens (0).
        TestEnv.idleUntil(() -> camera2.getGlMeta().getCameraIndex() == 0);

        // start: the layout is saved, the server goes live, the room's scripts play
        RoomBuildActivity live = Robolectric.buildActivity(RoomBuildActivity.class, open).setup().get();
        // Start reads the loaded room, so the press waits for it.
        roomLoaded(live);
        live.findViewById(R.id.btn_start).performClick();
        TestEnv.idleUntil(() -> "开始播放".equals(ShadowToast.getTextOfLatestToast()));
        // Only one song is queued, matching the single script line the room was given.
        Intent play = nextStarted(MusicService.class, "START");
        assertEquals(1, ((List<?>) play.getSerializableExtra("SONG_LIST")).size());
        // The server reports a live id once the room is live, and 0 once it has stopped.
        assertTrue(api().queryOneLiveRoom(id, List.of(1)).getLiveId() > 0);
        assertEquals(View.GONE, live.findViewById(R.id.btn_start).getVisibility());
        // The room id kept in preferences marks the live as running on this device; stop clears it
        // to 0.
        assertEquals(id, (long) SharedPreferencesManager.getInstance(a).getRoomId());

        live.findViewById(R.id.btn_stop).performClick();
        TestEnv.idleUntil(() -> api().queryOneLiveRoom(id, List.of(1)).getLiveId() == 0);
        assertEquals(0L, (long) SharedPreferencesManager.getInstance(a).getRoomId());

        refusedStartIsTriedAgain(live, id);
    }

    @Test
    public void startBeforeTheMusicServiceConnectsAndLeavingWhileTheSaveRuns() throws Exception {
        CLiveRoom room = roomWithVoices("绿幕直播间");
        hostDevice();
        Application app = (Application) TestEnv.app();
        // Declared unbindable, MusicService never connects, overriding the binder hostDevice
        // registered.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)
                .putExtra("id", (long) room.getId()).putExtra("name", "绿幕直播间").putExtra("vipType", 0)).setup().get();
        guide.findViewById(R.id.btn_start_paly).performClick();
        Intent open = shadowOf(guide).getNextStartedActivity();
        long id = room.getId();

        // the service has not connected yet: start still goes live
        RoomBuildActivity a = Robolectric.buildActivity(RoomBuildActivity.class, open).setup().get();
        roomLoaded(a);
        a.findViewById(R.id.btn_start).performClick();
        TestEnv.idleUntil(() -> "开始播放".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api().queryOneLiveRoom(id, List.of(1)).getLiveId() > 0);
        a.findViewById(R.id.btn_stop).performClick();

        // closed while its save still runs: the save ends quietly, and the camera view's threads end
        long threads = cameraThreads();
        ActivityController<RoomBuildActivity> left = Robolectric.buildActivity(RoomBuildActivity.class, open).setup();
        // Each new screen adds two threads whose names start with "Camera2".
        assertEquals(threads + 2, cameraThreads());
        left.get().findViewById(R.id.btn_save).performClick();
        // The screen is destroyed right after the save click, with no idling, so the save is still
        // running.
        left.pause().stop().destroy();
        OpenGlMetaDbHelper metas = new OpenGlMetaDbHelper(app);
        // The save still reaches the database after the screen is gone.
        TestEnv.idleUntil(() -> metas.getOpenGlMeta(id) != null);
        // The screen's two camera threads must exit, bringing the count back to the baseline.
        TestEnv.idleUntil(() -> cameraThreads() == threads);
    }

    private static long cameraThreads() {
        // Every live JVM thread is checked, so any thread named with the "Camera2" prefix counts.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Camera2")).count();
    }

    @Test
    public void aSecondSaveOnTheSameVisitIsTheOneKept() throws Exception {
        CLiveRoom room = roomWithVoices("绿幕直播间");
        hostDevice();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(TestEnv.app(), GuideActivity.class)
                .putExtra("id", (long) room.getId()).putExtra("name", "绿幕直播间").putExtra("vipType", 0)).setup().get();
        guide.findViewById(R.id.btn_start_paly).performClick();
        RoomBuildActivity a = Robolectric.buildActivity(RoomBuildActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        Camera2SurfaceView camera = a.findViewById(R.id.camera_view);
        surfaceCreated(camera);
        long id = room.getId();
        OpenGlMetaDbHelper metas = new OpenGlMetaDbHelper(a);

        a.findViewById(R.id.hongmuBtn).performClick();
        TestEnv.idleUntil(() -> camera.getGlMeta().getLvmu() == 2);
        // The first save stores backdrop 2. The test waits for the row before changing the
        // backdrop, so the two saves cannot overlap.
        a.findViewById(R.id.btn_save).performClick();
        TestEnv.idleUntil(() -> metas.getOpenGlMeta(id) != null);
        a.findViewById(R.id.lanmuBtn).performClick();
        TestEnv.idleUntil(() -> camera.getGlMeta().getLvmu() == 3);
        a.findViewById(R.id.btn_save).performClick();
        // The stored row now holds backdrop 3 from the second save.
        TestEnv.idleUntil(() -> metas.getOpenGlMeta(id).getLvmu() == 3);
        // This test stored GL settings for one room only, so a single row shows the second save
        // replaced the first instead of adding to it.
        assertEquals(1, metas.getAllOpenGlMetas().size());
    }
}
