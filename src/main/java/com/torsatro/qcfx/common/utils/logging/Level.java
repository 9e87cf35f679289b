package com.torsatro.qcfx.common.utils.logging;

/**
 * How much of each exchange LoggingInterceptor writes: BODY writes the headers and bodies.
 */
public enum Level {
    BODY
}
