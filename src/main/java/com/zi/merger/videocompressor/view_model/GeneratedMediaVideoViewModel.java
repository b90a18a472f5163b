/*
 * Lists the video files that sit directly in the app's private root directory and publishes them
 * through LiveData. executeProcess resets the LiveData and list, then runs prepareData on an
 * RxJava IO thread and sets the list on the LiveData from the main thread. prepareData gets paths
 * from Search_Dir and reads each file's size, duration and modification time into a model.
 * getOutputDataSet returns null before the first executeProcess call, and each call replaces the
 * LiveData.
 */
package com.zi.merger.videocompressor.view_model;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeneratedMediaVideoViewModel extends AndroidViewModel {

    /**
     * Static and shared across instances, and a new object after every executeProcess call.
     */
    public static MutableLiveData<List<SelectVideoItemModel>> outputDataSet;
    private List<SelectVideoItemModel> dataList;

    public GeneratedMediaVideoViewModel(@NonNull Application application) {
        super(application);
    }

    public void executeProcess() {

        outputDataSet = new MutableLiveData<>();
        dataList = new ArrayList<>();
        // Nothing is scanned if the subscription is already disposed. The emitted integer only
        // marks completion.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (!emitter.isDisposed()) {
                int size = prepareData();
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            outputDataSet.setValue(dataList);
        });
    }

    public boolean isVideoFile(String path) {
        // Case-sensitive suffix match, so "clip.MP4" is skipped.
        return path.endsWith(".mp4") || path.endsWith(".flv") || path.endsWith(".mkv");
    }


    private List<String> Search_Dir() {
        List<String> tFileList = new ArrayList<>();
        ContextWrapper cWrapper = new ContextWrapper(getApplication());
        File MainDir = cWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        File file;
        // Unlike the other media lists, this scans the root directory itself rather than a
        // subfolder, and only its direct children.
        file = new File(MainDir.getPath());
        // listFiles returns null if the directory cannot be read, which leaves the list empty.
        File[] list = file.listFiles();
        if (list != null) {
            for (File value : list) {
                if (!value.isDirectory() && isVideoFile(value.getAbsolutePath())) {
                    tFileList.add(value.getAbsolutePath());
                }
            }
        }
        return tFileList;
    }

    private int prepareData() {

        // Clearing first keeps a rerun from adding the same videos twice.
        if (!dataList.isEmpty()) {
            dataList.clear();
        }
        List<String> videoPathList = Search_Dir();
        for (String videoPath : videoPathList) {
            // An exception on one file, such as a failed duration read, drops only that file.
            try {
                String tTitle = new File(videoPath).getName();
                File f = new File(videoPath);
                String tSize = MediaInfoManger.getFileSize(f.length());
                String tDuration = MediaInfoManger.getDuration(videoPath);

                Date lastModDate = new Date(f.lastModified());
                System.out.println("File last modified @ : " + lastModDate.toString());

                String modifiedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);

                // A time of 21:05:00 appears as "09:05 PM" in this display string.
                String date = new SimpleDateFormat("dd/MMM/yyyy hh:mm a").format(lastModDate);
                // The modification time goes in as raw epoch milliseconds. The length goes in as
                // text, so a 4096-byte file gives "4096".
                SelectVideoItemModel videoItemModel = new SelectVideoItemModel(
                        videoPath,
                        tTitle,
                        tSize,
                        tDuration,
                        f.lastModified(),
                        String.valueOf(f.length()),
                        date);
                dataList.add(videoItemModel);

            } catch (Exception ex) {

            }
        }
        // Returns 1 however many videos were found.
        return 1;
    }
    public LiveData<List<SelectVideoItemModel>> getOutputDataSet() {
        return outputDataSet;
    }


    /**
     * Runs prepareData on an AsyncTask background thread without publishing to the LiveData.
     */
    private class runThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            prepareData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
