package com.torsatro.qcfx.sdk.exception;

import java.io.IOException;

/**
 * Turns a request's error into the message shown to the player. A NetworkException keeps its own
 * message, any other I/O error reads as the network error, and the rest keep their message.
 */
public class ErrorMapper {

    public final String message;

    private ErrorMapper(String message) {
        this.message = message;
    }

    public static ErrorMapper map(Throwable e) {
        if (e instanceof IOException && !(e instanceof NetworkException)) {
            return new ErrorMapper(NetworkException.networkError().getMessage());
        }
        return new ErrorMapper(e.getMessage() != null ? e.getMessage() : e.toString());
    }
}
