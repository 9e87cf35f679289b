package com.uqm.crashsight.crashreport;

/**
 * Stand-in for Tencent CrashSight's CrashSightLog (custom log lines attached to crash reports):
 * each line is printed on System.out as "CrashSight log L tag: message".
 */
public class CrashSightLog {

    private static void log(String level, String tag, String msg) {
        CrashReport.print("log " + level + " " + tag + ": " + msg);
    }

    public static void d(String tag, String msg) {
        log("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        log("E", tag, msg);
    }

    public static void i(String tag, String msg) {
        log("I", tag, msg);
    }

    public static void v(String tag, String msg) {
        log("V", tag, msg);
    }

    public static void w(String tag, String msg) {
        log("W", tag, msg);
    }
}
