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
import com.bumptech.glide.RequestBuilder;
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
    private List<SelectVideoItemModel> dataList;
    Context context;
    int itemPosition;
    String name, format;
    private final SparseBooleanArray selected_items;
    private ActionMode actionMode;
    private final GeneratedMediaVideoAdapter.ActionModeCallback actionModeCallback;
    private final GeneratedMediaVideoAdapter.CallBack listner;
    private long mLastClickTime = 0;

    String activity = "";
    public interface CallBack {
        void refresh(List<SelectVideoItemModel> list);
    }

    public GeneratedMediaVideoAdapter(Context context, List<SelectVideoItemModel> list, GeneratedMediaVideoAdapter.CallBack callBack, String activity) {
        this.dataList = list;
        this.context = context;
        this.selected_items = new SparseBooleanArray();
        this.actionModeCallback = new GeneratedMediaVideoAdapter.ActionModeCallback();
        this.listner = callBack;
        this.activity = activity;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.generated_video_from_media_list, viewGroup, false);
        return new MyViewHolder(inflate);
    }

    /**
     * The position i is captured by the click listeners at bind time. It becomes stale if rows are
     * removed without a full rebind, which the notifyDataSetChanged calls after deletions provide.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        SelectVideoItemModel selectVideoItemModel = this.dataList.get(i);
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this.context).asBitmap().apply(
                        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()).load(selectVideoItemModel.getFilePath())
                .centerCrop()).placeholder(R.drawable.media_video_placeholder_gray)).error(R.drawable.media_video_placeholder_gray)).into(((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).ivThumbnail);
        String str = selectVideoItemModel.getFileDuration() + "  |  " + selectVideoItemModel.getFileSize();
        String fileDateTime = selectVideoItemModel.getFileDateTime();
        ((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).dateTime.setText(fileDateTime);
        ((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).durationSize.setText(str);
        ((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).name.setText(selectVideoItemModel.getFileName());
        // Each row's background is set from the selection state on every bind, because recycled
        // views would otherwise keep the highlight of the row they last showed.
        toggleCheckedIcon((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder, i);
        ((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).constraintLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // While any row is selected, a tap toggles that row's selection instead of opening
                // the player, so the screen stays in multi-select mode.
                if (getSelectedItemCount() > 0) {
                    enableActionMode(i);
                    return;
                }
                // Taps that arrive within 1500 ms of the last accepted tap are ignored. This stops
                // a double tap from starting the player twice and showing the interstitial twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent intent = new Intent(context, GeneratedMediaVideoPlayer.class);
                intent.putExtra("activity","Output");
                intent.putExtra("videoPath", selectVideoItemModel.getFilePath());
                intent.putExtra("videoName", selectVideoItemModel.getFileName());
                intent.putExtra("videoDuration", selectVideoItemModel.getFileDuration());
                ((GeneratedMedia) context).startActivityForResult(intent, 13);
                MainApplication.showInterstitial((Activity) context);
            }
        });
        ((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).constraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                enableActionMode(i);
                // Returning true consumes the long press, so no click follows it and toggles the
                // row straight back off.
                return true;
            }
        });
        ((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).btnOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GeneratedMediaVideoAdapter.this.showPopupMenu(view, i, ((GeneratedMediaVideoAdapter.MyViewHolder) viewHolder).name, selectVideoItemModel);
            }
        });
    }

    public int getItemCount() {
        return this.dataList.size();
    }

    private class ActionModeCallback implements ActionMode.Callback {
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false means the menu is not updated. The title change in toggleSelection
            // is applied through invalidate.
            return false;
        }

        private ActionModeCallback() {
        }

        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.media_delete_menu, menu);
            return true;
        }

        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            if (menuItem.getItemId() != R.id.action_trash) {
                return false;
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(GeneratedMediaVideoAdapter.this.context, R.style.CustomAlertDialog);
            alertDialog.setMessage("Are you sure want to delete these file?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    GeneratedMediaVideoAdapter.this.deleteSelection();
                    actionMode.finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    actionMode.finish();
                    dialogInterface.dismiss();
                }
            });
            AlertDialog create = alertDialog.create();
            create.show();
            // The dialog's buttons exist only after show(), so they are recoloured afterwards. The
            // value -2 is the negative button and -1 is the positive button.
            create.getButton(-2).setTextColor(GeneratedMediaVideoAdapter.this.context.getResources().getColor(R.color.main_output_color));
            create.getButton(-1).setTextColor(GeneratedMediaVideoAdapter.this.context.getResources().getColor(R.color.main_output_color));
            return true;
        }

        /**
         * This runs for both Yes and No in the delete dialog and for a back press. It drops all
         * selections and nulls the field, so the next selection starts a new action mode.
         */
        public void onDestroyActionMode(ActionMode actionMode) {
            GeneratedMediaVideoAdapter.this.clearSelections();
            GeneratedMediaVideoAdapter.this.actionMode = null;
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout constraintLayout;
        TextView dateTime;
        TextView name;
        ImageView btnOption;
        ImageView ivThumbnail;
        TextView durationSize;
        public MyViewHolder(View view) {
            super(view);
            this.ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
            this.name = (TextView) view.findViewById(R.id.name);
            this.durationSize = (TextView) view.findViewById(R.id.durationSize);
            this.dateTime = (TextView) view.findViewById(R.id.dateTime);
            this.btnOption = (ImageView) view.findViewById(R.id.btnOption);
            this.constraintLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout);

        }
    }
    /**
     * The given list replaces the held reference without being copied. Existing selections stay
     * keyed by the old positions.
     */
    public void filterList(ArrayList<SelectVideoItemModel> arrayList) {
        this.dataList = arrayList;
        notifyDataSetChanged();
    }

    private void toggleCheckedIcon(GeneratedMediaVideoAdapter.MyViewHolder myViewHolder, int i) {
        if (this.selected_items.get(i, false)) {
            myViewHolder.constraintLayout.setBackgroundColor(this.context.getResources().getColor(R.color.grayBackgroundColor));
            return;
        }
        myViewHolder.constraintLayout.setBackgroundColor(this.context.getResources().getColor(R.color.whiteColor));
    }

    /**
     * Unselected positions are deleted rather than stored as false, so size() is exactly the
     * number of selected rows.
     */
    public void toggleSelection1(int i) {
        if (this.selected_items.get(i, false)) {
            this.selected_items.delete(i);
        } else {
            this.selected_items.put(i, true);
        }
        notifyItemChanged(i);
    }

    public void clearSelections() {
        this.selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return this.selected_items.size();
    }

    /**
     * Only one action mode exists at a time. Later calls reuse it and only toggle the row. The
     * context must be an AppCompatActivity.
     */
    private void enableActionMode(int i) {
        if (this.actionMode == null) {
            this.actionMode = ((AppCompatActivity) this.context).startSupportActionMode(this.actionModeCallback);
        }
        toggleSelection(i);
    }

    /**
     * When the last selection is cleared, the action mode is finished, and its destroy callback
     * then resets the selection state and the field.
     */
    private void toggleSelection(int i) {
        toggleSelection1(i);
        int selectedItemCount = getSelectedItemCount();
        if (selectedItemCount == 0) {
            this.actionMode.finish();
            return;
        }
        this.actionMode.setTitle(selectedItemCount + " items selected");
        this.actionMode.invalidate();
    }

    private void deleteSelection() {
        List<Integer> selectedItems = getSelectedItems();
        // Remove from the end so earlier positions stay valid
        for (int size = selectedItems.size() - 1; size >= 0; size--) {
            // Positions are deleted from highest to lowest because SparseBooleanArray.keyAt
            // returns keys in ascending order and each removal shifts later entries down by one.
            // With positions 2 and 5 selected, removing 2 first would leave the old item 5 sitting
            // at index 4.
            deleteItem(selectedItems.get(size).intValue());
        }
        // A single full refresh runs after all removals, because per-item notifications would
        // describe positions that were already shifted by earlier removals.
        notifyDataSetChanged();
        // As for a single delete, the shrunken list is shared and the other screens reload.
        GeneratedMediaVideoViewModel.outputDataSet.setValue(dataList);
        MainActivity.isVideoNeedReload = true;
    }

    public List<Integer> getSelectedItems() {
        ArrayList<Integer> arrayList = new ArrayList<>(this.selected_items.size());
        for (int i = 0; i < this.selected_items.size(); i++) {
            arrayList.add(Integer.valueOf(this.selected_items.keyAt(i)));
        }
        return arrayList;
    }

    private void deleteItem(int i) {
        try {
            SelectVideoItemModel selectVideoItemModel = this.dataList.get(i);
            File file = new File(selectVideoItemModel.getFilePath());
            if (file.delete()) {
                // The list entry is removed only when the file was actually deleted, so a failed
                // delete leaves both the file and its row in place. The shared
                // SelectVideoItemViewModel list loses at most its first entry with the same path.
                this.dataList.remove(i);
                for (int i2 = 0; i2 < SelectVideoItemViewModel.dataList.size(); i2++) {
                    if (SelectVideoItemViewModel.dataList.get(i2).getFilePath().equals(selectVideoItemModel.getFilePath())) {
                        SelectVideoItemViewModel.dataList.remove(i2);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPopupMenu(View view, final int i, TextView textView, final SelectVideoItemModel selectVideoItemModel) {
        this.itemPosition = i;
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle), view, 5);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.media_item_options_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {

                    case R.id.delete:
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                        alertDialog.setTitle("Delete");
                        alertDialog.setMessage("Are you sure you want to delete this Video?");
                        alertDialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {

                                    // The row is read through the itemPosition field, not through
                                    // the captured i. That field is overwritten on every
                                    // showPopupMenu call, so the dialog acts on the row whose menu
                                    // was opened most recently.
                                    SelectVideoItemModel selectVideoItemModel = dataList.get(itemPosition);
                                    File fdelete = new File(selectVideoItemModel.getFilePath());
                                    if (fdelete.delete()) {

                                        dataList.remove(itemPosition);
                                        notifyItemRemoved(itemPosition);
                                        notifyDataSetChanged();
                                        // The shrunken list is pushed to the shared LiveData, and
                                        // the reload flag is raised so that other screens rebuild
                                        // their own copies.
                                        GeneratedMediaVideoViewModel.outputDataSet.setValue(dataList);
                                        MainActivity.isVideoNeedReload = true;

                                        // This loop does not stop after a match, so every entry
                                        // with this path is dropped. Because i2 still advances
                                        // after a removal, the entry that moves into the removed
                                        // slot is skipped.
                                        for (int i2 = 0; i2 < SelectVideoItemViewModel.dataList.size(); i2++) {
                                            if (SelectVideoItemViewModel.dataList.get(i2).getFilePath().equals(selectVideoItemModel.getFilePath())) {
                                                SelectVideoItemViewModel.dataList.remove(i2);
                                            }
                                        }
                                        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog1 = alertDialog.create();
                        alertDialog1.show();
                        alertDialog1.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                        alertDialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.main_output_color));
                        return true;

                    case R.id.info:
                        infoDialog(itemPosition);
                        return true;

                    case R.id.rename:

                        // Rename and share use the captured i, while delete, info and the rename
                        // call itself use itemPosition. These match only while this popup is the
                        // one that was opened last.
                        final SelectVideoItemModel selectVideoItemModel1 = dataList.get(i);
                        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        final View dialogView = inflater.inflate(R.layout.rename_media_view, null, false);
                        alertDialog2.setView(dialogView);

                        // The name is split at the last dot, so "a.b.mp4" becomes the name "a.b"
                        // and the extension "mp4". A name without a dot is given the mp4
                        // extension.
                        if (selectVideoItemModel1.getFileName().contains(".")) {
                            name = selectVideoItemModel1.getFileName().substring(0, selectVideoItemModel1.getFileName().lastIndexOf("."));
                            format = selectVideoItemModel1.getFileName().substring(selectVideoItemModel1.getFileName().lastIndexOf(".") + 1);
                        } else {
                            name = selectVideoItemModel1.getFileName();
                            format = "mp4";
                        }


                        final EditText folderName = (EditText) dialogView.findViewById(R.id.ed_folderName);
                        final TextView declineButton = (TextView) dialogView.findViewById(R.id.declineButton);
                        TextView textView1 = (TextView) dialogView.findViewById(R.id.acceptButton);
                        folderName.setText(name);
                        declineButton.setTextColor(context.getResources().getColor(R.color.main_output_color));
                        textView1.setTextColor(context.getResources().getColor(R.color.main_output_color));
                        folderName.requestFocus();
                        final InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. Both
                        // dialog buttons hide it with HIDE_IMPLICIT_ONLY.
                        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        final AlertDialog alertDialog3 = alertDialog2.create();

                        if (alertDialog3.getWindow() != null) {
                            alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        declineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                keyboard.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                alertDialog3.dismiss();
                                alertDialog3.cancel();

                            }
                        });
                        textView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty name is rejected. A name that exists only of spaces is
                                // accepted.
                                if (!folderName.getText().toString().equals("")) {

                                    name = folderName.getText().toString();

                                    File videoFile = new File(selectVideoItemModel1.getFilePath());
                                    if (videoFile.getParent() != null) {
                                        File fnew1 = new File(videoFile.getParent() + "/" + name + "." + format);
                                        // A file already at the target path blocks the rename, so
                                        // renaming never overwrites another file. Keeping the
                                        // current name also counts as existing, so the dialog
                                        // stays open and shows the toast.
                                        if (fnew1.exists()) {
                                            Toast.makeText(context, "Video already exist with the same name", Toast.LENGTH_SHORT).show();
                                        } else {
                                            renameFile(itemPosition, name, format, textView, selectVideoItemModel);
                                            keyboard.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                            alertDialog3.dismiss();
                                            alertDialog3.cancel();

                                        }
                                    }

                                } else
                                    Toast.makeText(context, "Name can't be empty", Toast.LENGTH_SHORT).show();
                            }
                        });
                        alertDialog3.setCanceledOnTouchOutside(false);
                        alertDialog3.show();
                        return true;

                    case R.id.share:
                        SelectVideoItemModel selectVideoItemModel2 = dataList.get(i);
                        // The authority string must match the FileProvider declared for this app,
                        // otherwise getUriForFile throws. The stream is a content URI because file
                        // URIs cannot be shared with other apps.
                        Uri uri2 = FileProvider.getUriForFile(context, "com.zi.merger.videocompressor.provider",
                                new File(selectVideoItemModel2.getFilePath()));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareTextByActivity(context,activity, selectVideoItemModel2.getFileName()));
                        share.putExtra(Intent.EXTRA_STREAM, uri2);
                        ((GeneratedMedia) context).startActivity(Intent.createChooser(share, "Share Via"));
                        return true;


                }
                return false;
            }
        });
        popupMenu.show();
    }

    public void renameFile(int positiion, String name, String format, TextView textView, SelectVideoItemModel selectVideoItemModel) {
        SelectVideoItemModel selectVideoItemModel1 = dataList.get(positiion);
        File videoFile = new File(selectVideoItemModel1.getFilePath());
        if (videoFile.getParent() != null) {
            File fnew1 = new File(videoFile.getParent() + "/" + name + "." + format);
            // When the target path equals the current path, nothing is renamed and nothing is
            // refreshed.
            if (selectVideoItemModel1.getFilePath().equals(fnew1.toString())) {
                Log.d("jordan", "not");
            } else {
                File from1 = new File(selectVideoItemModel1.getFilePath());
                File to1 = new File(fnew1.toString());
                // Only a rename that took place reports success and moves the model, before
                // notifyDataSetChanged redraws the row with the new name.
                if (from1.renameTo(to1)) {
                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                    selectVideoItemModel.setFileName(to1.getName());
                    selectVideoItemModel.setFilePath(to1.getPath());
                    MediaScannerConnection.scanFile(context, new String[]{to1.getAbsolutePath()}, null, null);
                    notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * The parameter is a list position, not a path. An index outside the list is caught and
     * nothing is shown.
     */
    private void infoDialog(final int outputFilePath) {
        try {
            SelectVideoItemModel selectVideoItemModel = dataList.get(outputFilePath);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
            View view = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.media_info_display_view, null);
            builder1.setView(view);
            final AlertDialog alertDialog1 = builder1.create();
            TextView textView_file_name = view.findViewById(R.id.tvFileName);
            TextView textView_full_name = view.findViewById(R.id.tvFullName);
            TextView textView_path = view.findViewById(R.id.tvPath);
            TextView tvModificationDate = view.findViewById(R.id.tvModificationDate);
            TextView tvSize = view.findViewById(R.id.tvSize);
            ImageView closebtn = view.findViewById(R.id.closebtn);
            textView_file_name.setText(selectVideoItemModel.getFileName());
            textView_full_name.setText(selectVideoItemModel.getFileName());
            textView_path.setText(selectVideoItemModel.getFilePath());
            tvModificationDate.setText(selectVideoItemModel.getFileDateTime());
            tvSize.setText(selectVideoItemModel.getFileSize());
            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog1.dismiss();
                }
            });
            alertDialog1.setCanceledOnTouchOutside(true);
            alertDialog1.show();
        } catch (Exception e) {
        }
    }
}
