package com.fennolor.log.constants;

/**
 * Log levels in order of severity. LogUpload drops every level declared before the configured
 * one, so the declaration order matters.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    IMPORTANT
}
