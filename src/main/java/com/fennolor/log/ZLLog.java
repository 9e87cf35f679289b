/*
 * Singleton logger that prints to Logcat, appends to daily files and hands entries to a LogUpload
 * instance. The level methods pass the text through LogFormatUtil.hideIdCardSimple (except
 * important and the Exception overload of e), print it if enabled, then post a message to one
 * HandlerThread. handleMessage formats, saves and uploads it there, off the caller's thread. save
 * buffers entries in mLogList until setDaizongParameter marks the logger initialized, then replays
 * them through the same level methods. init reads config strings, applies them through logSetting,
 * then calls setDaizongParameter; action needs that flag for everything except the availability
 * check.
 */
package com.fennolor.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.fennolor.log.constants.LogLevel;
import com.fennolor.log.constants.ZLParametersKey;
import com.fennolor.log.entities.ZLLogEntity;
import com.fennolor.log.upload.LogUpload;
import com.fennolor.log.utils.FileUtil;
import com.fennolor.log.utils.LogFormatUtil;
import com.fennolor.log.utils.TimeUtil;
import com.fennolor.log.utils.ZLFunctionName;
import com.fennolor.log.utils.ZLResUtil;
import com.fennolor.sdk.core.open.SDKBase;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ZLLog implements IZLLog,  Handler.Callback{

    /**
     * Returned by action for an unknown action name, and for any action other than the
     * availability check before initialization.
     */
    private static final String COMMON_SDK_NO_ACTION = "COMMON_SDK_NO_ACTION";
    private final static String TAG = "zulongsdklog";
    /**
     * Age in whole days at which a dated log file is deleted; with 7, files aged 0 to 6 days are
     * kept.
     */
    private int mClearDay = 7;
    private boolean mPrintEnabled = false;
    private boolean mSaveEnabled = false;
    /**
     * Stays null until setPath; while null, saveLog and clearExpiredLogFile do nothing.
     */
    private String mPath;
    private boolean isInitialized = false;

    /**
     * Holds entries given to save before initialization; setDaizongParameter drains it, and the
     * list itself has no locking.
     */
    private final ArrayList<ZLLogEntity> mLogList = new ArrayList<>();
    private LogUpload logUpload = new LogUpload();
    /**
     * 保存和上报放入子线程执行
     */
    private Handler mHandler;
    /**
     * Single worker thread, so posted logs are saved and uploaded one at a time, in queue order.
     */
    private HandlerThread mHandlerThread;
    /**
     * 创建Dispatcher实例的数量
     */
    private static int sDispatcherCount = 1;

    /**
     *  用于普通日志的标识
     */
    private final static String LOG = "LOG";

    /**
     * 用于step/code的标识
     */
    private final static String STEP_CODE = "STEP_CODE";

    /**
     * 处理  保存并上传日志:what值
     */
    private final static int SAVE_AND_UPLOAD_LOG = 1111;

    /**
     * 延迟10ms去保存和上传
     */
    private final static int SAVE_AND_UPLOAD_LOG_INTERVAL = 10;

    /**
     * mPath is still null here, so clearExpiredLogFile returns at once; the thread is started
     * before getLooper so that the looper exists.
     */
    private ZLLog() {
        clearExpiredLogFile();
        mHandlerThread = new HandlerThread(LogUpload.class.getSimpleName() + sDispatcherCount);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        sDispatcherCount = sDispatcherCount + 1;
    }

    /**
     * 用于删减过期的日志文件
     */
    private void clearExpiredLogFile() {
        if (mPath == null) {
            return;
        }
        //清理过期文件
        String[] fileNames = FileUtil.getFiles(mPath);
        if (fileNames == null) {
            return;
        }
        if (fileNames.length == 0) {
            return;
        }
        // Deletes every file in the folder whose base name is not a date within the keep window,
        // including files whose names are not dates at all.
        for (String fileName : fileNames) {
            if (!isValidFile(fileName)) {
                //过期文件删除
                FileUtil.deleteFile(mPath, fileName);
            }
        }

    }

    /**
     * 按照打印要求 对日志进行格式化
     * @param stepCode
     * @param log
     * @param level
     * @return
     */
    private String formatLog(String stepCode, String log, LogLevel level) {
        // Builds four fields separated by "|": the time, the level's toString, the step code and
        // the text, each left empty when null or empty; with a null level, step "1001" and text
        // "x" the result is "<time>||1001|x".
        StringBuilder printBuilder = new StringBuilder();

        printBuilder.append(TimeUtil.getDateTime());
        printBuilder.append("|");
        if (level != null) {
            printBuilder.append(level);
        }
        printBuilder.append("|");
        if (stepCode != null && !"".equals(stepCode)) {
            printBuilder.append(stepCode);
        }
        printBuilder.append("|");
        if (log != null && !"".equals(log)) {
            printBuilder.append(log);
        }
        return printBuilder.toString();
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ZLLog instance;

    public static ZLLog getInstance() {
        if (instance == null) {
            synchronized (ZLLog.class) {
                if (instance == null) {
                    instance = new ZLLog();
                }
            }
        }
        return instance;
    }

    private boolean isValidFile(String fileName) {
        if (null == fileName) {
            return false;
        }

        // Keeps only the part before the first dot, so a name like yyyy-MM-dd.log is checked as
        // yyyy-MM-dd.
        if (fileName.contains(".")) {
            String[] split = fileName.split("\\.");
            fileName = split[0];
        }

        if (!TimeUtil.isDate(fileName)) {
            return false;
        }

        // The parsed date is midnight local time of that day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date fileDate;
        try {
            fileDate = simpleDateFormat.parse(fileName);
        } catch (ParseException e) {
            Log.e("", "", e);
            return false;
        }
        Date nowDate = new Date();
        //毫秒
        long time = nowDate.getTime() - fileDate.getTime();
        //转为天
        int currentDay = (int) (time / (1000 * 60 * 60 * 24));
        // Integer division truncates the age; with mClearDay 7, an age of 6 days 23 hours gives 6
        // and is kept, while 7 days gives 7 and is deleted; future-dated files give a negative
        // value and are deleted too.
        return currentDay < mClearDay && currentDay >= 0;
    }

    /**
     * Only the exact string "1" enables print, upload or save; null or any other value disables
     * it.
     */
    private void logSetting(Context context, String logPrint, String logUpload, String logSave, String logLevel) {
        // setPath must run before setPrintEnabled, because the print override looks for a file
        // next to mPath.
        // Without external storage (unmounted) the folder is null and the last path stays.
        File logDir = context.getExternalFilesDir("log");
        if (logDir != null) {
            setPath(logDir.getAbsolutePath());
        }
        //打印
        setPrintEnabled("1".equals(logPrint));
        //上传
        setUploadEnabled("1".equals(logUpload));
        //保存
        setSaveEnabled("1".equals(logSave));
        LogLevel level;
        // A null level leaves the previous level in place, but the three switches above have
        // already been applied.
        if (logLevel == null) {
            return;
        }
        switch (logLevel) {
            case "info":
                level = LogLevel.INFO;
                break;
            case "warn":
                level = LogLevel.WARN;
                break;
            case "error":
                level = LogLevel.ERROR;
                break;
            // Case-sensitive, so "INFO" or any unknown value falls through to DEBUG.
            case "debug":
            default:
                level = LogLevel.DEBUG;
                break;
        }
        setLogLevel(level);
    }

    /**
     * 保存时，尽可能复用d(),i(),w(),e()的方法
     * @param zlLogEntity
     */
    private void operateSaveLog(ZLLogEntity zlLogEntity){
        // A null level makes the switch throw NullPointerException.
        LogLevel logLevel = zlLogEntity.getLevel();
        String stepCode = zlLogEntity.getStepCode();
        String log = zlLogEntity.getLog();
        switch (logLevel) {
            // Non-DEBUG entries with a null or empty step code are dropped; DEBUG entries without
            // one go to d(log), which saves but never uploads.
            case INFO:
                if (stepCode != null && !stepCode.isEmpty()) {
                    i(stepCode, log);
                }
                break;
            case WARN:
                if (stepCode != null && !stepCode.isEmpty()) {
                    w(stepCode, log);
                }
                break;
            case IMPORTANT:
                if (stepCode != null && !stepCode.isEmpty()) {
                    important(stepCode, log);
                }
                break;
            case ERROR:
                if (stepCode != null && !stepCode.isEmpty()) {
                    e(stepCode, log);
                }
                break;
            case DEBUG:
                if (stepCode != null && !stepCode.isEmpty()) {
                    d(stepCode, log);
                } else {
                    d(log);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 给handler传递消息，保存并且上传日志
     * @param stepCode
     * @param log
     * @param level
     */
    private void postLogTask(String stepCode, String log,LogLevel level){
        // Message.obtain(mHandler) sets the handler as target; the level travels in obj and the
        // two strings in the Bundle, which handleMessage reads back under the same keys.
        Message message = Message.obtain(mHandler);
        message.what = SAVE_AND_UPLOAD_LOG;
        message.obj = level;
        Bundle bundle = new Bundle();
        bundle.putString(STEP_CODE,stepCode);
        bundle.putString(LOG,log);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message,SAVE_AND_UPLOAD_LOG_INTERVAL);
    }

    /**
     * 保存并且上传日志
     * @param stepCode
     * @param log
     * @param level
     */
    private void saveAndUploadLog(String stepCode, String log,LogLevel level){
        // Runs on the handler thread; the file is written first, then the entry is passed to the
        // uploader.
        String formatLog = formatLog(stepCode, log, level);
        saveLog(formatLog);
        logUpload.upload(stepCode, "", log, level);
    }

    /**
     * 保存
     *
     * @param printLog
     */
    private void saveLog(String printLog) {
        // Writing needs both a path and the save switch; without them the entry is only uploaded.
        if (mPath == null) {
            return;
        }
        if (!mSaveEnabled) {
            return;
        }
        // The file name is the day string plus the log suffix, so each day appends to its own
        // file; clearing keeps it only if the part before the dot parses as yyyy-MM-dd.
        String date = TimeUtil.getDate() + FileUtil.FILE_TYPE_LOG;
        String formatLog = printLog + "\n";

        FileUtil.appendMessage(mPath, date, formatLog);
    }

    public String action(final Context context, final String actionName, final HashMap<String, String> params) {
        if (ZLFunctionName.ACTION_AVAILABLE.getFunctionName().equals(actionName)) {
            // With null params the name is "", so the answer depends on whether ZLFunctionName
            // maps "".
            String name = params != null ? params.get("availableActionName") : "";
            if (ZLFunctionName.containsFunctionName(name)) {
                return "true";
            }
            return COMMON_SDK_NO_ACTION;
        }

        if (!isInitialized) {
            return COMMON_SDK_NO_ACTION;
        }

        if (ZLFunctionName.SET_SDK_CLIENT_LOG_SETTING.getFunctionName().equals(actionName)) {
            // A settings call with null params returns "" and changes nothing.
            if (params == null) {
                return "";
            }
            String logPrint = params.get("logPrint");
            String logUpload = params.get("logUpload");
            String logSave = params.get("logSave");
            String logLevel = params.get("logLevel");
            logSetting(context, logPrint, logUpload, logSave, logLevel);
            return "";
        }

        return COMMON_SDK_NO_ACTION;
    }

    @Override
    public void d(String log) {
        // Unlike the other level methods, this is saved at once on the caller's thread with an
        // empty step code, and is never uploaded.
        String hideLog = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            Log.d(TAG, hideLog);
        }
        String formatLog = formatLog("", hideLog, LogLevel.DEBUG);
        saveLog(formatLog);
    }

    @Override
    public void d(String stepCode, String log) {
        String hideLog = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            Log.d(TAG, stepCode + "|" + hideLog);
        }
        postLogTask(stepCode, hideLog, LogLevel.DEBUG);
    }

    @Override
    public void e(String stepCode, Exception e) {
        // The message is neither masked nor null-checked and may be null; a null e throws
        // NullPointerException.
        String message = e.getMessage();
        if (mPrintEnabled) {
            Log.e(TAG, stepCode);
            Log.e(TAG, "", e);
        }
        postLogTask(stepCode, message, LogLevel.ERROR);
    }

    @Override
    public void e(String stepCode, String log) {
        String hideLog = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            Log.e(TAG, stepCode + "|" + hideLog);
        }
        postLogTask(stepCode, hideLog, LogLevel.ERROR);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true for every message means the handler's own handleMessage never runs.
        if(msg.what == SAVE_AND_UPLOAD_LOG){
            saveAndUploadLog(msg.getData().getString(STEP_CODE),msg.getData().getString(LOG),(LogLevel)msg.obj);
        }
        return true;
    }

    @Override
    public void i(String stepCode, String log) {
        String hideLog = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            Log.i(TAG, stepCode + "|" + hideLog);
        }
        postLogTask(stepCode, hideLog, LogLevel.INFO);
    }

    @Override
    public void important(String stepCode, String log) {
        // The text is printed and posted as given, without masking.
        if (mPrintEnabled) {
            Log.i(TAG, stepCode + "|" + log);
        }
        postLogTask(stepCode, log, LogLevel.IMPORTANT);
    }

    /**
     * 初始化Log
     *
     * @param context
     */
    public void init(Context context) {
        // After the first call, setDaizongParameter has set the flag, so later calls return here.
        if (isInitialized) {
            return;
        }
        String appId = ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_APPID, "");
        //日志开关
        String logPrint = ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_PRINT, null);
        String logSave = ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_SAVE, null);
        String logUpload = ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_UPLOAD, null);
        String logLevel = ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ARCHOSAUR_LOG_LEVEL, null);
        // Values from the first set of keys take priority; the second set fills gaps, with
        // defaults of print off, save on, upload on and level "info".
        logPrint = logPrint == null ? ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_PRINT, "0") : logPrint;
        logSave = logSave == null ? ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_SAVE, "1") : logSave;
        logUpload = logUpload == null ? ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_UPLOAD, "1") : logUpload;
        logLevel = logLevel == null ? ZLResUtil.getResString(context, ZLParametersKey.CONFIG_KEY_ZLLOG_LOG_LEVEL, "info") : logLevel;
        logSetting(context, logPrint, logUpload, logSave, logLevel);
        setDaizongParameter(appId, context.getPackageName(), SDKBase.getApplicationVersion(context), String.valueOf(SDKBase.getSdkSvnVersion(context)));
    }

    @Override
    public void save(LogLevel logLevel, String stepCode, String log) {
        // Before initialization the entry only waits in mLogList; nothing is printed, saved or
        // uploaded until setDaizongParameter runs.
        ZLLogEntity logEntity = new ZLLogEntity(logLevel,stepCode,log);
        if(isInitialized){
            operateSaveLog(logEntity);
        }else {
            mLogList.add(logEntity);
        }
    }

    @Override
    public void setClearDay(int clearDay) {
        // Clears at once with the new threshold; with 0 or less no age fits, so every file in the
        // folder is deleted.
        this.mClearDay = clearDay;
        clearExpiredLogFile();
    }

    @Override
    public void setDaizongParameter(String appid, String packageName, String appVersion, String sdkVersion) {
        logUpload.setDaizongParameter(appid, packageName, appVersion, sdkVersion);
        // Setting the flag here sends later save calls straight to operateSaveLog instead of the
        // buffer.
        isInitialized = true;
        StringBuilder sb = new StringBuilder("ZLLog init success");
        sb.append(",{");
        sb.append("appid=").append(appid);
        sb.append(",appPackageName=").append(packageName);
        sb.append(",appVersion=").append(appVersion);
        sb.append(",svnVersion=").append(sdkVersion);
        sb.append("}");
        // Posted before the replay below, so this line is queued ahead of the buffered entries.
        i("18000001",sb.toString());
        // Copying, then clearing before the replay, leaves the buffer empty and lets the replay
        // walk a separate list; a second call finds nothing to replay.
        ArrayList<ZLLogEntity> tempLogList = new ArrayList<>(mLogList);
        mLogList.clear();
        for (ZLLogEntity zlLogEntity : tempLogList) {
           operateSaveLog(zlLogEntity);
        }
    }

    @Override
    public void setLogLevel(LogLevel logLevel) {
        // The level goes only to the uploader; printing and saving here ignore it.
        logUpload.setLogLevel(logLevel);
    }

    /**
     * 设置保存地址
     *
     * @param path 保存地址
     */
    @Override
    public void setPath(String path) {
        // Expired files in the new folder are deleted right away.
        this.mPath = path;
        clearExpiredLogFile();
    }

    @Override
    public void setPrintEnabled(boolean isPrint) {
        mPrintEnabled = isPrint;
        if (!isPrint) {
            // Even when disabling, printing stays on if sdklogprint.txt exists in the parent
            // folder; for mPath "/a/b/log" the last segment is "log" and the parent checked is
            // "/a/b".
            if (mPath != null && mPath.contains("/")) {
                int length = mPath.split("/").length;
                String folderName = mPath.split("/")[length - 1];
                String parentPath = mPath.substring(0, mPath.length() - folderName.length() - 1);
                if (FileUtil.isFileExist(parentPath, "sdklogprint.txt")) {
                    mPrintEnabled = true;
                }
            }
        }
    }

    @Override
    public void setSaveEnabled(boolean isSave) {
        mSaveEnabled = isSave;
    }

    @Override
    public void setUploadEnabled(boolean isUpload) {
        // Only the uploader keeps this switch; this class does not store it.
        logUpload.setUploadEnabled(isUpload);
    }

    @Override
    public void w(String stepCode, String log) {
        // Same path as i, but printed with Log.w and posted as WARN.
        String hideLog = LogFormatUtil.hideIdCardSimple(log);
        if (mPrintEnabled) {
            Log.w(TAG, stepCode + "|" + hideLog);
        }
        postLogTask(stepCode, hideLog, LogLevel.WARN);
    }


}
