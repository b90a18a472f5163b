/*
 * Runs the tool screens that hand one ffmpeg command to EditingMedia. onCreate sets up the
 * toolbar, the status bar colour and the player, reads the video's path, name and length, and only
 * then calls the initControls hook, so subclasses can rely on those values. A save goes through
 * save, whyNotReady, the name dialog and gettingReady, which sets outputVideoPath and then calls
 * the subclass's editMedia. editMedia builds the command and passes it to startEditing, which
 * starts EditingMedia with request code 13, and onActivityResult passes a successful result back
 * and closes the screen. Full-screen state lives in the shared flag StaticVariables.isFullScreen.
 */
package com.zi.merger.videocompressor.edit_video;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * What the tool screens that hand one ffmpeg command to EditingMedia share: toolbar and status
 * bar colour, the player and its full screen, the name dialog and its checks, and passing on
 * EditingMedia's result. Each screen gives its own controls, check and command.
 */
public abstract class ToolScreenOfMedia extends AppCompatActivity {

    /**
     * Each of these is fixed by the subclass's constructor: the content view, the toolbar title,
     * the status bar colour resource, the drawable for the dialog's button, the prefix of the
     * suggested file name and the label sent to EditingMedia as "activity".
     */
    private final int layout;
    private final String title;
    private final int statusBarColor;
    private final int dialogButtonColors;
    private final String namePrefix;
    private final String activityLabel;
    /**
     * The output's folder inside the app's root directory (null for the root itself), its extension
     * (null: the source's, checked as ".mp4" in the name dialog) and what the dialog calls it.
     */
    private final String folder;
    private final String extension;
    private final String kind;

    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    Button submit;

    /**
     * videoPath comes from the intent. outputVideoPath stays null until gettingReady accepts a
     * name, and editMedia relies on it being set.
     */
    protected String videoPath;
    String videoName;
    protected String outputVideoPath;
    String outputVideoName;
    protected MediaInfoManger methodsManager;
    /**
     * Read once in onCreate, before initControls; subclasses use it as the range bars' maximum and
     * as the length EditingMedia measures progress against.
     */
    protected int videoLengthInSec;

    // Video Player Variables
    PlayerView simpleExoPlayerView;
    protected SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;

    // full_screen variables
    ImageButton fullscreen;
    ConstraintLayout videoPlayerLayout;
    ScrollView scrollView;
    AppBarLayout appBarLayout;

    /**
     * A screen whose output is a video in the app's root directory, with the source's extension.
     */
    protected ToolScreenOfMedia(int layout, String title, int statusBarColor, int dialogButtonColors,
                                String namePrefix, String activityLabel) {
        // Defaults: the output goes to the root directory, keeps the source's extension, and
        // messages call it a "video".
        this(layout, title, statusBarColor, dialogButtonColors, namePrefix, activityLabel, null, null, "video");
    }

    protected ToolScreenOfMedia(int layout, String title, int statusBarColor, int dialogButtonColors,
                                String namePrefix, String activityLabel, String folder, String extension, String kind) {
        this.layout = layout;
        this.title = title;
        this.statusBarColor = statusBarColor;
        this.dialogButtonColors = dialogButtonColors;
        this.namePrefix = namePrefix;
        this.activityLabel = activityLabel;
        this.folder = folder;
        this.extension = extension;
        this.kind = kind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layout);
        initToolbar();

        // The getColor overload that takes a theme exists from API 23. API 21 and 22 use the older
        // form, and below 21 the status bar colour is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(statusBarColor, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(statusBarColor));
        }

        submit = findViewById(R.id.submit);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        // The player is made before initControls so subclass listeners can seek it; the video is
        // attached to it only by playVideo at the end of onCreate.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        // Both come from the starting intent and are null if it lacks them.
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");

        methodsManager = new MediaInfoManger();

        ((TextView) findViewById(R.id.tvVideoName)).setText(videoName);

        // This must come before initControls, because the range screens set their bars' maximum
        // from it.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        initControls();

        submit.setOnClickListener(v -> save());

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);
        // The screen opens in the normal layout, whatever another screen left the shared flag at.
        StaticVariables.isFullScreen = false;
        // One button toggles full screen: it hides the action bar, the scroll view, the app bar
        // and the two ad containers, and leaveFullScreen shows them again.
        fullscreen.setOnClickListener(v -> {
            StaticVariables.isFullScreenFirstTime = true;

            if (StaticVariables.isFullScreen) {
                leaveFullScreen();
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

        playVideo();
    }

    /**
     * Finds and sets up the screen's own controls, if it has any; the player, the video's path
     * and its length are ready by then.
     */
    protected void initControls() {
    }

    /**
     * Why the current choice cannot be saved, as the toast says it, or null when it can.
     */
    @Nullable
    protected String whyNotReady() {
        return null;
    }

    /**
     * Builds the screen's command for outputVideoPath and passes it to startEditing.
     */
    protected abstract void editMedia();

    /**
     * Playback is paused first, so the video doesn't keep playing behind the dialog or the toast.
     */
    private void save() {
        pauseVideo();
        String why = whyNotReady();
        if (why == null) {
            saveDialog();
            MainApplication.showInterstitial(this);
        } else {
            Toast.makeText(this, why, Toast.LENGTH_SHORT).show();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Restores everything that entering full screen hid, and also pauses the player.
     */
    private void leaveFullScreen() {
        StaticVariables.isFullScreen = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        scrollView.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.VISIBLE);
        bannerAdView.setVisibility(View.VISIBLE);
        nativeAdView.setVisibility(View.VISIBLE);
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first; only a second press closes the screen.
        if (StaticVariables.isFullScreen) {
            leaveFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped and released here, because onCreate created it for this screen
        // alone.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        simpleExoPlayer.setPlayWhenReady(false);
    }

    /**
     * The video is loaded paused, and an error is only printed, so the screen stays usable without
     * playback.
     */
    private void playVideo() {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    dataSourceFactory, extractorsFactory, null, null);

            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Called by the name dialog with the typed name, and it either starts the job or shows the
     * dialog again.
     */
    public void gettingReady(String newName) {
        outputVideoName = newName;
        // The screen's own extension, else the source's, or ".mp4" for a file name with no dot.
        String outputExtension = extension != null ? extension : MediaInfoManger.getExtension(videoPath);
        File directory = outputDirectory();
        // The gif and mp3 folders are made only by the home screen, so a video shared from
        // another app may arrive before they exist.
        directory.mkdirs();

        // For example, a Trim of "/x/clip.mkv" named "a" gives the root directory plus "/a.mkv",
        // while a GIF named "a" gives the gif folder plus "/a.gif".
        outputVideoPath = directory.getPath() + '/' + outputVideoName + outputExtension;

        // A taken name gives a toast and a fresh dialog, and no command is built; otherwise the
        // subclass builds its command for this path.
        if (new File(outputVideoPath).exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            editMedia();
        }
    }

    /**
     * The app's root directory, or the screen's folder in it.
     */
    private File outputDirectory() {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns the app's private directory of that name and creates it when it is
        // missing; the screen's folder inside it is not created here.
        File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        return folder == null ? directory : new File(directory, folder);
    }

    /**
     * Hands EditingMedia the command and the output's length in seconds, for its progress.
     */
    protected void startEditing(String[] cmd, int outputLengthInSec) {
        // Request code 13 is matched in onActivityResult, and the extras carry what EditingMedia
        // needs to run the command and report on its output.
        Intent i = new Intent(this, EditingMedia.class);
        i.putExtra("activity", activityLabel);
        i.putExtra("videoLengthInSec", outputLengthInSec);
        i.putExtra("outputVideoName", outputVideoName);
        i.putExtra("outputVideoPath", outputVideoPath);
        i.putExtra("cmd", cmd);
        startActivityForResult(i, 13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on, with the isFromHome flag copied across; any other result
        // leaves this screen open so the user can try again.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isFromHome", data.getBooleanExtra("isFromHome", false));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Shows the name dialog, which can't be cancelled from outside, so only its cancel icon or its
     * button closes it.
     */
    private void saveDialog() {
        View view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);
        AlertDialog saveDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog).create();
        saveDialog.setView(view);
        saveDialog.setCancelable(false);
        saveDialog.show();

        // The suggested name is the screen's prefix, a dash, and the current local date and time
        // on a 12-hour clock, so repeated saves rarely clash.
        String currentDateandTime = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());

        EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button submit = view.findViewById(R.id.submit);

        submit.setBackground(getResources().getDrawable(dialogButtonColors));

        fileName.setText(String.format("%s - %s", namePrefix, currentDateandTime));

        cancel.setOnClickListener(v -> saveDialog.dismiss());
        submit.setOnClickListener(v -> {
            String newName = fileName.getText().toString();

            // A name that is already taken only gives a toast, and the dialog still closes below.
            // gettingReady checks again with the extension it actually uses and reopens the dialog
            // if that name is taken.
            if (new File(outputDirectory().getPath() + '/' + newName + (extension == null ? ".mp4" : extension)).exists()) {
                Toast.makeText(this, "Sorry! " + kind + " already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(newName);
            }
            // The dialog is dismissed in both cases, after gettingReady, which may already have
            // shown a fresh dialog.
            saveDialog.dismiss();
        });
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done menu item saves just like the submit button.
        if (item.getItemId() == R.id.done) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }
}
