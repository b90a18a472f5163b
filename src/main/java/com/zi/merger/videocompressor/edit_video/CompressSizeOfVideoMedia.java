package com.zi.merger.videocompressor.edit_video;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.zi.merger.videocompressor.ui_adapters.CompressSizeOfMediaResolutionsAdapter;
import com.zi.merger.videocompressor.ui_model.CompressSizeOfMediaResolutionsModel;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.StaticVariables;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Screen that re-encodes a video at a smaller frame size chosen from a list of percentages of the
 * source size, by passing an argument list to EditingMedia; the output goes to the app's private
 * root directory.
 */
public class CompressSizeOfVideoMedia extends AppCompatActivity {

    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    Button submit;

    RecyclerView recyclerView;
    List<CompressSizeOfMediaResolutionsModel> resolutions = new ArrayList<>();
    /**
     * -1 until a row is tapped; then the chosen row of resolutions.
     */
    int selectedPosition = -1;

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

        setContentView(R.layout.compress_size_of_media);
        initToolbar();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_compress_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_compress_color_dark));
        }

        submit = findViewById(R.id.submit);
        recyclerView = findViewById(R.id.recyclerView);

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

        // Source frame size as displayed: a 90 or 270 degree rotation swaps width and height,
        // matching ffmpeg, which rotates its input before the scale filter.
        int videoWidth = 0, videoHeight = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(new FileInputStream(videoPath).getFD());
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int width = videoWidth;
                videoWidth = videoHeight;
                videoHeight = width;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 90% down to 10% of each side, rounded down to even numbers as the encoders need.
        for (int percent = 90; percent >= 10; percent -= 10) {
            resolutions.add(new CompressSizeOfMediaResolutionsModel(percent + "%",
                    videoWidth * percent / 200 * 2, videoHeight * percent / 200 * 2));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CompressSizeOfMediaResolutionsAdapter(this, resolutions));
        // The adapter has no click handling or selection, so each row gets its listener and its
        // highlight when it is attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    selectedPosition = recyclerView.getChildAdapterPosition(v);
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        highlight(recyclerView.getChildAt(i));
                    }
                });
                highlight(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        submit.setOnClickListener(v -> {
            pauseVideo();
            if (selectedPosition != -1) {
                saveDialog();
                MainApplication.showInterstitial(this);
            } else {
                Toast.makeText(this, "Please choose video resolution to compress", Toast.LENGTH_SHORT).show();
            }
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

    private void highlight(View row) {
        row.setBackgroundColor(recyclerView.getChildAdapterPosition(row) == selectedPosition
                ? getResources().getColor(R.color.grayBackgroundColor) : Color.TRANSPARENT);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Compress Video");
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
            // Re-encodes the picture at the chosen size; the sound is copied as it is.
            CompressSizeOfMediaResolutionsModel resolution = resolutions.get(selectedPosition);
            String[] cmd = new String[]{"-i", videoPath, "-vf", "scale=" + resolution.getVideoWidth() + ":" + resolution.getVideoHeight(),
                    "-c:a", "copy", outputVideoPath};

            Intent i = new Intent(this, EditingMedia.class);
            i.putExtra("activity", "Compress");
            i.putExtra("videoLengthInSec", Math.max(1, videoLengthInSec));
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

        submit.setBackground(getResources().getDrawable(R.drawable.main_layout_compress_media_size));

        fileName.setText(String.format("%s - %s", "Compress", currentDateandTime));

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
            if (selectedPosition != -1) {
                saveDialog();
                MainApplication.showInterstitial(this);
            } else {
                Toast.makeText(this, "Please choose video resolution to compress", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
