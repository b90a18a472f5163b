/*
 * Shows the two parts of a split, each with its name and a play button that opens
 * GeneratedMediaVideoPlayer for that part with request code 13. Names and paths arrive as intent
 * extras: part one uses videoName and videoPath, part two outputVideo2Name and video2Path. Back,
 * up and the home menu item each finish with RESULT_OK and an isFromHome flag (false, false and
 * true), and a player result with isFromHome true is passed on and closes this screen as well.
 * changeColors runs last and tints the app bar and both buttons with the split theme.
 */
package com.zi.merger.videocompressor.edit_video;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;

import java.util.Objects;

public class ViewPartsOfSplitMedia extends AppCompatActivity {


    /**
     * Part one's name and path; video2Path and outputVideo2Name below hold part two's.
     */
    String videoPath;
    String videoName;

    String video2Path;
    String outputVideo2Name;

    Button play1, play2;
    TextView name, name2;

    AppBarLayout appBarLayout;
    FrameLayout bannerAdView;
    LinearLayout nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_split_videos);
        name = findViewById(R.id.name);
        name2 = findViewById(R.id.name2);

        // Must be found before changeColors runs at the end of onCreate, as must play1 and play2,
        // because changeColors sets their backgrounds directly.
        appBarLayout = findViewById(R.id.appBarLayout);


        // setStatusBarColor exists from Lollipop on, and M and later resolve the color against the
        // theme; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_split_color_dark, getTheme()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_split_color_dark));
        }

        play1 = findViewById(R.id.play1);
        play2 = findViewById(R.id.play2);

        Intent intent = getIntent();
        videoName = intent.getStringExtra("videoName");
        videoPath = intent.getStringExtra("videoPath");
        outputVideo2Name = intent.getStringExtra("outputVideo2Name");
        video2Path = intent.getStringExtra("video2Path");

        name.setText(videoName);
        name2.setText(outputVideo2Name);

        // Request code 13 routes the player's result to onActivityResult;
        // MainApplication.showInterstitial is called right after the player is started.
        play1.setOnClickListener(view -> {
            Intent playerIntent = new Intent(this, GeneratedMediaVideoPlayer.class);
            playerIntent.putExtra("videoName", videoName);
            playerIntent.putExtra("videoPath", videoPath);
            playerIntent.putExtra("activity", "Split");
            startActivityForResult(playerIntent, 13);

            MainApplication.showInterstitial(this);
        });

        // Same as play1 but with part two's name and path.
        play2.setOnClickListener(view -> {
            Intent playerIntent = new Intent(this, GeneratedMediaVideoPlayer.class);
            playerIntent.putExtra("videoName", outputVideo2Name);
            playerIntent.putExtra("videoPath", video2Path);
            playerIntent.putExtra("activity", "Split");
            startActivityForResult(playerIntent, 13);

            MainApplication.showInterstitial(this);
        });
        initToolbar();

        bannerAdView = findViewById(R.id.bannerAdView);
        nativeAdView = findViewById(R.id.nativeAdView);

        MainApplication.showBanner(bannerAdView);
        MainApplication.showNativeBanner(nativeAdView);

        // Runs last because it needs appBarLayout, play1 and play2 assigned; here it always takes
        // the Split case.
        changeColors("Split");
    }

    /*----------------------------
        Toolbar: Display Action Bar
    -----------------------------*/
    //initializing toolbar ui objects
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Split Video");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation icon appears once home-as-up is enabled, so tinting must follow those
        // calls; requireNonNull throws if it is still missing.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(
                getResources().getColor(R.color.toolbar_text_color),
                PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Up does the same as back instead of parent navigation: RESULT_OK with isFromHome false,
        // then finish.
        Intent intent = new Intent();
        intent.putExtra("isFromHome", false);
        setResult(RESULT_OK, intent);
        finish();

        return true;
    }

    @Override
    public void onBackPressed() {

        // Back reports RESULT_OK with isFromHome false instead of the default canceled result.
        Intent intent = new Intent();
        intent.putExtra("isFromHome", false);
        setResult(RESULT_OK, intent);
        finish();

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                // Only a true isFromHome closes this screen and passes true on; a player result
                // with false or without the flag leaves the user here, for example to play the
                // other part.
                if (data.getBooleanExtra("isFromHome", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromHome", data.getBooleanExtra("isFromHome", false));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The player menu supplies the action_home item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            // The home action reports isFromHome=true, so every caller unwinds back to home.
            Intent intent = new Intent();
            intent.putExtra("isFromHome", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    public void changeColors(String activity) {
        // These defaults remain for any name that matches no case: the toolbar background color
        // and the main button drawable.
        int appBarColor = getResources().getColor(R.color.toolbar_background);
        Drawable button = getResources().getDrawable(R.drawable.main_layout_main_color);


        // A String switch compares with equals, so names must match exactly, including case, and a
        // null name would throw. Record and Output change only the color and keep the default
        // drawable.
        switch (activity) {
            case "Cut":

                appBarColor = getResources().getColor(R.color.main_trim_color);
                button = getResources().getDrawable(R.drawable.main_layout_trim_media_colors);

                break;

            case "Split":

                appBarColor = getResources().getColor(R.color.main_video_split_color);
                button = getResources().getDrawable(R.drawable.main_layout_spliting_media_into_parts_colors);

                break;
            case "Crop":

                appBarColor = getResources().getColor(R.color.main_crop_color);
                button = getResources().getDrawable(R.drawable.main_layout_crop_media_display_colors);

                break;

            case "Rotate":

                appBarColor = getResources().getColor(R.color.main_rotate_color);
                button = getResources().getDrawable(R.drawable.main_layout_rotating_media_display_colors);

                break;

            case "Speed":

                appBarColor = getResources().getColor(R.color.main_video_speed_color);
                button = getResources().getDrawable(R.drawable.main_layout_adjust_speed_of_media_colors);

                break;

            case "Convert":

                appBarColor = getResources().getColor(R.color.main_to_mp3_color);
                button = getResources().getDrawable(R.drawable.main_layout_extract_mp3_from_media_colors);

                break;

            case "ToImages":

                appBarColor = getResources().getColor(R.color.main_to_image_color);
                button = getResources().getDrawable(R.drawable.main_layout_extract_photos_from_media_colors);

                break;

            case "Compress":

                appBarColor = getResources().getColor(R.color.main_compress_color);
                button = getResources().getDrawable(R.drawable.main_layout_compress_media_size);

                break;

            case "Merge":

                appBarColor = getResources().getColor(R.color.main_video_merge_color);
                button = getResources().getDrawable(R.drawable.main_layout_merging_media_colors);

                break;

            case "Mute":

                appBarColor = getResources().getColor(R.color.main_mute_color);
                button = getResources().getDrawable(R.drawable.main_layout_remove_audio_from_media_colors);

                break;

            case "Volume":

                appBarColor = getResources().getColor(R.color.main_volume_color);
                button = getResources().getDrawable(R.drawable.main_layout_adjust_volume_of_media_colors);

                break;

            case "ToVideo":

                appBarColor = getResources().getColor(R.color.main_video_convert_color);
                button = getResources().getDrawable(R.drawable.main_layout_change_media_format_colors);

                break;

            case "GIF":

                appBarColor = getResources().getColor(R.color.main_gif_color);
                button = getResources().getDrawable(R.drawable.main_layout_convert_media_to_gif_colors);

                break;

            case "Reverse":

                appBarColor = getResources().getColor(R.color.main_reverse_color);
                button = getResources().getDrawable(R.drawable.main_layout_reversing_media_colors);

                break;

            case "Record":

                appBarColor = getResources().getColor(R.color.main_record_color);

                break;

            case "Output":

                appBarColor = getResources().getColor(R.color.main_my_creation_color);

                break;

        }

        // The app bar gets a flat color; the drawable goes only to the two buttons.
        appBarLayout.setBackgroundColor(appBarColor);
        // Each button gets its own drawable; one drawable can belong to only one view.
        play1.setBackground(button);
        play2.setBackground(button.getConstantState().newDrawable());


    }


}
