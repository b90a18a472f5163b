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
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Screen that plays a video and its sound faster or slower at a chosen speed, by passing an
 * argument list to EditingMedia; the output goes to the app's private root directory.
 */
public class SpeedUpAndDownOfMedia extends AppCompatActivity {

    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    Button submit;

    Spinner spinner;
    /**
     * Speed factors in the spinner's order, written as ffmpeg reads them; atempo takes 0.5 to 100.
     */
    String[] speeds = {"0.5", "0.75", "1.25", "1.5", "2", "3", "4"};

    String videoPath;
    String videoName;
    String outputVideoPath;
    String outputVideoName;
    MediaInfoManger methodsManager;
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

        setContentView(R.layout.adjust_speed_of_media);
        initToolbar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_speed_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_speed_color_dark));
        }

        submit = findViewById(R.id.submit);
        spinner = findViewById(R.id.spinner);
        List<String> list = new ArrayList<>();
        for (String speed : speeds) {
            list.add(speed + "x");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        simpleExoPlayerView = findViewById(R.id.simpleExoPlayerTrim);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        extractorsFactory = new DefaultExtractorsFactory();

        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");

        methodsManager = new MediaInfoManger();

        ((TextView) findViewById(R.id.tvVideoName)).setText(videoName);

        videoLengthInSec = methodsManager.getVideoLength(videoPath);

        submit.setOnClickListener(v -> {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(this);
        });

        fullscreen = findViewById(R.id.fullscreen);
        videoPlayerLayout = findViewById(R.id.videoPlayerLayout);
        scrollView = findViewById(R.id.scrollView);
        appBarLayout = findViewById(R.id.appBarLayout);
        fullscreen.setOnClickListener(v -> {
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

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Video Speed");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
    }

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
    public void onDestroy() {
        super.onDestroy();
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

    public void gettingReady(String newName) {
        outputVideoName = newName;
        String extension = videoPath.substring(videoPath.lastIndexOf("."));
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        outputVideoPath = directory.getPath() + '/' + outputVideoName + extension;

        if (new File(outputVideoPath).exists()) {
            Toast.makeText(this, "Name is not valid", Toast.LENGTH_SHORT).show();
            saveDialog();
        } else {
            // setpts divides the frame times by the speed and atempo changes the sound's pace
            // without changing its pitch; both take the factor as written, with a dot.
            String speed = speeds[spinner.getSelectedItemPosition()];
            String[] cmd = new String[]{"-i", videoPath, "-filter:v", "setpts=PTS/" + speed, "-filter:a", "atempo=" + speed, outputVideoPath};

            Intent i = new Intent(this, EditingMedia.class);
            i.putExtra("activity", "Speed");
            i.putExtra("videoLengthInSec", Math.max(1, Math.round(videoLengthInSec / Float.parseFloat(speed))));
            i.putExtra("outputVideoName", outputVideoName);
            i.putExtra("outputVideoPath", outputVideoPath);
            i.putExtra("cmd", cmd);
            startActivityForResult(i, 13);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isFromHome", data.getBooleanExtra("isFromHome", false));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void saveDialog() {
        View view = getLayoutInflater().inflate(R.layout.save_media_bottomsheet, null);
        AlertDialog saveDialog = new AlertDialog.Builder(this, R.style.CustomAlertDialog).create();
        saveDialog.setView(view);
        saveDialog.setCancelable(false);
        saveDialog.show();

        String currentDateandTime = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault()).format(new Date());

        EditText fileName = view.findViewById(R.id.fileName);
        ImageView cancel = view.findViewById(R.id.cancel);
        Button submit = view.findViewById(R.id.submit);

        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_adjust_speed_of_media_colors));

        fileName.setText(String.format("%s - %s", "Speed", currentDateandTime));

        cancel.setOnClickListener(v -> saveDialog.dismiss());
        submit.setOnClickListener(v -> {
            String newName = fileName.getText().toString();

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

            if (new File(directory.getPath() + '/' + newName + ".mp4").exists()) {
                Toast.makeText(this, "Sorry! video already exist with the same name", Toast.LENGTH_SHORT).show();
            } else {
                gettingReady(newName);
            }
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
        if (item.getItemId() == R.id.done) {
            pauseVideo();
            saveDialog();
            MainApplication.showInterstitial(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
