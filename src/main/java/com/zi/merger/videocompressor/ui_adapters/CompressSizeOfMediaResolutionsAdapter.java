/*
 * Binds a list of compression resolution options to rows, each row showing a percentage and a
 * width-by-height label.
 */
package com.zi.merger.videocompressor.ui_adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.ui_model.CompressSizeOfMediaResolutionsModel;

import java.util.List;

public class CompressSizeOfMediaResolutionsAdapter extends RecyclerView.Adapter<CompressSizeOfMediaResolutionsAdapter.MyViewHolder> {
    private List<CompressSizeOfMediaResolutionsModel> dataList;
    Context context;
    /**
     * Keeps the caller's list object itself, so later edits to it show once the owner calls a
     * notify method. A null list makes getItemCount throw.
     */
    public CompressSizeOfMediaResolutionsAdapter(Context context, List<CompressSizeOfMediaResolutionsModel> data) {
        this.dataList = data;
        this.context = context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to add it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.compress_size_of_media_resolution_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CompressSizeOfMediaResolutionsModel data = dataList.get(position);
        holder.percentage.setText(data.getPercentage());
        // A width of 1280 and a height of 720 produce the text "1280x720".
        holder.resolution.setText(data.getVideoWidth() +"x"+ data.getVideoHeight());
    }
    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView percentage, resolution;

        public MyViewHolder(View view) {
            super(view);
            percentage = view.findViewById(R.id.percentage);
            resolution = view.findViewById(R.id.resolution);
        }
    }

}
