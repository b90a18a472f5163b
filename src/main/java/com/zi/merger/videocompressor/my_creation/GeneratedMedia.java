package com.zi.merger.videocompressor.my_creation;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaAudioFragment;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaGifFragment;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaImageFragment;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaVideoFragment;
import com.zi.merger.videocompressor.view_model.GeneratedMediaAudioViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaGIFViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaImagesViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaVideoViewModel;

import java.util.Objects;

/**
 * My Creations: the app's outputs as four tabs (videos, audio, GIFs, images). The fragments'
 * adapters cast their context to this activity to open the viewers for result 13.
 */
public class GeneratedMedia extends AppCompatActivity {
    GeneratedMediaVideoFragment videoFragment = new GeneratedMediaVideoFragment();
    GeneratedMediaAudioFragment audioFragment = new GeneratedMediaAudioFragment();
    GeneratedMediaGifFragment gifFragment = new GeneratedMediaGifFragment();
    GeneratedMediaImageFragment imageFragment = new GeneratedMediaImageFragment();
    Fragment[] fragments = {videoFragment, audioFragment, gifFragment, imageFragment};
    String[] titles = {"Videos", "Audios", "GIF", "Images"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generated_media);
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_my_creation_color_dark));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("My Creations");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(getResources().getColor(R.color.toolbar_text_color), PorterDuff.Mode.SRC_ATOP);

        // Each scan replaces its view model's static LiveData, so it runs before the fragments
        // subscribe; the video list is not loaded by every screen that opens this one.
        ViewModelProviders.of(this).get(GeneratedMediaVideoViewModel.class).executeProcess();
        GeneratedMediaAudioViewModel audioViewModel = ViewModelProviders.of(this).get(GeneratedMediaAudioViewModel.class);
        audioViewModel.setContext(this);
        audioViewModel.executeProcess();
        GeneratedMediaGIFViewModel gifViewModel = ViewModelProviders.of(this).get(GeneratedMediaGIFViewModel.class);
        gifViewModel.setContext(this);
        gifViewModel.executeProcess();
        GeneratedMediaImagesViewModel imagesViewModel = ViewModelProviders.of(this).get(GeneratedMediaImagesViewModel.class);
        imagesViewModel.setContext(this);
        imagesViewModel.executeProcess();

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        if (getIntent().getBooleanExtra("images", false)) {
            viewPager.setCurrentItem(3);
        }

        ((SearchView) findViewById(R.id.searchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                videoFragment.filterItems(newText);
                audioFragment.filterItems(newText);
                gifFragment.filterItems(newText);
                imageFragment.filterItems(newText);
                return true;
            }
        });

        FrameLayout bannerAdView = findViewById(R.id.bannerAdView);
        MainApplication.showBanner(bannerAdView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * A viewer's Home item returns isFromHome=true: this screen then closes too, back to home.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == RESULT_OK && data.getBooleanExtra("isFromHome", false)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
