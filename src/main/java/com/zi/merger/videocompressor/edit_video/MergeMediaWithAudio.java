/*
 * Previews a video with its own sound muted while a separately chosen audio file plays alongside
 * it, then builds an ffmpeg-style argument list that replaces the video's sound with that audio
 * and hands it to EditingMedia. onCreate reads the paths from the launching intent and prepares a
 * MediaPlayer for the audio and an ExoPlayer for the video. playVideo then adds listeners so the
 * audio starts, pauses and seeks with the video. The submit button or the done menu item pauses
 * both players and opens saveDialog, whose chosen name goes to gettingReady. A successful
 * EditingMedia result for request code 13 is passed back to the caller and the screen finishes.
 */
package com.zi.merger.videocompressor.edit_video;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.StaticVariables;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class MergeMediaWithAudio extends AppCompatActivity {

    Handler handler;
    MediaInfoManger methodsManager;
    PlayerView simpleExoPlayerView;
    /**
     * Plays the separate audio file; it is replaced by the prepared player in the prepared
     * listener and set to null in onStop when it was playing.
     */
    MediaPlayer mediaPlayer;
    /**
     * Plays the video muted, so only the MediaPlayer's audio is heard during preview.
     */
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    /**
     * Filled from MediaInfoManger.getVideoLength in onCreate and only forwarded to EditingMedia
     * with the command.
     */
    int videoLengthInSec;
    String videoDuration,audioDuration;
    TextView tvAudio;
    Button submit;
    /**
     * Both are set in gettingReady and describe the file the command will write.
     */
    String outputVideoName, outputVideoPath;
    String videoPath, videoName,audioName,audioPath;
    ImageButton fullscreen;
    ScrollView scrollView;
    AppBarLayout appBarLayout;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    ConstraintLayout videoPlayerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_audio_of_video_of_media);

        initToolbar();

        // API 23 and above use the theme-aware colour lookup, API 21 and 22 use the older
        // overload, and older versions keep the default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_merge_color_dark, getTheme()));
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_merge_color_dark));
        }

        submit = findViewById(R.id.submit);
        tvAudio = findViewById(R.id.tvAudio);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        // The same two ad containers are hidden and shown again by the fullscreen toggle and the
        // back handler.
        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        mediaPlayer = new MediaPlayer();
        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The track selector and player are built here, before playVideo attaches the player to
        // the view and prepares the source.
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(MergeMediaWithAudio.this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");
        // The audio path arrives under the key "outputAudioPath", not "audioPath".
        audioPath = intent.getStringExtra("outputAudioPath");
        audioName = intent.getStringExtra("audioName");
        audioDuration = intent.getStringExtra("audioDuration");
        TextView tvVideoName = findViewById(R.id.tvVideoName);
        tvVideoName.setText(videoName);
        handler = new Handler();
        methodsManager = new MediaInfoManger();
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        tvAudio.setText(audioName);
        // Pausing first keeps both players silent while the save dialog is open.
        submit.setOnClickListener(view -> {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(MergeMediaWithAudio.this);

        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);

        // The screen opens in the normal layout, whatever another screen left the shared flag at.
        StaticVariables.isFullScreen = false;
        fullscreen.setOnClickListener(view -> {
            // This flag is set to true on every tap, whichever direction the toggle goes.
            StaticVariables.isFullScreenFirstTime=true;

            // Leaving fullscreen restores every hidden view and also stops the video, which pauses
            // the audio through the onIsPlayingChanged listener. Entering fullscreen only hides
            // views and leaves playback as it was.
            if (StaticVariables.isFullScreen) {
                StaticVariables.isFullScreen = false;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                scrollView.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                bannerAdView.setVisibility(View.VISIBLE);
                nativeAdView.setVisibility(View.VISIBLE);
                simpleExoPlayer.setPlayWhenReady(false);
            } else {
                StaticVariables.isFullScreen = true;
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                scrollView.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                bannerAdView.setVisibility(View.GONE);
                nativeAdView.setVisibility(View.GONE);
            }
        });
        // Any failure in opening or preparing the audio shows a toast with the exception message,
        // and the video is still prepared below.
        try {
            File file = new File(audioPath);
            FileInputStream fileInputStream = new FileInputStream(file);
            mediaPlayer.reset();
            // The file descriptor of the open stream is passed instead of the path; the player keeps
            // its own copy, so the stream is closed at once.
            mediaPlayer.setDataSource(fileInputStream.getFD());
            fileInputStream.close();
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(mp -> {
                this.mediaPlayer = mp;
                mp.seekTo(0);
            });

            // Loop the audio while the video plays
            mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.start());
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Error in play audio"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the audio could be prepared.
        playVideo();
    }

    /**
     * requireNonNull throws if the layout gives no action bar or the toolbar has no navigation
     * icon; the icon is tinted with the toolbar text colour.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Change Audio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Scales by ten to the power of the places, rounds to the nearest whole value and scales back:
     * roundFloat(3.14159f, 2) gives 314.159 rounded to 314, then 3.14.
     */
    public static double roundFloat(float toBeRounded, int decimalPlace) {
        return Math.round(toBeRounded * Math.pow(10.0d, decimalPlace)) / Math.pow(10.0d, decimalPlace);
    }

    @Override
    public void onBackPressed() {
        // A back press in fullscreen only returns to the normal layout and pauses the video, so a
        // second press is needed to leave the screen.
        if (StaticVariables.isFullScreen) {
            StaticVariables.isFullScreen = false;
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            scrollView.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.VISIBLE);
            nativeAdView.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are released here; the MediaPlayer may already be null if onStop released
        // it.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The audio player is stopped, released and cleared only if it is playing at stop time.
        // Otherwise it is kept for reuse and released in onDestroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playVideo() {
        try {
            String userAgent = Util.getUserAgent(MergeMediaWithAudio.this, "VEditor");
            DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            // The video file is wrapped as a file URI and read through the default extractors
            // created in onCreate.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), defaultDataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);

            // The video starts paused and muted, and any playing audio is paused, so nothing
            // sounds until the user presses play.
            simpleExoPlayer.setPlayWhenReady(false);
            simpleExoPlayer.setVolume(0);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            // Keep the separate audio track in step with the muted video
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    // isPlaying turns false on pause, buffering or the end of the video, so the
                    // audio stops in each of those cases and restarts when the video plays again.
                    if (isPlaying) {
                        mediaPlayer.start();

                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    }
                }
            });

            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onSeekProcessed() {
                    // Both values are in milliseconds, and the audio only follows the seek while
                    // the video position lies inside the audio's length. With 30000 ms of audio, a
                    // seek to 45000 ms leaves the audio where it was.
                    if (mediaPlayer.getDuration() > simpleExoPlayer.getCurrentPosition()) {
                        mediaPlayer.seekTo((int) simpleExoPlayer.getContentPosition());
                    }

                }
            });

        } catch (Exception e) {
            // Errors are only logged; the screen stays open without a prepared video.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onPause() {
        // Pausing both players here keeps the audio from continuing while the screen is in the
        // background.
        super.onPause();
        simpleExoPlayer.setPlayWhenReady(false);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Builds the output path and, if the name is free, the command; if a file already exists at
     * that path, the name dialog is shown again.
     */
    public void gettingReady(String outputVideoName) {
        this.outputVideoName = outputVideoName;
        // The extension is taken from the source video and includes the dot, so "/v/clip.mkv"
        // gives ".mkv" and the output keeps the input's container. A file name with no dot of
        // its own gives ".mp4".
        String format = MediaInfoManger.getExtension(videoPath);
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        // getDir creates the private directory when needed. A name of "clip2" with a ".mp4" source
        // gives the directory path followed by "/clip2.mp4".
        outputVideoPath = contextWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE).getPath() + "/" + this.outputVideoName + format;

        // This check uses the source extension, while saveDialog checks the same name with ".mp4".
        File file = new File(outputVideoPath);
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // Take the video stream from the first input and the looped audio from the second,
            // ending at the shorter of the two
            String[] cmd = {"-i",
                    videoPath,
                    "-stream_loop",
                    "-1",
                    "-i",
                    audioPath,
                    "-shortest",
                    "-map",
                    "0:v:0",
                    "-map",
                    "1:a:0",
                    "-y",
                    outputVideoPath
            };

            // EditingMedia receives the operation label "Merge", the video length, the output name
            // and path, and the argument array. The request code 13 is the one onActivityResult
            // checks for.
            Intent editingMediaActivity = new Intent(MergeMediaWithAudio.this, EditingMedia.class);
            editingMediaActivity.putExtra("activity", "Merge");
            editingMediaActivity.putExtra("videoLengthInSec", videoLengthInSec);
            editingMediaActivity.putExtra("outputVideoName", this.outputVideoName);
            editingMediaActivity.putExtra("outputVideoPath", outputVideoPath);
            editingMediaActivity.putExtra("cmd", cmd);
            startActivityForResult(editingMediaActivity, 13);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result passes isFromHome back and finishes this screen; any other
        // result leaves it open for another try.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isFromHome", data.getBooleanExtra("isFromHome", false));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void saveDialog() {
        View view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);
        // The dialog cannot be cancelled by touching outside it, so only the cancel icon or submit
        // closes it.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog).create();
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.show();

        // The default name uses the device's local time and locale with a 12-hour clock and an
        // AM/PM marker, in the form "Change Audio - dd-MMM-yyyy hh:mm:ss a".
        String dateTime = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button submit = view.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_merging_media_colors));
        fileName.setText(String.format("%s - %s", "Change Audio", dateTime));
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            String outputVideoName = fileName.getText().toString();
            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            File directory = contextWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
            // The name is taken exactly as typed, with ".mp4" appended, inside the same private
            // directory that gettingReady writes to.
            File file = new File(directory.getPath() + "/" + outputVideoName + ".mp4");
            if (file.exists()) {
                Toast.makeText(this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(outputVideoName);
            }
            // The dialog closes in both branches; gettingReady may then open a fresh one if its
            // own check finds the name taken.
            dialog.dismiss();
        });
        dialog.show();
    }
    /**
     * Stops the video from starting or continuing and pauses the audio only if it is playing.
     */
    public void pauseVideo() {
        simpleExoPlayer.setPlayWhenReady(false);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The done item runs the same pause, dialog and interstitial steps as the submit button,
        // then falls through to the default handling.
        if (item.getItemId() == R.id.done) {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(MergeMediaWithAudio.this);
        }
        return super.onOptionsItemSelected(item);
    }
}
