// The device's media player and speaker, for the host stand-in: each clip a MediaPlayer is given is
// printed, its length read from the WAV header (the backend stand-in's voices and music are WAV; the
// app's looping raw clips run long), and the playback parameters (speed) are kept as the native
// player would. AppLauncher's @Config names this shadow; the live tests use it for the speed.
package host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(MediaPlayer.class)
public class Speaker extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    public float speed() {
        return params.getSpeed();
    }

    /** The file or URI a player was given. */
    public static String source(DataSource source) {
        return String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource"));
    }

    /** Plays through the speaker: prints each clip and gives the player its length. */
    public static void install() {
        setMediaInfoProvider(source -> {
            String path = source(source);
            System.out.println("[sound] " + path);
            if (path.startsWith("android.resource:")) {
                return new MediaInfo(3_600_000, 0);
            }
            try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
                byte[] header = new byte[44];
                f.readFully(header);
                int byteRate = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
                return new MediaInfo((int) ((f.length() - 44) * 1000 / Math.max(1, byteRate)), 0);
            } catch (IOException e) {
                return new MediaInfo(1000, 0);
            }
        });
    }
}
