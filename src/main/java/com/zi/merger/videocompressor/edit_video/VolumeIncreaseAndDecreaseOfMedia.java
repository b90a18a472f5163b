/*
 * Lets the user preview a video, pick an audio gain on a stepped seek bar, and then hands an
 * encoding command to EditingMedia. onCreate reads the source path, name and duration from the
 * launching intent and loads the file, paused, into an ExoPlayer. It also wires the seek bar so
 * that each step sets the device music stream to the same level as an audible preview. Saving runs
 * saveDialog and then gettingReady, which turns the stored step into a volume filter factor,
 * builds the argument list and starts EditingMedia for request 13. The music level read at launch
 * is written back in onDestroy, and full-screen state lives in the shared StaticVariables flags.
 */
package com.zi.merger.videocompressor.edit_video;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.AudioManager;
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
import android.widget.SeekBar;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class VolumeIncreaseAndDecreaseOfMedia extends AppCompatActivity {

    Button submit, volume1Minus, volume1Plus;
    SeekBar volume1;
    /**
     * Last seek bar step, which gettingReady reads to choose the gain; onCreate replaces the
     * initial 5 with 7 before anything reads it.
     */
    int volume1Progress = 5;

    String videoName;
    String videoDuration;
    String videoPath;
    /**
     * Length that MediaInfoManger reports for videoPath; it is only forwarded, unchanged, to
     * EditingMedia as an extra.
     */
    int videoLengthInSec;
    ImageView speakerIcon;
    AudioManager audioManager;
    /**
     * Music stream level found at launch, written back in onDestroy so the preview levels set by
     * the seek bar do not outlast the screen.
     */
    int startingMusicVolume;

    MediaInfoManger methodsManager;
    Handler handler;
    MediaPlayer mediaPlayer;
    PlayerView simpleExoPlayerView;
    SimpleExoPlayer simpleExoPlayer;
    ExtractorsFactory extractorsFactory;
    String outputVideoName;
    String outputVideoPath;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;
    ImageButton fullscreen;
    ConstraintLayout videoPlayerLayout;
    ScrollView scrollView;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.increase_and_decrease_volume_of_media);
        initToolbar();

        // API 23 and up resolves the color against the current theme, API 21 and 22 use the older
        // overload, and below 21 the status bar color is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // marshmallow
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_volume_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // lollipop
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_volume_color_dark));
        }

        submit = findViewById(R.id.submit);
        volume1Minus = findViewById(R.id.volume1Minus);
        volume1Plus = findViewById(R.id.volume1Plus);
        volume1 = findViewById(R.id.volume1);
        speakerIcon = findViewById(R.id.speakerIcon);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);


        //init player view
        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        // The player is built before the intent is read and gets no media until playVideo runs at
        // the very end of onCreate.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        // This path feeds the length lookup, the preview source and the -i input of the saved
        // command; nothing here checks it for null.
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");


        TextView tvVideoName = findViewById(R.id.tvVideoName);
        tvVideoName.setText(videoName);

        mediaPlayer = new MediaPlayer();
        handler = new Handler();

        methodsManager = new MediaInfoManger();
        videoLengthInSec = methodsManager.getVideoLength(videoPath);


        // Steps down one and stops at 0; setProgress fires onProgressChanged, which also moves the
        // preview level.
        volume1Minus.setOnClickListener(view -> {
            if (volume1.getProgress() - 1 >= 0) {
                volume1.setProgress(volume1.getProgress() - 1);
            }
        });
        // Steps up only while the result stays below 15, so this button tops out at 14, the
        // highest step that both the preview listener and gettingReady map.
        volume1Plus.setOnClickListener(view -> {
            if (volume1.getProgress() + 1 < 15) {
                volume1.setProgress(volume1.getProgress() + 1);
            }
        });
        speakerIcon.setOnClickListener(view -> {
        });


        // Starts the preview at music stream level 7 to match the default gain of 0.7 used when
        // saving; the reset menu item repeats this. The device's own level is put back in
        // onDestroy.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        startingMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        volume1Progress = 7;


        // Each step from 1 to 14 sets the music stream to the index with the same number, with
        // flag 0 so no system volume panel appears; for example step 9 sets index 9 and later
        // saves as volume=0.9.
        volume1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null) {
                    // The step is stored even when it is 0, which sets no stream level here but
                    // still saves as 0.1 in gettingReady.
                    volume1Progress = progress;
                    if (volume1Progress == 1) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                    } else if (volume1Progress == 2) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                    } else if (volume1Progress == 3) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
                    } else if (volume1Progress == 4) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                    } else if (volume1Progress == 5) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                    } else if (volume1Progress == 6) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
                    } else if (volume1Progress == 7) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                    } else if (volume1Progress == 8) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                    } else if (volume1Progress == 9) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
                    } else if (volume1Progress == 10) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
                    } else if (volume1Progress == 11) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
                    } else if (volume1Progress == 12) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
                    } else if (volume1Progress == 13) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 13, 0);
                    } else if (volume1Progress == 14) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Playback is paused before the name dialog opens, and the interstitial is requested right
        // after the dialog is shown.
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
        // Toggles between a player-only view and the normal layout; only leaving full screen
        // pauses playback, while entering it keeps the current play state.
        fullscreen.setOnClickListener(view -> {

            // Full screen state lives in StaticVariables, so it is shared across screens; it is
            // reset when this activity is created.
            StaticVariables.isFullScreenFirstTime = true;

            if (StaticVariables.isFullScreen) {
                //leave full screen mode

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
                //now go into full screen mode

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

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Adjust Volume");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Scales by a power of ten, rounds to the nearest whole value and scales back; for example
     * roundFloat(1.23456f, 2) gives 123.456 rounded to 123, divided by 100, so 1.23.
     */
    public static double roundFloat(float f, int places) {
        double scale = Math.pow(10.0, places);
        return Math.round(f * scale) / scale;
    }

    @Override
    public void onBackPressed() {

        // Back first leaves full screen with the same steps as the full-screen button, pause
        // included; only a back press from the normal layout closes the screen.
        if (StaticVariables.isFullScreen) {
            //leave full screen mode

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
        // The player is stopped and released, and the stream level is restored even when
        // EditingMedia has just finished successfully and finish was called.
        super.onDestroy();

        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
        }
        mediaPlayer.release();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startingMusicVolume, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trim_media_reset_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.reset) {
            // Reset puts both the preview level and the stored step back to 7; setProgress(7) also
            // triggers onProgressChanged, which sets level 7 again.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
            volume1Progress = 7;
            volume1.setProgress(7);

            return true;
        } else if (item.getItemId() == R.id.done) {
            // Done does the same as the submit button, then falls through to the superclass result
            // instead of returning true.
            pauseVideo();
            saveDialog();

            MainApplication.showInterstitial(this);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps audio from playing on after the screen leaves the foreground.
        simpleExoPlayer.setPlayWhenReady(false);
    }


    /**
     * Loads the local file at videoPath through an extractor source and binds the player to the
     * view; any exception is only printed, which leaves an empty player and an unchanged screen.
     */
    private void playVideo() {

        try {

            String userAgent = Util.getUserAgent(this, "VEditor");

            DataSource.Factory dataSource = new DefaultDataSourceFactory(this, userAgent);

            MediaSource videoSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), dataSource, extractorsFactory, null, null);

            //set player to view
            simpleExoPlayerView.setPlayer(simpleExoPlayer);

            //prepare for playing
            simpleExoPlayer.prepare(videoSource);

            // The video is prepared but not started, so the user starts playback from the player
            // controls.
            simpleExoPlayer.setPlayWhenReady(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, so it also leaves full screen first
        // instead of closing the screen.
        onBackPressed();
        return true;
    }

    /**
     * Called from the name dialog; it either reopens that dialog when the output file already
     * exists or starts EditingMedia with the built command.
     */
    public void gettingReady(String outputVideoName) {

        this.outputVideoName = outputVideoName;

        // The extension is taken from the last dot in the input's file name, so the output keeps
        // the source container; a file name with no dot gives ".mp4".
        String videoExtension = MediaInfoManger.getExtension(videoPath);

        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        File dir = contextWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        // The output goes to the app's private directory for APP_ROOT_DIRECTORY, named as the user
        // typed it plus the source's extension.
        outputVideoPath = dir.getPath() + "/" + this.outputVideoName + videoExtension;


        // Steps map to a factor of step/10, with step 0 treated like step 1, so for example step 7
        // gives 0.7 and step 14 gives 1.4; any other value keeps the default 0.7.
        String volumeValue = "volume=0.7";
        if (volume1Progress == 0 || volume1Progress == 1) {
            volumeValue = "volume=0.1";
        } else if (volume1Progress == 2) {
            volumeValue = "volume=0.2";
        } else if (volume1Progress == 3) {
            volumeValue = "volume=0.3";
        } else if (volume1Progress == 4) {
            volumeValue = "volume=0.4";
        } else if (volume1Progress == 5) {
            volumeValue = "volume=0.5";
        } else if (volume1Progress == 6) {
            volumeValue = "volume=0.6";
        } else if (volume1Progress == 7) {
            volumeValue = "volume=0.7";
        } else if (volume1Progress == 8) {
            volumeValue = "volume=0.8";
        } else if (volume1Progress == 9) {
            volumeValue = "volume=0.9";
        } else if (volume1Progress == 10) {
            volumeValue = "volume=1.0";
        } else if (volume1Progress == 11) {
            volumeValue = "volume=1.1";
        } else if (volume1Progress == 12) {
            volumeValue = "volume=1.2";
        } else if (volume1Progress == 13) {
            volumeValue = "volume=1.3";
        } else if (volume1Progress == 14) {
            volumeValue = "volume=1.4";
        }


        File file = new File(outputVideoPath);
        // This check uses the real extension, while saveDialog checks ".mp4", so for a source with
        // another extension a name that is taken is caught only here and the dialog opens again.
        if (file.exists()) {
            Toast.makeText(VolumeIncreaseAndDecreaseOfMedia.this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();

        } else {

            // Argument list of input, audio filter and output; for example step 10 gives {"-i",
            // videoPath, "-af", "volume=1.0", outputVideoPath}.
            String[] cmd = new String[]{"-i", videoPath, "-af", volumeValue, outputVideoPath};

            Intent it = new Intent(VolumeIncreaseAndDecreaseOfMedia.this, EditingMedia.class);
            it.putExtra("activity", "Volume");
            it.putExtra("videoLengthInSec", videoLengthInSec);
            it.putExtra("outputVideoName", this.outputVideoName);
            it.putExtra("outputVideoPath", outputVideoPath);
            it.putExtra("cmd", cmd);
            // Request code 13 must match the check in onActivityResult, or a finished edit would
            // not close this screen.
            startActivityForResult(it, 13);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,
                resultCode, intent);

        // Only a successful result for request 13 passes isFromHome back and finishes; a cancel or
        // other result leaves this screen open to try again.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                Intent resultIntent = new Intent();

                resultIntent.putExtra("isFromHome", intent.getBooleanExtra("isFromHome", false));

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    /**
     * Shows a non-cancelable dialog prefilled with a name made from "Volume" and the current time,
     * using a 12-hour clock with an AM/PM marker and the default locale's month names.
     */
    private void saveDialog() {
        View dialog_view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);

        AlertDialog alertDialog = new AlertDialog.Builder(VolumeIncreaseAndDecreaseOfMedia.this, R.style.CustomAlertDialog).create();
        alertDialog.setView(dialog_view);
        alertDialog.setCancelable(false);
        alertDialog.show();


        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
        Date date = new Date();
        String dateFormatStr = dateFormat.format(date);

        EditText fileName = dialog_view.findViewById(R.id.fileName);
        ImageView cancel = dialog_view.findViewById(R.id.cancel);
        Button submit = dialog_view.findViewById(R.id.submit);
        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_adjust_volume_of_media_colors));
        fileName.setText(String.format("%s - %s", "Volume", dateFormatStr));
        cancel.setOnClickListener(view -> alertDialog.dismiss());
        submit.setOnClickListener(view -> {

            String outputVideoName = fileName.getText().toString();

            ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
            File dir = contextWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
            // The taken-name check here always assumes ".mp4", whatever the source container is.
            File file = new File(dir.getPath() + "/" + outputVideoName + ".mp4");
            if (file.exists()) {
                Toast.makeText(VolumeIncreaseAndDecreaseOfMedia.this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(outputVideoName);
            }
            // The dialog closes in both branches, so after the taken-name toast the user has to
            // tap save again; when gettingReady reopens the dialog, only this old one is
            // dismissed.
            alertDialog.dismiss();

        });
        alertDialog.show();
    }


    /**
     * Pauses rather than stops, so the prepared source and the playback position are kept.
     */
    public void pauseVideo() {
        simpleExoPlayer.setPlayWhenReady(false);
    }

}
