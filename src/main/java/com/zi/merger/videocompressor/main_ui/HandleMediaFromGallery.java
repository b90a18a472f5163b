/*
 * Shows one video, handed over through the intent's "videoPath" and "videoName" extras, in an
 * ExoPlayer view and offers fifteen tool buttons that each open another screen. onCreate first
 * starts the media-list view models, then reads the extras, builds the player and wires the
 * buttons. onResume gives the player a fresh source in a paused state, onPause pauses it and
 * onDestroy releases it. A tool tap must pass a 1.5 second debounce and a storage-permission
 * check, then starts the tool with path, name and duration extras and, in most cases, an
 * interstitial ad. Fullscreen state lives in StaticVariables and is left by the toggle button or
 * by Back, and onActivityResult either finishes this screen or opens a player for a recorded
 * video.
 */
package com.zi.merger.videocompressor.main_ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.exoplayer2.ExoPlayerFactory;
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
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.chooser_view.SelectAudioItemActivity;
import com.zi.merger.videocompressor.edit_audio.ExtractAudioFromMedia;
import com.zi.merger.videocompressor.edit_video.CompressSizeOfVideoMedia;
import com.zi.merger.videocompressor.edit_video.ConvertMediaToAnotherFormat;
import com.zi.merger.videocompressor.edit_video.CreateGifFromMedia;
import com.zi.merger.videocompressor.edit_video.CropDisplayOfMedia;
import com.zi.merger.videocompressor.edit_video.CutPartFromMedia;
import com.zi.merger.videocompressor.edit_video.GetFramesFromMedia;
import com.zi.merger.videocompressor.edit_video.RemoveAudioFromMedia;
import com.zi.merger.videocompressor.edit_video.ReverseMedia;
import com.zi.merger.videocompressor.edit_video.RotateMediaDisplay;
import com.zi.merger.videocompressor.edit_video.SpeedUpAndDownOfMedia;
import com.zi.merger.videocompressor.edit_video.SplitMediaInParts;
import com.zi.merger.videocompressor.edit_video.VolumeIncreaseAndDecreaseOfMedia;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.PathManager;
import com.zi.merger.videocompressor.utilities.StaticVariables;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;
import com.zi.merger.videocompressor.view_model.GeneratedMediaAudioViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaGIFViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaImagesViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaVideoViewModel;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;
import com.zi.merger.videocompressor.view_model.SelectVideoItemViewModel;

import java.io.File;
import java.util.Objects;

/**
 * Registers itself as the click listener of every tool row, so onClick tells the rows apart by
 * view id.
 */
public class HandleMediaFromGallery extends AppCompatActivity implements View.OnClickListener {

    /*
     * Widget
     * */
    LinearLayout llReverse, llMute, llGif, llVolume, llMerge, llRotate, llCrop, llToImage,
            llToMp3, llCompressSecond, llToVideoSecond, llSplitSecond, llTrimSecond, llSpeedSecond, llOutput;

    /**
     * Bound to the player in each onResume, not in onCreate.
     */
    PlayerView simpleExoPlayerView;
    /**
     * Created once inside onCreate's try block, so it stays null if a step before it there throws;
     * onPause and onDestroy check for that case.
     */
    SimpleExoPlayer simpleExoPlayer;

    ImageButton fullscreen;
    FrameLayout bannerAdView;
    /**
     * Its size is swapped between the full parent and a 224sdp height by the fullscreen toggle and
     * by onBackPressed.
     */
    ConstraintLayout videoPlayerLayout;

    /*
     * Vals
     * */
    private long mLastClickTime = 0;
    /**
     * Both storage permissions, handed together to the permission library whenever
     * isPermissionsGranted finds either one missing.
     */
    String[] readWritePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String receivedPath = ""; //path of video which is received from other intent
    String receivedName = ""; //name of video which is received from other intent
    /**
     * Passed unchanged to the tools as the "videoDuration" extra; it keeps "0" only if onCreate's
     * try block fails before reading the duration.
     */
    String fileDuration = "0";  //string format of duration which is received from other intent
    int videoLengthInSec;   //int format of duration of video
    View customeAlertView;
    /**
     * Kept as a field because onResume builds a new media source from it each time the screen
     * resumes.
     */
    ExtractorsFactory extractorsFactory;

    Handler handler;

    /*
     * Obj
     * */
    MediaInfoManger methodsManager; //obj for get media info which is at received path

    /* Toolbar */
    AppBarLayout appBarLayout;
    /**
     * Toolbar title, filled with the received video name just like tvVideoName.
     */
    TextView title;

    /**
     * The order matters: the toolbar must become the action bar before anything calls
     * getSupportActionBar, and the extras and player are set up before the fullscreen toggle that
     * uses them. Everything touching the intent and the player sits in one try block, so a failure
     * there is only logged and the screen still opens with working buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.handle_media_from_gallery);

        appBarLayout = findViewById(R.id.appBarLayout);
        initToolbar();
        title = findViewById(R.id.title);


        // The fullscreen toggle and onBackPressed later change this same view's visibility.
        bannerAdView = findViewById(R.id.bannerAdView);
        MainApplication.showBanner(bannerAdView);

        // Creates the output folders and starts the list view models; it reads no intent extras,
        // so it can run before they are parsed.
        loadMedia();

        try {
            Intent receivedIntent = getIntent();
            // A recorded video (activity "Record") makes MainActivity rescan the videos on its return.
            if ("Record".equals(receivedIntent.getStringExtra("activity"))) {
                MainActivity.isVideoNeedReload = true;
            }
            // getStringExtra gives null when the extra is missing, which replaces the "" default;
            // onResume's new File(receivedPath) then throws on null and the exception is caught
            // there.
            receivedPath = receivedIntent.getStringExtra("videoPath");
            receivedName = receivedIntent.getStringExtra("videoName");

            simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            // The bandwidth meter only feeds the adaptive track selector; the player is given no
            // media here, and onResume supplies it.
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            extractorsFactory = new DefaultExtractorsFactory();


            TextView mTvVideoName = findViewById(R.id.tvVideoName);
            mTvVideoName.setText(receivedName);

            title.setText(receivedName);

            handler = new Handler();

            methodsManager = new MediaInfoManger();
            // Whole seconds as an int come from an instance method, while the string duration
            // below comes from a static one; only fileDuration is sent on to the tools.
            videoLengthInSec = methodsManager.getVideoLength(receivedPath);
            fileDuration = MediaInfoManger.getDuration(receivedPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The getColor form taking a theme exists from API 23; on 21 and 22 the older form is
        // used, and below 21 the status bar color is left as it is because setStatusBarColor is
        // not available there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_primary_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_primary_color_dark));
        }

        // Fifteen tool rows; each id must exist in handle_media_from_gallery, since findViewById
        // returns null otherwise and the setOnClickListener calls below would throw.
        llReverse = findViewById(R.id.llReverse);
        llMute = findViewById(R.id.llMute);
        llGif = findViewById(R.id.llGif);
        llVolume = findViewById(R.id.llVolume);
        llMerge = findViewById(R.id.llMerge);
        llRotate = findViewById(R.id.llRotate);
        llCrop = findViewById(R.id.llCrop);
        llToImage = findViewById(R.id.llToImage);
        llToMp3 = findViewById(R.id.llToMp3);
        llCompressSecond = findViewById(R.id.llCompressSecond);
        llToVideoSecond = findViewById(R.id.llToVideoSecond);
        llSplitSecond = findViewById(R.id.llSplitSecond);
        llTrimSecond = findViewById(R.id.llTrimSecond);
        llSpeedSecond = findViewById(R.id.llSpeedSecond);
        llOutput = findViewById(R.id.llOutput);

        llReverse.setOnClickListener(this);
        llMute.setOnClickListener(this);
        llGif.setOnClickListener(this);
        llVolume.setOnClickListener(this);
        llMerge.setOnClickListener(this);
        llRotate.setOnClickListener(this);
        llCrop.setOnClickListener(this);
        llToImage.setOnClickListener(this);
        llToMp3.setOnClickListener(this);
        llCompressSecond.setOnClickListener(this);
        llToVideoSecond.setOnClickListener(this);
        llSplitSecond.setOnClickListener(this);
        llTrimSecond.setOnClickListener(this);
        llSpeedSecond.setOnClickListener(this);
        llOutput.setOnClickListener(this);


        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        /*
         * FullScreen
         * */
        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        // The fullscreen state lives in static fields, so it is shared with every other screen
        // that reads StaticVariables; the screen opens in the normal layout, whatever another
        // screen left the flag at.
        StaticVariables.isFullScreen = false;
        // Each tap flips the shared flag and then lays out the new state. Entering hides the
        // action bar and banner, stretches the player to fill the parent and sets the window
        // fullscreen; leaving reverses this with a 224sdp-high player, pauses playback and shows
        // an interstitial. The new LayoutParams carry only width and height, so they replace any
        // constraints the layout file gave the player view.
        fullscreen.setOnClickListener(v -> {
            // Set on every toggle in either direction; this class never reads it back.
            StaticVariables.isFullScreenFirstTime = true;
            StaticVariables.isFullScreen = !StaticVariables.isFullScreen;

            if (StaticVariables.isFullScreen) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().hide();
                }
                bannerAdView.setVisibility(View.GONE);
                videoPlayerLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                }
                bannerAdView.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoPlayerLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._224sdp)));
                simpleExoPlayer.setPlayWhenReady(false);
                MainApplication.showInterstitial(this);
            }
        });

        // Inflated with a null parent, so the view is not attached here and its root layout
        // attributes have no parent to apply to.
        customeAlertView = getLayoutInflater().inflate(R.layout.application_exit_layout, null);

    }

    /**
     * Makes the toolbar the action bar with an up arrow and tints that arrow with
     * toolbar_text_color using SRC_ATOP. requireNonNull throws at once if there is no action bar
     * or navigation icon; a tap on the arrow arrives in onSupportNavigateUp.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon())
                .setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Handles all fifteen tool rows. Apart from llOutput, which opens the generated-media list
     * with no extras, each case sends videoPath, videoName and videoDuration; llMerge also adds
     * activity "Merge" and goes to the audio chooser first. Every case shows an interstitial right
     * after starting its screen except llToImage, and an unlisted view id does nothing.
     */
    @Override
    public void onClick(View view) {

        // ignore repeated taps within 1.5 seconds
        if(SystemClock.elapsedRealtime() - mLastClickTime < 1500)
        {
            return;
        }
        // Stamped before the permission check, so a tap that only raises the permission request
        // also opens a new 1.5 second window; for example, taps at 10.0 s and 11.2 s differ by 1.2
        // s, so only the first is acted on.
        mLastClickTime = SystemClock.elapsedRealtime();

        Intent intent = null;
        switch (view.getId()) {
            case R.id.llGif:
                // When a permission is missing, isPermissionsGranted starts the request and
                // returns false, so this tap does nothing and the user must tap again after
                // granting.
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, CreateGifFromMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llSpeedSecond:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, SpeedUpAndDownOfMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llMute:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, RemoveAudioFromMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llReverse:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, ReverseMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llOutput:
                if (isPermissionsGranted()) {
                    startActivity(new Intent(HandleMediaFromGallery.this, GeneratedMedia.class));
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llCompressSecond:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, CompressSizeOfVideoMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llTrimSecond:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, CutPartFromMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llMerge:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, SelectAudioItemActivity.class);
                    intent.putExtra("activity", "Merge");
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llVolume:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, VolumeIncreaseAndDecreaseOfMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }

                break;


            case R.id.llRotate:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, RotateMediaDisplay.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llCrop:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, CropDisplayOfMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llSplitSecond:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, SplitMediaInParts.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

            case R.id.llToImage:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, GetFramesFromMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                }
                break;

            case R.id.llToVideoSecond:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, ConvertMediaToAnotherFormat.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;


            case R.id.llToMp3:
                if (isPermissionsGranted()) {
                    intent = new Intent(HandleMediaFromGallery.this, ExtractAudioFromMedia.class);
                    intent.putExtra("videoPath", receivedPath);
                    intent.putExtra("videoName", receivedName);
                    intent.putExtra("videoDuration", fileDuration);
                    startActivity(intent);
                    MainApplication.showInterstitial(this);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, restoring the same layout as the toggle does but without
        // pausing playback or showing an interstitial; only from the normal layout does it close
        // the screen.
        if (StaticVariables.isFullScreen) {
            StaticVariables.isFullScreen = false;
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            bannerAdView.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoPlayerLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._224sdp)));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds nothing beyond the superclass; playback is paused in onPause instead.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and then releases; the null check covers a player that was never created because
        // onCreate's try block failed early.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pauses; the player and its source stay, and onResume prepares a new source on the
        // same player when the screen returns.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }


    /**
     * The output folders in the app's own folder, where the tools write (ToImages does not make
     * its "images" folder itself). mkdirs creates any missing parents. Its boolean result is
     * ignored, so a failed create goes unnoticed.
     */
    private void createDirectories() {
        // getDir already creates this private folder when it is missing, so its own exists check
        // below is normally true, and the three subfolders are the ones that may need mkdirs.
        File dirVideo = getDir(Constants.APP_ROOT_DIRECTORY, MODE_PRIVATE);
        File dirMp3 = new File(dirVideo, "mp3");
        File dirGif = new File(dirVideo, "gif");
        File dirImages = new File(dirVideo, "images");

        if (!dirVideo.exists()) {
            dirVideo.mkdirs();
        }
        if (!dirMp3.exists()) {
            dirMp3.mkdirs();
        }
        if (!dirGif.exists()) {
            dirGif.mkdirs();
        }
        if (!dirImages.exists()) {
            dirImages.mkdirs();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through onBackPressed, so the arrow and Back share one path;
        // returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new source for the received file is built on every resume. Preparing with a single
            // source argument resets the position, so returning to the screen shows the video from
            // its start, paused. Any failure, such as a null receivedPath or a player that was
            // never created, is caught and only logged.
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(receivedPath)),
                    dataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 13 with RESULT_OK and an "isFromHome" extra of true passes RESULT_OK on to
        // this screen's caller and finishes, so the chain of screens closes; a missing extra
        // counts as false and leaves the screen open.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("isFromHome", false)) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        } else {
            // Any other request code is read as a video capture result: its Uri is turned into a
            // file path and opened in GeneratedMediaVideoPlayer with activity "Record".
            if (resultCode == RESULT_OK) {
                Uri selectedVideo = data.getData();
                String videoPath = PathManager.getPath(this, selectedVideo);
                // A null or empty path from PathManager counts as a failed recording and shows the
                // same message as a result that is neither OK nor cancelled.
                if (videoPath != null && !videoPath.equals("")) {
                    Intent i = new Intent(HandleMediaFromGallery.this, GeneratedMediaVideoPlayer.class);
                    i.putExtra("activity", "Record");
                    File file = new File(videoPath);
                    i.putExtra("videoName", file.getName());
                    i.putExtra("videoPath", videoPath);
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Video recording is canceled", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Pauses without releasing the player, so the current position is kept.
     */
    public void pauseVideo() {
        simpleExoPlayer.setPlayWhenReady(false);
    }

    /**
     * Only API 23 and up grant these permissions at runtime; below that they are granted at
     * install time, so true is returned. Both must be granted; if either is missing, this starts
     * the request and returns false at once without waiting for the answer.
     */
    public boolean isPermissionsGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                return true;
            } else {
                requestReadWritePermissions();
                return false;
            }
        } else {
            return true;
        }
    }

    public void requestReadWritePermissions() {
        // The grant callback is empty and the rationale and options are null, so granting does not
        // repeat the action that asked; the user's next tap does.
        Permissions.check(this, readWritePermissions, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
            }
        });
    }

    public void loadMedia() {
        // Runs only from onCreate, so if permission is missing at that moment, this screen
        // instance does not create the folders or start the lists even after the user grants it.
        if (isPermissionsGranted()) {
            createDirectories();

            /*
             * Start generated media variables
             * */
            GeneratedMediaVideoViewModel generatedMediaVideoViewModel = ViewModelProviders.of(this).get(GeneratedMediaVideoViewModel.class);
            generatedMediaVideoViewModel.executeProcess();

            GeneratedMediaAudioViewModel generatedMediaAudioViewModel = ViewModelProviders.of(this).get(GeneratedMediaAudioViewModel.class);
            generatedMediaAudioViewModel.setContext(this);
            generatedMediaAudioViewModel.executeProcess();

            GeneratedMediaGIFViewModel generatedMediaGIFViewModel = ViewModelProviders.of(this).get(GeneratedMediaGIFViewModel.class);
            generatedMediaGIFViewModel.setContext(this);
            generatedMediaGIFViewModel.executeProcess();

            GeneratedMediaImagesViewModel generatedMediaImagesViewModel = ViewModelProviders.of(this).get(GeneratedMediaImagesViewModel.class);
            generatedMediaImagesViewModel.setContext(this);
            generatedMediaImagesViewModel.executeProcess();

            SelectVideoItemViewModel selectVideoItemViewModel = ViewModelProviders.of(this).get(SelectVideoItemViewModel.class);
            selectVideoItemViewModel.setContext(this);
            selectVideoItemViewModel.executeProcess();

            SelectAudioItemViewModel selectAudioItemViewModel = ViewModelProviders.of(this).get(SelectAudioItemViewModel.class);
            selectAudioItemViewModel.setContext(this);
            selectAudioItemViewModel.executeProcess();
        }
    }
}
