/*
 * Holds the page list behind an image slider and rebuilds every page after any change. The list
 * starts empty. renewItems swaps in the caller's list object, and addItem and deleteItem then edit
 * that same object, so the caller's list changes with them.
 */
package com.zi.merger.videocompressor.ui_adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.ui_model.ProActivitySliderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Slider pages for the pro screen. Each page shows a title, a description and an image loaded
 * with Glide.
 */
public class ProActivitySliderAdapter extends SliderViewAdapter<ProActivitySliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<ProActivitySliderModel> mSliderItems = new ArrayList<>();

    public ProActivitySliderAdapter(Context context) {
        this.context = context;
    }

    public void renewItems(List<ProActivitySliderModel> sliderItems) {
        mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * remove(int) throws IndexOutOfBoundsException for a position outside 0 to count minus one.
     * notifyDataSetChanged then redraws all pages rather than only the removed one.
     */
    public void deleteItem(int position) {
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(ProActivitySliderModel sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // The page is inflated with no parent view, so the slider attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_layout_slider, null);
        return new SliderAdapterVH(itemView);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        ProActivitySliderModel sliderItem = mSliderItems.get(position);
        viewHolder.description.setText(sliderItem.getDescription());
        viewHolder.title.setText(sliderItem.getTitle());
        // The title colour is forced to white on every bind, whatever the layout sets.
        viewHolder.title.setTextColor(Color.WHITE);
        // Glide ties the request to the page view so it is managed with that view. fitCenter
        // scales the image to fit inside the view while keeping its aspect ratio.
        Glide.with(viewHolder.itemView)
                .load(sliderItem.getImage())
                .fitCenter()
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    /**
     * Looks up the page's views once when the page is created, so binding does not search the view
     * tree again.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        View itemView;
        ImageView imageGifContainer;
        TextView title,description;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            this.itemView = itemView;
        }
    }
}
