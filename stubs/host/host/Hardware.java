// The device's hardware part of the host stand-in: what the phone and its system services do under
// Robolectric beside the app (screen-capture consent and screen, cameras, the system DownloadManager,
// the gallery, the Bluetooth remote's keys). AppLauncher and the tests call the same methods.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IDisplayManager;
import android.hardware.display.VirtualDisplayConfig;
import android.media.AudioManager;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Environment;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.sydavo.live.smallai.ocr.TextRecognizer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class Hardware {
    /** The last frame queued to each surface a mirror draws into (what its ImageReader's next image holds). */
    private static final Map<Surface, Bitmap> queued = Collections.synchronizedMap(new WeakHashMap<>());

    private Hardware() {
    }

    /**
     * Storage as on a device: the public Download folder lies in the external storage (FileProvider's
     * external-path), and FileProvider forgets the roots it cached from an earlier run's folders.
     */
    public static void deviceStorage() {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * What the system's screen-capture consent dialog hands back on "start now": an intent carrying
     * the media projection token (a projection that allows everything). The system that grants it
     * also runs the displays made with it, so from here on the screen (see {@link #screen}) is
     * mirrored into them.
     */
    public static Intent consentData() {
        displays();
        IBinder[] token = new IBinder[1];
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, args) -> {
                    Class<?> r = m.getReturnType();
                    if (m.getName().equals("asBinder")) {
                        return token[0];
                    } else if (r == boolean.class) {
                        return true;
                    } else if (r == int.class) {
                        return args != null && args.length == 1 && args[0] instanceof Integer ? args[0] : 0;
                    }
                    return null;
                });
        token[0] = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token[0]);
        return new Intent().putExtras(extras);
    }

    /**
     * A back camera (id "0") and a front camera (id "1") as a phone has them: lens facing, sensor
     * orientation, hardware level and the preview output sizes 1920x1080, 1280x720 and 640x480 in
     * the stream configuration map (what Camera2SurfaceView reads for SurfaceTexture). Cameras the
     * device already has are kept.
     */
    public static void cameras(Context context) {
        CameraManager cameras = context.getSystemService(CameraManager.class);
        List<String> ids;
        try {
            ids = Arrays.asList(cameras.getCameraIdList());
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        int[] facing = {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT};
        int[] orientation = {90, 270};
        for (int i = 0; i < facing.length; i++) {
            if (ids.contains(String.valueOf(i))) {
                continue;
            }
            StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
            for (Size s : new Size[]{new Size(1920, 1080), new Size(1280, 720), new Size(640, 480)}) {
                sizes.addOutputSize(s);
            }
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing[i]);
            shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, orientation[i]);
            shadowOf(c).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
            shadowOf(cameras).addCamera(String.valueOf(i), c);
        }
    }

    /**
     * What the phone's screen shows from now on: the text, its lines split at "|" or new lines,
     * drawn into a frame of the screen's size. Each display that mirrors the screen (a virtual
     * display with AUTO_MIRROR, as a screen capture makes) gets the frame queued to its surface, so
     * the ImageReader behind it has a new image holding the frame's pixels (Robolectric's canvas
     * does not rasterise text: the pixels are the frame's background). The host is the screen and
     * knows what it drew: the OCR engine's stand-in reads a frame with these pixels as these lines.
     */
    public static void screen(Context context, String text) {
        Displays displays = displays();
        List<String> lines = Arrays.asList(text.split("\\||\n"));
        DisplayMetrics m = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(m);
        Bitmap frame = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(frame);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * m.density);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), 8 * m.density, (i + 1) * 24 * m.density, paint);
        }
        displays.shown = frame;
        TextRecognizer.setSource(read -> read.sameAs(frame) ? lines : List.of());
        for (Surface mirror : displays.mirrors.values()) {
            queue(mirror, frame);
        }
    }

    /** Queues a frame to a surface, as the compositor does for a display. */
    private static void queue(Surface surface, Bitmap frame) {
        queued.put(surface, frame);
        Canvas c = surface.lockCanvas(null);
        c.drawBitmap(frame, 0, 0, null);
        surface.unlockCanvasAndPost(c);
    }

    /** The display service of this run, which keeps the surface of each mirror of the screen. */
    private static Displays displays() {
        DisplayManagerGlobal global = DisplayManagerGlobal.getInstance();
        Object service = ReflectionHelpers.getField(global, "mDm");
        if (Proxy.isProxyClass(service.getClass()) && Proxy.getInvocationHandler(service) instanceof Displays) {
            return (Displays) Proxy.getInvocationHandler(service);
        }
        Displays displays = new Displays(service);
        ReflectionHelpers.setField(global, "mDm", Proxy.newProxyInstance(IDisplayManager.class.getClassLoader(),
                new Class<?>[]{IDisplayManager.class}, displays));
        return displays;
    }

    /**
     * Robolectric's display service keeps the displays but drops the surface a virtual display draws
     * into; this one passes every call on and keeps the surfaces of the mirrors of the screen.
     */
    private static final class Displays implements InvocationHandler {
        final Object service;
        /** virtual display (its callback token) -> the surface it draws into */
        final Map<Object, Surface> mirrors = new ConcurrentHashMap<>();
        volatile Bitmap shown;

        Displays(Object service) {
            this.service = service;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            Object result;
            try {
                result = m.invoke(service, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (m.getName().equals("createVirtualDisplay") && args[0] instanceof VirtualDisplayConfig) {
                VirtualDisplayConfig config = (VirtualDisplayConfig) args[0];
                if ((config.getFlags() & DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR) != 0 && config.getSurface() != null) {
                    mirrors.put(args[1], config.getSurface());
                    if (shown != null) {
                        queue(config.getSurface(), shown);
                    }
                }
            } else if (m.getName().equals("setVirtualDisplaySurface") && mirrors.containsKey(args[0])) {
                if (args[1] == null) {
                    mirrors.remove(args[0]);
                } else {
                    mirrors.put(args[0], (Surface) args[1]);
                }
            } else if (m.getName().equals("releaseVirtualDisplay")) {
                mirrors.remove(args[0]);
            }
            return result;
        }
    }

    /**
     * The buffer behind an ImageReader's image: Robolectric's reader counts the frames queued to its
     * surface but has no pixels for them (the planes are native). This gives the image one RGBA
     * plane with the pixels of the frame last queued to the reader's surface (black if none was).
     * Registered for every run in src/test/resources/robolectric.properties.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class FrameBuffer extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Object image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long readerUsage) throws ClassNotFoundException {
            ImageReader reader = ReflectionHelpers.callInstanceMethod(image, "getReader");
            int width = reader.getWidth(), height = reader.getHeight();
            Bitmap frame = queued.get(reader.getSurface());
            if (frame == null) {
                frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.BLACK);
            } else if (frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
            frame.copyPixelsToBuffer(pixels);
            pixels.rewind();
            Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane", false, image.getClass().getClassLoader());
            Object[] planes = (Object[]) Array.newInstance(plane, 1);
            planes[0] = ReflectionHelpers.callConstructor(plane, ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, width * 4), ClassParameter.from(int.class, 4),
                    ClassParameter.from(ByteBuffer.class, pixels));
            return planes;
        }
    }

    /**
     * The system DownloadManager's part: each request of the app's DownloadManager that has not
     * ended yet is fetched from its URL into the file it names and marked STATUS_SUCCESSFUL (with its
     * size), or STATUS_FAILED when the fetch fails; for each, ACTION_DOWNLOAD_COMPLETE with
     * EXTRA_DOWNLOAD_ID goes to the app (delivered as its main looper runs).
     */
    public static void completeDownloads(Context context) {
        DownloadManager dm = context.getSystemService(DownloadManager.class);
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    continue;
                }
                long id = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
                DownloadManager.Request request = shadowOf(dm).getRequest(id);
                File file = new File(shadowOf(request).getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream();
                     OutputStream out = Files.newOutputStream(file.toPath())) {
                    in.transferTo(out);
                    shadowOf(request).setTotalSize(file.length());
                    shadowOf(request).setBytesSoFar(file.length());
                    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                } catch (Exception e) {
                    shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
                }
                context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName())
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
    }

    /**
     * Puts a picture file into the device's gallery and returns its content URI, as the image picker
     * (ACTION_GET_CONTENT, image/*) returns it: content://media/external/images/media/N. The media
     * store answers a query for it with its DATA column (the file's path), and it opens for reading.
     */
    public static Uri galleryImage(Context context, File png) {
        Uri uri;
        synchronized (Gallery.pictures) {
            uri = Uri.parse("content://media/external/images/media/" + (Gallery.pictures.size() + 1));
            Gallery.pictures.put(uri, png);
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // its bytes, as the resolver opens them (a provider's file descriptor fails to close here:
        // Robolectric moves FileDescriptor.fd by reflection, which Java 17 refuses without --add-opens)
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(png);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    /** The device's media store, as far as a picked picture goes: its DATA column (the file). */
    public static class Gallery extends ContentProvider {
        static final Map<Uri, File> pictures = new ConcurrentHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (pictures.containsKey(uri)) {
                c.addRow(new Object[]{pictures.get(uri).getPath()});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A key of the Bluetooth remote, as the system broadcasts it to the app: "media" is a press of
     * play/pause (ACTION_MEDIA_BUTTON with the key's down and up KeyEvents); "up" and "down" change
     * the music stream's volume by one step in AudioManager and announce it with
     * android.media.VOLUME_CHANGED_ACTION and the stream's type, new and previous volume.
     */
    public static void key(Context context, String name) {
        if (name.equals("media")) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(context.getPackageName())
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
            }
        } else if (name.equals("up") || name.equals("down")) {
            AudioManager audio = context.getSystemService(AudioManager.class);
            int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // one step within the stream's range (Robolectric's adjustStreamVolume leaves 0 alone and sets all streams)
            int after = Math.max(audio.getStreamMinVolume(AudioManager.STREAM_MUSIC), Math.min(
                    audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), before + (name.equals("up") ? 1 : -1)));
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, after, 0);
            context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                    .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
                    .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", audio.getStreamVolume(AudioManager.STREAM_MUSIC))
                    .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", before));
        } else {
            throw new IllegalArgumentException("no key " + name);
        }
    }
}
