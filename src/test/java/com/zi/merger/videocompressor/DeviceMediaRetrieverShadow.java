/*
 * Answers MediaMetadataRetriever calls from the media file itself. Each setDataSource overload
 * reduces its source to a filesystem path, and extractMetadata and getFrameAtTime pass the last
 * path set to MediaProbe. install() applies the same path lookup to Robolectric's DataSource and
 * gives ShadowMediaPlayer each file's duration from the probe. The path field is the only
 * per-instance state, so metadata and frames come from whichever source was set last.
 */
package com.zi.merger.videocompressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import device_media.MediaProbe;

/**
 * The device's media framework under Robolectric (robolectric.properties): a retriever answers from
 * the file itself through {@link MediaProbe}; {@link #install()} does the same for MediaPlayer.
 */
@Implements(MediaMetadataRetriever.class)
public class DeviceMediaRetrieverShadow extends ShadowMediaMetadataRetriever {
    private String path;

    /** Lets file descriptors name their file, and MediaPlayer know each file's real length. */
    public static void install() {
        // The offset is ignored, so a descriptor maps to the path of its whole file.
        DataSource.setFileDescriptorTransform((fd, offset) -> pathOf(fd));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String duration = MediaProbe.metadata(pathOf(source), MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file the probe gives no duration for gets null media info; otherwise a millisecond
            // string such as "3000" becomes MediaInfo(3000, 0), with no preparation delay.
            return duration == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0);
        });
    }

    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
    }

    @Implementation
    protected void setDataSource(String path, Map<String, String> headers) {
        this.path = path;
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        this.path = uri.getPath();
    }

    @Implementation
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        // The offset and length are dropped here as well, and the whole file is probed.
        this.path = pathOf(fd);
    }

    @Implementation
    protected String extractMetadata(int key) {
        return MediaProbe.metadata(path, key);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // A negative time is clamped to 0, and the option is not used; no frame from the probe
        // gives a null bitmap.
        byte[] png = MediaProbe.frame(path, Math.max(0, timeUs));
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    private static String pathOf(Object source) {
        try {
            if (source instanceof FileDescriptor) {
                Field fd = FileDescriptor.class.getDeclaredField("fd");
                fd.setAccessible(true);
                // On Linux, /proc/self/fd/N is a symbolic link to the file open as descriptor N,
                // so reading it gives the path; the number comes from FileDescriptor's private
                // "fd" field.
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd.getInt(source))).toString();
            }
            // Any other source is taken to be a Robolectric DataSource, whose private dataSource
            // string holds the path it was built from.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (Exception e) {
            // A failed reflection or link read surfaces as an unchecked exception in the caller.
            throw new IllegalStateException(e);
        }
    }
}
