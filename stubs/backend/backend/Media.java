// Stands in for the backend's media side (its text-to-speech voices, music library, uploaded files
// and app packages). Speech is rendered from the text with Debian's espeak-ng (Chinese voice, English
// if Chinese is missing), music and other placeholders are short WAV tones made here, and the APK
// for app updates is a small generated zip. Rendered files are cached by a hash in a temp dir.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    private static final int RATE = 22050;

    /** Cache shared by all server instances: same text and voice give the same file. */
    final File cacheDir = new File(System.getProperty("java.io.tmpdir"), "xiaozhi-backend-media");
    /** Uploads of this server instance. */
    final File uploadDir;
    private final String base;
    /** hash -> what to render: {"speech", espeakVoice, pitch, speed, text} or {"tone", seed, seconds}. */
    private final Map<String, String[]> specs = new ConcurrentHashMap<>();

    Media(String base) throws IOException {
        this.base = base;
        cacheDir.mkdirs();
        uploadDir = Files.createTempDirectory("xiaozhi-backend-upload").toFile();
    }

    /**
     * URL of the given text spoken with a voice; gen > 0 asks for a fresh rendering. The file is WAV
     * but the URL ends in .mp3: the app names downloaded script voices after the URL's suffix
     * (DownloadSoundsUtilCy) and looks them up as .mp3 (FilePathBuildUtils).
     */
    String speech(String text, Model.Voice v, int gen) {
        String[] spec = {"speech", v.espeak, String.valueOf(v.pitch), String.valueOf(v.speed), text};
        return url(hash(String.join("|", spec) + "|" + gen), spec, ".mp3");
    }

    /** URL of a placeholder tune (a few notes picked by seed). */
    String tone(long seed, int seconds) {
        String[] spec = {"tone", String.valueOf(seed), String.valueOf(seconds)};
        return url(hash(String.join("|", spec)), spec, ".wav");
    }

    private String url(String hash, String[] spec, String suffix) {
        specs.put(hash, spec);
        return base + "/media/" + hash + suffix;
    }

    /** GET /media/<hash>.mp3 or .wav: renders on first request, then serves the cached file. */
    void serveMedia(HttpExchange ex, String name) throws IOException {
        String hash = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        File f = new File(cacheDir, hash + ".wav");
        String[] spec = specs.get(hash);
        if (!f.exists() && spec != null) {
            render(spec, f);
        }
        serveFile(ex, f, "audio/wav");
    }

    void serveFile(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void render(String[] spec, File out) throws IOException {
        File tmp = new File(out.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            if ("tone".equals(spec[0])) {
                Files.write(tmp.toPath(), toneWav(Long.parseLong(spec[1]), Integer.parseInt(spec[2])));
            } else {
                espeak(spec, tmp);
            }
            Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            tmp.delete();
        }
    }

    /** espeak-ng -v <voice> -p <pitch> -s <speed> -w out.wav, text on stdin; falls back to zh, then en. */
    private static void espeak(String[] spec, File out) throws IOException {
        for (String voice : new String[]{spec[1], "zh", "en"}) {
            ProcessBuilder pb = new ProcessBuilder("espeak-ng", "-v", voice, "-p", spec[2], "-s", spec[3],
                    "-w", out.getPath(), "--stdin").redirectErrorStream(true);
            Process p = pb.start();
            try (OutputStream in = p.getOutputStream()) {
                in.write(spec[4].getBytes(StandardCharsets.UTF_8));
            }
            p.getInputStream().readAllBytes();
            try {
                if (p.waitFor() == 0 && out.length() > 44) {
                    return;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        throw new IOException("espeak-ng could not render: " + spec[4]);
    }

    /** 16-bit mono PCM: a short run of notes with soft edges, chosen by seed. */
    static byte[] toneWav(long seed, int seconds) {
        double[] scale = {261.63, 293.66, 329.63, 392.00, 440.00, 523.25};
        int total = RATE * seconds;
        int noteLen = RATE / 2;
        byte[] pcm = new byte[total * 2];
        for (int i = 0; i < total; i++) {
            int note = i / noteLen;
            double freq = scale[(int) ((seed * 7 + note * (seed % 4 + 1)) % scale.length)];
            int pos = i % noteLen;
            double env = Math.min(1.0, Math.min(pos, noteLen - pos) / 800.0);
            short s = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 6000 * env);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return wav(pcm);
    }

    private static byte[] wav(byte[] pcm) {
        ByteArrayOutputStream b = new ByteArrayOutputStream(44 + pcm.length);
        b.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(b, 36 + pcm.length, 4);
        b.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(b, 16, 4);
        le(b, 1, 2);          // PCM
        le(b, 1, 2);          // mono
        le(b, RATE, 4);
        le(b, RATE * 2, 4);   // byte rate
        le(b, 2, 2);          // block align
        le(b, 16, 2);         // bits
        b.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(b, pcm.length, 4);
        b.writeBytes(pcm);
        return b.toByteArray();
    }

    private static void le(ByteArrayOutputStream b, int v, int n) {
        for (int i = 0; i < n; i++) {
            b.write((v >> (8 * i)) & 0xff);
        }
    }

    /** A small zip named like an APK, fixed timestamps so its MD5 depends only on the version. */
    static byte[] apk(String version) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(b)) {
                ZipEntry e = new ZipEntry("AndroidManifest.xml");
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(("<manifest versionName=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return b.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        return HexFormat.of().formatHex(digest("MD5", data));
    }

    static String hash(String s) {
        return HexFormat.of().formatHex(digest("SHA-1", s.getBytes(StandardCharsets.UTF_8))).substring(0, 24);
    }

    private static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of the first multipart part that carries a filename, with that name; null if none. */
    static Object[] firstFilePart(byte[] body, String contentType) {
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) {
            return null;
        }
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delim, 0);
        while (start >= 0) {
            int headStart = start + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
            if (next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                byte[] data = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                return new Object[]{name, data};
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
