/*
 * Immutable record of one log entry: a LogLevel, a step code and the message, all fixed in the
 * constructor and read through getters only.
 */
package com.fennolor.log.entities;

import com.fennolor.log.constants.LogLevel;

public class ZLLogEntity {

    private final String log;
    private final String stepCode;
    private final LogLevel level;

    public ZLLogEntity(LogLevel level, String stepCode, String log) {
        this.level = level;
        this.stepCode = stepCode;
        this.log = log;
    }

    public LogLevel getLevel() {
        return level;
    }

    public String getLog() {
        return log;
    }


    public String getStepCode() {
        return stepCode;
    }
}
