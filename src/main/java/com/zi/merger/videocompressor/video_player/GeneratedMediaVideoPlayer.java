/*
 * Plays one local video file named by the intent extras "videoPath" and "videoName", tints the app
 * bar and status bar by the "activity" extra, and offers buttons that share the file with several
 * apps. onCreate reads the extras, colours the bars, sets up the toolbar, wires the share buttons
 * and builds an ExoPlayer, then playVideo prepares the file paused. Full-screen mode is tracked
 * three ways: the static isFullScreenActive flag, and the Prefs keys "isFullScreen" and "rotate".
 * The Prefs keys are stored preferences, so they outlive both the activity instance and the
 * process. toggleFullScreen, onBackPressed and onRestoreInstanceState read and write these shared
 * keys and hide or show the ad, share and app bar views to match.
 */
package com.zi.merger.videocompressor.video_player;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.pixplicity.easyprefs.library.Prefs;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.utilities.ShareTextManager;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import static androidx.core.content.FileProvider.getUriForFile;

public class GeneratedMediaVideoPlayer extends AppCompatActivity {
    /**
     * The three values come from intent extras; videoPath is a plain file path used both as the
     * playback source and as the file handed to FileProvider when sharing.
     */
    String activity, videoName, videoPath;
    SimpleExoPlayer simpleExoPlayer;
    PlayerView simpleExoPlayerView;
    LinearLayout whatsapp, facebook, twitter, instagram, share, shareLayout;
    ExtractorsFactory extractorsFactory;
    boolean isFullScreen = true;
    Handler handler;
    AppBarLayout appBarLayout;
    Boolean isRotated = false;
    /**
     * Set by rotateScreen from the first decoded frame's size and written out in
     * onSaveInstanceState.
     */
    int videoWidth, videoHeight;
    LinearLayout nativeAdView;
    /**
     * Being static, this flag outlives the activity instance, so an instance recreated after an
     * orientation request still knows full screen is on, and back press leaves full screen instead
     * of finishing.
     */
    static boolean isFullScreenActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generated_media_player_video);

        handler = new Handler();
        appBarLayout = findViewById(R.id.appBarLayout);
        Intent intent = getIntent();
        activity = intent.getStringExtra("activity");
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
        // Must come after appBarLayout is looked up, since changeColors sets its background
        // colour.
        changeColors(activity);
        initToolbar();

        whatsapp = findViewById(R.id.whatsapp);
        facebook = findViewById(R.id.facebook);
        twitter = findViewById(R.id.twitter);
        instagram = findViewById(R.id.instagram);
        share = findViewById(R.id.share);
        shareLayout = findViewById(R.id.shareLayout);

        nativeAdView = findViewById(R.id.nativeAdView);

        // A stored "rotate" of true means the last full-screen entry was for a landscape video;
        // the banner is loaded only when the key is false, and with no stored key the default true
        // means no banner is requested.
        if (Prefs.getBoolean("rotate", true)) {
            Log.d("devtag", "rotated");
        } else {
            MainApplication.showNativeBanner(nativeAdView);
        }

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        // The player is built before the click listeners and playVideo, both of which use
        // simpleExoPlayer; extractorsFactory is kept in a field because playVideo needs it.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this,
                new DefaultTrackSelector(adaptiveTrackSelectionFactory));
        extractorsFactory = new DefaultExtractorsFactory();

        // Each targeted share button pauses playback first, wraps the file in a content URI
        // through the FileProvider authority packageName + ".provider", and pins the intent to one
        // package; ActivityNotFoundException, thrown when that app is absent, becomes a toast.
        whatsapp.setOnClickListener(v -> {
            stopPlayer();
            Uri uri = getUriForFile(GeneratedMediaVideoPlayer.this, getPackageName() + ".provider", new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(GeneratedMediaVideoPlayer.this, "", videoName));
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(GeneratedMediaVideoPlayer.this, "Please Install Whatsapp", Toast.LENGTH_LONG).show();
            }
        });

        facebook.setOnClickListener(v -> {
            stopPlayer();
            Uri uri = getUriForFile(GeneratedMediaVideoPlayer.this, getPackageName() + ".provider", new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(GeneratedMediaVideoPlayer.this, "", videoName));
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.facebook.orca");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(GeneratedMediaVideoPlayer.this, "Please Install Facebook Messenger", Toast.LENGTH_LONG).show();
            }
        });

        // Unlike the other targeted buttons, this names an explicit activity class, leaves out
        // FLAG_ACTIVITY_NEW_TASK, and also wraps getUriForFile in the try, though only
        // ActivityNotFoundException is caught.
        twitter.setOnClickListener(v -> {
            stopPlayer();
            try {
                Uri uri = getUriForFile(GeneratedMediaVideoPlayer.this, getPackageName() + ".provider", new File(videoPath));
                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                tweetIntent.setType("video/*");
                tweetIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(GeneratedMediaVideoPlayer.this, "", videoName));
                tweetIntent.setClassName("com.twitter.android", "com.twitter.android.PostActivity");
                tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(tweetIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(GeneratedMediaVideoPlayer.this, "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
            }
        });

        instagram.setOnClickListener(v -> {
            stopPlayer();
            Uri uri = getUriForFile(GeneratedMediaVideoPlayer.this, getPackageName() + ".provider", new File(videoPath));
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(GeneratedMediaVideoPlayer.this, "", videoName));
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(GeneratedMediaVideoPlayer.this, "Please Install Instagram", Toast.LENGTH_LONG).show();
            }
        });

        // Only this button checks videoPath for null, and it opens a chooser rather than a fixed
        // package; the authority is written out in full instead of being built from
        // getPackageName().
        share.setOnClickListener(v -> {
            stopPlayer();
            if (videoPath != null) {
                Uri uri = getUriForFile(GeneratedMediaVideoPlayer.this, "com.zi.merger.videocompressor.provider", new File(videoPath));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(GeneratedMediaVideoPlayer.this, "", videoName));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
            }
        });

        // Runs last because it needs simpleExoPlayer and extractorsFactory created above.
        playVideo();
    }

    /**
     * Uses the video name as the title and shows the up arrow; setDisplayHomeAsUpEnabled supplies
     * the navigation icon that is then tinted, and requireNonNull throws if there is no action bar
     * or icon.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(videoName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    private void playVideo() {
        try {
            String userAgent = Util.getUserAgent(this, "VEditor");
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), dataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(extractorMediaSource);
            // The media is prepared but waits for the user to press play.
            simpleExoPlayer.setPlayWhenReady(false);
        } catch (Exception ex) {
            // Any failure, such as a null videoPath, is only printed, leaving the player view with
            // nothing loaded.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow finishes without setting a result, unlike the action_home menu item.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // In full screen, back leaves full screen instead of closing. It resets "isFullScreen" to
        // true so the next toggle enters again, and clears "rotate" so a later restore shows the
        // views. It locks portrait, whereas toggleFullScreen's exit unlocks orientation.
        if (isFullScreenActive) {
            isFullScreen = true;
            Prefs.putBoolean("isFullScreen", true);
            Prefs.putBoolean("rotate", false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            nativeAdView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            isFullScreenActive = false;
        } else {
            finish();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Playback pauses while another screen or app covers this one; the player keeps its media, so
     * the video plays again on return, e.g. from an app that a share button opened.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopPlayer();
    }

    /**
     * release frees the player's resources. Setting the field to null makes stopPlayer and
     * fullScreenExoplayer skip the player from then on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
    }

    /**
     * Picks a colour pair by the caller's tag and falls back to the default toolbar colours for
     * any tag not listed. For example, "Cut" gives the trim colours for both the app bar and the
     * status bar.
     */
    public void changeColors(String activity) {
        int colorPrimary = getResources().getColor(R.color.toolbar_background);
        int colorPrimaryDark = getResources().getColor(R.color.colorPrimaryDark);
        switch (activity) {
            case "Output":
                colorPrimary = getResources().getColor(R.color.main_my_creation_color);
                colorPrimaryDark = getResources().getColor(R.color.main_my_creation_color_dark);
                break;
            case "Volume":
                colorPrimary = getResources().getColor(R.color.main_volume_color);
                colorPrimaryDark = getResources().getColor(R.color.main_volume_color_dark);
                break;
            case "Cut":
                colorPrimary = getResources().getColor(R.color.main_trim_color);
                colorPrimaryDark = getResources().getColor(R.color.main_trim_color_dark);
                break;
            case "Crop":
                colorPrimary = getResources().getColor(R.color.main_crop_color);
                colorPrimaryDark = getResources().getColor(R.color.main_crop_color_dark);
                break;
            case "Compress":
                colorPrimary = getResources().getColor(R.color.main_compress_color);
                colorPrimaryDark = getResources().getColor(R.color.main_compress_color_dark);
                break;
            case "Merge":
                colorPrimary = getResources().getColor(R.color.main_video_merge_color);
                colorPrimaryDark = getResources().getColor(R.color.main_video_merge_color_dark);
                break;
            case "Split":
                colorPrimary = getResources().getColor(R.color.main_video_split_color);
                colorPrimaryDark = getResources().getColor(R.color.main_video_split_color_dark);
                break;
            case "Record":
                colorPrimary = getResources().getColor(R.color.main_record_color);
                colorPrimaryDark = getResources().getColor(R.color.main_record_color_dark);
                break;
            case "Convert":
                colorPrimary = getResources().getColor(R.color.main_to_mp3_color);
                colorPrimaryDark = getResources().getColor(R.color.main_to_mp3_color_dark);
                break;
            case "GIF":
                colorPrimary = getResources().getColor(R.color.main_gif_color);
                colorPrimaryDark = getResources().getColor(R.color.main_gif_color_dark);
                break;
            case "Rotate":
                colorPrimary = getResources().getColor(R.color.main_rotate_color);
                colorPrimaryDark = getResources().getColor(R.color.main_rotate_color_dark);
                break;
            case "Speed":
                colorPrimary = getResources().getColor(R.color.main_video_speed_color);
                colorPrimaryDark = getResources().getColor(R.color.main_video_speed_color_dark);
                break;
            case "ToImages":
                colorPrimary = getResources().getColor(R.color.main_to_image_color);
                colorPrimaryDark = getResources().getColor(R.color.main_to_image_color_dark);
                break;
            case "ToVideo":
                colorPrimary = getResources().getColor(R.color.main_video_convert_color);
                colorPrimaryDark = getResources().getColor(R.color.main_video_convert_color_dark);
                break;
            case "Reverse":
                colorPrimary = getResources().getColor(R.color.main_reverse_color);
                colorPrimaryDark = getResources().getColor(R.color.main_reverse_color_dark);
                break;
            case "Mute":
                colorPrimary = getResources().getColor(R.color.main_mute_color);
                colorPrimaryDark = getResources().getColor(R.color.main_mute_color_dark);
                break;
        }
        appBarLayout.setBackgroundColor(colorPrimary);
        // setStatusBarColor exists from Lollipop on, so older versions keep the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorPrimaryDark);
        }
    }

    /**
     * Only isRotated is stored in the bundle; onRestoreInstanceState reads the "rotate" preference
     * instead of this value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("rotate", isRotated);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return true;
    }

    /**
     * Home returns RESULT_OK with the extra isFromHome set to true and then finishes, so the
     * calling screen can tell this exit from a plain back or up.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent = new Intent();
            intent.putExtra("isFromHome", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This pauses and keeps the position and the prepared media. The null check covers calls after
     * onDestroy has released the player.
     */
    public void stopPlayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The stored preference, not the bundle, decides the layout after recreation. After
        // rotateScreen stores true for a landscape video and the orientation change recreates the
        // activity, the ad, share and app bar views stay hidden.
        if (Prefs.getBoolean("rotate", false)) {
            nativeAdView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
        } else {
            nativeAdView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Playback pauses before the layout changes; the View argument is not used, and nothing
     * happens once onDestroy has released the player.
     */
    public void fullScreenExoplayer(View v) {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setPlayWhenReady(false);
            toggleFullScreen();
        }
    }

    void toggleFullScreen() {
        // A stored true, or no stored value, means the next call enters full screen. For example,
        // the first call reads the default true, enters and stores false; the second reads false,
        // exits and stores true again.
        boolean enterFullScreen = Prefs.getBoolean("isFullScreen", true);
        if (enterFullScreen) {
            Prefs.putBoolean("isFullScreen", false);
            // rotateScreen may request a new orientation, which can recreate the activity; the
            // static flag and stored prefs set here carry the full-screen state across that.
            rotateScreen();
            isFullScreenActive = true;
            nativeAdView.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            appBarLayout.setVisibility(View.GONE);
        } else {
            isFullScreen = true;
            Prefs.putBoolean("isFullScreen", true);
            Prefs.putBoolean("rotate", false);
            // UNSPECIFIED lets the system choose the orientation again, undoing the landscape or
            // portrait lock that rotateScreen requested.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            nativeAdView.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            isFullScreenActive = false;
        }
    }

    /**
     * Takes the video's shape from a decoded frame. For example, 1920x1080 is wider than tall, so
     * it stores "rotate" true and locks landscape; 720x1280 stores false and locks portrait. A
     * square frame such as 1080x1080 matches neither test, so the orientation and the stored key
     * stay as they were.
     */
    private void rotateScreen() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, Uri.fromFile(new File(videoPath)));
            // With no time argument the retriever picks a frame of its own choice; only its size
            // is used here.
            Bitmap bmp = retriever.getFrameAtTime();
            retriever.release();
            videoWidth = bmp.getWidth();
            videoHeight = bmp.getHeight();
            if (videoWidth > videoHeight) {
                isRotated = true;
                Prefs.putBoolean("rotate", true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (videoWidth < videoHeight) {
                isRotated = false;
                Prefs.putBoolean("rotate", false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (RuntimeException | IOException e) {
            Log.e("MediaMetadataRetriever", "- Failed to rotate the video");
        }
    }
}
