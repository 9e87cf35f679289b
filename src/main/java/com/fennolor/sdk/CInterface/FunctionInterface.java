/*
 * Answers named function requests: hasHandler says whether a name is supported and action runs it;
 * only "getPackageName" is handled, read from the shared CInterface.mActivity.
 */
package com.fennolor.sdk.CInterface;

import java.util.HashMap;

public class FunctionInterface {
    public static final String TAG = "FunctionInterface";
    private static final String ACTION_GET_PACKAGE_NAME = "getPackageName";

    public static boolean hasHandler(String functionName, HashMap<String, String> params) {
        if (functionName == null) return false;

        if (functionName.equals(ACTION_GET_PACKAGE_NAME)) {
            return true;
        }
        return false;
    }

    public static String action(String functionName, HashMap<String, String> params) {
        // Null and unknown names yield an empty string, as does a missing activity, so only
        // hasHandler shows whether a name is supported.
        if (functionName == null) return "";

        if (functionName.equals(ACTION_GET_PACKAGE_NAME)) {
            return getPackageNameAction();
        }
        return "";
    }

    public static String getPackageNameAction() {
        if (CInterface.mActivity == null) return "";
        return CInterface.mActivity.getPackageName();
    }
}
