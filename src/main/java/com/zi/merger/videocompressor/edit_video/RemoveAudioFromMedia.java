/*
 * Lets the user preview a local video and save a copy of it with the audio track removed. The
 * source path, name and duration arrive as intent extras, and onCreate prepares a paused ExoPlayer
 * on that file. It also wires a fullscreen toggle whose state lives in StaticVariables and so is
 * shared with other screens. Saving runs from the submit button or the done menu item into
 * saveDialog, then gettingReady, which builds the argument list and starts EditingMedia with
 * request code 13. When that returns RESULT_OK, this screen passes the isFromHome flag back to its
 * own caller and finishes.
 */
package com.zi.merger.videocompressor.edit_video;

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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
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
 * Fields are filled in onCreate and read by later callbacks; outputVideoName and outputVideoPath
 * stay null until gettingReady runs.
 */
public class RemoveAudioFromMedia extends AppCompatActivity {

    FrameLayout bannerAdView;
    LinearLayout nativeAdView;
    Button submit;

    String videoPath;
    String videoName;
    String videoDuration;
    String outputVideoPath;
    String outputVideoName;
    Handler handler;
    /**
     * Measured once in onCreate from videoPath and forwarded unchanged to EditingMedia as the
     * videoLengthInSec extra.
     */
    int videoLengthInSec;
    MediaInfoManger methodsManager;

    // Video Player Variables
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;

    // full_screen variables
    ImageButton fullscreen;
    ConstraintLayout videoPlayerLayout;
    ScrollView scrollView;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.remove_audio_from_media);
        initToolbar();

        // From API 23 the theme-aware getColor overload is used, on API 21 and 22 the older one,
        // and below 21 the status bar colour is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_mute_color_dark,getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_mute_color_dark));
        }

        submit = findViewById(R.id.submit);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);
        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        // The player gets an adaptive track selector over a default bandwidth meter. The same
        // instance is later used by playVideo, the pause calls and onDestroy, so it must exist
        // before any of them run.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        // None of these three extras is checked for null before use.
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        TextView tvVideoName = findViewById(R.id.tvVideoName);
        tvVideoName.setText(videoName);

        handler = new Handler();

        methodsManager = new MediaInfoManger();
        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        // The toolbar's done item runs the same three steps: pause, open the save dialog, then
        // request an interstitial.
        submit.setOnClickListener(v -> {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(RemoveAudioFromMedia.this);
        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);

        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);
        // The screen opens in the normal layout, whatever another screen left the shared flag at.
        StaticVariables.isFullScreen = false;
        fullscreen.setOnClickListener(v -> {
            // Fullscreen state lives in a shared static, so it persists across activities; each
            // screen resets it when it opens.
            StaticVariables.isFullScreenFirstTime = true;

            // Leaving fullscreen restores the scroll view, app bar, both ad views and the action
            // bar, and pauses playback. Entering it hides them so the player layout fills the
            // screen, and it leaves playback as it was.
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

        // Runs last because playVideo uses the player, its view and extractorsFactory, all set
        // above.
        playVideo();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar; the two calls below
        // rely on that check having passed.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Mute Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow is tinted with SRC_ATOP so it takes the toolbar text colour. A toolbar with
        // no navigation icon makes requireNonNull throw.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Scales, rounds half up and scales back. For example, f = 1.25f and places = 1 give factor
     * 10; 12.5 rounds to 13, so the result is 1.3. The result is a double, so it may not print
     * with exactly that many digits.
     */
    public static double roundFloat(float f, int places) {

        double factor = Math.pow(10.0, places);
        return Math.round(f * factor) / factor;
    }

    @Override
    public void onBackPressed() {

        // In fullscreen, back only leaves fullscreen, as the toggle's exit branch does, and the
        // screen stays open. Only in the normal layout does it fall through to the default back
        // handling.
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop then release frees what the player holds; the null check covers a destroy that
        // happens before the player was created.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }

    //Initialize Player Here
    private void playVideo() {

        try {

            // The user agent matters only for network sources; here the source is a local file URI
            // built from videoPath.
            String userAgent = Util.getUserAgent(RemoveAudioFromMedia.this, "VEditor");
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(RemoveAudioFromMedia.this, userAgent);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    dataSourceFactory, extractorsFactory, null, null);

            // prepare loads the file, but setPlayWhenReady(false) keeps it paused until the user
            // presses play. Any exception, such as one from a null videoPath, is only printed and
            // leaves the view without a source.
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            simpleExoPlayer.setPlayWhenReady(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing the up arrow through onBackPressed makes it leave fullscreen first instead of
        // closing the screen.
        onBackPressed();
        return true;
    }

    public void pauseVideo() {

        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground; the player stays prepared
        // until onDestroy.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    public  void gettingReady(String newName){

        outputVideoName =  newName;
        // Keeps the dot, e.g. "/x/clip.mkv" gives ".mkv". A file name with no dot of its own, such
        // as "/x/My.Videos/clip", gives ".mp4".
        String extension = MediaInfoManger.getExtension(videoPath);
        // Output goes to the app-private directory named by Constants.APP_ROOT_DIRECTORY, which
        // getDir creates if it does not exist yet.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        // For newName "clip" and a source ending in .mkv, the path is <dir>/clip.mkv. The name is
        // used exactly as typed, with no trimming and no check for empty text or path separators.
        outputVideoPath = directory.getPath() + '/' + outputVideoName + extension;

        File file = new File(outputVideoPath);

        // This check uses the real extension, so it can catch a clash that the dialog's .mp4 check
        // did not see; the dialog then opens again for a new name.
        if (file.exists()) {
            Toast.makeText(RemoveAudioFromMedia.this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // ffmpeg-style arguments: read videoPath, drop every audio stream with -an and write
            // to outputVideoPath.
            String[] cmd = new String[]{"-i", videoPath, "-an", outputVideoPath};

            // EditingMedia receives the command, a label, the length and the output name and path
            // as extras. Request code 13 is what onActivityResult matches.
            Intent i = new Intent(RemoveAudioFromMedia.this,EditingMedia.class);
            i.putExtra("activity","Mute");
            i.putExtra("videoLengthInSec",videoLengthInSec);
            i.putExtra("outputVideoName",outputVideoName);
            i.putExtra("outputVideoPath",outputVideoPath);
            i.putExtra("cmd", cmd);
            startActivityForResult(i,13);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, including a cancel, leaves this screen open. On success the isFromHome
        // flag is copied through to this screen's caller before it finishes.
        if (requestCode == 13 && resultCode == RESULT_OK) {

            Intent intent = new Intent();
            intent.putExtra("isFromHome",data.getBooleanExtra("isFromHome",false));
            setResult(RESULT_OK,intent);
            finish();


        }
    }

    private void saveDialog() {
        // The view is inflated with no parent so the dialog supplies its container;
        // setCancelable(false) means only the cancel icon or the submit button closes it.
        View view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);

        AlertDialog saveDialog = new AlertDialog.Builder(RemoveAudioFromMedia.this, R.style.CustomAlertDialog).create();
        saveDialog.setView(view);
        saveDialog.setCancelable(false);
        saveDialog.show();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
        // The suggested name is a prefix plus the current local date and time to the second,
        // formatted for the device locale.
        String currentDateandTime = sdf.format(new Date());

        EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button submit = view.findViewById(R.id.submit);

        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_remove_audio_from_media_colors));

        fileName.setText("Mute - " + currentDateandTime);

        // Set buttons...
        cancel.setOnClickListener(v -> saveDialog.dismiss());
        submit.setOnClickListener(v -> {

            String newName = fileName.getText().toString();

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
            // This first check looks only for a .mp4 file; gettingReady repeats it with the
            // source's own extension.
            File file = new File(directory.getPath() + '/' + newName + ".mp4");

            if (file.exists()) {
                Toast.makeText(RemoveAudioFromMedia.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(newName);
            }

            // The dialog closes in both branches, so after the clash message the user has to press
            // save again to retry.
            saveDialog.dismiss();
        });

        saveDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

         if (item.getItemId() == R.id.done) {

             pauseVideo();
             saveDialog();
             MainApplication.showInterstitial(RemoveAudioFromMedia.this);
         }

        return super.onOptionsItemSelected(item);
    }
}
