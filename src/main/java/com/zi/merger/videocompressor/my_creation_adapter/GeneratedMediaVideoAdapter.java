/*
 * Shows a list of generated videos, each row with a thumbnail, name, date, duration and size, and
 * lets the user play, multi-select and delete, rename, share or inspect each one. A tap opens the
 * player unless a selection is active, in which case it toggles that row. A long press starts an
 * action mode whose title counts the selected rows, which are held in a SparseBooleanArray keyed
 * by adapter position. Each delete removes the file from storage, then the row from the adapter's
 * list and a matching entry from SelectVideoItemViewModel's shared list, and the single and multi
 * deletes also publish the list to GeneratedMediaVideoViewModel and flag MainActivity to reload.
 * The context is cast to GeneratedMedia for playing and sharing and to AppCompatActivity for the
 * action mode and the info dialog, so it must be an activity of those types.
 */
package com.zi.merger.videocompressor.my_creation_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.utilities.ShareTextManager;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;
import com.zi.merger.videocompressor.view_model.GeneratedMediaVideoViewModel;
import com.zi.merger.videocompressor.view_model.SelectVideoItemViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeneratedMediaVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The rows currently shown; filterList swaps in another list, and every later delete or rename
     * works on whichever list is held at that moment.
     */
    private List<SelectVideoItemModel> dataList;
    Context context;
    /**
     * Row whose popup menu was opened most recently; showPopupMenu writes it, and the delete, info
     * and rename actions read it back when they run.
     */
    int itemPosition;
    /**
     * Parts of the file name being renamed, filled by the rename menu action: name is the text
     * before the last dot and format the text after it.
     */
    String name, format;
    /**
     * Keys are selected positions; only true values are ever stored, because deselecting deletes
     * the key, so size() equals the number of selected rows.
     */
    private final SparseBooleanArray selected_items;
    /**
     * Null while no selection mode is showing; enableActionMode sets it and onDestroyActionMode
     * resets it.
     */
    private ActionMode actionMode;
    private final ActionModeCallback actionModeCallback;
    private final CallBack listner;
    /**
     * Time of the last accepted row tap on the elapsedRealtime clock, shared by all rows for the
     * tap debounce.
     */
    private long mLastClickTime = 0;

    /**
     * Passed to ShareTextManager so the share text can depend on the screen that built this
     * adapter.
     */
    String activity = "";
    /**
     * A hook that takes a list to refresh with; the adapter only stores the instance given to its
     * constructor.
     */
    public interface CallBack {
        void refresh(List<SelectVideoItemModel> list);
    }

    /**
     * The list is held by reference, so rows removed here are removed from the caller's list as
     * well.
     */
    public GeneratedMediaVideoAdapter(Context context, List<SelectVideoItemModel> list, CallBack callBack, String activity) {
        this.dataList = list;
        this.context = context;
        this.selected_items = new SparseBooleanArray();
        this.actionModeCallback = new ActionModeCallback();
        this.listner = callBack;
        this.activity = activity;
    }

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.generated_video_from_media_list, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The position is captured by the click listeners at bind time. It becomes stale if rows are
     * removed without a full rebind, which the notifyDataSetChanged calls after deletions provide.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Held by the listeners below, so each listener acts on the model this row was bound with.
        SelectVideoItemModel selectVideoItemModel = this.dataList.get(position);
        // Glide decodes a frame of the video file as a bitmap and caches the cropped result on
        // disk; dontAnimate stops a fade-in on recycled rows, and the gray placeholder shows both
        // while loading and when loading fails.
        Glide.with(this.context).asBitmap().apply(
                        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()).load(selectVideoItemModel.getFilePath())
                .centerCrop().placeholder(R.drawable.media_video_placeholder_gray).error(R.drawable.media_video_placeholder_gray).into(((MyViewHolder) viewHolder).ivThumbnail);
        // Joins the model's duration and size strings with two spaces, a bar and two spaces
        // between them.
        String durationAndSize = selectVideoItemModel.getFileDuration() + "  |  " + selectVideoItemModel.getFileSize();
        ((MyViewHolder) viewHolder).dateTime.setText(selectVideoItemModel.getFileDateTime());
        ((MyViewHolder) viewHolder).durationSize.setText(durationAndSize);
        ((MyViewHolder) viewHolder).name.setText(selectVideoItemModel.getFileName());
        // The background is set on every bind because views are recycled; without this a row could
        // keep the gray of a previously selected row that used the same view.
        applySelectionBackground((MyViewHolder) viewHolder, position);
        ((MyViewHolder) viewHolder).constraintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // While any row is selected a tap adds or removes this row instead of opening the
                // player.
                if (getSelectedItemCount() > 0) {
                    enableActionMode(position);
                    return;
                }
                // Taps within 1500 ms of the last accepted tap are dropped, across all rows. For
                // example, with an accepted tap at 10000 ms, a tap at 11200 ms gives 1200 and is
                // ignored, while one at 11600 ms gives 1600 and opens the player.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The player gets the path, name and duration as extras; the result comes back to
                // GeneratedMedia under request code 13.
                Intent intent = new Intent(context, GeneratedMediaVideoPlayer.class);
                intent.putExtra("activity","Output");
                intent.putExtra("videoPath", selectVideoItemModel.getFilePath());
                intent.putExtra("videoName", selectVideoItemModel.getFileName());
                intent.putExtra("videoDuration", selectVideoItemModel.getFileDuration());
                ((GeneratedMedia) context).startActivityForResult(intent, 13);
                // The interstitial is requested after the player has been started.
                MainApplication.showInterstitial((Activity) context);
            }
        });
        ((MyViewHolder) viewHolder).constraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                enableActionMode(position);
                // Returning true consumes the long press, so no click follows it and toggles the
                // row straight back off.
                return true;
            }
        });
        ((MyViewHolder) viewHolder).btnOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The row's name view and bound model travel with the menu so rename can update
                // this row.
                showPopupMenu(view, position, ((MyViewHolder) viewHolder).name, selectVideoItemModel);
            }
        });
    }

    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * Drives the selection mode's menu; its only action deletes the selected rows after
     * confirmation.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so invalidate() leaves
            // the trash item as it is.
            return false;
        }

        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.media_delete_menu, menu);
            return true;
        }

        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            // Any other item is left to the framework.
            if (menuItem.getItemId() != R.id.action_trash) {
                return false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            // deleteSelection runs before finish(), because finishing calls onDestroyActionMode,
            // which clears the selected positions that the delete reads.
            builder.setMessage("Are you sure want to delete these file?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    deleteSelection();
                    actionMode.finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Declining still ends selection mode, which drops the whole selection.
                    actionMode.finish();
                    dialogInterface.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The dialog's buttons exist only after show(), so they are recoloured afterwards.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
            return true;
        }

        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing the selection rebinds every row, so all gray backgrounds go back to white.
            clearSelections();
            GeneratedMediaVideoAdapter.this.actionMode = null;
        }
    }

    /**
     * Caches the row's child views once, so binding does not look them up again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout constraintLayout;
        TextView dateTime;
        TextView name;
        ImageView btnOption;
        ImageView ivThumbnail;
        TextView durationSize;
        public MyViewHolder(View view) {
            super(view);
            this.ivThumbnail = view.findViewById(R.id.ivThumbnail);
            this.name = view.findViewById(R.id.name);
            this.durationSize = view.findViewById(R.id.durationSize);
            this.dateTime = view.findViewById(R.id.dateTime);
            this.btnOption = view.findViewById(R.id.btnOption);
            this.constraintLayout = view.findViewById(R.id.constraintLayout);

        }
    }
    /**
     * The new list replaces the reference and every row is redrawn; the selected positions are
     * kept as they are.
     */
    public void filterList(ArrayList<SelectVideoItemModel> filteredList) {
        this.dataList = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Gray marks a selected position, white any other.
     */
    private void applySelectionBackground(MyViewHolder holder, int position) {
        if (this.selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(this.context.getResources().getColor(R.color.grayBackgroundColor));
            return;
        }
        holder.constraintLayout.setBackgroundColor(this.context.getResources().getColor(R.color.whiteColor));
    }

    /**
     * Flips one position, e.g. 3 absent becomes 3 stored, and a second call removes it again; only
     * that row is rebound so its background updates.
     */
    public void toggleSelectionState(int position) {
        if (this.selected_items.get(position, false)) {
            this.selected_items.delete(position);
        } else {
            this.selected_items.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void clearSelections() {
        this.selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return this.selected_items.size();
    }

    /**
     * Selection mode starts on the first selected row only; later calls just toggle, reusing the
     * running mode.
     */
    private void enableActionMode(int position) {
        if (this.actionMode == null) {
            this.actionMode = ((AppCompatActivity) this.context).startSupportActionMode(this.actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        toggleSelectionState(position);
        int selectedItemCount = getSelectedItemCount();
        // Deselecting the last row ends selection mode; otherwise the title shows the count, e.g.
        // 2 selected rows give "2 items selected".
        if (selectedItemCount == 0) {
            this.actionMode.finish();
            return;
        }
        this.actionMode.setTitle(selectedItemCount + " items selected");
        // Asks the callback to prepare the menu again after the title change.
        this.actionMode.invalidate();
    }

    private void deleteSelection() {
        // SparseBooleanArray keys come back in ascending order. With rows 1 and 4 selected, 4 is
        // deleted first and then 1; deleting 1 first would move the old row 5 into position 4, and
        // that row would be deleted instead.
        List<Integer> selectedItems = getSelectedItems();
        // Remove from the end so earlier positions stay valid
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            deleteItem(selectedItems.get(i));
        }
        // Several rows may have gone, so the whole list is redrawn instead of single items.
        notifyDataSetChanged();
        // As for a single delete, the shrunken list is shared and the other screens reload.
        GeneratedMediaVideoViewModel.outputDataSet.setValue(dataList);
        MainActivity.isVideoNeedReload = true;
    }

    /**
     * Returns selected positions in the array's ascending key order; the list is new, so changing
     * it does not change the selection.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(this.selected_items.size());
        for (int i = 0; i < this.selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }

    /**
     * The row is dropped only after its file is deleted; if deletion fails the row stays.
     * Afterwards the first entry in SelectVideoItemViewModel's list with the same path is removed
     * and the search stops. Index and other exceptions are caught and printed, so one bad row does
     * not stop the loop in deleteSelection.
     */
    private void deleteItem(int position) {
        try {
            SelectVideoItemModel selectVideoItemModel = this.dataList.get(position);
            File file = new File(selectVideoItemModel.getFilePath());
            if (file.delete()) {
                this.dataList.remove(position);
                for (int i = 0; i < SelectVideoItemViewModel.dataList.size(); i++) {
                    // Entries are matched by path string, not by object identity.
                    if (SelectVideoItemViewModel.dataList.get(i).getFilePath().equals(selectVideoItemModel.getFilePath())) {
                        SelectVideoItemViewModel.dataList.remove(i);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPopupMenu(View view, final int position, TextView textView, final SelectVideoItemModel selectVideoItemModel) {
        // Stored in the field so the dialogs opened from this menu can read it when they run.
        this.itemPosition = position;
        // The themed wrapper gives the popup its menu style, and Gravity.RIGHT aligns it to the
        // anchor's right edge.
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle), view, Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.media_item_options_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.delete:
                        AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                        deleteBuilder.setTitle("Delete");
                        deleteBuilder.setMessage("Are you sure you want to delete this Video?");
                        deleteBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {

                                    // The row is read through the itemPosition field, not through
                                    // the captured position. That field is overwritten on every
                                    // showPopupMenu call, so the dialog acts on the row whose menu
                                    // was opened most recently.
                                    SelectVideoItemModel modelToDelete = dataList.get(itemPosition);
                                    File file = new File(modelToDelete.getFilePath());
                                    // If the file cannot be deleted the list is left unchanged and
                                    // no message is shown.
                                    if (file.delete()) {

                                        dataList.remove(itemPosition);
                                        notifyItemRemoved(itemPosition);
                                        // After notifyItemRemoved, the full rebind also gives
                                        // every remaining row listeners with its new position.
                                        notifyDataSetChanged();
                                        // Publishes the same list object that this adapter holds.
                                        GeneratedMediaVideoViewModel.outputDataSet.setValue(dataList);
                                        MainActivity.isVideoNeedReload = true;

                                        // This loop does not stop after a match, so every entry
                                        // with this path is dropped. Because i still advances
                                        // after a removal, the entry that moves into the removed
                                        // slot is skipped.
                                        for (int i = 0; i < SelectVideoItemViewModel.dataList.size(); i++) {
                                            if (SelectVideoItemViewModel.dataList.get(i).getFilePath().equals(modelToDelete.getFilePath())) {
                                                SelectVideoItemViewModel.dataList.remove(i);
                                            }
                                        }
                                        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        deleteBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog deleteDialog = deleteBuilder.create();
                        deleteDialog.show();
                        deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                        return true;

                    case R.id.info:
                        // Shows details of the row stored in itemPosition.
                        infoDialog(itemPosition);
                        return true;

                    case R.id.rename:

                        // Rename and share use the captured position, while delete, info and the
                        // rename call itself use itemPosition. These match only while this popup
                        // is the one that was opened last.
                        final SelectVideoItemModel modelToRename = dataList.get(position);
                        AlertDialog.Builder renameBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        final View dialogView = inflater.inflate(R.layout.rename_media_view, null, false);
                        renameBuilder.setView(dialogView);

                        // Splits at the last dot, e.g. "clip.final.mp4" gives name "clip.final"
                        // and format "mp4"; a name with no dot keeps the whole name and uses
                        // "mp4".
                        if (modelToRename.getFileName().contains(".")) {
                            name = modelToRename.getFileName().substring(0, modelToRename.getFileName().lastIndexOf("."));
                            format = modelToRename.getFileName().substring(modelToRename.getFileName().lastIndexOf(".") + 1);
                        } else {
                            name = modelToRename.getFileName();
                            format = "mp4";
                        }


                        final EditText nameInput = dialogView.findViewById(R.id.ed_folderName);
                        final TextView declineButton = dialogView.findViewById(R.id.declineButton);
                        TextView acceptButton = dialogView.findViewById(R.id.acceptButton);
                        nameInput.setText(name);
                        declineButton.setTextColor(context.getResources().getColor(R.color.main_output_color));
                        acceptButton.setTextColor(context.getResources().getColor(R.color.main_output_color));
                        // The field takes focus and the soft keyboard is forced open before the
                        // dialog is shown.
                        nameInput.requestFocus();
                        final InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        final AlertDialog renameDialog = renameBuilder.create();

                        // A transparent window lets only the inflated layout's own background
                        // show.
                        if (renameDialog.getWindow() != null) {
                            renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The keyboard is hidden before the dialog closes.
                                keyboard.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                renameDialog.dismiss();
                                renameDialog.cancel();

                            }
                        });
                        acceptButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only an empty field is refused, with a toast, and the dialog
                                // stays open.
                                if (!nameInput.getText().toString().equals("")) {

                                    name = nameInput.getText().toString();

                                    File videoFile = new File(modelToRename.getFilePath());
                                    if (videoFile.getParent() != null) {
                                        // The new file keeps the original folder and extension,
                                        // e.g. parent /x/Movies, name "trip" and format "mp4" give
                                        // /x/Movies/trip.mp4.
                                        File newFile = new File(videoFile.getParent() + "/" + name + "." + format);
                                        // An existing target is refused and the dialog stays open
                                        // for another name.
                                        if (newFile.exists()) {
                                            Toast.makeText(context, "Video already exist with the same name", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // renameFile reads the current path from the row at
                                            // itemPosition and writes the new name and path into
                                            // the model captured for this popup.
                                            renameFile(itemPosition, name, format, textView, selectVideoItemModel);
                                            keyboard.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                            renameDialog.dismiss();
                                            renameDialog.cancel();

                                        }
                                    }

                                } else
                                    Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Only the two buttons close the rename dialog; touching outside does not.
                        renameDialog.setCanceledOnTouchOutside(false);
                        renameDialog.show();
                        return true;

                    case R.id.share:
                        SelectVideoItemModel modelToShare = dataList.get(position);
                        // FileProvider builds a content URI under this authority, which must match
                        // a provider declared in the app manifest, so other apps can read the
                        // file.
                        Uri uri = FileProvider.getUriForFile(context, "com.zi.merger.videocompressor.provider",
                                new File(modelToShare.getFilePath()));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        // The text comes from ShareTextManager, chosen by this adapter's activity
                        // string and the file name.
                        share.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(context,activity, modelToShare.getFileName()));
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        ((GeneratedMedia) context).startActivity(Intent.createChooser(share, "Share Via"));
                        return true;


                }
                // Items not handled above fall through and report the click as unconsumed.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Renames the file at position to name.format in the same folder. If the path does not change,
     * nothing happens apart from a debug log; a failed renameTo shows nothing and changes nothing.
     */
    public void renameFile(int position, String name, String format, TextView textView, SelectVideoItemModel selectVideoItemModel) {
        SelectVideoItemModel selectVideoItemModel1 = dataList.get(position);
        File videoFile = new File(selectVideoItemModel1.getFilePath());
        if (videoFile.getParent() != null) {
            File newFile = new File(videoFile.getParent() + "/" + name + "." + format);
            if (selectVideoItemModel1.getFilePath().equals(newFile.toString())) {
                Log.d("jordan", "not");
            } else {
                File from = new File(selectVideoItemModel1.getFilePath());
                File to = new File(newFile.toString());
                // Only a rename that took place reports success and moves the model, before
                // notifyDataSetChanged redraws the row with the new name.
                if (from.renameTo(to)) {
                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                    selectVideoItemModel.setFileName(to.getName());
                    selectVideoItemModel.setFilePath(to.getPath());
                    // The media scanner is told about the new path so other apps can find the
                    // renamed video.
                    MediaScannerConnection.scanFile(context, new String[]{to.getAbsolutePath()}, null, null);
                    notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * An index outside the list is caught and nothing is shown.
     */
    private void infoDialog(final int position) {
        // The dialog fills its views from the model at position; the close icon or a touch outside
        // closes it.
        try {
            SelectVideoItemModel selectVideoItemModel = dataList.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            // Inflated with no parent because the dialog hosts the view.
            View view = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.media_info_display_view, null);
            builder.setView(view);
            final AlertDialog alertDialog = builder.create();
            TextView textView_file_name = view.findViewById(R.id.tvFileName);
            TextView textView_full_name = view.findViewById(R.id.tvFullName);
            TextView textView_path = view.findViewById(R.id.tvPath);
            TextView tvModificationDate = view.findViewById(R.id.tvModificationDate);
            TextView tvSize = view.findViewById(R.id.tvSize);
            ImageView closebtn = view.findViewById(R.id.closebtn);
            textView_file_name.setText(selectVideoItemModel.getFileName());
            // Both name fields show the same file name.
            textView_full_name.setText(selectVideoItemModel.getFileName());
            textView_path.setText(selectVideoItemModel.getFilePath());
            tvModificationDate.setText(selectVideoItemModel.getFileDateTime());
            tvSize.setText(selectVideoItemModel.getFileSize());
            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } catch (Exception e) {
        }
    }
}
