// Stands in for the device's media framework (what MediaMetadataRetriever and MediaPlayer read from a
// file): answers from the file itself through Debian's ffprobe and ffmpeg.
package device_media;

import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class MediaProbe {
    private MediaProbe() {
    }

    /** The value a device gives for a MediaMetadataRetriever key, or null when the file has none. */
    public static String metadata(String path, int key) {
        Map<String, String> info = probe(path);
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                String seconds = info.get("duration");
                // ffprobe gives seconds and the device milliseconds, so 12.3456 becomes "12346".
                return seconds == null ? null : String.valueOf(Math.round(Double.parseDouble(seconds) * 1000));
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return info.get("width");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return info.get("height");
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                if (!info.containsKey("width")) {
                    return null;
                }
                int rotation = (int) Double.parseDouble(info.getOrDefault("rotation", "0"));
                // ffprobe counts rotation the opposite way to the device: -90 gives 90, and 90
                // gives 270.
                return String.valueOf(((-rotation) % 360 + 360) % 360);
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return info.containsKey("width") ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return info.containsKey("audio") ? "yes" : null;
            // Any other key, such as title or bitrate, gives null here, even where a device's
            // retriever reports it.
            default:
                return null;
        }
    }

    /** The frame at the given time as PNG bytes, or null when there is none. */
    public static byte[] frame(String path, long timeUs) {
        byte[] png = run("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(timeUs / 1e6), "-i", path,
                "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-");
        return png == null || png.length == 0 ? null : png;
    }

    private static Map<String, String> probe(String path) {
        Map<String, String> info = new HashMap<>();
        byte[] out = run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height:stream_side_data=rotation", "-of", "default=nw=1", path);
        if (out == null) {
            return info;
        }
        for (String line : new String(out).split("\n")) {
            String[] pair = line.trim().split("=", 2);
            if (pair.length < 2 || pair[1].equals("N/A")) {
                continue;
            }
            if (pair[0].equals("codec_type") && pair[1].equals("audio")) {
                info.put("audio", "yes");
            } else {
                info.putIfAbsent(pair[0], pair[1]);
            }
        }
        return info;
    }

    private static byte[] run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return process.waitFor() == 0 ? out.toByteArray() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
