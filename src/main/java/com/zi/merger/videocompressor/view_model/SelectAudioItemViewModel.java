/*
 * Runs the scan on an AsyncTask, collecting audio models into a static list and keeping a Room
 * table in step with the files on disk. setContext must come first because it stores the static
 * context that the task uses to find storage roots and builds the database handle the scan writes
 * to. executeProcess resets the LiveData and list, then starts the task. The task calls
 * prepareAudioData once per existing root, which recurses through folders, and onPostExecute
 * publishes the collected list on the main thread. The LiveData and list are static, so every
 * instance sees the latest scan.
 */
package com.zi.merger.videocompressor.view_model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.Room;

import com.zi.merger.videocompressor.choose_model.SelectAudioItemModel;
import com.zi.merger.videocompressor.main_app_database.MainAppDatabase;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.DirectoriesManager;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Walks every storage root, then the app's mp3 folder, for audio files, syncs them into the Room
 * table and publishes the found list when the walk ends.
 */
public class SelectAudioItemViewModel extends ViewModel {

    /**
     * Replaced on each executeProcess call, so observers must attach to the LiveData fetched after
     * that call.
     */
    public static MutableLiveData<List<SelectAudioItemModel>> inputAudioDataSet;
    public static List<SelectAudioItemModel> audioDataList;
    private static Context context;
    private MainAppDatabase mainAppDatabase;

    public void executeProcess() {

        inputAudioDataSet = new MutableLiveData<>();
        audioDataList = new ArrayList<>();

        // setContext must be called first; context and mainAppDatabase are used by the background
        // task.
        new AudioScanTask().execute();
    }

    public void setContext(Context context) {
        SelectAudioItemViewModel.context = context;
        // Opens the Room database named "db". Destructive migration recreates the tables when the
        // schema version changes without a migration. allowMainThreadQueries permits DAO calls on
        // the main thread, while this scan makes them from the task's background thread. Each
        // setContext call builds a new handle.
        mainAppDatabase = Room.databaseBuilder(context, MainAppDatabase.class, "db").fallbackToDestructiveMigration().allowMainThreadQueries().build();
    }

    private void prepareAudioData(File root) {

        // Null for unreadable folders, which are then skipped entirely, cleanup included.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Recursion descends into each subfolder as it is met, so the depth of the
                    // folder tree sets the call depth.
                    prepareAudioData(file);
                } else {
                    // Lowercasing the name makes the suffix check case-insensitive, so "Song.MP3"
                    // matches here.
                    if (isAudioFile(file.getName().toLowerCase())) {
                        // A failure while reading metadata or writing to the database skips only
                        // this file.
                        try {
                            String audioPath = file.getAbsolutePath();
                            String audioTitle = file.getName();
                            // Takes the text after the last dot, so "a.b.mp3" gives "mp3".
                            String audioExtension = audioPath.substring(audioPath.lastIndexOf(".") + 1);
                            String audioSize = MediaInfoManger.getFileSize(file.length());
                            String audioDuration = MediaInfoManger.getDuration(audioPath);

                            Date lastModDate = new Date(file.lastModified());

                            String modifiedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);

                            String date = new SimpleDateFormat("dd/MMM/yyyy hh:mm a").format(lastModDate);

                            SelectAudioItemModel audioItemModel = new SelectAudioItemModel(
                                    audioPath,
                                    audioTitle,
                                    audioDuration,
                                    audioSize,
                                    modifiedDate,
                                    String.valueOf(file.length()),
                                    date,
                                    false);
                            // The model enters the in-memory list whether or not a database row is
                            // added below.
                            audioDataList.add(audioItemModel);


                            // The whole table is reloaded for every audio file found. contains
                            // relies on the model's equals to decide whether this file already has
                            // a row.
                            List<SelectAudioItemModel> itemModels = mainAppDatabase.getItemDAO().getAllAudios();
                            Log.d("anyLOg", String.valueOf(itemModels.size()));

                            if (!itemModels.contains(audioItemModel)) {
                                mainAppDatabase.getItemDAO().audioInsert(audioItemModel);
                            }

                        } catch (Exception ex) {
                        }
                    }
                }
            }
            // Remove stored entries whose files no longer exist
            List<SelectAudioItemModel> itemModels = mainAppDatabase.getItemDAO().getAllAudios();
            // Runs at the end of every directory visit, including recursive ones, so the whole
            // table is checked once per folder scanned. Rows are deleted by file path.
            for (int i = 0; i < itemModels.size(); i++) {
                File file = new File(itemModels.get(i).getFilePath());
                if (!file.exists()) {
                    mainAppDatabase.getItemDAO().audioDeleteById(itemModels.get(i).getFilePath());
                }
            }
        }
    }

    public boolean isAudioFile(String path) {
        return path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".amr") || path.endsWith(".wma");
    }

    public LiveData<List<SelectAudioItemModel>> getInputAudioDataSet() {
        return inputAudioDataSet;
    }

    private class AudioScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Roots that do not exist are skipped before scanning.
            for (String path : DirectoriesManager.getStorageDirectories(context)) {
                File f = new File(path);
                if (f.exists()) {
                    prepareAudioData(new File(path));
                }
            }
            // The private "mp3" folder is scanned last, after every storage root. getDir creates
            // the root directory if it is absent.
            prepareAudioData(new File(context.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "mp3"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so setValue is allowed. The list appears only after every
            // root has been scanned.
            inputAudioDataSet.setValue(audioDataList);
        }
    }
}
