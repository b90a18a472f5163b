/*
 * Lets the user preview a local video and save a reversed copy, with the audio either reversed as
 * well or dropped. onCreate reads the source path, name and duration from the intent and prepares
 * a paused ExoPlayer on the file. It also wires a mute switch and a fullscreen toggle whose state
 * is shared with other screens through StaticVariables. The submit button and the done menu item
 * both pause playback and open saveDialog. Confirming a name calls gettingReady, which picks the
 * argument list from isMuteAudio and starts EditingMedia with request code 13; a RESULT_OK reply
 * makes this screen return isFromHome to its caller and finish.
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

import com.github.angads25.toggle.widget.LabeledSwitch;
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

public class ReverseMedia extends AppCompatActivity {

    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    Button submit;

    LabeledSwitch muteSwitch;
    /**
     * Starts false, so audio is reversed unless the switch is turned on. Only its value at the
     * moment gettingReady runs affects the command.
     */
    boolean isMuteAudio = false;

    String videoPath;
    String videoName;
    String videoDuration;
    String outputVideoPath;
    String outputVideoName;
    Handler handler;
    MediaInfoManger methodsManager;
    /**
     * Measured once in onCreate and forwarded unchanged to EditingMedia; it is not recomputed
     * later.
     */
    int videoLengthInSec;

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

        setContentView(R.layout.reverse_media);
        initToolbar();

        // The theme-aware getColor is used from API 23, the older overload on 21 and 22, and
        // nothing is set below 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_reverse_color_dark,getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_reverse_color_dark));
        }

        submit = findViewById(R.id.submit);
        muteSwitch = findViewById(R.id.isMute);

        bannerAdView = findViewById(R.id.bannerAdView);

        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        // The player is created here, before playVideo, the pause calls and onDestroy use it. Its
        // adaptive track selector sits over a default bandwidth meter.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        // These extras are used without a null check.
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        handler = new Handler();

        methodsManager = new MediaInfoManger();

        TextView tvVideoName = findViewById(R.id.tvVideoName);
        tvVideoName.setText(videoName);

        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        // Pauses first so the preview does not play behind the dialog, then requests an
        // interstitial.
        submit.setOnClickListener(v -> {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(ReverseMedia.this);
        });

        // Turning the switch on only sets the flag. Turning it off clears the flag and also
        // requests an interstitial.
        muteSwitch.setOnToggledListener((labeledSwitch, isOn) -> {
            if (isOn) {
                isMuteAudio = true;
            } else {
                isMuteAudio = false;
                MainApplication.showInterstitial(ReverseMedia.this);
            }
        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);

        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);
        // The screen opens in the normal layout, whatever another screen left the shared flag at.
        StaticVariables.isFullScreen = false;
        fullscreen.setOnClickListener(v -> {
            StaticVariables.isFullScreenFirstTime = true;

            // The exit branch brings back the action bar, scroll view, app bar and both ad views
            // and pauses playback. The enter branch hides them and leaves playback as it was.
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

        // Called after the player, its view and extractorsFactory exist, because playVideo needs
        // all three.
        playVideo();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws if no support action bar was set; the next two calls depend on it.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Reverse Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Tints the up arrow with SRC_ATOP; a toolbar with no navigation icon makes requireNonNull
        // throw.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Math.round rounds halves toward positive infinity. For example, f = 2.5f and places = 0 give
     * 3.0, while f = -2.5f gives -2.0.
     */
    public static double roundFloat(float f, int places) {

        double factor = Math.pow(10.0, places);
        return Math.round(f * factor) / factor;
    }

    @Override
    public void onBackPressed() {

        // While fullscreen, back restores the normal layout and pauses; otherwise the default
        // handling closes the screen.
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
        // Stopping and releasing frees the player's resources; the null check guards a destroy
        // that comes before the player was built.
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
        // Only clears play-when-ready, so the position is kept and the player stays prepared.
        simpleExoPlayer.setPlayWhenReady(false);
    }

    //Initialize Player Here
    private void playVideo() {

        try {

            // The user agent and data source factory are built for the general case; the source
            // itself is the local file at videoPath.
            String userAgent = Util.getUserAgent(ReverseMedia.this, "VEditor");
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(ReverseMedia.this, userAgent);
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    dataSourceFactory, extractorsFactory, null, null);

            // The file is loaded but left paused. A failure, such as a null videoPath, is printed
            // and the view stays empty.
            simpleExoPlayerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.prepare(videoSource);
            simpleExoPlayer.setPlayWhenReady(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar arrow through onBackPressed so that, in fullscreen, it exits
        // fullscreen rather than the screen.
        onBackPressed();
        return true;
    }


    public  void gettingReady(String newName){

        outputVideoName =  newName;
        // The extension keeps its dot, e.g. ".mkv"; a file name with no dot of its own gives ".mp4".
        String extension = MediaInfoManger.getExtension(videoPath);
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // getDir returns the app-private directory for Constants.APP_ROOT_DIRECTORY and creates it
        // when absent.
        File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        // For newName "clip" and a source ending in .mov, this gives <dir>/clip.mov. The typed
        // name is not trimmed or checked.
        outputVideoPath = directory.getPath() + '/' + outputVideoName + extension;

        File file = new File(outputVideoPath);

        // Unlike the dialog's .mp4 check, this one uses the source's extension; on a clash the
        // dialog reopens.
        if (file.exists()) {
            Toast.makeText(ReverseMedia.this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {

            String[] cmd;
            // With the switch on, -an drops the audio so only the video is reversed. Otherwise -af
            // areverse reverses the audio alongside -vf reverse, so sound and picture run
            // backwards together.
            if (isMuteAudio) {
                cmd = new String[]{"-i", videoPath, "-vf", "reverse", "-an", outputVideoPath};
            } else {
                cmd = new String[]{"-i", videoPath, "-vf", "reverse", "-af", "areverse", outputVideoPath};
            }

            // The command and output details go to EditingMedia, with the "Reverse" label; 13 ties
            // the reply to onActivityResult.
            Intent i = new Intent(ReverseMedia.this,EditingMedia.class);
            i.putExtra("activity","Reverse");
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

        // A cancel or any other request code leaves this screen open. Success forwards isFromHome,
        // defaulting to false, and closes it.
        if (requestCode == 13 && resultCode == RESULT_OK) {

            Intent intent = new Intent();
            intent.putExtra("isFromHome",data.getBooleanExtra("isFromHome",false));
            setResult(RESULT_OK,intent);
            finish();


        }
    }

    private void saveDialog() {
        // Inflated without a parent; setCancelable(false) leaves the cancel icon and submit as the
        // only ways out.
        View view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);
        AlertDialog saveDialog = new AlertDialog.Builder(ReverseMedia.this, R.style.CustomAlertDialog).create();
        saveDialog.setView(view);
        saveDialog.setCancelable(false);
        saveDialog.show();

        // Builds the default name from the current date and time in the device locale, down to
        // seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());

        EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button submit = view.findViewById(R.id.submit);

        // The same layout serves the mute screen; only the button drawable and the name prefix
        // differ.
        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_reversing_media_colors));

        fileName.setText("Reverse - " + currentDateandTime);

        // Set buttons...
        cancel.setOnClickListener(v -> saveDialog.dismiss());
        submit.setOnClickListener(v -> {

            String newName = fileName.getText().toString();

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
            // Checks only for a .mp4 file of that name; gettingReady checks again with the real
            // extension.
            File file = new File(directory.getPath() + '/' + newName + ".mp4");

            if (file.exists()) {
                Toast.makeText(ReverseMedia.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(newName);
            }

            // The dialog closes whichever branch ran, so after a clash the user opens it again
            // from submit or done.
            saveDialog.dismiss();
        });

        saveDialog.show();
    }

    public void pauseVideo() {

        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

         // The same three steps as the submit button: pause, open the save dialog, then request an
         // interstitial.
         if (item.getItemId() == R.id.done) {

             pauseVideo();
             saveDialog();
             MainApplication.showInterstitial(ReverseMedia.this);
         }

        return super.onOptionsItemSelected(item);
    }
}
