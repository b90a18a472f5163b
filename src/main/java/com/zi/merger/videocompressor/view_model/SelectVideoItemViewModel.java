/*
 * Finds video files and publishes them as a list for a selection screen. StorageScanTask walks
 * every storage root from DirectoriesManager in the background, turns each .mp4, .flv or .mkv file
 * into a SelectVideoItemModel, adds it to the static dataList and records it in a Room table. When
 * that task finishes, OutputVideoTask adds the videos in the app's private directory and posts the
 * whole list through inputDataSet. Callers must call setContext, then executeProcess, then observe
 * getInputDataSet.
 */
package com.zi.merger.videocompressor.view_model;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;

import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.main_app_database.MainAppDatabase;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.DirectoriesManager;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectVideoItemViewModel extends AndroidViewModel {
    /**
     * Both fields are static, so every instance of this view model shares them, and each
     * executeProcess call replaces them.
     */
    public static MutableLiveData<List<SelectVideoItemModel>> inputDataSet;
    public static List<SelectVideoItemModel> dataList;
    /**
     * Static, so the last context passed to setContext is kept beyond any single instance.
     */
    private static Context context;
    private MainAppDatabase mainAppDatabase;

    public SelectVideoItemViewModel(Application application) {
        super(application);
    }

    public void executeProcess() {
        // Both static fields are replaced on each call, so any observer of a list from an earlier
        // call stops getting updates. setContext must run before this, because the scan reads
        // context and mainAppDatabase.
        inputDataSet = new MutableLiveData<>();
        dataList = new ArrayList<>();

        new StorageScanTask().execute();

    }


    public void setContext(Context context) {
        SelectVideoItemViewModel.context = context;

        // The database is named "db", and a schema change wipes its data instead of migrating it.
        // Main-thread queries are allowed, but the queries in this class run inside
        // doInBackground.
        mainAppDatabase = Room.databaseBuilder(context, MainAppDatabase.class, "db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();



    }


    private class StorageScanTask extends AsyncTask<Void, Void, Void> {
        /**
         * Roots that do not exist are skipped, so an unmounted card adds nothing.
         */
        protected Void doInBackground(Void... unused) {
            List<String> sdCards = DirectoriesManager.getStorageDirectories(context);
            for (String sd : sdCards) {
                File storageDir = new File(sd);
                if (storageDir.exists()) {
                    prepareData(storageDir);
                }
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // onPostExecute runs on the main thread, so the private-directory scan starts only
            // after the storage scan is done. Its videos therefore come after the storage videos
            // in dataList.
            new OutputVideoTask().execute();

        }

    }

    private void prepareData(final File dir) {
        // listFiles returns null for unreadable paths, and the null check then skips that
        // directory.
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (File file : fileList) {
                if (file.isDirectory()) {
                    prepareData(file);
                } else if (isVideoFile(file.getName().toLowerCase())) {
                    try {
                        String filePath = file.getAbsolutePath();
                        String fileName = file.getName();
                        String videoSize = MediaInfoManger.getFileSize(file.length());

                        String duration = MediaInfoManger.getDuration(file.getAbsolutePath());

                        Date lastModDate = new Date(file.lastModified());
                        // The pattern gives day, short month name and four-digit year, then a
                        // 12-hour time with an AM/PM marker.
                        String dateTime = new SimpleDateFormat("dd/MMM/yyyy hh:mm a").format(lastModDate);
                        SelectVideoItemModel selectVideoItemModel = new SelectVideoItemModel(filePath,
                                fileName,
                                videoSize,
                                duration,
                                file.lastModified(), String.valueOf(file.length()),dateTime);
                        dataList.add(selectVideoItemModel);
                        // The whole table is reloaded once per video file, so n videos cost n full
                        // reads before each insert check.
                        List<SelectVideoItemModel> videoOutputItemModelList = mainAppDatabase.getItemDAO().getAllVideos();
                        Log.d("anyLOg",String.valueOf(videoOutputItemModelList.size()));
                        if (!videoOutputItemModelList.contains(selectVideoItemModel)) {
                            mainAppDatabase.getItemDAO().videosInsert(selectVideoItemModel);

                        }
                    } catch (Exception e) {
                        // A failure on one file is printed and that file is skipped, while the
                        // scan goes on with its siblings.
                        e.printStackTrace();
                    }
                }
            }
            // Drop stored entries whose file no longer exists on disk
            List<SelectVideoItemModel> videoOutputItemModelList = mainAppDatabase.getItemDAO().getAllVideos();
            // This clean-up runs at the end of every recursive call, so it repeats once for each
            // directory visited, not once per scan.
            for (int i =0 ;i<videoOutputItemModelList.size();i++){
                File file = new File(videoOutputItemModelList.get(i).getFilePath());
                if (!file.exists()){
                    mainAppDatabase.getItemDAO().videoDeleteById(videoOutputItemModelList.get(i).getFilePath());

                }

            }
        }
    }

    /**
     * Only the suffix is checked, and the check is case-sensitive, so callers lowercase the name
     * when case should not matter.
     */
    public boolean isVideoFile(String path) {
        return path.endsWith(".mp4") ||
                path.endsWith(".flv") ||
                path.endsWith(".mkv");
    }

    private class OutputVideoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            prepareData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // setValue must be called on the main thread, which onPostExecute provides. Observers
            // then receive dataList with the entries from both tasks.
            inputDataSet.setValue(dataList);
        }
    }


    public LiveData<List<SelectVideoItemModel>> getInputDataSet() {
        // This is null until executeProcess has run, since the static field starts out unset.
        return inputDataSet;
    }


    /**
     * Unlike the recursive overload, this one writes nothing to the database. It only appends the
     * private-directory videos to dataList.
     */
    private void prepareData() {

        List<String> dir = Search_Dir();
        for (String name : dir) {
            try {

                String fileName = new File(name).getName();
                String videoSize = MediaInfoManger.getFileSize(new File(name).length());

                String duration = MediaInfoManger.getDuration(name);
                File videoFile = new File(name);
                Date lastModDate = new Date(videoFile.lastModified());
                System.out.println("File last modified @ : "+ lastModDate.toString());

                String dateTime = new SimpleDateFormat("dd/MMM/yyyy hh:mm a").format(lastModDate);

                SelectVideoItemModel selectVideoInputModel = new SelectVideoItemModel(name,
                        fileName,
                        videoSize,
                        duration,
                        videoFile.lastModified(),
                        String.valueOf(videoFile.length()),
                dateTime);
                dataList.add(selectVideoInputModel);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private List<String> Search_Dir() {
        List<String> mVideos = new ArrayList<String>();
        File videoDir;
        ContextWrapper cw = new ContextWrapper(getApplication());
        // getDir creates the private directory if it is missing, so the scan works on a first run.
        videoDir = cw.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        File[] files = videoDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isDirectory()) {
                    // The path is not lowercased here, so a file ending in ".MP4" in this
                    // directory is left out.
                    if (isVideoFile(file.getAbsolutePath())) {
                        mVideos.add(file.getAbsolutePath());
                    }
                }
            }
        }
        return mVideos;
    }
}
