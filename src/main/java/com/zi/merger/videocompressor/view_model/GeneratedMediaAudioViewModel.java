/*
 * Lists the audio files the app has saved in the "mp3" folder of its private root directory and
 * publishes them as model objects through LiveData. executeProcess creates a new LiveData and
 * list, then runs prepareAudioData on an RxJava IO thread. When that finishes, it sets the list on
 * the LiveData from the main thread. prepareAudioData gets paths from SearchAudioDir, which
 * filters the folder with isAudioFile, and then reads each file's size, duration and modification
 * time. Call executeProcess before getOutputAudioDataSet, because the LiveData field is null until
 * then and is replaced on every call.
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

import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaAudiosModel;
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

public class GeneratedMediaAudioViewModel extends AndroidViewModel {

    /**
     * Static, so every instance of this view model shares one LiveData, and each executeProcess
     * call replaces it with a new object.
     */
    public static MutableLiveData<List<GeneratedMediaAudiosModel>> outputAudioDataSet;
    private static Context context;
    private List<GeneratedMediaAudiosModel> audioDataList;

    public GeneratedMediaAudioViewModel(@NonNull Application application) {
        super(application);
    }

    public void executeProcess() {

        outputAudioDataSet = new MutableLiveData<>();
        audioDataList = new ArrayList<>();

        // The emitter checks for disposal first, so no directory work starts if the subscription
        // is already disposed. The emitted number is ignored and only signals that the list is
        // ready.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (!emitter.isDisposed()) {
                int size = prepareAudioData();
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            outputAudioDataSet.setValue(audioDataList);
        });

    }


    /**
     * Matching is case-sensitive on the full path, so "song.MP3" is rejected.
     */
    public boolean isAudioFile(String path) {
        return path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".amr") || path.endsWith(".wma");
    }

    public void setContext(Context context) {
        GeneratedMediaAudioViewModel.context = context;
    }

    private List<String> SearchAudioDir() {

        List<String> tFileList = new ArrayList<>();
        ContextWrapper cWrapper = new ContextWrapper(getApplication());
        // getDir creates the private root directory if it is missing, but the "mp3" subfolder may
        // still not exist.
        File MainDir = cWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        File file;
        file = new File(MainDir.getPath() + "/mp3");
        // listFiles returns null for a missing or unreadable folder, and the check below turns
        // that into an empty result. Only direct children are examined.
        File[] list = file.listFiles();
        if (list != null) {
            for (File value : list) {
                if (!value.isDirectory() && isAudioFile(value.getAbsolutePath())) {
                    tFileList.add(value.getAbsolutePath());
                }
            }
        }
        return tFileList;

    }

    private int prepareAudioData() {

        // Clearing first stops a rerun from appending the same files again.
        if (!audioDataList.isEmpty()) {
            audioDataList.clear();
        }
        List<String> audioPathList = SearchAudioDir();
        for (String audioPath : audioPathList) {
            // An exception while reading one file's metadata drops only that file, and the loop
            // continues.
            try {
                String fileTitle = new File(audioPath).getName();
                String fileFormat = audioPath.substring(audioPath.lastIndexOf(".") + 1);
                File f = new File(audioPath);
                String fileSize = MediaInfoManger.getFileSize(f.length());

                String fileDuration = MediaInfoManger.getDuration(audioPath);

                Date lastModDate = new Date(f.lastModified());
                System.out.println("File last modified @ : " + lastModDate.toString());

                // These are two renderings of one timestamp. A time of 14:07:09 ends this sortable
                // key with "140709" and ends the display string below with "02:07 PM".
                String modifiedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);

                String date = new SimpleDateFormat("dd/MMM/yyyy hh:mm a").format(lastModDate);

                // The raw byte count is passed as text, so a 2048-byte file gives "2048" alongside
                // the formatted size.
                GeneratedMediaAudiosModel generatedMediaAudiosModel = new GeneratedMediaAudiosModel(
                        audioPath,
                        fileTitle,
                        fileDuration,
                        fileSize,
                        modifiedDate,
                        String.valueOf(f.length()),
                        date);

                audioDataList.add(generatedMediaAudiosModel);

            } catch (Exception ex) {
            }
        }
        // Returns 1 however many files were found.
        return 1;
    }

    public LiveData<List<GeneratedMediaAudiosModel>> getOutputAudioDataSet() {
        return outputAudioDataSet;
    }

    /**
     * Runs prepareAudioData on an AsyncTask background thread without touching the LiveData.
     */
    private class runThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            prepareAudioData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
