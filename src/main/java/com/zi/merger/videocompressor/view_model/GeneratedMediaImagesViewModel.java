/*
 * Lists the images in the "images" folder of the app's private root directory and publishes them
 * as models through LiveData. executeProcess creates a new LiveData and list, runs prepareData on
 * an RxJava IO thread, and sets the list on the LiveData from the main thread. prepareData takes
 * the matching paths from SearchImages and builds one model per file from its name, size and
 * modification time. The LiveData field is static and null before the first executeProcess call.
 * Each call replaces it, so getOutputDataSet should be called after executeProcess.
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

import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaImagesModel;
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

public class GeneratedMediaImagesViewModel extends AndroidViewModel {

    /**
     * Shared by all instances because it is static, and replaced by each executeProcess call.
     */
    public static MutableLiveData<List<GeneratedMediaImagesModel>> dataSet;
    private static Context context;
    private List<GeneratedMediaImagesModel> dataList;

    public GeneratedMediaImagesViewModel(@NonNull Application application) {
        super(application);
    }

    public void executeProcess() {

        dataSet = new MutableLiveData<>();
        dataList = new ArrayList<>();

        // Disposal is checked before any work. The emitted 1 only tells the subscriber that the
        // list is filled.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (!emitter.isDisposed()) {
                int size = prepareData();
                emitter.onNext(size);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            dataSet.setValue(dataList);
        });

    }


    public boolean isImageFile(String path) {
        // The check is case-sensitive and takes only these three suffixes, so "photo.JPG" and
        // ".webp" files are skipped.
        return path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg");
    }

    public void setContext(Context context) {
        GeneratedMediaImagesViewModel.context = context;
    }


    private List<String> SearchImages() {
        List<String> tFileList = new ArrayList<>();
        ContextWrapper cWrapper = new ContextWrapper(getApplication());
        // getDir creates the root directory when absent, but the "images" subfolder is not created
        // here.
        File MainDir = cWrapper.getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);

        File file;
        file = new File(MainDir.getPath() + "/images");
        // A null list from a missing or unreadable folder leaves the result empty. Nested folders
        // are ignored.
        File[] list = file.listFiles();
        if (list != null) {
            for (File value : list) {
                if (!value.isDirectory() && isImageFile(value.getAbsolutePath())) {
                    tFileList.add(value.getAbsolutePath());
                }
            }
        }
        return tFileList;

    }

    private int prepareData() {

        // Emptying the list first prevents duplicates when prepareData runs again on the same
        // list.
        if (!dataList.isEmpty()) {
            dataList.clear();
        }
        List<String> publicImagePaths = SearchImages();
        for (String imagePath : publicImagePaths) {
            // One file failing while its metadata is read is dropped, and the others still get
            // listed.
            try {
                String fileTitle = new File(imagePath).getName();
                String fileFormat = imagePath.substring(imagePath.lastIndexOf(".") + 1);
                File f = new File(imagePath);
                String fileSize = MediaInfoManger.getFileSize(f.length());
                Date lastModDate = new Date(f.lastModified());
                System.out.println("File last modified @ : " + lastModDate.toString());

                // The modification time is formatted twice. At 18:45:10, the key ends in "184510"
                // and the display string ends in "06:45 PM".
                String modifiedDate = new SimpleDateFormat("yyyyMMddHHmmss").format(lastModDate);

                String date = new SimpleDateFormat("dd/MMM/yyyy hh:mm a").format(lastModDate);

                // The byte count is passed as text, so a 512-byte file gives "512" next to the
                // formatted size.
                GeneratedMediaImagesModel generatedMediaImagesModel = new GeneratedMediaImagesModel(
                        imagePath,
                        fileTitle,
                        fileSize,
                        modifiedDate,
                        String.valueOf(f.length()),
                        date);
                dataList.add(generatedMediaImagesModel);

            } catch (Exception ex) {
            }
        }
        // Returns 1 regardless of the file count.
        return 1;
    }

    public LiveData<List<GeneratedMediaImagesModel>> getOutputDataSet() {
        return dataSet;
    }

    /**
     * Calls prepareData on an AsyncTask background thread and does not update the LiveData.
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
