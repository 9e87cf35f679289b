/*
 * A payment outcome of success, failure or cancellation, with an optional error message that the
 * one-argument constructor leaves null.
 */
package com.torsatro.qcfx.common.result;

public class PayResult {

    public enum Type {
        SUCCESS,
        FAILED,
        CANCEL
    }

    private final Type type;
    private String errMsg;

    public PayResult(Type type) {
        this.type = type;
    }

    public PayResult(Type type, String errMsg) {
        this.type = type;
        this.errMsg = errMsg;
    }

    public Type getType() {
        return type;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
