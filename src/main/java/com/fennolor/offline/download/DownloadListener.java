package com.fennolor.offline.download;

/**
 * Receives what a {@link DownloadTask} reports, on the main thread.
 */
public interface DownloadListener
{
    // fProgress is the fraction of the file that is in the local file (0 to 1), nReadedLength the
    // bytes read since the previous report.
    void onProgress(float fProgress, long nReadedLength);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onCanceled();

    // The task continues from the bytes already in the local file.
    void onResume();
}
