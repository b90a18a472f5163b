/*
 * Shows a list of video files in a RecyclerView, with each row giving a thumbnail, name, duration,
 * size and date. A tap on a row opens the editing screen chosen by the label string passed to the
 * constructor. A long press starts a contextual action mode in which taps toggle rows in a
 * position-keyed selection set, and the mode's trash item deletes the chosen files from disk and
 * from the list. Each row's overflow menu can rename, delete, describe or share one file. After
 * deletions the list is published to SelectVideoItemViewModel.inputDataSet, and the same label
 * picks dialog button colors through changeColors.
 */
package com.zi.merger.videocompressor.choose_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.chooser_view.SelectAudioItemActivity;
import com.zi.merger.videocompressor.chooser_view.SelectVideoItemActivity;
import com.zi.merger.videocompressor.edit_audio.ExtractAudioFromMedia;
import com.zi.merger.videocompressor.edit_video.CompressSizeOfVideoMedia;
import com.zi.merger.videocompressor.edit_video.ConvertMediaToAnotherFormat;
import com.zi.merger.videocompressor.edit_video.CreateGifFromMedia;
import com.zi.merger.videocompressor.edit_video.CropDisplayOfMedia;
import com.zi.merger.videocompressor.edit_video.CutPartFromMedia;
import com.zi.merger.videocompressor.edit_video.GetFramesFromMedia;
import com.zi.merger.videocompressor.edit_video.RemoveAudioFromMedia;
import com.zi.merger.videocompressor.edit_video.ReverseMedia;
import com.zi.merger.videocompressor.edit_video.RotateMediaDisplay;
import com.zi.merger.videocompressor.edit_video.SpeedUpAndDownOfMedia;
import com.zi.merger.videocompressor.edit_video.SplitMediaInParts;
import com.zi.merger.videocompressor.edit_video.VolumeIncreaseAndDecreaseOfMedia;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;
import com.zi.merger.videocompressor.utilities.ShareTextManager;
import com.zi.merger.videocompressor.view_model.SelectVideoItemViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mutable list of SelectVideoItemModel. filterList replaces the list and deletions
 * shrink it in place, and every position-based call indexes whichever list is current.
 */
public class SelectVideoItemAdapter extends RecyclerView.Adapter {

    private List<SelectVideoItemModel> dataList;
    Context context;
    int selectedColor;
    int selectedColorActive;
    /**
     * Holds the selected positions. Only true entries are stored, so size() is the selected count
     * and keyAt returns positions in ascending order.
     */
    private final SparseBooleanArray selected_items;
    private final ActionModeCallback actionModeCallback;
    private final SelectVideoItemAdapter.CallBack listner;
    /**
     * The live contextual action mode, or null when none is shown. enableActionMode sets it and
     * onDestroyActionMode clears it, so the next long press starts a new one.
     */
    private ActionMode actionMode;
    /**
     * Label of the feature that opened this list, such as "Crop" or "Merge". It selects the
     * destination screen on tap and the accent color in changeColors. It must not be null, because
     * both are String switches, which throw NullPointerException on null.
     */
    String activity;

    /**
     * Position of the row whose overflow menu was opened last. The delete, info and rename-confirm
     * paths read this field rather than the position captured by the lambda.
     */
    int itemPosition;
    /**
     * elapsedRealtime of the last accepted row tap, used to drop repeat taps within 1500 ms. Its
     * starting value of 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    /**
     * Base name and extension of the file being renamed. They are split when the rename dialog
     * opens and reused when OK is pressed.
     */
    String name;
    String format;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false, since RecyclerView attaches rows itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_media_item_video_list, parent, false);
        return new MyViewHolder(root);
    }

    // Formats milliseconds as [hh:]mm:ss
    public String getCurrentDuration(long timeInMillisecond) {
        // Example: 3,725,000 ms gives 3725 s, hours 1, minutes (3725 - 3600) / 60 = 2 and seconds
        // 3725 - 3720 = 5, so the result is "01:02:05". 65,000 ms has no hour part and yields
        // "01:05". Integer division drops the leftover milliseconds.
        long totalSeconds = timeInMillisecond / 1000L;
        long hours = totalSeconds / 3600L;
        long hourSeconds = 3600L * hours;
        long minutes = (totalSeconds - hourSeconds) / 60L;
        long seconds = totalSeconds - (hourSeconds + 60L * minutes);
        // The hour part is omitted below one hour, and any part under ten gets a leading zero.
        // Hours of 100 or more print in full.
        return (hours < 1L ? "" : hours > 9L ? hours + ":" : "0" + hours + ":")
                + (minutes < 1L ? "00:" : minutes > 9L ? minutes + ":" : "0" + minutes + ":")
                + (seconds < 1L ? "00" : seconds > 9L ? Long.toString(seconds) : "0" + seconds);
    }


    /**
     * The selection set and action-mode callback start empty. The context is later cast to
     * AppCompatActivity and SelectVideoItemActivity, so it must be such an activity.
     */
    public SelectVideoItemAdapter(Context context, List<SelectVideoItemModel> dataList, CallBack listner, String cActivity) {
        this.dataList = dataList;
        this.context = context;
        selected_items = new SparseBooleanArray();
        actionModeCallback = new ActionModeCallback();
        this.listner = listner;
        activity = cActivity;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        SelectVideoItemModel video = dataList.get(position);

        // Loads a bitmap frame of the video path as the thumbnail, caching the decoded resource on
        // disk and skipping the fade. The gray placeholder shows while loading and also when
        // loading fails.
        RequestBuilder glideRequest = Glide.with(context).asBitmap()
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate())
                .load(video.getFilePath()).centerCrop().placeholder(R.drawable.media_video_placeholder_gray).error(R.drawable.media_video_placeholder_gray);

        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        MyViewHolder viewHolder = (MyViewHolder) holder;

        glideRequest.into(viewHolder.ivThumbnail);

        // The duration is read from the file through MediaInfoManger on every bind, separately
        // from the model's own duration field.
        String duration = MediaInfoManger.getDuration(video.getFilePath());
        String durationSize = duration + "  |  " + video.getFileSize();
        String modifiedDate = video.getFileDateTime();

        viewHolder.dateTime.setText(modifiedDate);
        viewHolder.durationSize.setText(durationSize);
        viewHolder.name.setText(video.getFileName());

        // A recycled holder may carry another row's background, so the background is set for both
        // states on each bind.
        applySelectionBackground(viewHolder, position);

        // These handlers capture the bound position, so they act on the index the row had when it
        // was last bound.
        viewHolder.btnOption.setOnClickListener(v -> showPopupMenu(v, position));

        // Returning true consumes the long press, so lifting the finger does not also tap the row
        // and toggle it off again.
        viewHolder.layout.setOnLongClickListener(v -> {
            enableActionMode(position);
            return true;
        });

        // While any row is selected, a tap toggles selection instead of opening an editor, so the
        // action mode works as a multi-select.
        viewHolder.layout.setOnClickListener(v -> {
            if (getSelectedItemCount() > 0) {
                enableActionMode(position);
            } else {
                // Debounce: a tap within 1500 ms of the last accepted one is ignored, which keeps
                // a double tap from launching two editors.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }

                // A row without a usable path opens nothing. These checks run before
                // mLastClickTime is updated, so a rejected tap does not start the debounce window.
                if (video.getFilePath() == null) {
                    return;
                }

                if (video.getFilePath().isEmpty()) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // Only the Crop and Split branches send this measured duration. The other branches
                // send the model's getFileDuration value under the same extra key.
                String videoDuration = MediaInfoManger.getDuration(video.getFilePath());

                // Each branch starts its screen for result with request code 13 from the hosting
                // SelectVideoItemActivity. Crop, Cut, Merge, ToImages and ToVideo also pass the
                // label as "activity".
                switch (activity) {
                    case "Reverse": {

                        Intent intent = new Intent(context, ReverseMedia.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);
                        break;
                    }
                    case "Mute": {

                        Intent intent = new Intent(context, RemoveAudioFromMedia.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Crop": {

                        Intent intent = new Intent(context, CropDisplayOfMedia.class);
                        intent.putExtra("activity", activity);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", videoDuration);
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "GIF": {

                        Intent intent = new Intent(context, CreateGifFromMedia.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Cut": {

                        Intent intent = new Intent(context, CutPartFromMedia.class);
                        intent.putExtra("activity", activity);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Compress": {

                        Intent intent = new Intent(context, CompressSizeOfVideoMedia.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Convert": {

                        // The "Convert" label opens ExtractAudioFromMedia, which matches the
                        // to-mp3 color that changeColors assigns to it.
                        Intent intent = new Intent(context, ExtractAudioFromMedia.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Volume": {

                        Intent intent = new Intent(context, VolumeIncreaseAndDecreaseOfMedia.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Rotate": {

                        Intent intent = new Intent(context, RotateMediaDisplay.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Speed": {

                        Intent intent = new Intent(context, SpeedUpAndDownOfMedia.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Merge": {

                        // Merge goes to the audio chooser first and carries the video's path, name
                        // and duration forward.
                        Intent intent = new Intent(context, SelectAudioItemActivity.class);
                        intent.putExtra("activity", activity);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "Split": {

                        Intent intent = new Intent(context, SplitMediaInParts.class);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", videoDuration);
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "ToImages": {

                        Intent intent = new Intent(context, GetFramesFromMedia.class);
                        intent.putExtra("activity", activity);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }
                    case "ToVideo": {

                        Intent intent = new Intent(context, ConvertMediaToAnotherFormat.class);
                        intent.putExtra("activity", activity);
                        intent.putExtra("videoPath", video.getFilePath());
                        intent.putExtra("videoName", video.getFileName());
                        intent.putExtra("videoDuration", video.getFileDuration());
                        ((SelectVideoItemActivity) context).startActivityForResult(intent, 13);

                        break;
                    }

                }
                // Runs after the switch whether or not a case matched, so an unlisted label still
                // shows the interstitial.
                MainApplication.showInterstitial((Activity) context);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which filterList may have replaced.
        return dataList.size();
    }

    private void applySelectionBackground(MyViewHolder holder, int position) {

        // Rows absent from the array count as unselected through the false default.
        if (selected_items.get(position, false)) {

            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));

        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }
    }

    public void toggleSelectionState(int pos) {

        // Deselecting deletes the key rather than storing false, which keeps size() equal to the
        // number of selected rows.
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }

        // Only this one row is rebound to refresh its background.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        // Every row is rebound, since any of them may be showing the selected background.
        selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * Keys come out in ascending order, which deleteSelection relies on to remove rows from the
     * highest index down.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    /**
     * The mode is started only once. Later calls reuse it and just toggle the row.
     */
    private void enableActionMode(int position) {

        if (actionMode == null) {

            // startSupportActionMode calls onCreateActionMode, which inflates the delete menu into
            // the bar.
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);

        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        toggleSelectionState(position);
        int count = getSelectedItemCount();

        // Deselecting the last row finishes the mode, and its onDestroyActionMode clears the
        // selections and resets actionMode to null. Example: selecting rows 2 and 5 shows "2 items
        // selected", and deselecting both closes the bar.
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(count + " items selected");
            // invalidate calls onPrepareActionMode, which here leaves the menu as it is.
            actionMode.invalidate();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filterList(ArrayList<SelectVideoItemModel> filteredList) {
        // The new list is used as given, not copied. Selection keys are positions, so any keys
        // still present now refer to whatever lies at those indices in the new list.
        dataList = filteredList;
        notifyDataSetChanged();
    }


    /**
     * Records the row in itemPosition, then shows the options menu themed by popupMenuStyle and
     * anchored to the button at its end edge.
     */
    public void showPopupMenu(View view, int position) {
        itemPosition = position;
        ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, view, Gravity.END);
        Menu menu = popup.getMenu();
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.media_item_options_menu, menu);

        popup.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.rename: {
                    SelectVideoItemModel video = dataList.get(position);

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

                    View dialogView = LayoutInflater.from(context).inflate(R.layout.rename_media_view, null, false);
                    builder.setView(dialogView);

                    // Splits at the last dot, so "clip.final.mp4" gives name "clip.final" and
                    // format "mp4". A name without a dot keeps the whole text and defaults the
                    // format to "mp4".
                    if (video.getFileName().contains(".")) {
                        name = video.getFileName().substring(0, video.getFileName().lastIndexOf("."));
                        format = video.getFileName().substring(video.getFileName().lastIndexOf(".") + 1);
                    } else {
                        name = video.getFileName();
                        format = "mp4";
                    }

                    EditText editText = dialogView.findViewById(R.id.ed_folderName);
                    TextView cancelButton = dialogView.findViewById(R.id.declineButton);
                    TextView okButton = dialogView.findViewById(R.id.acceptButton);
                    editText.setText(name);

                    // Both buttons take the accent color of the current label.
                    cancelButton.setTextColor(changeColors(activity));
                    okButton.setTextColor(changeColors(activity));

                    editText.requestFocus();
                    // Forces the soft keyboard up so the focused field can be typed into at once.
                    // Both buttons hide it again before dismissing.
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                    AlertDialog alertDialog = builder.create();
                    if (alertDialog.getWindow() != null) {
                        // A transparent window background lets the inflated layout's own shape
                        // show.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    cancelButton.setOnClickListener(v -> {
                        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        alertDialog.dismiss();
                        alertDialog.cancel();
                    });

                    okButton.setOnClickListener(v -> {
                        // An empty field is rejected with a toast, and the dialog stays open.
                        if (editText.getText().toString().equals("")) {
                            Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();
                        } else {
                            name = editText.getText().toString();
                            File file = new File(video.getFilePath());
                            if (file.getParent() != null) {
                                // Builds the target in the same folder with the kept extension:
                                // folder /x, name "b" and format "mp4" give /x/b.mp4. If that file
                                // already exists, the dialog stays open with a warning.
                                File renamedFile = new File(file.getParent() + "/" + name + "." + format);
                                if (renamedFile.exists()) {
                                    Toast.makeText(context, "Video already exist with the same name", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Renames the row at itemPosition, the field set when this
                                    // menu opened.
                                    renameFile(itemPosition, name, format);

                                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                    alertDialog.dismiss();
                                    alertDialog.cancel();
                                }
                            }
                        }

                    });

                    // Outside touches are ignored, so the dialog closes only through its buttons.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                    return true;
                }
                case R.id.delete: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this video?");
                    // The row is read from itemPosition at confirm time. If the file deletion
                    // returns false, the list is left unchanged and no toast shows.
                    builder.setPositiveButton("DELETE", (dialog, which) -> {
                        try {

                            SelectVideoItemModel video = dataList.get(itemPosition);
                            File fdelete = new File(video.getFilePath());
                            if (fdelete.delete()) {

                                // Removes the row, rebinds, and publishes the shrunk list through
                                // SelectVideoItemViewModel.inputDataSet so observers see the
                                // deletion.
                                dataList.remove(itemPosition);
                                notifyItemRemoved(itemPosition);
                                notifyDataSetChanged();
                                SelectVideoItemViewModel.inputDataSet.setValue(dataList);

                                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
                    AlertDialog alert = builder.create();
                    alert.show();

                    // Dialog buttons exist only after show(), so coloring them must follow it.
                    alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(changeColors(activity));
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(changeColors(activity));

                    return true;
                }
                case R.id.info: {
                    infoDialog(itemPosition);
                    return true;
                }
                case R.id.share: {
                    // FileProvider turns the file path into a content URI under this authority,
                    // which must match a provider declared for the app. The chooser lets the user
                    // pick the target app, and the share text comes from ShareTextManager.
                    SelectVideoItemModel video = dataList.get(position);

                    Uri videoUri = FileProvider.getUriForFile(context,
                            "com.zi.merger.videocompressor.provider",
                            new File(video.getFilePath()));

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareText(context, activity));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);

                    ((SelectVideoItemActivity) context).startActivity(Intent.createChooser(shareIntent, "Share Via"));

                    return true;
                }
                // Unknown menu ids are reported as unhandled.
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * Renames the file at the given row to name.format in its current folder. When the new path
     * equals the old one it only logs, and when renameTo fails nothing changes. On success the
     * model's path and name are updated and only that row is rebound.
     */
    public void renameFile(int itemPosition, String name, String format) {

        SelectVideoItemModel video = dataList.get(itemPosition);
        File file = new File(video.getFilePath());
        if (file.getParent() != null) {
            // new File(parent) is concatenated through its path string, so the result is parent +
            // "/" + name + "." + format.
            String renamedPath = new File(file.getParent()) + "/" + name + "." + format;
            if (video.getFilePath().equals(renamedPath)) {
                Log.d("MediaRename", "paths are same");
            } else {
                if (new File(video.getFilePath()).renameTo(new File(renamedPath))) {
                    video.setFilePath(renamedPath);
                    // Stores the name with its extension, as the scan does.
                    video.setFileName(name + "." + format);
                    notifyItemChanged(itemPosition);
                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Holds the row views, looked up once at creation so each bind skips findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumbnail;
        TextView name;
        TextView durationSize;
        TextView dateTime;
        ImageView btnOption;
        /**
         * Root of the row. It receives the selection background and the tap and long-press
         * handlers.
         */
        ConstraintLayout layout;

        public MyViewHolder(View view) {
            super(view);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            name = view.findViewById(R.id.name);
            durationSize = view.findViewById(R.id.durationSize);
            dateTime = view.findViewById(R.id.dateTime);
            btnOption = view.findViewById(R.id.btnOption);
            layout = view.findViewById(R.id.layout);
        }
    }

    /**
     * Callbacks for the multi-select bar. Its trash action deletes the selection after
     * confirmation, and destroying the mode resets the adapter's selection state.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Inflates the delete menu into the bar. Returning true lets the mode start.
            mode.getMenuInflater().inflate(R.menu.media_delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returning false tells the mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int id = item.getItemId();
            if (id == R.id.action_trash) {

                // Asks for confirmation first. Either answer finishes the mode, which clears the
                // selections through onDestroyActionMode.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                builder.setMessage("Are you sure want to delete these file?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            // deleteSelection runs before finish, because finishing clears the
                            // selection it reads.
                            deleteSelection();
                            mode.finish();
                        })
                        .setNegativeButton("No", (dialog, which) -> {
                            mode.finish();
                            dialog.dismiss();
                        });
                AlertDialog alert = builder.create();
                alert.show();

                // The buttons are colored after show(), since they exist only then.
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(changeColors(activity));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(changeColors(activity));

                // Returning true marks the trash click as handled. Other items fall through to
                // false.
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Runs however the mode ends, including back navigation and the finish() calls above.
            // Clearing actionMode lets enableActionMode start a fresh one.
            clearSelections();
            actionMode = null;
        }
    }

    /**
     * Deletes every selected file and its row, then rebinds all rows and publishes the list to
     * SelectVideoItemViewModel.inputDataSet.
     */
    private void deleteSelection() {
        List<Integer> items = getSelectedItems();
        // Walks from the highest selected position down, because removing a row shifts later
        // indices. With rows 1 and 3 selected, deleting 3 first leaves row 1 where it was.
        for (int i = items.size() - 1; i >= 0; i--) {

            int index = items.get(i);
            deleteItem(index);
        }
        notifyDataSetChanged();
        SelectVideoItemViewModel.inputDataSet.setValue(dataList);
    }

    /**
     * Removes the row only when the file itself was deleted. Failures, including a bad index, are
     * caught and printed, and the list is left as it is.
     */
    private void deleteItem(int position) {
        try {

            SelectVideoItemModel video = dataList.get(position);
            File fdelete = new File(video.getFilePath());
            if (fdelete.delete()) {
                dataList.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with the name, path, date and size of the row at position. Any exception
     * while building it is caught, and then no dialog appears.
     */
    @SuppressLint("SetTextI18n")
    private void infoDialog(final int position) {
        try {
            SelectVideoItemModel video = dataList.get(position);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.media_info_display_view, null);
            dialogBuilder.setView(dialogView);

            AlertDialog alertDialog = dialogBuilder.create();
            TextView tvFileName, tvFullName, tvPath, tvAddedDate, tvSize;
            ImageView cross;

            // init the item view's
            tvFileName = dialogView.findViewById(R.id.tvFileName);
            tvFullName = dialogView.findViewById(R.id.tvFullName);
            tvPath = dialogView.findViewById(R.id.tvPath);
            tvAddedDate = dialogView.findViewById(R.id.tvModificationDate);
            tvSize = dialogView.findViewById(R.id.tvSize);
            cross = dialogView.findViewById(R.id.closebtn);

            // set all the data to views
            tvFileName.setText(video.getFileName());
            // Both name fields show the same file name.
            tvFullName.setText(video.getFileName());
            tvPath.setText(video.getFilePath());
            tvAddedDate.setText(video.getFileDateTime());
            tvSize.setText(video.getFileSize());

            // The close button dismisses the dialog, and outside touches also close it.
            cross.setOnClickListener(v -> alertDialog.dismiss());

            // finally initialize the alert dialog
            // and display it
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Listener contract that takes a list of items. The constructor stores the instance in
     * listner.
     */
    public interface CallBack {
        void refresh(List<SelectVideoItemModel> items);
    }

    /**
     * Looks up the accent color pair for the label, stores both in selectedColor and
     * selectedColorActive, and returns only selectedColor. Example: "Speed" returns
     * main_video_speed_color.
     */
    public int changeColors(String activity) {
        // Defaults are set first, so a label with no case, like "Output", still yields the
        // my_creation color.
        selectedColor = context.getResources().getColor(R.color.main_my_creation_color);
        selectedColorActive = context.getResources().getColor(R.color.main_my_creation_color_dark);

        switch (activity) {
            case "Reverse":
                selectedColor = context.getResources().getColor(R.color.main_reverse_color);
                selectedColorActive = context.getResources().getColor(R.color.main_reverse_color_dark);
                break;
            case "Mute":
                selectedColor = context.getResources().getColor(R.color.main_mute_color);
                selectedColorActive = context.getResources().getColor(R.color.main_mute_color_dark);
                break;
            case "Crop":
                selectedColor = context.getResources().getColor(R.color.main_crop_color);
                selectedColorActive = context.getResources().getColor(R.color.main_crop_color_dark);
                break;
            case "GIF":
                selectedColor = context.getResources().getColor(R.color.main_gif_color);
                selectedColorActive = context.getResources().getColor(R.color.main_gif_color_dark);
                break;
            case "Cut":
                selectedColor = context.getResources().getColor(R.color.main_trim_color);
                selectedColorActive = context.getResources().getColor(R.color.main_trim_color_dark);
                break;
            case "Compress":
                selectedColor = context.getResources().getColor(R.color.main_compress_color);
                selectedColorActive = context.getResources().getColor(R.color.main_compress_color_dark);
                break;
            case "Convert":
                selectedColor = context.getResources().getColor(R.color.main_to_mp3_color);
                selectedColorActive = context.getResources().getColor(R.color.main_to_mp3_color_dark);
                break;
            case "Volume":
                selectedColor = context.getResources().getColor(R.color.main_volume_color);
                selectedColorActive = context.getResources().getColor(R.color.main_volume_color_dark);
                break;
            case "Rotate":
                selectedColor = context.getResources().getColor(R.color.main_rotate_color);
                selectedColorActive = context.getResources().getColor(R.color.main_rotate_color_dark);
                break;
            case "Record":
                selectedColor = context.getResources().getColor(R.color.main_record_color);
                selectedColorActive = context.getResources().getColor(R.color.main_record_color_dark);
                break;
            case "Output":
                selectedColor = context.getResources().getColor(R.color.main_my_creation_color);
                selectedColorActive = context.getResources().getColor(R.color.main_my_creation_color_dark);
                break;
            case "Merge":
                selectedColor = context.getResources().getColor(R.color.main_video_merge_color);
                selectedColorActive = context.getResources().getColor(R.color.main_video_merge_color_dark);
                break;
            case "Speed":
                selectedColor = context.getResources().getColor(R.color.main_video_speed_color);
                selectedColorActive = context.getResources().getColor(R.color.main_video_speed_color_dark);
                break;
            case "Split":
                selectedColor = context.getResources().getColor(R.color.main_video_split_color);
                selectedColorActive = context.getResources().getColor(R.color.main_video_split_color_dark);
                break;
            case "ToImages":
                selectedColor = context.getResources().getColor(R.color.main_to_image_color);
                selectedColorActive = context.getResources().getColor(R.color.main_to_image_color_dark);
                break;
            case "ToVideo":
                selectedColor = context.getResources().getColor(R.color.main_video_convert_color);
                selectedColorActive = context.getResources().getColor(R.color.main_video_convert_color_dark);
                break;
        }
        return selectedColor;
    }
}
