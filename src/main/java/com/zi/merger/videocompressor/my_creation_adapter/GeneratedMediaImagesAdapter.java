/*
 * Shows generated image files as rows with a thumbnail, name, date and size, and lets the user
 * open, delete, rename, share or inspect each one. A tap opens a preview unless a multi-selection
 * is active. A long press starts an action mode, and while it is active taps toggle rows in a
 * position-keyed selection set. Both the popup menu and the action-mode trash button delete the
 * file on disk first, drop the row only if that succeeds, and then push the list to the view
 * model's dataSet. The list, the selection set and itemPosition are shared across these paths, and
 * the context must be a GeneratedMedia AppCompatActivity for the casts below to succeed.
 */
package com.zi.merger.videocompressor.my_creation_adapter;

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
import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaImagesModel;
import com.zi.merger.videocompressor.preview_images.PreviewGeneratedPhoto;
import com.zi.merger.videocompressor.utilities.ShareTextManager;
import com.zi.merger.videocompressor.view_model.GeneratedMediaImagesViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeneratedMediaImagesAdapter extends RecyclerView.Adapter {
    /**
     * Holds selected row positions. Deselecting deletes the key rather than storing false, so
     * size() is always the number of selected rows.
     */
    private final SparseBooleanArray selected_items;
    Context context;
    private List<GeneratedMediaImagesModel> dataList;
    /**
     * Non-null only while the contextual bar is showing; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback;
    private final CallBack listner;
    /**
     * The row position captured when the popup menu opens, read later by the delete, rename and
     * info actions.
     */
    int itemPosition;
    /**
     * The elapsedRealtime value, in milliseconds, of the last preview launch, used to debounce
     * taps.
     */
    private long mLastClickTime = 0;

    /**
     * Base name and extension of the file being renamed; set when the rename dialog opens and read
     * by its accept button.
     */
    String name,format;

    String activity;

    public GeneratedMediaImagesAdapter(Context context, List<GeneratedMediaImagesModel> dataList, CallBack listner, String activity) {
        // The list is kept by reference, so the deletions and renames below also change the
        // caller's list.
        this.dataList = dataList;
        this.context = context;
        this.selected_items = new SparseBooleanArray();
        this.actionModeCallback = new ActionModeCallback();
        this.listner = listner;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generated_photo_frames_from_media_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GeneratedMediaImagesModel model = dataList.get(position);
        // Hardware bitmaps are disallowed, and skipping the memory cache means each bind loads the
        // image again instead of reusing a bitmap held in memory.
        Glide.with(context).applyDefaultRequestOptions(
                new RequestOptions()
                        .disallowHardwareConfig())
                .load(model.getFilePath()).skipMemoryCache(true).into(((MyViewHolder) holder).imageView);


        String size = model.getFileSize();
        String dateTime = model.getFileDateTime();
        ((MyViewHolder) holder).dateTime.setText(dateTime);
        ((MyViewHolder) holder).durationSize.setText(size);
        ((MyViewHolder) holder).name.setText(model.getFileName());

        // The background is set on every bind, so a recycled view never keeps another row's
        // highlight.
        applySelectionBackground(((MyViewHolder) holder), position);

        ((MyViewHolder) holder).constraintLayout.setOnClickListener(v -> {
            // While anything is selected, a tap toggles this row instead of opening it.
            if (getSelectedItemCount() > 0) {
                enableActionMode(position);
            } else {
                // Taps within 1500 ms of the last launch are ignored. For example, a launch at
                // 10000 ms blocks taps until 11500 ms, so a double tap opens only one preview.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Starts the preview with request code 13 on the host activity, then asks the
                // application to show an interstitial.
                Intent intent = new Intent(context, PreviewGeneratedPhoto.class).putExtra("imagePath", model.getFilePath()).putExtra("imageName", model.getFileName());
                ((GeneratedMedia) context).startActivityForResult(intent, 13);
                MainApplication.showInterstitial((Activity) context);
            }
        });
        ((MyViewHolder) holder).constraintLayout.setOnLongClickListener(v -> {
            enableActionMode(position);
            // Returning true consumes the long press, so no click follows to deselect the item.
            return true;
        });

        ((MyViewHolder) holder).btnOption.setOnClickListener(view -> showPopupMenu(view,position));
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Swaps in a new list reference. Later deletes and renames act on this filtered list, not on
     * the one passed to the constructor.
     */
    public void filterList(ArrayList<GeneratedMediaImagesModel> filteredList) {
        dataList = filteredList;
        notifyDataSetChanged();
    }


    /**
     * Selected rows get the gray background and all others get white.
     */
    private void applySelectionBackground(MyViewHolder holder, int position) {
        if (selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));
        } else {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }

    }


    public void toggleSelectionState(int pos) {

        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }

        // Rebinding just this row is enough to update its background.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selected_items.clear();
        // A full refresh is used because any row may have been highlighted.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so the result is sorted. For example,
     * selecting row 5 and then row 2 yields [2, 5].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    /**
     * Called with the current list after a batch delete, so the host can refresh its own state.
     */
    public interface CallBack {
        void refresh(List<GeneratedMediaImagesModel> dataList);
    }

    /**
     * The contextual bar is started only on the first selection; later calls only toggle.
     */
    private void enableActionMode(int pos) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(pos);
    }

    private void toggleSelection(int pos) {
        toggleSelectionState(pos);
        int count = getSelectedItemCount();

        // Finishing triggers onDestroyActionMode, which clears the selection and nulls actionMode,
        // so the next long press starts a fresh bar.
        if (count == 0) {
            actionMode.finish();
        } else {
            // With three rows selected the title reads "3 items selected"; invalidate asks the
            // framework to prepare the menu again.
            actionMode.setTitle(count + " items selected");
            actionMode.invalidate();
        }
    }

    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.media_delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_trash:
                    // delete all the selected items


                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                    // Both buttons finish the mode. Because finishing clears the selection,
                    // choosing No also drops every selected row.
                    builder.setMessage("Are you sure want to delete these file?").setPositiveButton("Yes", (dialog, which) -> {
                        deleteSelection();
                        mode.finish();
                    }).setNegativeButton("No", (dialog, which) -> {
                        mode.finish();
                        dialog.dismiss();
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The dialog buttons exist only after show(), so the colors are applied here
                    // rather than on the builder.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));

                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every exit from the mode, whether by deletion, cancellation or the last row
            // being deselected.
            clearSelections();
            actionMode = null;
        }
    }

    private void deleteSelection() {
        List<Integer> items = getSelectedItems();
        // Walks from the highest position down so each removal cannot shift the positions still
        // waiting to be deleted. With [2, 5], removing 5 first leaves index 2 on the same item.
        for (int i = items.size() - 1; i >= 0; i--) {
            deleteItem(items.get(i));
        }
        notifyDataSetChanged();
        // The pruned list is published to the shared view model and then handed to the host
        // callback.
        GeneratedMediaImagesViewModel.dataSet.setValue(dataList);
        listner.refresh(dataList);
    }

    /**
     * The row is removed only when the file delete returns true, so a failed delete keeps the
     * entry. Any exception, such as a stale index, is printed and that item is skipped.
     */
    private void deleteItem(int index) {
        try {
            GeneratedMediaImagesModel model = dataList.get(index);
            File file = new File(model.getFilePath());
            if (file.delete()) {
                dataList.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Both name fields show the same file name. Any failure while building the dialog is
     * swallowed, so no dialog appears.
     */
    private void infoDialog(final int position) {
        try {
            GeneratedMediaImagesModel model = dataList.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            View myLayout = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.media_info_display_view, null);
            builder.setView(myLayout);
            AlertDialog dialog = builder.create();
            TextView filename = myLayout.findViewById(R.id.tvFileName);
            TextView fileFullname = myLayout.findViewById(R.id.tvFullName);
            TextView filepath = myLayout.findViewById(R.id.tvPath);
            TextView modificationDate = myLayout.findViewById(R.id.tvModificationDate);
            TextView size = myLayout.findViewById(R.id.tvSize);
            ImageView closeBtn = myLayout.findViewById(R.id.closebtn);

            filename.setText(model.getFileName());
            fileFullname.setText(model.getFileName());
            filepath.setText(model.getFilePath());
            modificationDate.setText(model.getFileDateTime());
            size.setText(model.getFileSize());
            closeBtn.setOnClickListener(view -> dialog.dismiss());
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {

        }
    }


    /**
     * Caches the row's views once per inflated layout so binding needs no repeated lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView name, dateTime, durationSize;
        ImageView btnOption;
        ConstraintLayout constraintLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImages);
            name = itemView.findViewById(R.id.name);
            dateTime = itemView.findViewById(R.id.dateTime);
            durationSize = itemView.findViewById(R.id.durationSize);
            btnOption = itemView.findViewById(R.id.btnOption);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }
    }


    public void showPopupMenu(View view,int position) {
        // Recorded so that the dialog callbacks, which run after this method returns, know which
        // row was chosen.
        itemPosition = position;
        // The wrapper applies the popup style, and Gravity.END aligns the menu to the end of the
        // option button.
        ContextThemeWrapper ctw = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(ctw, view, Gravity.END);
        Menu menu = popupMenu.getMenu();
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.media_item_options_menu, menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            if (id == R.id.delete) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);

                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete this Image?");
                builder.setPositiveButton("DELETE", (dialog, which) -> {
                    try {
                        // Reads itemPosition, the field set when this menu was opened.
                        GeneratedMediaImagesModel model = dataList.get(itemPosition);
                        File file = new File(model.getFilePath());
                        if (file.delete()) {
                            dataList.remove(itemPosition);
                            // The list entry is removed only after the file delete succeeds;
                            // otherwise nothing changes and no toast is shown.
                            notifyItemRemoved(itemPosition);
                            notifyDataSetChanged();
                            GeneratedMediaImagesViewModel.dataSet.setValue(dataList);
                            Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                return true;
            } else if (id == R.id.rename) {

                GeneratedMediaImagesModel model = dataList.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.rename_media_view, null, false);
                builder.setView(dialogView);


                // Splits at the last dot, so "photo.v2.png" gives name "photo.v2" and format
                // "png".
                if (model.getFileName().contains(".")) {
                    name = model.getFileName().substring(0, model.getFileName().lastIndexOf("."));
                    format = model.getFileName().substring(model.getFileName().lastIndexOf(".") + 1);
                } else {
                    name = model.getFileName();
                    // A name with no dot keeps its whole text as the base name and gets "jpg" as
                    // its extension.
                    format = "jpg";
                }


                EditText editText = dialogView.findViewById(R.id.ed_folderName);

                TextView declineButton = dialogView.findViewById(R.id.declineButton);
                TextView acceptButton = dialogView.findViewById(R.id.acceptButton);
                editText.setText(name);

                declineButton.setTextColor(context.getResources().getColor(R.color.main_output_color));
                acceptButton.setTextColor(context.getResources().getColor(R.color.main_output_color));

                // Focuses the field and forces the soft keyboard open; each closing button hides
                // it again.
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                AlertDialog alertDialog = builder.create();
                // A transparent window lets only the inflated layout's own background show.
                if (alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                declineButton.setOnClickListener(v -> {
                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    alertDialog.dismiss();
                    alertDialog.cancel();
                });
                acceptButton.setOnClickListener(v -> {
                    if (!editText.getText().toString().equals("")) {
                        name = editText.getText().toString();
                        File file = new File(model.getFilePath());
                        if (file.getParent() != null){
                            File parentDir = new File(file.getParent());
                            // Rebuilds the path from the parent directory. For example, parent
                            // /x/y with name "a" and format "png" gives /x/y/a.png.
                            String newFilePath = parentDir + "/" + name + "." + format;
                            File newFile = new File(newFilePath);
                            // If the target already exists, a toast is shown and the dialog stays
                            // open so the user can pick another name.
                            if (newFile.exists()) {
                                Toast.makeText(context, "Image already exist with the same name", Toast.LENGTH_SHORT).show();
                            } else {
                                renameFile(itemPosition,name,format);
                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                alertDialog.dismiss();
                                alertDialog.cancel();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();
                    }
                });
                // Only the two buttons can close the dialog.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                return true;
            } else if (id == R.id.share) {
                GeneratedMediaImagesModel model = dataList.get(position);
                // FileProvider turns the path into a content URI that the receiving app can read.
                // The authority string must match the app's declared provider.
                Uri imageUri = FileProvider.getUriForFile(context, "com.zi.merger.videocompressor.provider",
                        new File(model.getFilePath()));

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // Attaches the app's share text alongside the image stream.
                String shareText = ShareTextManager.getShareText(context,"ToImages");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                ((GeneratedMedia) context).startActivity(Intent.createChooser(intent, "Share Via"));
                return true;
            } else if (id == R.id.info) {
                infoDialog(itemPosition);
                return true;
            }
            return false;
        });

        popupMenu.show();
    }


    /**
     * Renames the file at the given row to name.format in the same directory, then updates that
     * row's model and view.
     */
    public void renameFile(int position,String name,String format) {

        GeneratedMediaImagesModel model = dataList.get(position);
        File file = new File(model.getFilePath());
        if (file.getParent() != null) {
            File parentDir = new File(file.getParent());
            String newFilePath = parentDir + "/" + name + "." + format;

            // If the new path equals the current one, such as when the name was left unchanged,
            // nothing is renamed.
            if (model.getFilePath().equals(newFilePath)) {
                Log.d("RenameDebug", "NOT REanmed");

            } else {
                File from = new File(model.getFilePath());
                File to = new File(newFilePath);
                // If renameTo returns false, the model keeps its old path and name, and no toast
                // is shown.
                if (from.renameTo(to)) {
                    model.setFilePath(newFilePath);
                    // Stores the name with its extension, as the scan gives it.
                    model.setFileName(name + "." + format);
                    // Rebinds just this row so it shows the new name.
                    notifyItemChanged(position);

                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
