/*
 * IOException for network failures; networkError() builds one with code 1007 and a fixed Chinese
 * message asking the user to retry later.
 */
package com.torsatro.qcfx.sdk.exception;

import java.io.IOException;

public class NetworkException extends IOException {

    public NetworkException(int code, String msg) {
        super(msg);
    }

    public static NetworkException networkError() {
        return new NetworkException(1007, "网络连接异常，请稍后重试");
    }
}
