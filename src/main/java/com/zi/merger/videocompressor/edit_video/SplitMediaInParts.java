/*
 * Lets the user pick one cut point in a local video and starts EditingMedia with arguments for a
 * two-part stream-copy split. onCreate reads the path, name and duration from the launching
 * intent, sizes a seconds-based seek bar to the video length, and prepares a paused ExoPlayer on
 * the file. Dragging the bar seeks the player and records the cut second in startingTime. The
 * submit button or the done menu item pauses playback and opens saveDialog, which passes the
 * chosen name to gettingReady. gettingReady builds both output paths and the argument array and
 * starts EditingMedia with request code 13, whose RESULT_OK is passed back to this screen's caller
 * before it closes.
 */
package com.zi.merger.videocompressor.edit_video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.StaticVariables;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class SplitMediaInParts extends AppCompatActivity {

    /**
     * Used by playVideo's media source; it is created in onCreate before playVideo runs, so that
     * order matters.
     */
    ExtractorsFactory extractorsFactory;
    String videoPath;
    String videoName;
    String videoDuration;
    /**
     * Whole seconds from MediaInfoManger.getVideoLength. It is the seek bar's maximum, so bar
     * progress is a second offset from 0 up to it, and it is also passed on to EditingMedia.
     */
    int videoLengthInSec;

    String outputVideoName;
    String outputVideo2Name;
    String outputVideoPath;
    String outputVideo2Path;
    /**
     * Cut point in seconds as text, copied from startingTime when gettingReady runs; it ends part
     * one and starts part two.
     */
    String videoCutTime;

    MediaInfoManger methodsManager;


    //exoPlayer view
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    Handler handler;
    /**
     * Both are in seconds and are updated together by the seek bar. They start at 1, so a split
     * made without moving the bar cuts at second 1; remainingTime feeds only the end-time label.
     */
    int startingTime = 1, remainingTime = 1;
    TextView cutStartTime, cutEndTime;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    Button submit;
    IndicatorSeekBar rangeBar;

    ImageButton fullscreen;
    AppBarLayout appBarLayout;
    ConstraintLayout videoPlayerLayout;
    ScrollView scrollView;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splip_media_into_parts);

        initToolbar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_split_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_split_color_dark));
        }

        submit = findViewById(R.id.submit);
        rangeBar = findViewById(R.id.rangeBar);
        cutStartTime = findViewById(R.id.cutStartTime);
        cutEndTime = findViewById(R.id.cutEndTime);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Built here, before the seek bar listener and playVideo use it; onPause, the fullscreen
        // toggle and onDestroy all call it without creating it again.
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();
        methodsManager = new MediaInfoManger();

        ((TextView) findViewById(R.id.tvVideoName)).setText(videoName);

        // The length is read before the bar is configured because the bar's max must match it; the
        // end label starts with the duration text from the intent, not a computed one.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        rangeBar.setMin(0);
        rangeBar.setMax(videoLengthInSec);
        cutEndTime.setText(videoDuration);
        rangeBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

                // Bar progress is in seconds and ExoPlayer seeks in milliseconds. For a 90-second
                // video dragged to 30: seek to 30000 ms, startingTime 30, remainingTime 60, so the
                // start label formats 30000 ms and the end label formats 60000 ms.
                simpleExoPlayer.seekTo(seekParams.progress * 1000);
                startingTime = seekParams.progress;
                remainingTime = videoLengthInSec - seekParams.progress;

                cutStartTime.setText(methodsManager.getCurrentDuration(seekParams.progress * 1000));
                cutEndTime.setText(methodsManager.getCurrentDuration(remainingTime * 1000));
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

        });


        // Pausing first keeps playback from running behind the save dialog; the done menu item
        // runs the same three steps.
        submit.setOnClickListener(view -> {
            pauseVideo();
            saveDialog();

            MainApplication.showInterstitial(this);
        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        scrollView = findViewById(R.id.scrollView);

        appBarLayout = findViewById(R.id.appBarLayout);
        // The screen opens in the normal layout, whatever another screen left the shared flag at.
        StaticVariables.isFullScreen = false;
        fullscreen.setOnClickListener(view -> {
            // Both flags are static and shared beyond this screen; here isFullScreenFirstTime is
            // set to true and never cleared.
            StaticVariables.isFullScreenFirstTime = true;
            // Leaving fullscreen restores the toolbar, form and ads and pauses playback; entering
            // it hides them all so the player fills the screen, and leaves playback as it was.
            if (StaticVariables.isFullScreen) {
                StaticVariables.isFullScreen = false;
                if (getSupportActionBar() != null)
                    getSupportActionBar().show();
                scrollView.setVisibility(View.VISIBLE);
                appBarLayout.setVisibility(View.VISIBLE);
                bannerAdView.setVisibility(View.VISIBLE);
                nativeAdView.setVisibility(View.VISIBLE);
                simpleExoPlayer.setPlayWhenReady(false);
            } else {
                StaticVariables.isFullScreen = true;
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
                scrollView.setVisibility(View.GONE);
                appBarLayout.setVisibility(View.GONE);
                bannerAdView.setVisibility(View.GONE);
                nativeAdView.setVisibility(View.GONE);
            }

        });

        // Runs last, once the player, its view and the extractor factory are all set up.
        playVideo();
    }

    /*----------------------------
        Toolbar: Display Action Bar
    -----------------------------*/
    //initializing toolbar ui objects
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar. The navigation icon
        // appears once home-as-up is enabled, so the tint step must come after those two calls.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Split Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(
                getResources().getColor(R.color.toolbar_text_color),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Scales by 10 to the power of precision, rounds to the nearest whole number, and scales back.
     * With 3.14159f and precision 2: 314.159 rounds to 314, giving 3.14.
     */
    public static double roundFloat(float number, int precision) {

        double k = Math.pow(10.0, precision);
        k = k * number;
        k = Math.round(k);
        k = k / Math.pow(10.0, precision);
        return k;

    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back restores the normal layout and pauses playback, the same as the
        // fullscreen button, instead of leaving the screen.
        if (StaticVariables.isFullScreen) {
            StaticVariables.isFullScreen = false;
            if (getSupportActionBar() != null)
                getSupportActionBar().show();
            scrollView.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            nativeAdView.setVisibility(View.VISIBLE);
            bannerAdView.setVisibility(View.VISIBLE);
            simpleExoPlayer.setPlayWhenReady(false);
        } else
            super.onBackPressed();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop and release free the player's resources; the instance cannot be prepared again
        // after this.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses each time the screen leaves the foreground; onResume does not restart playback.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    private void playVideo() {
        try {
            // Builds a file-URI source with the extractor factory from onCreate; the two nulls are
            // the optional event handler and listener. Any exception is only printed, leaving the
            // player without media.
            String userAgent = Util.getUserAgent(this, "VEditor");
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);

            MediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    dataSourceFactory, extractorsFactory, null, null);

            simpleExoPlayerView.setPlayer(simpleExoPlayer);

            simpleExoPlayer.prepare(videoSource);
            // Prepared but paused, so the video is ready to show while playback waits for the
            // user.
            simpleExoPlayer.setPlayWhenReady(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes through onBackPressed, so in fullscreen it first exits fullscreen instead of
        // leaving.
        onBackPressed();
        return true;
    }

    public void gettingReady(String renameVideo) {

        // The cut point is read at call time, from the bar's last position.
        videoCutTime = String.valueOf(startingTime);
        // The extension keeps its dot, e.g. ".mkv", or is ".mp4" for a file name with no dot of its
        // own, and is reused for both outputs.
        String ext = MediaInfoManger.getExtension(videoPath);

        outputVideoName = videoName;
        outputVideo2Name = videoName;

        if (outputVideoName.indexOf(".") > 0)
            outputVideoName = videoName.substring(0, videoName.lastIndexOf("."));

        if (outputVideo2Name.indexOf(".") > 0)
            outputVideo2Name = videoName.substring(0, videoName.lastIndexOf("."));

        // Only the name typed in the dialog decides the output names: for the name clip and
        // extension .mp4 the outputs are clip part-1.mp4 and clip part-2.mp4.
        outputVideoName = renameVideo + " part-1";
        outputVideo2Name = renameVideo + " part-2";

        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        // getDir returns the app-private directory of that name, creating it if needed; both
        // outputs are written there.
        File directory = contextWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        outputVideoPath = directory.getPath() + "/" + outputVideoName + ext;
        outputVideo2Path = directory.getPath() + "/" + outputVideo2Name + ext;

        File videoFile = new File(outputVideoPath);
        File video2File = new File(outputVideo2Path);

        // Starts the split only if neither part exists; if either does, the user gets a toast and
        // a fresh save dialog to choose another name.
        if (!videoFile.exists() && !video2File.exists()) {
            // In ffmpeg's option syntax, options apply to the output that follows them: -t ends
            // part one at the cut second, -ss starts part two there, and copy keeps the streams
            // without re-encoding. With videoCutTime 30 on a 90-second video, part one covers 0 to
            // 30 s and part two 30 to 90 s.
            String[] cmd = new String[]{"-i", videoPath, "-t", videoCutTime, "-c", "copy", outputVideoPath, "-ss", videoCutTime, "-codec", "copy", outputVideo2Path};

            Intent intent = new Intent(this, EditingMedia.class);
            intent.putExtra("activity", "Split");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", outputVideoName);
            intent.putExtra("outputVideo2Name", outputVideo2Name);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("outputVideo2Path", outputVideo2Path);
            intent.putExtra("cmd", cmd);
            // Request code 13 is matched in onActivityResult; the names and paths of both parts
            // are sent along with the arguments.
            startActivityForResult(intent, 13);

        } else {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the split run closes this screen, forwarding isFromHome (false if
        // absent) to this screen's caller; any other result leaves the user here to try again.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {

                Intent intent = new Intent();
                intent.putExtra("isFromHome", data.getBooleanExtra("isFromHome", false));
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    private void saveDialog() {
        @SuppressLint("InflateParams")
        View view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);
        // Not cancelable, so back or an outside tap does not close it; only the cancel icon or
        // submit dismisses it.
        final AlertDialog dlg = new AlertDialog.Builder(this, R.style.CustomAlertDialog).create();
        dlg.setView(view);
        dlg.setCancelable(false);
        dlg.show();

        // The default name is Split followed by the current date and 12-hour time to the second in
        // the device locale, so names made at different moments differ.
        String currentDate = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());

        EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button submit = view.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_spliting_media_into_parts_colors));

        fileName.setText(String.format("%s - %s", "Split", currentDate));

        cancel.setOnClickListener(v -> dlg.dismiss());

        submit.setOnClickListener(v -> {
            String renameVideo = fileName.getText().toString();

            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            File directory = contextWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

            // Checks the typed name with .mp4 before gettingReady, which checks the part names as
            // well. The dialog closes either way, and gettingReady opens a new one if a part
            // already exists.
            File file = new File(directory.getPath() + "/" + renameVideo + ".mp4");

            if (file.exists())
                Toast.makeText(this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            else
                gettingReady(renameVideo);
            dlg.dismiss();

        });
        dlg.show();

    }

    public void pauseVideo() {
        simpleExoPlayer.setPlayWhenReady(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.done) {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
