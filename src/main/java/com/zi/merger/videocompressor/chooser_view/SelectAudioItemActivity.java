/*
 * Lists audio files for the merge flow, lets the user filter them by name, preview one and pick
 * it. The view model's LiveData feeds refresh, which keeps allAudios as the full list and derives
 * shownAudios from the current query through filter. The adapter reports positions in shownAudios,
 * so selectedData and playAudio both index that list. One MediaPlayer at a time plays a preview
 * and is released on the next preview, on pause and before leaving for the merge screen.
 */
package com.zi.merger.videocompressor.chooser_view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.choose_adapter.SelectAudioItemAdapter;
import com.zi.merger.videocompressor.choose_model.SelectAudioItemModel;
import com.zi.merger.videocompressor.edit_video.MergeMediaWithAudio;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Merge's audio chooser: a tapped row plays as a preview and becomes the choice, and Done sends it
 * with the video's extras to MergeMediaWithAudio.
 */
public class SelectAudioItemActivity extends AppCompatActivity implements SelectAudioItemAdapter.CallBack {

    /**
     * Video extras from the previous screen, forwarded unchanged to the adapter and to
     * MergeMediaWithAudio.
     */
    String activity, videoPath, videoName, videoDuration;
    RecyclerView recyclerView;
    View progressBar;
    View notFound;
    SelectAudioItemAdapter adapter;
    List<SelectAudioItemModel> allAudios = new ArrayList<>();
    // The list the adapter shows; the positions it reports index this list.
    ArrayList<SelectAudioItemModel> shownAudios = new ArrayList<>();
    /**
     * The last search text, kept so that a refresh reapplies the same filter.
     */
    String query = "";
    /**
     * Null until a row is tapped, and Done refuses to continue while it is null. It keeps pointing
     * at the chosen model even if a later filter hides that row.
     */
    SelectAudioItemModel selectedAudio;
    /**
     * Preview player; null whenever nothing is loaded.
     */
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_media_item_audio);

        Intent intent = getIntent();
        activity = intent.getStringExtra("activity");
        videoPath = intent.getStringExtra("videoPath");
        videoName = intent.getStringExtra("videoName");
        videoDuration = intent.getStringExtra("videoDuration");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Select Audio");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.appBarLayout).setBackgroundColor(getResources().getColor(R.color.main_video_merge_color));
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_video_merge_color_dark));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        progressBar = findViewById(R.id.progressBar);
        notFound = findViewById(R.id.notFound);

        MainApplication.showBanner(findViewById(R.id.bannerAdView));

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filter(s);
                return true;
            }
        });

        // On the Home -> Merge path nothing has scanned for audio yet.
        SelectAudioItemViewModel model = ViewModelProviders.of(this).get(SelectAudioItemViewModel.class);
        // The view model outlives rotation, so a scan starts only when it has no data set yet;
        // observe then hands the current list and any later ones to refresh.
        if (model.getInputAudioDataSet() == null) {
            model.setContext(this);
            model.executeProcess();
        }
        model.getInputAudioDataSet().observe(this, this::refresh);
    }

    /**
     * Takes a scan's list as the full list. After a delete the adapter sends back the shown list,
     * so the full list then only drops the files that are gone.
     */
    @Override
    public void refresh(List<SelectAudioItemModel> list) {
        // Identity check: the adapter's callback passes shownAudios itself, and letting it replace
        // the full list would lose the rows the filter hides.
        if (list != shownAudios) {
            allAudios = list;
        }
        // Drops entries whose file no longer exists; this removes them from the list object held
        // by the view model as well, since it is the same object.
        for (Iterator<SelectAudioItemModel> it = allAudios.iterator(); it.hasNext(); ) {
            if (!new File(it.next().getFilePath()).exists()) {
                it.remove();
            }
        }
        filter(query);
        progressBar.setVisibility(View.GONE);
        // The empty notice depends on the full list rather than the filtered one, so a search that
        // matches nothing shows an empty list without the notice.
        notFound.setVisibility(allAudios.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Case-insensitive substring match on file name. A new list is built on each call instead of
     * clearing the old one, and the adapter is created on the first call and updated after that.
     */
    private void filter(String text) {
        query = text;
        shownAudios = new ArrayList<>();
        for (SelectAudioItemModel audio : allAudios) {
            if (audio.getFileName().toLowerCase().contains(text.toLowerCase())) {
                shownAudios.add(audio);
            }
        }
        if (adapter == null) {
            adapter = new SelectAudioItemAdapter(this, shownAudios, this, activity, videoPath, videoName, videoDuration);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.filterList(shownAudios);
        }
    }

    @Override
    public void selectedData(int position) {
        // The position indexes shownAudios, the list the adapter is currently showing.
        selectedAudio = shownAudios.get(position);
    }

    @Override
    public void playAudio(int position) {
        // Releases any earlier preview first, so only one plays at a time.
        stopAudio();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(shownAudios.get(position).getFilePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error in play audio" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the preview instead of pausing it, so returning to the screen stays silent
        // until another row is tapped.
        stopAudio();
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.done) {
            if (selectedAudio == null) {
                Toast.makeText(this, "Please select an audio", Toast.LENGTH_SHORT).show();
            } else {
                // Stops the preview before the merge screen opens.
                stopAudio();
                Intent intent = new Intent(this, MergeMediaWithAudio.class);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("videoName", videoName);
                intent.putExtra("videoDuration", videoDuration);
                intent.putExtra("outputAudioPath", selectedAudio.getFilePath());
                intent.putExtra("audioName", selectedAudio.getFileName());
                intent.putExtra("audioDuration", selectedAudio.getFileDuration());
                // Request code 13 links this launch to onActivityResult, and the interstitial is
                // requested after the merge screen has been started.
                startActivityForResult(intent, 13);
                MainApplication.showInterstitial(this);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // Only RESULT_OK under request 13 closes this screen. isFromHome is copied through,
            // defaulting to false, so the caller can decide whether to unwind further.
            setResult(RESULT_OK, new Intent().putExtra("isFromHome", data.getBooleanExtra("isFromHome", false)));
            finish();
        }
    }
}
