package com.torsatro.qcfx.sdk.net;

/**
 * The envelope of every server answer: {"code":200,"msg":"...","data":...}. Code 200 is success;
 * any other code is a failure whose msg is shown.
 */
public class BaseHttpResult<T> {

    public static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T data;

    public boolean isSuccessFul() {
        return code == SUCCESS_CODE;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
