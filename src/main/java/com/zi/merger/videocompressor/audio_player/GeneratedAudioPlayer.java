/*
 * Plays one audio file named in the launching intent, with a seek bar, an elapsed-time label and
 * buttons that share the file. onCreate prepares a single MediaPlayer without starting it. The
 * play button starts it and posts updateProgress, which refreshes the seek bar every 500 ms only
 * while playback runs. stopPlayer is the one pause path, used by the button, by sharing and by
 * onPause, and onDestroy releases the player. A failed prepare leaves mediaPlayer null, and each
 * path that touches the player checks for that before using it.
 */
package com.zi.merger.videocompressor.audio_player;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.ShareTextManager;

import java.io.File;
import java.util.Objects;

import static androidx.core.content.FileProvider.getUriForFile;

/**
 * Plays one audio file ("audioPath", titled "audioName") with the share row. "activity" is
 * "Output" (My Creations, or a file opened from another app) or "Convert" (an extraction's result).
 */
public class GeneratedAudioPlayer extends AppCompatActivity {
    String activity, audioName, audioPath;
    MediaPlayer mediaPlayer;
    ImageView playPause;
    SeekBar seekBar;
    TextView tvCurrentTime;
    Handler handler = new Handler();
    /**
     * Runs on the main thread through handler and reposts itself only while the player is playing,
     * so pausing or reaching the end stops the loop.
     */
    Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                showPosition();
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generated_media_player_audio);

        Intent intent = getIntent();
        activity = intent.getStringExtra("activity");
        audioName = intent.getStringExtra("audioName");
        audioPath = intent.getStringExtra("audioPath");
        String audioDuration = intent.getStringExtra("audioDuration");
        // Callers that already know the length pass it as text; otherwise it is read from the file
        // itself.
        if (audioDuration == null) {
            audioDuration = MediaInfoManger.getDuration(audioPath);
        }

        // Any value other than "Output", including a missing extra, gets the conversion colours.
        boolean isOutput = "Output".equals(activity);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setBackgroundColor(getResources().getColor(isOutput ? R.color.main_my_creation_color : R.color.main_to_mp3_color));
        getWindow().setStatusBarColor(getResources().getColor(isOutput ? R.color.main_my_creation_color_dark : R.color.main_to_mp3_color_dark));
        initToolbar();

        MainApplication.showNativeBanner(findViewById(R.id.nativeAdView));

        playPause = findViewById(R.id.playPause);
        seekBar = findViewById(R.id.seekBar);
        tvCurrentTime = findViewById(R.id.tvCurrentTime);
        ((TextView) findViewById(R.id.tvDuration)).setText(audioDuration);

        // Prepared but not started, as the video player does: the user presses play.
        mediaPlayer = new MediaPlayer();
        // The seek bar's max is the duration in milliseconds, the unit that getCurrentPosition and
        // seekTo also use, so progress maps straight to a playback position.
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            seekBar.setMax(mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
            // The player is released and nulled so that later handlers see there is nothing to
            // play.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(this, "Error in play audio" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (mediaPlayer != null) {
            // At the end the player stops on its own, so updateProgress stops reposting; this
            // listener resets the icon and shows the final position.
            mediaPlayer.setOnCompletionListener(mp -> {
                playPause.setImageResource(android.R.drawable.ic_media_play);
                showPosition();
            });
        }

        playPause.setOnClickListener(v -> {
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                stopPlayer();
            } else {
                mediaPlayer.start();
                playPause.setImageResource(android.R.drawable.ic_media_pause);
                // post rather than postDelayed shows the position at once; the runnable then
                // repeats every 500 ms.
                handler.post(updateProgress);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the changes that showPosition makes on each tick, which would
                // otherwise seek the player to where it already is.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    tvCurrentTime.setText(new MediaInfoManger().getCurrentDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Twitter gets an exact activity and the others get only a package; the generic share
        // button passes nulls and goes to the chooser.
        findViewById(R.id.whatsapp).setOnClickListener(v -> share("com.whatsapp", null, "Please Install Whatsapp"));
        findViewById(R.id.facebook).setOnClickListener(v -> share("com.facebook.orca", null, "Please Install Facebook Messenger"));
        findViewById(R.id.twitter).setOnClickListener(v -> share("com.twitter.android", "com.twitter.android.PostActivity", "You don't seem to have twitter installed on this device"));
        findViewById(R.id.instagram).setOnClickListener(v -> share("com.instagram.android", null, "Please Install Instagram"));
        findViewById(R.id.share).setOnClickListener(v -> share(null, null, null));
    }

    /**
     * Must run after setContentView. requireNonNull fails fast if there is no action bar or
     * navigation icon, and the icon is tinted only after setDisplayHomeAsUpEnabled has created it.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(audioName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Sends the file to one app (its package, or for Twitter its exact activity), or to the
     * system chooser when packageName is null. Playback pauses first.
     */
    private void share(String packageName, String className, String notInstalled) {
        stopPlayer();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(this, "", audioName));
        // The file goes out as a content URI from the app's FileProvider authority, so audioPath
        // must lie under a path that provider exposes or getUriForFile throws.
        share.putExtra(Intent.EXTRA_STREAM, getUriForFile(this, "com.zi.merger.videocompressor.provider", new File(audioPath)));
        if (packageName == null) {
            startActivity(Intent.createChooser(share, "Share Via"));
            return;
        }
        if (className == null) {
            // With only a package, the system picks that app's matching activity; an explicit
            // class skips that lookup.
            share.setPackage(packageName);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            share.setClassName(packageName, className);
        }
        // A missing app or activity raises ActivityNotFoundException, which is reported with the
        // caller's message.
        try {
            startActivity(share);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, notInstalled, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the player's position for both views, so callers must make sure mediaPlayer is
     * non-null.
     */
    private void showPosition() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        tvCurrentTime.setText(new MediaInfoManger().getCurrentDuration(mediaPlayer.getCurrentPosition()));
    }

    /**
     * Pauses rather than stops, so the prepared player can start again from the same point; it
     * does nothing when nothing is loaded or playback is already paused.
     */
    public void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(updateProgress);
            playPause.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback, and playback does not resume when the user returns.
        stopPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any queued tick so none runs against the finishing activity before the player is
        // released.
        handler.removeCallbacks(updateProgress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return true;
    }

    /**
     * Home returns RESULT_OK with isFromHome=true, so every screen below closes back to home.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items fall through to the default handling.
        if (item.getItemId() == R.id.action_home) {
            Intent intent = new Intent();
            intent.putExtra("isFromHome", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
