/*
 * Lists the GIF files in the "gif" folder of the app's private root directory and publishes them
 * through LiveData as model objects. executeProcess resets the LiveData and list, then runs
 * prepareGifData on an RxJava IO thread. The finished list is set on the LiveData from the main
 * thread. prepareGifData takes paths from SearchGif and builds one model per file from its size
 * and modification time; unlike audio, no duration is read. getOutputGifDataSet returns null until
 * executeProcess has run, and every call replaces the LiveData, so observers must attach
 * afterwards.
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

import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaGIFModel;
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

public class GeneratedMediaGIFViewModel extends AndroidViewModel {

    /**
     * Static, so all instances share it, and each executeProcess call swaps in a new object.
     */
    public static MutableLiveData<List<GeneratedMediaGIFModel>> outputGifDataSet;
    private static Context context;
    private List<GeneratedMediaGIFModel> gifDataList;

    public GeneratedMediaGIFViewModel(@NonNull Application application) {
        super(application);
    }

    public void executeProcess() {

        outputGifDataSet = new MutableLiveData<>();
        gifDataList = new ArrayList<>();

        // The work runs only if the subscriber has not disposed yet. The emitted value carries no
        // count and just marks completion.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (!emitter.isDisposed()) {
                int size = prepareGifData();
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            outputGifDataSet.setValue(gifDataList);
        });

    }


    public boolean isGifFile(String path) {
        // Case-sensitive, so "anim.GIF" is not matched.
        return path.endsWith(".gif");
    }

    public void setContext(Context context) {
        GeneratedMediaGIFViewModel.context = context;
    }


    private int prepareGifData() {

        // Clearing first keeps a rerun from listing files twice.
        if (!gifDataList.isEmpty()) {
            gifDataList.clear();
        }
        List<String> gifPathList = SearchGif();
        for (String gifPath : gifPathList) {
            // If reading one file throws, only that file is left out.
            try {
                String fileTitle = new File(gifPath).getName();
                String fileFormat = gifPath.substring(gifPath.lastIndexOf(".") + 1);
                File f = new File(gifPath);
                String fileSize = MediaInfoManger.getFileSize(f.length());
                Date lastModDate = new Date(f.lastModified());
                System.out.println("File last modified @ : " + lastModDate.toString());

                // The same instant appears twice: a compact key for sorting and a readable form. A
                // time of 09:30:00 becomes "093000" at the end of the key and "09:30 AM" in the
                // display string.
                String modifiedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);

                String date = new SimpleDateFormat("dd/MMM/yyyy hh:mm a").format(lastModDate);

                // The length is also passed as a plain string, so a 10240-byte file gives "10240".
                GeneratedMediaGIFModel generatedMediaGIFModel = new GeneratedMediaGIFModel(
                        gifPath,
                        fileTitle,
                        fileSize,
                        modifiedDate,
                        String.valueOf(f.length()),
                        date);

                gifDataList.add(generatedMediaGIFModel);

            } catch (Exception ex) {
            }
        }
        // Always returns 1.
        return 1;
    }

    private List<String> SearchGif() {

        List<String> tFileList = new ArrayList<>();
        ContextWrapper cWrapper = new ContextWrapper(getApplication());
        File MainDir = cWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        File file;
        file = new File(MainDir.getPath() + "/gif");
        // listFiles gives null if the "gif" folder is missing or unreadable, and that case yields
        // an empty list. Subfolders are not entered.
        File[] list = file.listFiles();
        if (list != null) {
            for (File value : list) {
                if (!value.isDirectory() && isGifFile(value.getAbsolutePath())) {
                    tFileList.add(value.getAbsolutePath());
                }
            }
        }
        return tFileList;

    }

    public LiveData<List<GeneratedMediaGIFModel>> getOutputGifDataSet() {
        return outputGifDataSet;
    }

    /**
     * Runs prepareGifData on an AsyncTask background thread and leaves the LiveData unchanged.
     */
    private class runThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            prepareGifData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
