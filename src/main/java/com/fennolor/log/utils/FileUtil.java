/*
 * Small file helpers that take a directory and a file name. appendMessage creates the file if it
 * is absent and appends text, while the other methods check, list and delete files. Errors are
 * logged or ignored rather than thrown, so callers get no failure signal.
 */
package com.fennolor.log.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {

    public static final String FILE_TYPE_LOG = ".log";

    public static void appendMessage(String directory, String fileName, String message) {
        File file = new File(directory, fileName);
        // The directory must already exist. If file creation throws or returns false, the call
        // ends without writing.
        if (!file.exists()) {
            boolean result;
            try {
                result = file.createNewFile();
            } catch (IOException e) {
                Log.e("", "", e);
                return;
            }

            if (!result) {
                return;
            }
        }

        // Opened in append mode, so each call adds to the end of the file, and closing the writer
        // flushes the buffered text.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file, true)) {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
            bufferedWriter.write(message);
            bufferedWriter.close();
        } catch (IOException e) {
            Log.e("", "", e);
        }
    }

    public static boolean isFileExist(String directory, String fileName) {
        File file = new File(directory + File.separator + fileName);
        return file.exists();
    }

    public static String[] getFiles(String directory) {
        File folder = new File(directory);
        // File.list returns null, not an empty array, when the path is not a readable directory.
        return folder.list();
    }

    public static void deleteFile(String dir, String fileName) {
        File file = new File(dir + File.separator + fileName);
        if (!file.exists()) {
            return;
        }
        file.delete();
    }
}
