package com.fennolor.browser.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Opens a file under the app's assets. The caller decodes and closes the stream.
     */
    public static InputStream getFileStreamByAssets(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }
}
