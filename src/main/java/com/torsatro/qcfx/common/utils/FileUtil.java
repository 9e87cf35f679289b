package com.torsatro.qcfx.common.utils;

import android.content.Context;

import java.io.IOException;

public class FileUtil {

    /**
     * The asset's text, or "" when it cannot be read.
     */
    public static String readAssetsFile(Context context, String fileName) {
        try {
            return FileUtils.readAssetAsString(context, fileName);
        } catch (IOException e) {
            LogUtils.e("readAssetsFile: " + fileName + " " + e);
            return "";
        }
    }
}
