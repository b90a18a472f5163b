/*
 * Backs a RecyclerView of generated GIF files, where each row shows a Glide thumbnail plus the
 * file's name, date and size. A tap opens a preview screen, but only while nothing is selected. A
 * long press starts a contextual action mode in which taps toggle row selection, kept as adapter
 * positions in a SparseBooleanArray. The mode's trash item deletes the selected files from disk
 * and from the list, then publishes the list to the shared view model and the callback. A per-row
 * popup menu offers info, sharing through a FileProvider, single delete and rename. The context is
 * cast to GeneratedMedia, Activity and AppCompatActivity, so it must be all three.
 */
package com.zi.merger.videocompressor.my_creation_adapter;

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
import com.bumptech.glide.request.RequestOptions;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaGIFModel;
import com.zi.merger.videocompressor.preview_images.PreviewGeneratedGif;
import com.zi.merger.videocompressor.utilities.ShareTextManager;
import com.zi.merger.videocompressor.view_model.GeneratedMediaGIFViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeneratedMediaGIFAdapter extends RecyclerView.Adapter {

    /**
     * The rows shown. filterList replaces this reference, and deletions remove from it in place;
     * the same list object is then handed to the view model and the callback.
     */
    private List<GeneratedMediaGIFModel> dataList;
    Context context;

    /**
     * Keys are adapter positions. A key is present only while its row is selected, so size() is
     * the selection count.
     */
    private final SparseBooleanArray selected_items;
    /**
     * Non-null only between the first enableActionMode call and onDestroyActionMode, which sets it
     * back to null.
     */
    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback;
    private final CallBack listner;
    /**
     * Base name and extension split out of the file name when the rename dialog opens, and read
     * back when the new name is accepted.
     */
    String name;
    String activity, format;
    /**
     * Position of the row whose popup menu was opened last. Info, delete and the final renameFile
     * call read it, while share and the rename dialog's model lookup use the position captured
     * when the row was bound.
     */
    int itemPosition;
    /**
     * Elapsed-realtime stamp of the last preview launch, used to drop quick repeat taps.
     */
    private long mLastClickTime = 0;

    public interface CallBack {
        void refresh(List<GeneratedMediaGIFModel> dataList);
    }

    public GeneratedMediaGIFAdapter(Context context, List<GeneratedMediaGIFModel> list, CallBack callBack, String activity) {
        dataList = list;
        this.context = context;
        selected_items = new SparseBooleanArray();
        actionModeCallback = new ActionModeCallback();
        listner = callBack;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generated_photo_frames_from_media_list, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Binds the row at this position. The click listeners capture this bound position, so they act
     * on whatever row holds that index when they fire.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GeneratedMediaGIFModel model = dataList.get(position);

        // Hardware bitmaps are disallowed. skipMemoryCache(true) makes each bind load from Glide's
        // disk cache or the file itself rather than a memory copy.
        Glide.with(context)
                .applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                .load(model.getFilePath())
                .skipMemoryCache(true)
                .into(((MyViewHolder) holder).ivImages);


        String size = model.getFileSize();
        String dateTime = model.getFileDateTime();

        ((MyViewHolder) holder).dateTime.setText(dateTime);
        ((MyViewHolder) holder).durationSize.setText(size);
        ((MyViewHolder) holder).name.setText(model.getFileName());
        // Recycled views keep their old background, so the colour is set again on every bind from
        // the selection state.
        applySelectionBackground(((MyViewHolder) holder), position);
        ((MyViewHolder) holder).constraintLayout.setOnClickListener(v -> {
            // Once any row is selected, taps toggle selection instead of opening the preview. For
            // example, with two rows selected, tapping a third makes the count three and updates
            // the title.
            if (getSelectedItemCount() > 0) {
                enableActionMode(position);
            } else {
                // ignore repeated taps within 1.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                // The stamp is taken only when a preview actually launches, so taps that toggle
                // selection do not start the 1.5 second window.
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(context, PreviewGeneratedGif.class);
                intent.putExtra("Output", "Output");
                intent.putExtra("gifPath", model.getFilePath());
                intent.putExtra("gifName", model.getFileName());
                ((GeneratedMedia) context).startActivityForResult(intent, 13);
                // The interstitial is requested right after the preview intent is sent.
                MainApplication.showInterstitial((Activity) context);
            }


        });

        ((MyViewHolder) holder).constraintLayout.setOnLongClickListener(v -> {
            enableActionMode(position);
            // Returning true consumes the long press, so no click follows it and toggles the row
            // straight back off.
            return true;
        });

        ((MyViewHolder) holder).btnOption.setOnClickListener(v -> showPopupMenu(v, position));
    }


    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Looks up the row's views once per holder so that binds do not repeat findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImages;
        TextView name;
        TextView dateTime;
        TextView durationSize;
        ConstraintLayout constraintLayout;
        ImageView btnOption;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivImages = itemView.findViewById(R.id.ivImages);
            name = itemView.findViewById(R.id.name);
            dateTime = itemView.findViewById(R.id.dateTime);
            durationSize = itemView.findViewById(R.id.durationSize);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            btnOption = itemView.findViewById(R.id.btnOption);

        }
    }

    /**
     * The selection keys are left as they are, so after filtering they index into the new list.
     */
    public void filterList(ArrayList<GeneratedMediaGIFModel> filteredList) {
        dataList = filteredList;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applySelectionBackground(MyViewHolder holder, int position) {
        // A missing key reads as false, so rows that were never selected get the white background.
        if (selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));
        } else {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));

        }
    }

    /**
     * An entry is deleted rather than set to false so that size() counts only selected rows.
     * notifyItemChanged rebinds the row so its background updates.
     */
    public void toggleSelectionState(int pos) {
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Called from onDestroyActionMode. A full refresh repaints every previously selected row
     * white.
     */
    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so positions come out ascending: selecting 5 and
     * then 2 yields [2, 5]. deleteSelection relies on this order.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    /**
     * Only the first call starts the action mode; later calls just toggle while the mode stays
     * open.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }


    /**
     * If the count drops to zero, finishing the mode runs onDestroyActionMode, which clears state
     * and nulls actionMode. For example, with one row selected, tapping it again gives zero and
     * the mode ends.
     */
    private void toggleSelection(int position) {
        toggleSelectionState(position);
        int count = getSelectedItemCount();
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(count + " items selected");
            actionMode.invalidate();
        }
    }

    /**
     * Inflates the trash menu and handles it. When the mode ends by any route, including back or
     * the No button, its destroy hook drops the selection.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.media_delete_menu, menu);
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed. invalidate() in
            // toggleSelection calls this method again.
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_trash) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                builder.setMessage("Are you sure want to delete these file?")
                        .setPositiveButton("Yes", (dialog, id) -> {
                            // The rows are deleted before finish() because finishing runs
                            // onDestroyActionMode, which clears the selected positions this step
                            // reads.
                            deleteSelection();
                            mode.finish();
                        })
                        .setNegativeButton("No", (dialog, id) -> {
                            mode.finish();
                            dialog.dismiss();
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // getButton is called after show() because the dialog builds its buttons only when
                // it is created.
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            clearSelections();
            actionMode = null;
        }
    }

    /**
     * Walks the sorted positions from highest to lowest so each removal leaves the lower indexes
     * still to do unchanged. With [1, 3], removing 3 and then 1 is correct; going upward would
     * remove 1, shift the old row 3 to index 2, and then delete the wrong row.
     */
    private void deleteSelection() {
        List<Integer> selectedPositions = getSelectedItems();
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            deleteItem(selectedPositions.get(i));
        }
        notifyDataSetChanged();
        GeneratedMediaGIFViewModel.outputGifDataSet.setValue(dataList);
        // The callback receives the same list object the adapter keeps using.
        listner.refresh(dataList);
    }

    /**
     * The row is removed only when File.delete succeeds, so a file that could not be deleted stays
     * listed. Any exception, such as a stale index, is printed and the loop carries on.
     */
    private void deleteItem(int position) {
        try {
            GeneratedMediaGIFModel model = dataList.get(position);
            File file = new File(model.getFilePath());
            if (file.delete()) {
                dataList.remove(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showPopupMenu(View view, int position) {
        itemPosition = position;
        // Wrapping the view's context in a ContextThemeWrapper applies the popup style to this
        // menu alone.
        ContextThemeWrapper ctw = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(ctw, view, Gravity.END);
        Menu menu = popupMenu.getMenu();

        popupMenu.getMenuInflater().inflate(R.menu.media_item_options_menu, menu);
        popupMenu.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.info:
                    infoDialog(itemPosition);
                    return true;
                case R.id.share:
                    GeneratedMediaGIFModel model = dataList.get(position);
                    // The authority string must match a FileProvider declared in the manifest, or
                    // getUriForFile throws.
                    Uri gifUri = FileProvider.getUriForFile(context,
                            "com.zi.merger.videocompressor.provider",
                            new File(model.getFilePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/gif");
                    // Both a share text and the GIF stream are attached, and the type is set to
                    // image/gif.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareText(context, "GIF"));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, gifUri);
                    ((GeneratedMedia) context).startActivity(Intent.createChooser(shareIntent, "Share Via"));
                    return true;
                case R.id.delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this GIF?");
                    // The list is changed only after the file is deleted; the view model is
                    // updated, but the CallBack is not called on this path.
                    builder.setPositiveButton("DELETE", (dialog, which) -> {
                        try {
                            GeneratedMediaGIFModel model1 = dataList.get(itemPosition);
                            File file = new File(model1.getFilePath());
                            if (file.delete()) {
                                dataList.remove(itemPosition);
                                notifyItemRemoved(itemPosition);
                                notifyDataSetChanged();
                                GeneratedMediaGIFViewModel.outputGifDataSet.setValue(dataList);
                                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    builder.setNegativeButton("CANCEL", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                    return true;

                case R.id.rename:

                    GeneratedMediaGIFModel modelToRename = dataList.get(position);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.rename_media_view, null, false);
                    final AlertDialog.Builder renameBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                    renameBuilder.setView(dialogView);

                    // Splits at the last dot, so "clip.v2.gif" gives name "clip.v2" and format
                    // "gif". A name without a dot falls back to format "gif".
                    if (modelToRename.getFileName().contains(".")) {
                        name = modelToRename.getFileName().substring(0, modelToRename.getFileName().lastIndexOf("."));
                        format = modelToRename.getFileName().substring(modelToRename.getFileName().lastIndexOf(".") + 1);
                    } else {
                        name = modelToRename.getFileName();
                        format = "gif";
                    }
                    final EditText nameInput = dialogView.findViewById(R.id.ed_folderName);
                    final TextView declineButton = dialogView.findViewById(R.id.declineButton);
                    final TextView acceptButton = dialogView.findViewById(R.id.acceptButton);
                    nameInput.setText(name);
                    declineButton.setTextColor(context.getResources().getColor(R.color.main_output_color));
                    acceptButton.setTextColor(context.getResources().getColor(R.color.main_output_color));
                    nameInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the keyboard open for the focused name field; both close paths hide
                    // it again with HIDE_IMPLICIT_ONLY.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    final AlertDialog renameDialog = renameBuilder.create();
                    if (renameDialog.getWindow() != null) {
                        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    declineButton.setOnClickListener(v -> {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        renameDialog.dismiss();
                        renameDialog.cancel();
                    });
                    acceptButton.setOnClickListener(v -> {
                        // Only an empty string is refused; a name of spaces passes this check.
                        if (!nameInput.getText().toString().equals("")) {
                            name = nameInput.getText().toString();
                            File file = new File(modelToRename.getFilePath());
                            // When the path has no parent, nothing happens and the dialog stays
                            // open.
                            if (file.getParent() != null) {
                                File newFile = new File(file.getParent() + "/" + name + "." + format);
                                // If the name is unchanged, newFile is the existing file itself,
                                // so this shows the already-exists toast and renameFile is not
                                // reached.
                                if (newFile.exists()) {
                                    Toast.makeText(context, "GIF already exist with the same name", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The rename uses the shared itemPosition, while the existence
                                    // check above used the model from the bound position.
                                    renameFile(itemPosition, name, format);
                                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                    renameDialog.dismiss();
                                    renameDialog.cancel();
                                }
                            }
                        } else Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();

                    });
                    // Taps outside are ignored, so the dialog closes only through its own buttons
                    // or back.
                    renameDialog.setCanceledOnTouchOutside(false);
                    renameDialog.show();
                    return true;

                default:
                    return false;


            }

        });
        popupMenu.show();
    }

    /**
     * Builds the new path as parent + "/" + name + "." + format and compares it with the stored
     * path. The model and row change only when File.renameTo succeeds; a failed rename gives no
     * message.
     */
    public void renameFile(int itemPosition, String name, String format) {
        GeneratedMediaGIFModel model = dataList.get(itemPosition);
        File file = new File(model.getFilePath());

        if (file.getParent() != null) {
            String newPath = file.getParent() + "/" + name + "." + format;
            File newFile = new File(newPath);

            if (model.getFilePath().equals(newPath)) {

                Log.d("renameDebug", "NOT REANEMD");

            } else {
                File oldFile = new File(model.getFilePath());

                // The model is updated only if the rename on disk succeeds. The stored name keeps
                // its extension, as the scan gives it.
                if (oldFile.renameTo(newFile)) {
                    model.setFilePath(newPath);
                    model.setFileName(name + "." + format);
                    notifyItemChanged(itemPosition);
                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Any exception, for example an index past the end after a deletion, is swallowed, and no
     * dialog appears.
     */
    private void infoDialog(final int position) {
        try {
            GeneratedMediaGIFModel model = dataList.get(position);
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            View dialogView = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.media_info_display_view, null);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            final TextView txtFName = dialogView.findViewById(R.id.tvFileName);
            final TextView fFullName = dialogView.findViewById(R.id.tvFullName);
            final TextView txtFPath = dialogView.findViewById(R.id.tvPath);
            final TextView txtFMDate = dialogView.findViewById(R.id.tvModificationDate);
            final TextView txtFSize = dialogView.findViewById(R.id.tvSize);
            final ImageView ivCancel = dialogView.findViewById(R.id.closebtn);
            txtFName.setText(model.getFileName());
            // The short-name and full-name fields both show the same stored file name.
            fFullName.setText(model.getFileName());
            txtFPath.setText(model.getFilePath());
            txtFMDate.setText(model.getFileDateTime());
            txtFSize.setText(model.getFileSize());
            ivCancel.setOnClickListener(v -> alertDialog.dismiss());
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } catch (Exception ignored) {

        }
    }
}
