/*
 * Adapter for a RecyclerView that lists audio files and lets the user play, multi-select, delete,
 * rename, share and inspect them. onBindViewHolder fills each row and wires its listeners. A plain
 * tap marks one item as playing and reports it through CallBack. A long press starts a contextual
 * action mode whose selections live in a SparseBooleanArray keyed by adapter position. The per-row
 * popup menu drives rename, delete, share and info dialogs through the shared fields itemPosition,
 * name and format. Deletes change both the disk and dataList, then publish the list to
 * SelectAudioItemViewModel.inputAudioDataSet, and several casts require the context to be an
 * AppCompatActivity.
 */
package com.zi.merger.videocompressor.choose_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.advertisement_template.AdvertisementView;
import com.zi.merger.videocompressor.choose_model.SelectAudioItemModel;
import com.zi.merger.videocompressor.chooser_view.SelectAudioItemActivity;
import com.zi.merger.videocompressor.utilities.ShareTextManager;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so holders arrive as RecyclerView.ViewHolder and are
 * cast by view type in onBindViewHolder.
 */
public class SelectAudioItemAdapter extends RecyclerView.Adapter {

    /**
     * Rows are changed in place (playing flag, path, name) and removed from this list directly;
     * filterList swaps the whole reference.
     */
    List<SelectAudioItemModel> dataList;
    Context context;
    private long mLastClickTime = 0;
    /**
     * Keys are adapter positions; toggleSelectionState deletes a key instead of storing false, so
     * size() always equals the number of selected rows.
     */
    private SparseBooleanArray selected_items;
    private ActionModeCallback actionModeCallback;
    /**
     * Non-null only while the contextual bar is showing; set in enableActionMode and reset to null
     * in onDestroyActionMode.
     */
    private ActionMode actionMode;
    private CallBack listner;
    /**
     * Passed to ShareTextManager.getShareText to build the text attached to a share.
     */
    String activity;
    /**
     * format, itemPosition and name hold the state of the most recent popup menu, written in
     * showPopupMenu and read later by its dialog handlers.
     */
    String format;
    int itemPosition;
    String name;
    String videoPath = "";
    String videoName = "";
    String videoDuration = "";
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;


    /**
     * On a plain tap, playAudio and then selectedData are called, both with the tapped position.
     */
    public interface CallBack {
        void refresh(List<SelectAudioItemModel> audioItems);

        void selectedData(int position);

        void playAudio(int position);
    }

    /**
     * Looks up the row's child views once, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imageView;
        TextView dateTime;
        TextView durationSize;
        ConstraintLayout layout;
        ImageView btnOption;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.icon);
            dateTime = view.findViewById(R.id.dateTime);
            durationSize = view.findViewById(R.id.durationSize);
            layout = view.findViewById(R.id.layout);
            btnOption = view.findViewById(R.id.btnOption);

        }

    }

    /**
     * Keeps the caller's list by reference rather than copying it, so deletes and renames done
     * here are seen through the caller's list too; selection starts empty.
     */
    public SelectAudioItemAdapter(Context context, List<SelectAudioItemModel> list, CallBack listner, String activityName, String videoPath, String videoName, String videoDuration) {
        this.dataList = list;
        this.context = context;
        activity = activityName;
        selected_items = new SparseBooleanArray();
        actionModeCallback = new ActionModeCallback();
        this.listner = listner;
        this.videoPath = videoPath;
        this.videoName = videoName;
        this.videoDuration = videoDuration;

    }


    /**
     * Holder for the ad row layout; created only when the view type is not MENU_ITEM_VIEW_TYPE.
     */
    public static class FbNativeBanerAdViewHolder extends RecyclerView.ViewHolder {

        AdvertisementView mNativeAdContainer;
        CardView cardcontainer;


        FbNativeBanerAdViewHolder(View view) {
            super(view);
            mNativeAdContainer = view.findViewById(R.id.maincontainer);
            cardcontainer = view.findViewById(R.id.cardcontainer);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_media_item_audio_list, parent, false);
            // Each newly inflated row view resets every isPlaying flag in the list, so rows bound
            // after this show the idle icon until a tap sets a flag again.
            clearPlayingFlags();
            return new MyViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_fb_native_banner, parent, false);
            return new FbNativeBanerAdViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int viewType = getItemViewType(position);


        // Only the menu-item type is bound; any other view type gets no content here.
        switch (viewType) {

            case MENU_ITEM_VIEW_TYPE:

                final SelectAudioItemModel data = dataList.get(position);

                // For example, a duration of "03:21" and a size of "4.2 MB" give the text "03:21
                // |  4.2 MB".
                String durationAndSize = data.getFileDuration() + "  |  " + data.getFileSize();

                MyViewHolder holder = (MyViewHolder) viewHolder;
                holder.name.setText(data.getFileName());
                holder.dateTime.setText(data.getFileDateTime());
                holder.durationSize.setText(durationAndSize);
                // This sets the selection background first; the playing branch below sets the
                // background again only for a row that is not selected, so a selected row stays
                // gray.
                applySelectionBackground(holder, position);


                // A playing row gets the highlight background and the playing icon; an idle row
                // gets white and the idle icon.
                if (data.getIsPlaying()) {
                    if (!selected_items.get(position, false)) {
                        holder.layout.setBackgroundColor(context.getResources().getColor(R.color.selectedAudioBackground));
                    }
                    Glide.with(context).applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                            .load(R.drawable.media_play_ic)
                            .into(holder.imageView);

                } else {
                    if (!selected_items.get(position, false)) {
                        holder.layout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
                    }
                    Glide.with(context).applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig())
                            .load(R.drawable.select_mdia_item_audio_play_icon)
                            .into(holder.imageView);
                }


                // The popup receives the position captured when this row was bound.
                holder.btnOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPopupMenu(view, position);
                    }
                });


                holder.layout.setOnLongClickListener(view -> {
                    // Returning true consumes the long click, so lifting the finger does not also
                    // tap the row and toggle it off again.
                    enableActionMode(position);
                    return true;
                });


                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While any row is selected, a tap toggles that row's selection instead of
                        // playing it; deselecting the last row ends action mode.
                        if (getSelectedItemCount() > 0) {
                            enableActionMode(position);
                        } else {

                            // All flags are cleared first so only the tapped item is marked
                            // playing; the full rebind then refreshes every row's icon and
                            // background before the callbacks run.
                            clearPlayingFlags();
                            data.setIsPlaying(true);
                            notifyDataSetChanged();
                            listner.playAudio(position);
                            listner.selectedData(position);
                        }
                    }
                });


        }


    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * Replaces the backing list and rebinds every row.
     */
    public void filterList(ArrayList<SelectAudioItemModel> list) {
        this.dataList = list;
        notifyDataSetChanged();

    }

    /**
     * Only changes the model flags and sends no notification, so the caller must trigger a rebind
     * to see the change.
     */
    private void clearPlayingFlags() {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getIsPlaying()) {
                dataList.get(i).setIsPlaying(false);
            }

        }
    }

    /**
     * Gray for a selected position, white otherwise.
     */
    private void applySelectionBackground(MyViewHolder holder, int position) {

        if (selected_items.get(position, false)) {

            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }


    }

    /**
     * Example: with keys {2, 5}, toggling 5 leaves {2}, so the count drops to 1; notifyItemChanged
     * rebinds just that row to update its background.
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
     * A full rebind is needed because any number of rows may still be showing the gray selected
     * background.
     */
    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so the list comes out ascending; for example,
     * selecting 7, 2 and 4 yields [2, 4, 7], which deleteSelection relies on.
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
     * Drives the contextual bar that holds the trash action for the multi-selection.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.media_delete_menu, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed, so the invalidate call
            // in toggleSelection leaves the menu as it is.
            return false;
        }

        /**
         * Only the trash item is handled and consumed; any other item returns false.
         */
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == R.id.action_trash) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context,
                        R.style.CustomAlertDialog);
                builder.setMessage("Are you sure want to delete these file?")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            // Deleting before finish matters, because finish triggers
                            // onDestroyActionMode, which clears the selection that deleteSelection
                            // reads.
                            deleteSelection();
                            mode.finish();
                        })
                        .setNegativeButton("No", (dialogInterface, i) -> {
                            // Declining also ends action mode, so the selection is dropped either
                            // way.
                            mode.finish();
                            dialogInterface.dismiss();
                        });
                AlertDialog alert = builder.create();
                alert.show();
                // AlertDialog buttons exist only once the dialog has been shown, which is why the
                // colors are set after show().
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_video_merge_color));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_video_merge_color));
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * Runs on finish() and when the user closes the bar, clearing the selection and allowing a
         * new action mode to start.
         */
        public void onDestroyActionMode(ActionMode mode) {
            clearSelections();
            actionMode = null;
        }
    }

    /**
     * Starts the bar only on the first selection; later calls just toggle the row. The cast fails
     * unless the context is an AppCompatActivity.
     */
    private void enableActionMode(int position) {
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    private void toggleSelection(int position) {
        toggleSelectionState(position);
        int count = getSelectedItemCount();

        // A count of zero ends the mode, and onDestroyActionMode then clears state; otherwise the
        // title shows, for example, "3 items selected".
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(count + " items selected");
            actionMode.invalidate();
        }

    }


    @Override
    public int getItemViewType(int position) {
        // The view type comes from an instanceof check on the list element at that position.
        return (dataList.get(position) instanceof SelectAudioItemModel) ? MENU_ITEM_VIEW_TYPE : NATIVE_EXPRESS_AD_VIEW_TYPE;
    }


    public void showPopupMenu(View view, int position) {
        // The rename, delete and info handlers read this field when they act, while share and the
        // rename lookup use the captured position.
        itemPosition = position;

        // The themed wrapper applies popupMenuStyle to the popup, which is anchored to the right
        // edge of the options button.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, view, Gravity.RIGHT);

        Menu menu = popup.getMenu();
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.media_item_options_menu, menu);

        popup.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.rename:

                    SelectAudioItemModel media = dataList.get(position);
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.rename_media_view, null, false);

                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(dialogView);

                    // split the current file name into base name and extension
                    if (media.getFileName().contains(".")) {
                        // lastIndexOf splits at the final dot, so "song.final.mp3" gives name
                        // "song.final" and format "mp3"; a name with no dot gets "mp3", which is
                        // added on rename.
                        name = media.getFileName().substring(0, media.getFileName().lastIndexOf("."));
                        format = media.getFileName().substring(media.getFileName().lastIndexOf(".") + 1);
                    } else {
                        name = media.getFileName();
                        format = "mp3";
                    }
                    final EditText nameInput = dialogView.findViewById(R.id.ed_folderName);
                    final TextView btnDecline = dialogView.findViewById(R.id.declineButton);
                    final TextView btnAccept = dialogView.findViewById(R.id.acceptButton);

                    nameInput.setText(name);
                    btnDecline.setTextColor(context.getResources().getColor(R.color.main_video_merge_color));
                    btnAccept.setTextColor(context.getResources().getColor(R.color.main_video_merge_color));
                    nameInput.requestFocus();
                    // The keyboard is forced open so the user can type into the focused name field
                    // at once.
                    final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);


                    final AlertDialog dialog = builder.create();
                    // A transparent window background lets the custom layout's own shape show
                    // instead of the default dialog frame.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }


                    btnDecline.setOnClickListener(v -> {
                        // Toggles the keyboard again to hide it before the dialog closes.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        dialog.dismiss();
                        dialog.cancel();
                    });
                    btnAccept.setOnClickListener(v -> {
                        // Only an exactly empty string is rejected; a name made of spaces passes
                        // this check.
                        if (!nameInput.getText().toString().equals("")) {
                            name = nameInput.getText().toString();
                            File file = new File(media.getFilePath());
                            if (file.getParent() != null) {
                                // The target stays in the same folder with the kept extension; if
                                // it already exists, a toast is shown and the dialog stays open.
                                File dest = new File(file.getParent() + "/" + name + "." + format);

                                if (dest.exists()) {
                                    Toast.makeText(context, "Audio already exist with the same name", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The keyboard is hidden, the dialog closed and an
                                    // interstitial shown whatever renameFile's outcome, since
                                    // renameFile returns nothing.
                                    renameFile(itemPosition, name, format);
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                    dialog.dismiss();
                                    dialog.cancel();
                                    MainApplication.showInterstitial((Activity) context);
                                }
                            }
                        } else {
                            Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Touching outside does not close the dialog, so only the two buttons end it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                    return true;
                case R.id.delete:
                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context);
                    deleteBuilder.setTitle("Delete");
                    deleteBuilder.setMessage("Are you sure you want to delete this audio?");

                    deleteBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The file is deleted from disk first, and the list, the adapter
                                // and the ViewModel are updated only if that succeeds; any
                                // exception is swallowed and nothing is shown.
                                SelectAudioItemModel audio = dataList.get(itemPosition);
                                File file = new File(audio.getFilePath());
                                if (file.delete()) {
                                    dataList.remove(itemPosition);
                                    notifyItemRemoved(itemPosition);
                                    // The full rebind after the removal refreshes the positions
                                    // captured by every row's listeners, not just the rows after
                                    // the removed one.
                                    notifyDataSetChanged();
                                    // Publishes the same list object so observers of the shared
                                    // LiveData see the removal; setValue works because this click
                                    // handler runs on the main thread.
                                    SelectAudioItemViewModel.inputAudioDataSet.setValue(dataList);
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                    MainApplication.showInterstitial((Activity) context);
                                }
                            } catch (Exception e) {

                            }

                        }
                    });

                    deleteBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog deleteDialog = deleteBuilder.create();
                    deleteDialog.show();

                    deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_video_merge_color));
                    deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_video_merge_color));

                    return true;

                case R.id.share:
                    SelectAudioItemModel sharedAudio = dataList.get(position);

                    // Turns the file path into a content URI under this authority, which must
                    // match a FileProvider in the manifest; getUriForFile throws
                    // IllegalArgumentException for a path outside its configured roots.
                    Uri uri = FileProvider.getUriForFile(context, "com.zi.merger.videocompressor.provider", new File(sharedAudio.getFilePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareText(context, activity));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    ((SelectAudioItemActivity) context).startActivity(Intent.createChooser(shareIntent, "Share Via"));
                    MainApplication.showInterstitial((Activity) context);
                    return true;
                case R.id.info:
                    infoDialog(itemPosition);
                    return true;
                default:
                    return false;
            }

        });

        popup.show();

    }

    /**
     * Example: path "/x/a.mp3" with fileName "b" and renameFormat "mp3" targets "/x/b.mp3"; on
     * success the model's path and name are updated and the row rebinds, and on failure nothing
     * changes.
     */
    public void renameFile(int position, String fileName, String renameFormat) {
        SelectAudioItemModel fileToRenameFile = dataList.get(position);
        File file = new File(fileToRenameFile.getFilePath());

        if (file.getParent() != null) {
            File dest = new File(file.getParent() + "/" + fileName + "." + renameFormat);
            // Skips the rename when the new path equals the current one, so keeping the same name
            // does nothing.
            if (!fileToRenameFile.getFilePath().equals(dest.toString())) {
                File source = new File(fileToRenameFile.getFilePath());
                if (source.renameTo(new File(dest.toString()))) {
                    fileToRenameFile.setFilePath(dest.toString());
                    fileToRenameFile.setFileName(fileName + "." + renameFormat);
                    notifyItemChanged(position);

                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void deleteSelection() {
        List<Integer> itemsToDelete = getSelectedItems();
        // delete from the highest position down so earlier indices stay valid
        for (int i = itemsToDelete.size() - 1; i >= 0; i--) {
            deleteItem(itemsToDelete.get(i));
        }
        // deleteItem sends no notifications, so one full rebind and one LiveData publish follow
        // the whole loop.
        notifyDataSetChanged();
        SelectAudioItemViewModel.inputAudioDataSet.setValue(dataList);
        MainApplication.showInterstitial((Activity) context);
    }

    /**
     * The item is removed from the list only if its file deletes; failures and index errors are
     * swallowed, leaving that row in place.
     */
    private void deleteItem(int itemPosition) {
        try {
            SelectAudioItemModel audio = dataList.get(itemPosition);
            File file = new File(audio.getFilePath());
            if (file.delete()) {
                dataList.remove(itemPosition);
            }
        } catch (Exception e) {

        }

    }


    /**
     * Shows name, path, modification time and size in a custom layout; the file name fills both
     * name fields, and any error quietly skips the dialog.
     */
    private void infoDialog(final int position) {

        try {
            SelectAudioItemModel audio = dataList.get(position);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // The activity's inflater is used, so the cast fails unless the context is an
            // AppCompatActivity.
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.media_info_display_view, null);
            builder.setView(dialoglayout);
            TextView tvFileName = dialoglayout.findViewById(R.id.tvFileName);
            TextView tvFullName = dialoglayout.findViewById(R.id.tvFullName);
            TextView tvPath = dialoglayout.findViewById(R.id.tvPath);
            TextView tvModificationDate = dialoglayout.findViewById(R.id.tvModificationDate);
            TextView tvSize = dialoglayout.findViewById(R.id.tvSize);

            tvFileName.setText(audio.getFileName());
            tvFullName.setText(audio.getFileName());
            tvPath.setText(audio.getFilePath());
            tvModificationDate.setText(audio.getFileDateTime());
            tvSize.setText(audio.getFileSize());


            AlertDialog dialog = builder.create();

            // Unlike the rename dialog, this read-only dialog closes when the user touches outside
            // it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {

        }


    }


}
