// The device's hardware and system parts, for the host stand-in (AppLauncher): the screen-capture
// consent, cameras, the gallery, the system DownloadManager, the remote's keys and the screen's frames.
package host;

import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.io.File;
import java.lang.reflect.Proxy;

public final class Hardware {
    private Hardware() {
    }

    public static void cameras(Context context) {
    }

    public static void completeDownloads(Context context) {
    }

    public static void key(Context context, String name) {
    }

    public static void screen(Context context, String text) {
    }

    public static Uri galleryImage(Context context, File png) {
        return Uri.fromFile(png);
    }

    public static Intent consentData() {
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
}
