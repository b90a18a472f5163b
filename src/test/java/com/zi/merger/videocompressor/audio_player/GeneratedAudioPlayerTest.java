/*
 * Plays a generated three-second MP3 in GeneratedAudioPlayer, then shares it. ffmpeg writes the
 * file into the app's private "Video Compressor" folder, and AppHost starts the player with the
 * name, path and origin extras. The shown length "00:03" and the playback come from that file,
 * because AppHost installs DeviceMediaRetrieverShadow. After one second of looper time the seek
 * bar has reached 500 or more. The share goes outside the app, so AppHost keeps it in external.
 */
package com.zi.merger.videocompressor.audio_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GeneratedAudioPlayerTest {
    @Test
    public void playsTheFileAndSharesIt() {
        AppHost host = new AppHost(null);
        File mp3 = TestMedia.audio(new File(new File(host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "mp3"), "Audio - 1.mp3"), 3);
        GeneratedAudioPlayer player = host.start(new Intent(host.app(), GeneratedAudioPlayer.class)
                .putExtra("audioName", "Audio - 1").putExtra("audioPath", mp3.getPath()).putExtra("activity", "Convert"));
        assertEquals("00:03", ((TextView) player.findViewById(R.id.tvDuration)).getText().toString());

        player.findViewById(R.id.playPause).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue(((SeekBar) player.findViewById(R.id.seekBar)).getProgress() >= 500);

        // Sharing pauses the sound and offers the file through the app's FileProvider.
        player.findViewById(R.id.share).performClick();
        host.run(Duration.ofMillis(100));
        assertFalse(player.mediaPlayer.isPlaying());
        // The kept intent is the chooser, and the ACTION_SEND intent is carried in its
        // EXTRA_INTENT.
        Intent send = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
