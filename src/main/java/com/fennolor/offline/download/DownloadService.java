/*
 * A bound service that downloads files one at a time through DownloadTask and reports each state
 * change to native code through three native callbacks. Clients call AddDownloadTask on the binder
 * returned by onBind. The first request starts at once, and later ones wait in a FIFO queue that
 * MyDownloadListener.onSuccess drains one entry at a time. A foreground notification with id 1
 * shows a percentage computed from byte totals that run across all added files. A connectivity
 * receiver registered in onCreate pauses the current task when the active network is not Wi-Fi,
 * unless other networks are allowed, and resumes a paused task on a later broadcast.
 */
package com.fennolor.offline.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.epicgames.ue4.GameActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadService extends Service
{
    /**
     * Non-null only while a download is running or paused. It is cleared on success, failure and
     * cancel, and hasDownloadTask reads it to choose between starting and queueing.
     */
    private DownloadTask downloadTask;
    /**
     * URL and local path of the current or last download, read by onTaskFailed for its callback
     * and by resumeDownload to restart.
     */
    private String downloadUrl;
    private String downloadDirectory;
    class DownloadInfo {
        private String downloadUrl;
        private String downloadDirectory;
        private long expectDownloadSize;
        public DownloadInfo(String downloadUrl, String downloadDirectory, long expectDownloadSize) {
            this.downloadUrl = downloadUrl;
            this.downloadDirectory = downloadDirectory;
            this.expectDownloadSize = expectDownloadSize;
        }
    }
    /**
     * Waiting requests in arrival order, offered and polled under the binder's lock.
     */
    private Queue<DownloadInfo> downloadQueue = new LinkedList<DownloadInfo>();

    private DownloadListener listener;
    private static final String NOTIFICATION_CHANNEL_ID = "fennolor-offlinedownload-notification-channel-id";
    private static final CharSequence NOTIFICATION_CHANNEL_NAME = "fennolor-offlinedownload-notification-channel";
    private static final String NOTIFICATION_GROUP_ID = "fennolor-offlinedownload-notification-group-id";
    /**
     * Static, so the channel is created once per process rather than for every notification.
     */
    private static boolean bChannelExists = false;

    public static final String ANY = "Any";
    public static final String WIFI = "Wi-Fi";
    private String sPref = WIFI;

    private boolean shouldDownloadWhenNoWifi = false;

    private NetworkReceiver receiver;

    private Notification getNotification(String title,int nProgress
	)
    {
        PendingIntent pi=PendingIntent.getActivity(this, 0, new Intent(this, GameActivity.class), 0);
        NotificationCompat.Builder builder=new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.stat_sys_download));
        builder.setContentIntent(pi);
        builder.setContentTitle(title);

        // Channels exist only from O onward. The channel is created here so that it exists before
        // any notification on it is posted.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&!bChannelExists)
        {
            NotificationChannel channel= new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            // Low importance, hidden on the lock screen, and no sound or vibration, so frequent
            // progress updates stay quiet.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setSound(null, null);
            channel.enableVibration(false);
            NotificationManager manager=getNotificationManager();
            manager.createNotificationChannel(channel);
            bChannelExists = true;
        }

        // Only a positive progress adds a bar with "N%" text. A value of -1 (failure or pause) or
        // 0 (start) gives a notification with a title only.
        if (nProgress>0) 
		{
            builder.setContentText(nProgress + "%");
            builder.setProgress(100, nProgress, false);
        }
        return builder.build();
    }
    private NotificationManager getNotificationManager()
    {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    // 获取资源id
    private int getResourceId(String name, String defType, String defPackage) {
        // Stays -1 if the lookup throws. getIdentifier itself returns 0 when the name is not
        // found.
        int id = -1;
        try{
            Resources res = getResources();
            id =  res.getIdentifier(name, defType, defPackage);
        }catch(Exception e){ e.printStackTrace(); }
        return id;
    }
    // 获取资源字符串
    private String getResourceStringOrDefault(String defPackage, String strResName, String strDefault) {
        int nResId = getResourceId(strResName, "string", defPackage);
        // Any id below 1, whether from a failed lookup or a missing name, falls back to the
        // built-in English text. The app can replace these texts by defining string resources with
        // these names.
        if (nResId < 1)
        {
            return strDefault;
        }
        return getString(nResId);
    }

    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Three cases: off Wi-Fi with other networks not allowed, an active task is paused and
            // a paused notice is posted; otherwise a paused task is resumed; anything else is only
            // logged. After SetDownloadWhenNoWifi(true), a paused task resumes on the next
            // broadcast even off Wi-Fi.
            if (!isWifiConn() && !shouldDownloadWhenNoWifi) {
                Log.i("ZLOfflineDownload", "not wifi, pause");
                if (mBinder != null && mBinder.hasDownloadTask())
                {
                    String content = getResourceStringOrDefault(getPackageName(), "download_pause_when_no_wifi", "Download Pause Because No WIFI");

                    getNotificationManager().notify(1, getNotification(content, -1));

                    mBinder.pauseDownload();
                }
            }
            else if (mBinder != null && mBinder.isDownloadTaskPaused()) {
                Log.i("ZLOfflineDownload", "resume download");
                mBinder.resumeDownload();
            } else {
				Log.i("ZLOfflineDownload", String.format("NetworkReceiver other condition, isWifiConn: %s, shouldDownloadWhenNoWifi: %s, mBinder: %s, mBinder.isDownloadTaskPaused: %s",
                                                    isWifiConn()?"true":"false",
                                                    shouldDownloadWhenNoWifi?"true":"false",
                                                    mBinder != null?"non-null":"null",
                                                    (mBinder != null && mBinder.isDownloadTaskPaused())?"true":"false"));
            }
        }
    }

    private boolean isWifiConn() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, and having no active network is treated as not Wi-Fi.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }

    private void onTaskFailed() {
        // Clearing the task first lets the next AddDownloadTask start right away instead of
        // queueing.
        downloadTask = null;
        stopForeground(true);
        String strDesc = getResourceStringOrDefault(getPackageName(), "download_fail", "Download Fail");
        getNotificationManager().notify(1, getNotification(strDesc, -1));

        Log.i("ZLOfflineDownload", "下载失败");
        // Reports -1 for this file and -2 for the batch. Requests still in the queue stay there
        // and are not started.
        nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -1);

        nativeOnAllDownloadCallBack(-2);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 动态注册网络变化接收器
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkReceiver();
        // Matched by unregisterReceiver in onDestroy.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * The single binder given to every client. The receiver and the listener also use it to pause,
     * resume and fetch the next request.
     */
    private DownloadBinder mBinder=new DownloadBinder();
    public native void nativeOnDownloadCallBack(String strUrl, String strLocalPath, int nResult);
    public native void nativeOnAllDownloadCallBack(int nResult);
    public native void nativeOnDownloadProgressBack(String strUrl, String strLocalPath, float fProgress);

    // 期望下载的总长度
    public long expectDownloadTotalLength = 0;
    /**
     * Running byte totals across all files added since the last cancel, which feed the percentage
     * in onProgress.
     */
    public long alreadyDownloadTotalLength = 0;
    /**
     * Handed to each new DownloadTask, so a change affects only tasks created after it.
     */
    public long downloadLimitSpeed = 4 * 1024 * 1024;

    public class DownloadBinder extends Binder
    {
        // 当前下载总长度
        public long downloadedTotalLength = 0;
        /**
         * Always returns true, whether the request was queued, started, or rejected by
         * startDownload for lack of space.
         */
        public boolean AddDownloadTask(String strUrl, String strLocalPath, long expectDownloadSize) {
            synchronized(this){
                // Totals grow before queueing or starting, so the overall percentage also covers
                // waiting files. A partial file already on disk counts toward the done bytes, and
                // file.length() adds 0 when the file is absent.
                expectDownloadTotalLength += expectDownloadSize;
                File file = new File(strLocalPath);
                alreadyDownloadTotalLength += file.length();

                if (hasDownloadTask()) {
                    downloadQueue.offer(new DownloadInfo(strUrl, strLocalPath, expectDownloadSize));
                    return true;
                }

                startDownload(strUrl, strLocalPath, expectDownloadSize);
            }
            return true;
        }
        /**
         * Leaves the current task running; only the waiting requests and downloadedTotalLength are
         * reset.
         */
        public void ClearDownloadTask() {
            synchronized(this){
                downloadQueue.clear();
                downloadedTotalLength = 0;
            }
        }
        public void SetDownloadWhenNoWifi(final boolean shouldDownload) {
            shouldDownloadWhenNoWifi = shouldDownload;
        }
        public void SetDownloadTotalLength(final long downloadTotalLength) {
            // Replaces the sum built up by AddDownloadTask, and a later AddDownloadTask adds on
            // top of this value.
            expectDownloadTotalLength = downloadTotalLength;
        }
        public void SetDownloadLimitSpeed(final long downloadSpeed) {
            downloadLimitSpeed = downloadSpeed;
        }

        public void startDownload(String strUrl, String strLocalPath, long expectDownloadSize)
		{
			// 判断空间是否足够
			long freeSpaceInBytes = getAvailableSpaceInBytes();
            Log.i("ZLOfflineDownload", String.format("free space is %d, need space %d", freeSpaceInBytes, expectDownloadSize*2));
            // Requires twice the expected size to be free: for example, 300 MB expected needs 600
            // MB free. Failing this check reports the file through onTaskFailed without creating a
            // task.
            if (freeSpaceInBytes < expectDownloadSize*2) {
                Log.i("ZLOfflineDownload", String.format("No enough space, free space is %d, need space %d", freeSpaceInBytes, expectDownloadSize*2));
                downloadUrl = strUrl;
                downloadDirectory = strLocalPath;
                onTaskFailed();
                return;
            }

            // If a task already exists the call does nothing, so a running or paused download is
            // never replaced.
            if (downloadTask == null)
            {
                downloadUrl = strUrl;
                downloadDirectory = strLocalPath;
                listener = new MyDownloadListener(downloadUrl, downloadDirectory);
                downloadTask = new DownloadTask(listener, expectDownloadSize, downloadLimitSpeed, this);
                // The task gets the URL and path here, and its results come back through
                // MyDownloadListener, which is bound to these same two values.
                downloadTask.execute(downloadUrl, downloadDirectory);
                String strTitle = getResourceStringOrDefault(getPackageName(), "downloading", "Downloading");
                // Enters the foreground under id 1, the same id that the progress, pause and
                // result notices reuse.
                startForeground(1, getNotification(strTitle, 0));
                Log.i("ZLOfflineDownload", "下载中...");

                // Starts the task and then pauses it at once when off Wi-Fi, so the task exists
                // and the receiver can resume it later.
                if (!isWifiConn() && !shouldDownloadWhenNoWifi)
                {
                    Log.i("ZLOfflineDownload", "start download, not wifi, pause");
                    String content = getResourceStringOrDefault(getPackageName(), "download_pause_when_no_wifi", "Download Pause Because No WIFI");
                    startForeground(1, getNotification(content, 0));
                    pauseDownload();
                }
            }
        }

        public long getAvailableSpaceInBytes()
        {
            // Measures the root of external storage, not the volume of the target path.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long availableBlocks = stat.getAvailableBlocksLong();
            long blockSize = stat.getBlockSizeLong();
            return availableBlocks * blockSize;
        }

        public void pauseDownload()
        {
            if (downloadTask != null)
            {
                downloadTask.pauseDownload();
            }
        }

        public void cancelDownload()
        {
            // Resets every byte total and the queue before stopping, so the next batch's
            // percentage starts from zero.
            downloadedTotalLength = 0;
            alreadyDownloadTotalLength = 0;
            expectDownloadTotalLength = 0;
            ClearDownloadTask();
            if (downloadTask != null)
            {
                downloadTask.cancelDownload();
            }
            else
            {
                // With no task there will be no onCanceled, so the cancel codes are sent here
                // directly. The notification is removed only if some download was ever started.
                nativeOnDownloadCallBack("", "", -4);
                nativeOnAllDownloadCallBack(-1);
                if (downloadUrl != null)
                {
                    getNotificationManager().cancel(1);
                    stopForeground(true);
                    Log.i("ZLOfflineDownload", "下载手动取消...");
                }
            }
        }

        public boolean isDownloadTaskPaused()
        {
            if (!hasDownloadTask())
            {
                return false;
            }

            return downloadTask.isDownloadPaused();
        }

        public boolean hasDownloadTask() {
            return downloadTask != null;
        }

		// 恢复下载
        public void resumeDownload()
		{
			// 判断下载
            if (downloadTask != null)			
			{
                // 判断下载暂停状态
                if (!downloadTask.isDownloadPaused())
				{
                    return;
                }

                // Restarts rather than unpausing. The old task is dropped and a new one is made
                // for the same URL and path, using the task's total length as the expected size,
                // which reruns the space check. downloadTask must be cleared first, because
                // startDownload ignores calls while a task exists.
                long totalLength = downloadTask.getDownloadTotalLength();
                downloadTask = null;
                startDownload(downloadUrl, downloadDirectory, totalLength);
            }
        }

        public DownloadInfo tryGetNextDownloadInfo() {
            DownloadInfo downloadInfo;
            synchronized(this){
                // Taken under the binder lock so that the poll cannot interleave with
                // AddDownloadTask's check-and-offer.
                downloadInfo = downloadQueue.poll();
            }
            return downloadInfo;
        }
    }
    class MyDownloadListener implements DownloadListener
    {
        private String downloadUrl;
        private String downloadDirectory;

        public MyDownloadListener(String downloadUrl, String downloadDirectory) {
            this.downloadUrl = downloadUrl;
            this.downloadDirectory = downloadDirectory;
        }

        /**
         * nReadedLength is added as an increment, so it must be the bytes read since the previous
         * call, not a running count.
         */
        public void onProgress(float fProgress, long nReadedLength) {
            // 更新已经下载的字节数
            alreadyDownloadTotalLength += nReadedLength;
            float fDownloadProgress = 100.0f;
			if (expectDownloadTotalLength != 0)
			{
				// Divided in long arithmetic before becoming a float, so the percentage is whole:
				// 50 MB done of 200 MB gives 25. With no expected total, the notification shows
				// 100.
				fDownloadProgress = alreadyDownloadTotalLength*100/expectDownloadTotalLength;
			}
            String strFormat = getResourceStringOrDefault(getPackageName(), "downloading_progress", "Downloading %s mb");
            // The title shows the expected total in whole MiB, so 157286400 bytes reads as 150.
            String title = String.format(strFormat, Long.toString(expectDownloadTotalLength / 1024 / 1024));
            getNotificationManager().notify(1, getNotification(title, (int)(fDownloadProgress)));

            // Native code receives the task's own per-file progress, not the overall percentage.
            nativeOnDownloadProgressBack(downloadUrl, downloadDirectory, fProgress);
        }

        public void onSuccess()
		{
            downloadTask=null;
            // Codes used on the per-file callback: 0 success, -1 failed, -2 paused, -3 resumed, -4
            // canceled. On the batch callback: 0 all done, -1 canceled, -2 failed.
            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, 0);
            // Chains to the next queued request. Only when the queue is empty does the service
            // leave the foreground and report batch success.
            DownloadInfo downloadInfo = mBinder.tryGetNextDownloadInfo();
            if(downloadInfo != null) {
                mBinder.startDownload(downloadInfo.downloadUrl, downloadInfo.downloadDirectory, downloadInfo.expectDownloadSize);
            } else {
                stopForeground(true);
                String strContent = getResourceStringOrDefault(getPackageName(), "download_success", "Download Finish");
                getNotificationManager().notify(1, getNotification(strContent, 100));
                Log.i("ZLOfflineDownload", "下载成功");

                nativeOnAllDownloadCallBack(0);
            }
        }

        public void onFailed()
		{
            onTaskFailed();
        }

        public void onResume()
		{
			Log.i("ZLOfflineDownload", "下载唤醒");

            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -3);
        }

        public void onPaused()
		{
			Log.i("ZLOfflineDownload", "下载暂停");

            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -2);
        }

        public void onCanceled() {
            // Clearing the task lets a later AddDownloadTask start immediately.
            downloadTask = null;
            stopForeground(true);
            Log.i("ZLOfflineDownload", "下载取消");

            nativeOnDownloadCallBack(downloadUrl, downloadDirectory, -4);

            nativeOnAllDownloadCallBack(-1);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every bind returns the same binder, so all clients share one queue and one current task.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
