package com.fennolor.offline.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one URL into a local file off the main thread, continuing from the bytes already in
 * the file and reading no faster than limitSpeed bytes a second (no limit when 0 or less).
 * The listener hears of progress and of the result on the main thread.
 */
public class DownloadTask extends AsyncTask<String, Long, Integer>
{
    private static final int TYPE_SUCCESS = 0;
    // Failed, paused or canceled: onPostExecute tells them apart by the flags.
    private static final int TYPE_STOPPED = 1;

    private final DownloadListener listener;
    private final long limitSpeed;
    private final DownloadService.DownloadBinder binder;
    // The expected size until the server tells the file's length.
    private volatile long downloadTotalLength;
    private volatile boolean isPaused = false;
    private volatile boolean isCanceled = false;

    public DownloadTask(DownloadListener listener, long expectedSize, long limitSpeed, DownloadService.DownloadBinder binder) {
        this.listener = listener;
        this.downloadTotalLength = expectedSize;
        this.limitSpeed = limitSpeed;
        this.binder = binder;
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (isPaused || isCanceled) {
            return TYPE_STOPPED;
        }
        File file = new File(params[1]);
        long downloaded = file.length();
        // A URL that OkHttp cannot parse fails the file, as a 404 does.
        HttpUrl url = HttpUrl.parse(params[0]);
        if (url == null) {
            return TYPE_STOPPED;
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (downloaded > 0) {
            builder.header("Range", "bytes=" + downloaded + "-");
        }
        try (Response response = new OkHttpClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                return TYPE_STOPPED;
            }
            if (response.code() == HttpURLConnection.HTTP_PARTIAL) {
                // An empty publishProgress tells the listener that the file continues.
                publishProgress();
            } else {
                downloaded = 0;
            }
            long contentLength = response.body().contentLength();
            if (contentLength >= 0) {
                downloadTotalLength = downloaded + contentLength;
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(downloaded);
                out.seek(downloaded);

                InputStream in = response.body().byteStream();
                byte[] buffer = new byte[8192];
                long startTime = System.nanoTime();
                long readLength = 0;
                long unreported = 0;
                long lastPercent = -1;
                int len = 0;
                while (!isPaused && !isCanceled && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downloaded += len;
                    readLength += len;
                    unreported += len;
                    binder.downloadedTotalLength += len;
                    // Reports once a percent, so a large file does not flood the notification.
                    long percent = downloadTotalLength > 0 ? downloaded * 100 / downloadTotalLength : 0;
                    if (percent != lastPercent) {
                        publishProgress(downloaded, unreported);
                        unreported = 0;
                        lastPercent = percent;
                    }
                    if (limitSpeed > 0) {
                        long wait = readLength * 1000 / limitSpeed - (System.nanoTime() - startTime) / 1000000;
                        if (wait > 0) {
                            Thread.sleep(wait);
                        }
                    }
                }
                if (unreported > 0) {
                    publishProgress(downloaded, unreported);
                }
                return len == -1 ? TYPE_SUCCESS : TYPE_STOPPED;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return TYPE_STOPPED;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (values.length == 0) {
            listener.onResume();
            return;
        }
        float fraction = downloadTotalLength > 0 ? (float) values[0] / downloadTotalLength : 0f;
        listener.onProgress(fraction, values[1]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == TYPE_SUCCESS) {
            listener.onSuccess();
        } else if (isCanceled) {
            listener.onCanceled();
        } else if (isPaused) {
            listener.onPaused();
        } else {
            listener.onFailed();
        }
    }

    public void pauseDownload() {
        isPaused = true;
    }

    public void cancelDownload() {
        isCanceled = true;
        // A paused task has stopped already, so the cancel is told here.
        if (getStatus() == Status.FINISHED) {
            listener.onCanceled();
        }
    }

    public boolean isDownloadPaused() {
        return isPaused;
    }

    // The file's whole length: what a task that resumes this one expects.
    public long getDownloadTotalLength() {
        return downloadTotalLength;
    }
}
