/*
 * Shows generated audio files in a RecyclerView and lets the user play, rename, share, inspect or
 * delete them. Each row opens a player on tap and starts multi-select on long press; selections
 * are kept by adapter position in a SparseBooleanArray and shown through a support ActionMode
 * whose trash item deletes them all. The per-row options popup records the row's position in
 * itemPosition, which its delete, info and rename paths then read. Deletes remove the file on
 * disk, the row from dataList and the matching entry in SelectAudioItemViewModel.audioDataList,
 * then publish the list to GeneratedMediaAudioViewModel and set MainActivity.isAudioNeedReload.
 * The context passed in must be an AppCompatActivity, and a GeneratedMedia for play and share.
 */
package com.zi.merger.videocompressor.my_creation_adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.audio_player.GeneratedAudioPlayer;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaAudiosModel;
import com.zi.merger.videocompressor.utilities.ShareTextManager;
import com.zi.merger.videocompressor.view_model.GeneratedMediaAudioViewModel;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GeneratedMediaAudioAdapter extends RecyclerView.Adapter {

    /**
     * One callback instance is reused for every action-mode session started by this adapter.
     */
    private final ActionModeCallback actionModeCallback;
    /**
     * Null while no contextual bar is shown; enableActionMode starts one only when this is null,
     * and onDestroyActionMode resets it.
     */
    private ActionMode actionMode;
    /**
     * Every bind, delete and rename reads this list, so after filterList they all act on the
     * filtered list.
     */
    private List<GeneratedMediaAudiosModel> dataList;
    Context context;
    /**
     * Told about the remaining list after a multi-select delete so the host can update itself.
     */
    public CallBack listener;
    /**
     * Base name and extension of the file being renamed, filled when the rename dialog opens and
     * read when it is accepted.
     */
    String name;
    String format;
    /**
     * Position of the row whose options popup was opened last; the delete, info and rename actions
     * use it.
     */
    int itemPosition;
   /**
    * Keys are adapter positions of selected rows. An entry exists only while selected, because
    * deselecting deletes the key, so size() is the selected count.
    */
   private final SparseBooleanArray selected_items;
    /**
     * Time of the last accepted tap, used to ignore taps that come within 1500 ms of it.
     */
    private long mLastClickTime = 0;
    public String activity;

    public interface CallBack {
        void refresh(List<GeneratedMediaAudiosModel> values);
    }
    /**
     * The list is stored by reference, so removals made here also change the caller's list.
     */
    public GeneratedMediaAudioAdapter(Context context, List<GeneratedMediaAudiosModel> data,CallBack callBack,String activity) {
        this.dataList = data;
        this.context = context;
        selected_items = new SparseBooleanArray();
        actionModeCallback = new ActionModeCallback();
        listener = callBack;
        this.activity = activity;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.generated_audio_from_media_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final GeneratedMediaAudiosModel item = dataList.get(position);
        // Every row shows the same bundled icon; hardware bitmaps are disallowed for this load.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).applyDefaultRequestOptions(new RequestOptions().disallowHardwareConfig()).load( R.drawable.media_audio_choose_icon );
        requestBuilder.into(((MyViewHolder) holder).imageView);
        String date = item.getFileDateTime();
        // For example a duration "03:12" and size "4.1 MB" give "03:12  |  4.1 MB".
        String durationAndSize = item.getFileDuration()+"  |  "+item.getFileSize();
        ((MyViewHolder) holder).name.setText(item.getFileName());
        ((MyViewHolder) holder).dateTime.setText(date);
        ((MyViewHolder) holder).durationSize.setText(durationAndSize);

        // Rows are recycled, so the background must be set on each bind or a reused view would
        // keep another row's highlight.
        applySelectionBackground(((MyViewHolder) holder), position);
        ((MyViewHolder) holder).constraintLayout.setOnClickListener(v -> {
            // While any row is selected, a tap toggles this row instead of opening the player.
            if (getSelectedItemCount()>0) {
                enableActionMode(position);
            } else {
                // Taps within 1500 ms of the last accepted one are dropped, so a quick double tap
                // starts the player only once; the time is recorded only for taps that pass.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(context, GeneratedAudioPlayer.class);
                intent.putExtra("activity", "Output");
                intent.putExtra("audioPath",  item.getFilePath());
                intent.putExtra("audioName", item.getFileName());
                intent.putExtra("audioDuration", item.getFileDuration());
                ((GeneratedMedia)context).startActivityForResult(intent, 13);
                MainApplication.showInterstitial((Activity)context);

            }
        });

        ((MyViewHolder) holder).constraintLayout.setOnLongClickListener(view -> {
            // Returning true consumes the press, so the click listener does not toggle the row
            // straight back off.
            enableActionMode(position);
            return true;
        });

        ((MyViewHolder) holder).btnOption.setOnClickListener(v -> {
            // The bound position is passed along and also stored in itemPosition by showPopupMenu.
            showPopupMenu(v,position);
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void filterList(ArrayList<GeneratedMediaAudiosModel> filteredList) {
        this.dataList = filteredList;
        // The whole list is rebound because the new list can differ in any way from the old one.
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView dateTime;
        TextView durationSize;
        ImageView imageView;
        ConstraintLayout constraintLayout;
        ImageView btnOption;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.icon);
            dateTime = view.findViewById(R.id.dateTime);
            durationSize = view.findViewById(R.id.durationSize);
            constraintLayout = view.findViewById(R.id.constraintLayout);
            btnOption = view.findViewById(R.id.btnOption);
        }
    }

    /**
     * Gray marks a selected row and white an unselected one.
     */
    private void applySelectionBackground(final MyViewHolder holder, int position) {
        if (selected_items.get(position, false)) {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.grayBackgroundColor));
        } else {
            holder.constraintLayout.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
        }

    }
    /**
     * Adds or removes the position key and rebinds only that row so its background updates.
     */
    public void toggleSelectionState(final int pos) {
        if (selected_items.get(pos, false)) {
            selected_items.delete(pos);
        } else {
            selected_items.put(pos, true);
        }
        notifyItemChanged(pos);

    }

    /**
     * Empties the selection and rebinds every row so all highlights disappear.
     */
    public void clearSelections() {
        selected_items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected_items.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so this list is sorted lowest position
     * first; deleteSelection depends on that.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selected_items.size());
        for (int i = 0; i < selected_items.size(); i++) {
            items.add(selected_items.keyAt(i));
        }
        return items;
    }
    /**
     * The first call opens the contextual bar; later calls only toggle. The bar must exist before
     * toggleSelection, which sets its title or finishes it.
     */
    private void enableActionMode(int position) {
        if (actionMode==null) {
            actionMode = ((AppCompatActivity) context).startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    @SuppressLint("ResourceType")
    private class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.media_delete_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu did not change, so invalidate() calls from
            // toggleSelection leave the menu as inflated.
            return false;
        }




        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_trash:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
                    // The dialog asks first; nothing is deleted until Yes is pressed.
                    builder.setMessage("Are you sure want to delete these file?")
                            .setPositiveButton("Yes", (dialog, id) -> {
                                // deleteSelection must run before mode.finish(), because finishing
                                // calls onDestroyActionMode, which clears the selections this
                                // reads.
                                deleteSelection();
                                mode.finish();
                            })
                            .setNegativeButton("No", (dialog, id) -> {
                                mode.finish();
                                dialog.dismiss();
                            });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // Button colors can only be set after show(), because getButton returns the
                    // buttons only once the dialog has been shown.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor( R.color.main_output_color));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor( R.color.main_output_color));
                    return true;
                default:
                    return false;
            }
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the bar closes (back, done or finish()), so the selection is always
            // cleared along with it.
            clearSelections();
            actionMode = null;
        }
    }
    /**
     * When the last selected row is deselected, the bar is finished, which also clears state
     * through onDestroyActionMode; otherwise the title shows the count, e.g. "3 items selected".
     */
    private void toggleSelection(int position) {
        toggleSelectionState(position);
        int count = getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(count+" items selected");
            actionMode.invalidate();

        }
    }

    private void deleteSelection() {
        List<Integer> selectedPositions = getSelectedItems();
        // Deleting from the highest position down keeps lower positions valid: for selections {1,
        // 4}, removing 4 first leaves index 1 pointing at the same item, while removing 1 first
        // would shift the old item 4 to index 3.
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            deleteItem(selectedPositions.get(i));
        }
        // A full rebind is used because several rows may have gone and positions have shifted.
        notifyDataSetChanged();
        GeneratedMediaAudioViewModel.outputAudioDataSet.setValue(dataList);
        // Both the shared data set and the host callback receive the same list instance after
        // removal.
        listener.refresh(dataList);
        // Flags MainActivity to reload its audio list.
        MainActivity.isAudioNeedReload = true;
    }
    /**
     * The row is removed only if the file on disk was actually deleted; an exception from any step
     * is printed and the item stays.
     */
    private void deleteItem(int position) {

        try {
            GeneratedMediaAudiosModel currentItem = dataList.get(position);
            File myFile = new File(currentItem.getFilePath());
            boolean isDeleted = myFile.delete();
            if (isDeleted) {
                dataList.remove(position);
                // Drops the same file from the shared picker list, matching by path.
                for(int i = 0; i < SelectAudioItemViewModel.audioDataList.size(); i++){
                    if(SelectAudioItemViewModel.audioDataList.get(i).getFilePath().equals(currentItem.getFilePath())){
                        SelectAudioItemViewModel.audioDataList.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPopupMenu(View v,int position ) {
        this.itemPosition = position;
        // The popup is built in a themed wrapper so popupMenuStyle applies to it.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(v.getContext(), R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, v, Gravity.END);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.media_item_options_menu, menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.rename:
                    // The rename branch reads the item through the captured position, while
                    // renameFile later is given itemPosition.
                    final GeneratedMediaAudiosModel currentItem = dataList.get(position);
                    AlertDialog.Builder renameDialog = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    View promptView = layoutInflater.inflate(R.layout.rename_media_view, null, false);
                    renameDialog.setView(promptView);
                    // The name splits at the last dot: "clip.final.mp3" gives name "clip.final"
                    // and format "mp3". A name without a dot keeps its whole text and gets format
                    // "mp3".
                    if(currentItem.getFileName().contains(".")){
                        this.name= currentItem.getFileName().substring(0,currentItem.getFileName().lastIndexOf("."));
                        this.format= currentItem.getFileName().substring(currentItem.getFileName().lastIndexOf("." )+1);
                    }
                    else{
                        this.name= currentItem.getFileName();
                        this.format="mp3";
                    }
                    final EditText nameInput = promptView.findViewById(R.id.ed_folderName);
                    final TextView declineButton = promptView.findViewById(R.id.declineButton);
                    final TextView acceptButton = promptView.findViewById(R.id.acceptButton);

                    // Only the base name is editable; the extension in this.format is added back
                    // on accept.
                    nameInput.setText(this.name);
                    declineButton.setTextColor(context.getResources().getColor( R.color.main_output_color));
                    acceptButton.setTextColor(context.getResources().getColor( R.color.main_output_color));
                    nameInput.requestFocus();

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Shows the keyboard so the user can type at once into the focused field.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    final AlertDialog alertD = renameDialog.create();
                    // The transparent window background lets the layout's own background show
                    // instead of the default dialog frame.
                    if(alertD.getWindow() != null)
                    {
                        alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    declineButton.setOnClickListener(view -> {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
                        alertD.dismiss();
                        alertD.cancel();
                    });
                    acceptButton.setOnClickListener(view -> {
                        // An empty name is refused with a toast and the dialog stays open.
                        if(!nameInput.getText().toString().equals("")) {
                            this.name = nameInput.getText().toString();
                            File mainFile =new File(currentItem.getFilePath());
                            if (mainFile.getParent() != null) {
                                // The new path keeps the original folder, e.g. "/Music/out/a.mp3"
                                // renamed to "b" becomes "/Music/out/b.mp3".
                                final String newPath = new File(mainFile.getParent()) + "/" + this.name + "." + this.format;
                                File file = new File(newPath);
                                // An existing target file blocks the rename and keeps the dialog
                                // open; the dialog closes only after renameFile is called.
                                if (file.exists() ) {
                                    Toast.makeText(context,"Audio already exist with the same name",Toast.LENGTH_SHORT).show();
                                }else {
                                    renameFile(itemPosition,this.name,this.format);
                                    imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,0);
                                    alertD.dismiss();
                                    alertD.cancel();
                                }
                            }
                        }else{
                            Toast.makeText(context,"Name can't be empty",Toast.LENGTH_SHORT).show();

                        }
                    });
                    // Touching outside does not close it, so the dialog ends only through its two
                    // buttons.
                    alertD.setCanceledOnTouchOutside(false);
                    alertD.show();
                    return true;
                case R.id.delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this audio?");
                    builder.setPositiveButton("DELETE", (dialogInterface, i) -> {
                        try {
                            // Reads itemPosition, the field set when this popup was opened.
                            GeneratedMediaAudiosModel itemToDelete = dataList.get(itemPosition);
                            File myFile = new File(itemToDelete.getFilePath());
                            boolean isDeleted = myFile.delete();
                            if (isDeleted) {
                                // The file is removed from disk first; the list, views, shared
                                // data and reload flag change only when that delete succeeded.
                                dataList.remove(itemPosition);
                                notifyItemRemoved(itemPosition);
                                notifyDataSetChanged();
                                GeneratedMediaAudioViewModel.outputAudioDataSet.setValue(dataList);
                                MainActivity.isAudioNeedReload = true;
                                for(int i1 = 0; i1 < SelectAudioItemViewModel.audioDataList.size(); i1++){
                                    if(SelectAudioItemViewModel.audioDataList.get(i1).getFilePath().equals(itemToDelete.getFilePath())){
                                        SelectAudioItemViewModel.audioDataList.remove(i1);
                                    }
                                }
                                // The toast is shown only on success; a failed delete closes the
                                // dialog with no message.
                                Toast.makeText(context,"Deleted",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    builder.setNegativeButton("CANCEL", (dialogInterface, i) -> dialogInterface.dismiss());

                    final AlertDialog deleteDialog = builder.create();
                    deleteDialog.show();
                    deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor( R.color.main_output_color));
                    deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor( R.color.main_output_color));
                    return true;
                case R.id.info:
                    // Shows the details of the row at itemPosition.
                    infoDialog(itemPosition);
                    return true;
                case R.id.share:
                    GeneratedMediaAudiosModel itemToShare = dataList.get(position);
                    // The file is shared through a FileProvider content URI under this authority,
                    // so the receiving app gets access without a raw file path.
                    Uri uri = FileProvider.getUriForFile(
                            context,
                            "com.zi.merger.videocompressor.provider",
                            new File(itemToShare.getFilePath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    // The text sent alongside the audio depends on the activity string passed to
                    // the constructor.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextManager.getShareText(context,activity));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    ((GeneratedMedia)context).startActivity(Intent.createChooser(shareIntent, "Share Via"));
                    return true;
                default:
                    return false;
            }
        });
        popupMenu.show();
    }
    /**
     * Renames on disk with File.renameTo and updates the model's path and name only if that
     * succeeds; a path equal to the current one is only logged.
     */
    public void renameFile(int itemPosition , String newName, String ext){
        GeneratedMediaAudiosModel mediaFile = dataList.get(itemPosition);
        File mainFile =new File(mediaFile.getFilePath());
        if (mainFile.getParent() != null) {
            final String newPath = new File(mainFile.getParent()) + "/" + newName + "." + ext;
            // For example renaming "a.mp3" to "a" with ext "mp3" builds the same path, so nothing
            // is moved.
            if(mediaFile.getFilePath().equals(newPath)){
                Log.d("renamer","NOT REanmed");
            }else {
                File oldFile = new File(mediaFile.getFilePath());
                File newFile = new File(newPath);
                boolean isRenamed = oldFile.renameTo(newFile);
                if (isRenamed) {
                    mediaFile.setFilePath(newPath);
                    mediaFile.setFileName(newName + "." + ext);
                    // Only this row is rebound because its position in the list does not change.
                    notifyItemChanged(itemPosition);
                    Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Shows a details dialog for one row; any exception, such as a position no longer in the list,
     * is caught and nothing is shown.
     */
    private void infoDialog(final int itemPosition){
        try {
            GeneratedMediaAudiosModel currentItem = dataList.get(itemPosition);
            AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomAlertDialog);
            LayoutInflater inflater = ((AppCompatActivity)context).getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.media_info_display_view, null);
            builder.setView(dialogView);

            final AlertDialog alertD = builder.create();
            TextView fileName = dialogView.findViewById(R.id.tvFileName);
            TextView fullName = dialogView.findViewById(R.id.tvFullName);
            TextView path = dialogView.findViewById(R.id.tvPath);
            TextView date = dialogView.findViewById(R.id.tvModificationDate);
            TextView size = dialogView.findViewById(R.id.tvSize);
            ImageView closebtn = dialogView.findViewById(R.id.closebtn);
            fileName.setText(currentItem.getFileName());
            // The short and full name fields both show the stored file name.
            fullName.setText(currentItem.getFileName());
            path.setText(currentItem.getFilePath());
            date.setText(currentItem.getFileDateTime());
            size.setText(currentItem.getFileSize());
            closebtn.setOnClickListener(view -> {
                alertD.dismiss();
            });
            // Unlike the rename dialog, this one also closes on an outside touch or through its
            // close icon.
            alertD.setCanceledOnTouchOutside(true);
            alertD.show();
        }catch (Exception e){

        }
    }

}
