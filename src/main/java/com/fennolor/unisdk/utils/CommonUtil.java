/*
 * Static helpers that fall back to a default rather than throw. They pick the first non-empty of
 * two strings, read bool and string resources by name from an Activity's package, and parse
 * numbers.
 */
package com.fennolor.unisdk.utils;

import android.app.Activity;
import android.util.Log;

import com.fennolor.unisdk.CommonSDK;

public class CommonUtil {

  private static final String TAG = CommonSDK.class.getSimpleName();

  /**
   * 非空字符串
   * @param value1
   * @param value2
   * @return
   */
  public static String getRealString(String value1, String value2) {
    // Returns value1 if it is non-empty, otherwise value2 if that is non-empty, otherwise the
    // literal "无". For example, ("", null) gives "无".
    if (value1 == null || value1.isEmpty()) {
      if (value2 == null || value2.isEmpty())
        return "无";
      return value2;
    }
    return value1;
  }

  /**
   * 根据资源名称获取资源Boolean值
   * @param activity
   * @param name
   * @param defaultValue
   * @return
   */
  public static boolean getResBooleanByName(Activity activity, String name, boolean defaultValue) {
    boolean result = defaultValue;
    try {
      // getIdentifier returns 0 for an unknown name, so the resource lookup throws and the catch
      // returns defaultValue.
      result = activity.getResources().getBoolean(activity.getResources().getIdentifier(name,"bool", activity.getPackageName()));
    }catch (Exception e){
      Log.w(TAG, "getResBooleanByName exists exception", e);
    }
    return result;
  }

  /**
   * 根据资源名称获取资源String
   * @param activity
   * @param name
   * @param defaultValue
   * @return
   */
  public static String getResStringByName(Activity activity, String name, String defaultValue) {
    String result = defaultValue;
    try {
      result = activity.getString(activity.getResources().getIdentifier(name,"string", activity.getPackageName()));
    }catch (Exception e){
      Log.w(TAG, "getResStringByName exists exception", e);
    }
    return result;
  }

  /**
   * 字符串转换为float
   * @param data
   * @param defaultValue
   * @return
   */
  public static float strToFloat(String data, float defaultValue) {
    try {
      return Float.parseFloat(data);
    } catch (NumberFormatException | NullPointerException e) {
      return defaultValue;
    }
  }

  /**
   * 字符串转换为int
   * @param data
   * @param defaultValue
   * @return
   */
  public static int strToInt(String data, int defaultValue) {
    try {
      // Integer.parseInt reports null as a NumberFormatException, so null also returns
      // defaultValue. Out-of-range text such as "3000000000" does the same.
      return Integer.parseInt(data);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * 字符串转换为long
   * @param data
   * @param defaultValue
   * @return
   */
  public static long strToLong(String data, long defaultValue) {
    try {
      return Long.parseLong(data);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
