/*
 * Lets the user preview a video passed in by Intent extras and remux it into MP4, FLV or MKV.
 * onCreate reads the path and name, prepares a paused ExoPlayer preview and records the spinner
 * choice in selectedVideoFormat. The submit button and the toolbar done item both pause playback
 * and, once a format is chosen, open a naming dialog and show an interstitial. The dialog's done
 * button calls gettingReady, which builds the output path and an argument array and starts
 * EditingMedia with request code 13. A RESULT_OK reply passes isFromHome back to the caller and
 * finishes this screen, and the full-screen toggle and back key share
 * StaticVariables.isFullScreen.
 */
package com.zi.merger.videocompressor.edit_video;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.exoplayer2.trackselection.TrackSelector;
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
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ConvertMediaToAnotherFormat extends AppCompatActivity {
    String outputVideoName;
    String outputVideoPath;
    Spinner spinner;
    /**
     * "na" marks that no format has been picked, and both submit paths test for it; onItemSelected
     * replaces it with a lowercase file extension.
     */
    String selectedVideoFormat = "na";
    Button submit;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;
    SimpleExoPlayer simpleExoPlayer;
    MediaInfoManger methodsManager;
    Handler handler;
    ExtractorsFactory extractorsFactory;
    PlayerView simpleExoPlayerView;
    String videoName, videoPath;
    ImageButton fullscreen;
    ConstraintLayout videoPlayerLayout;
    ScrollView scrollView;
    AppBarLayout appBarLayout;
    /**
     * Length of the input video in seconds, read once in onCreate and forwarded to EditingMedia
     * with the conversion request.
     */
    int videoLengthInSec;
    String videoDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convert_media_format);
        initToolbar();
        // Marshmallow and later use the theme-aware getColor overload; Lollipop uses the older
        // one, and earlier releases have no setStatusBarColor, so the status bar is left alone
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_convert_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_convert_color_dark));
        }

        submit = findViewById(R.id.submit);
        spinner = findViewById(R.id.spinner);
        List<String> list = new ArrayList<>();
        list.add("MP4");
        list.add("FLV");
        list.add("MKV");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the list above, so picking "MKV" (position 2) sets
                // "mkv", which becomes the output extension, e.g. ".../clip.mkv".
                switch (position) {
                    case 0:

                        selectedVideoFormat = "mp4";
                        break;
                    case 1:

                        selectedVideoFormat = "flv";
                        break;

                    case 2:

                        selectedVideoFormat = "mkv";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);
        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);

        // The track selector built here is what the preview player is created with.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        TextView videoNametv = findViewById(R.id.tvVideoName);
        videoNametv.setText(videoName);
        handler = new Handler();
        methodsManager = new MediaInfoManger();
        // The length is taken from the source file here, before any conversion, so the value sent
        // on is that of the input video.
        videoLengthInSec = methodsManager.getVideoLength(videoPath);
        // Playback is paused before anything else so the preview does not keep running behind the
        // dialog or the interstitial.
        submit.setOnClickListener(view -> {
            pauseVideo();
            if (!selectedVideoFormat.equals("na")) {
                saveDialog();
                MainApplication.showInterstitial(this);
            } else {
                Toast.makeText(ConvertMediaToAnotherFormat.this, "Please choose video format to convert", Toast.LENGTH_SHORT).show();
            }
        });
        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);

        scrollView = findViewById(R.id.scrollView);

        appBarLayout = findViewById(R.id.appBarLayout);

        // The screen opens in the normal layout, whatever another screen left the shared flag at.
        StaticVariables.isFullScreen = false;
        // Each tap flips isFullScreen and sets isFullScreenFirstTime. Entering full screen hides
        // the scroll view, app bar and both ad views so the player layout fills the screen.
        // Leaving restores them and pauses playback.
        fullscreen.setOnClickListener(view -> {
            StaticVariables.isFullScreenFirstTime = true;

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
        playVideo();

    }


    /**
     * Must run after setContentView because it looks up the toolbar. requireNonNull throws if no
     * action bar was set. The navigation icon it tints exists only because home-as-up is enabled
     * just before.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Convert Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * The float is widened to double, scaled, rounded to a long and scaled back. For example, f =
     * 3.14159 and places = 2 gives 314.159, which rounds to 314 and then divides to 3.14.
     */
    public static double roundFloat(float f, int places) {
        return Math.round(f * Math.pow(10.0d, places)) / Math.pow(10.0d, places);
    }

    /**
     * In full screen, back only restores the normal layout and pauses the player, repeating the
     * toggle's exit branch. The activity closes only when not in full screen.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * The player is stopped and released once the activity is destroyed, and it cannot be used
     * after release.
     */
    public void onDestroy() {
        super.onDestroy();
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
    }


    public void onResume() {
        super.onResume();
    }

    /**
     * Playback stops whenever the screen leaves the foreground. onResume does not restart it, so
     * the user must press play again.
     */
    public void onPause() {
        super.onPause();
        simpleExoPlayer.setPlayWhenReady(false);
    }


    /**
     * Wraps the local file at videoPath in a URI and an extractor media source, then attaches and
     * prepares the player. Setting playWhenReady to false means the preview loads but waits for
     * the user. Exceptions thrown while building the source are only printed, leaving the player
     * empty instead of crashing the screen.
     */
    private void playVideo() {
        try {

            String applicationName = "VEditor";
            String userAgent = Util.getUserAgent(this, applicationName);
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            Uri videoUri = Uri.fromFile(new File(videoPath));
            MediaSource mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
            simpleExoPlayerView.setPlayer(simpleExoPlayer);


            simpleExoPlayer.prepare(mediaSource);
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
     * Builds the output path in the app-private directory from the chosen name and format, so
     * "clip" with "flv" becomes "<dir>/clip.flv". If that file already exists, a toast is shown
     * and the naming dialog reopens instead of starting work.
     */
    public void gettingReady(String newName) {
        outputVideoName = newName;
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        outputVideoPath = directory.getPath() + "/" + outputVideoName + "." + selectedVideoFormat;

        File file = new File(outputVideoPath);
        if (file.exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // Remux the streams into the chosen container without re-encoding
            String[] command = new String[]{"-i", videoPath, "-codec", "copy", outputVideoPath};

            // EditingMedia gets the tag "ToVideo", the input length, the output name and path, and
            // the argument array. Request code 13 ties its reply to onActivityResult.
            Intent intent = new Intent(ConvertMediaToAnotherFormat.this, EditingMedia.class);
            intent.putExtra("activity", "ToVideo");
            intent.putExtra("videoLengthInSec", videoLengthInSec);
            intent.putExtra("outputVideoName", outputVideoName);
            intent.putExtra("outputVideoPath", outputVideoPath);
            intent.putExtra("cmd", command);
            startActivityForResult(intent, 13);

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply to request 13 closes this screen and forwards isFromHome (default
        // false). Any other result leaves the user here to try again.
        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("isFromHome", intent.getBooleanExtra("isFromHome", false));
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }
        }
    }

    /**
     * Non-cancelable dialog, so only the cancel icon or done closes it. The name field is
     * prefilled with "Convert - " plus the current time in the pattern below. Done checks whether
     * the target file exists: if it does, it shows a toast, otherwise it hands the name to
     * gettingReady. The dialog is dismissed in both cases, so a clash closes it without starting
     * work.
     */
    private void saveDialog() {

        final View dialogView = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
        String timeStamp = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());
        EditText mediaName = dialogView.findViewById(R.id.fileName);
        ImageView cancel = dialogView.findViewById(R.id.cancel);
        Button done = dialogView.findViewById(R.id.submit);
        done.setBackground(getResources().getDrawable(R.drawable.main_layout_change_media_format_colors));
        mediaName.setText(MessageFormat.format("{0} - {1}", "Convert", timeStamp));
        cancel.setOnClickListener(view -> {
            dialog.dismiss();

        });
        done.setOnClickListener(view -> {
            String videoName = mediaName.getText().toString();
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
            String fullPathofOutputFile = directory.getPath() + "/" + videoName + "." + selectedVideoFormat;
            File file = new File(fullPathofOutputFile);
            if (file.exists()) {
                Toast.makeText(ConvertMediaToAnotherFormat.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(videoName);
            }

            dialog.dismiss();
        });
        dialog.show();
    }

    public void pauseVideo() {
        simpleExoPlayer.setPlayWhenReady(false);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /**
     * The toolbar done item repeats the submit button's steps. The result of the superclass is
     * returned even when the item was handled here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            pauseVideo();
            if (!selectedVideoFormat.equals("na")) {
                saveDialog();
                MainApplication.showInterstitial(this);
            } else {
                Toast.makeText(this, "Please choose video format to convert", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
