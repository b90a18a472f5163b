package com.zi.merger.videocompressor.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DirectoriesManager {

    /**
     * Returns each mounted storage root once: the primary external storage first, then every
     * other volume (SD card, USB) found from the app's external files folders, cut before
     * "/Android/".
     */
    public static List<String> getStorageDirectories(Context context) {
        Set<String> roots = new LinkedHashSet<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null) {
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/");
                if (index > 0) {
                    roots.add(path.substring(0, index));
                }
            }
        }
        return new ArrayList<>(roots);
    }
}
