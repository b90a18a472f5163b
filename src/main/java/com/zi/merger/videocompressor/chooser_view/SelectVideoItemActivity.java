/*
 * Shows the device's videos for whichever tool started it, titled and coloured for that tool. The
 * view model's LiveData drives refresh, which sorts each list it receives and gives it to a new
 * adapter. When the tool opened from a row returns RESULT_OK with isFromHome set, this screen
 * passes the same result up and closes. Any other result leaves the list open for another pick.
 */
package com.zi.merger.videocompressor.chooser_view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.choose_adapter.SelectVideoItemAdapter;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.view_model.SelectVideoItemViewModel;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Lists the videos found by SelectVideoItemViewModel for the tool named by "activityAddress". The
 * adapter opens that tool for result 13 from a tapped row.
 */
public class SelectVideoItemActivity extends AppCompatActivity implements SelectVideoItemAdapter.CallBack {

    /**
     * Tool key from the intent: it selects the title and colours and is passed to every adapter so
     * that tapped rows open that tool.
     */
    String activityAddress;
    RecyclerView recyclerView;
    View progressBar;
    View notFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_media_item_video);

        activityAddress = getIntent().getStringExtra("activityAddress");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
        // Must follow setSupportActionBar, because paint sets the title through the support action
        // bar.
        changeColors(activityAddress);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = findViewById(R.id.progressBar);
        notFound = findViewById(R.id.notFound);

        MainApplication.showBanner(findViewById(R.id.bannerAdView));

        // MainActivity starts the scan before opening this screen; the field is null only when
        // nothing has (e.g. after the process was restarted).
        SelectVideoItemViewModel model = ViewModelProviders.of(this).get(SelectVideoItemViewModel.class);
        if (model.getInputDataSet() == null) {
            model.setContext(this);
            model.executeProcess();
        }
        model.getInputDataSet().observe(this, this::refresh);
    }

    /**
     * Shows a whole list, newest first: the scan's result, or the adapter's own list after a delete.
     */
    @Override
    public void refresh(List<SelectVideoItemModel> itemsRefresh) {
        // Descending by modified date: comparing b before a puts larger values first, so a file
        // dated 200 comes before one dated 100. The list passed in is sorted in place.
        Collections.sort(itemsRefresh, (a, b) -> Long.compare(b.getModifiedDate(), a.getModifiedDate()));
        // A fresh adapter is built on each call instead of updating the old one, so the scroll
        // position resets with every refresh.
        recyclerView.setAdapter(new SelectVideoItemAdapter(this, itemsRefresh, this, activityAddress));
        progressBar.setVisibility(View.GONE);
        notFound.setVisibility(itemsRefresh.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a tool key to its title and colours; the "Cut" key gets the title "Trim". A key that is
     * not listed leaves the title unset and the layout's default colours in place.
     */
    private void changeColors(String label) {
        switch (label) {
            case "Reverse": paint("Reverse", R.color.main_reverse_color, R.color.main_reverse_color_dark); break;
            case "Mute": paint("Mute", R.color.main_mute_color, R.color.main_mute_color_dark); break;
            case "Crop": paint("Crop", R.color.main_crop_color, R.color.main_crop_color_dark); break;
            case "GIF": paint("GIF", R.color.main_gif_color, R.color.main_gif_color_dark); break;
            case "Cut": paint("Trim", R.color.main_trim_color, R.color.main_trim_color_dark); break;
            case "Compress": paint("Compress", R.color.main_compress_color, R.color.main_compress_color_dark); break;
            case "Convert": paint("Convert", R.color.main_to_mp3_color, R.color.main_to_mp3_color_dark); break;
            case "Volume": paint("Volume", R.color.main_volume_color, R.color.main_volume_color_dark); break;
            case "Rotate": paint("Rotate", R.color.main_rotate_color, R.color.main_rotate_color_dark); break;
            case "Merge": paint("Merge", R.color.main_video_merge_color, R.color.main_video_merge_color_dark); break;
            case "Speed": paint("Speed", R.color.main_video_speed_color, R.color.main_video_speed_color_dark); break;
            case "Split": paint("Split", R.color.main_video_split_color, R.color.main_video_split_color_dark); break;
            case "ToImages": paint("To Images", R.color.main_to_image_color, R.color.main_to_image_color_dark); break;
            case "ToVideo": paint("To Video", R.color.main_video_convert_color, R.color.main_video_convert_color_dark); break;
        }
    }

    /**
     * Sets the title, the app bar colour and the darker status-bar colour together.
     */
    private void paint(String title, int color, int darkColor) {
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        findViewById(R.id.appBarLayout).setBackgroundColor(getResources().getColor(color));
        getWindow().setStatusBarColor(getResources().getColor(darkColor));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Home in a result viewer unwinds every screen back to MainActivity.
        if (requestCode == 13 && resultCode == RESULT_OK && data.getBooleanExtra("isFromHome", false)) {
            // Passes up only isFromHome=true, so the screen that opened this one can unwind in
            // turn.
            setResult(RESULT_OK, new Intent().putExtra("isFromHome", true));
            finish();
        }
    }
}
