package com.zi.merger.videocompressor;

import android.content.Context;
import android.net.Uri;

import com.zi.merger.videocompressor.utilities.PathManager;

public class GetOriginalFilePaths {

    /**
     * Same contract as PathManager.getPath, with the arguments in (Uri, Context) order.
     */
    public static String getFilePath(Uri uri, Context context) {
        return PathManager.getPath(context, uri);
    }
}
