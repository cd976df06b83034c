/*
 * Callers still build their message strings, such as the String.format calls in the job logger,
 * before those strings are dropped here.
 */
package com.zaldarix.easyTransit.common;

/**
 * No-op logging facade.
 */
public class Log {

    public static void info(String message) {
    }

    public static void error(String message, Throwable t) {
    }

    public static void debug(String message) {
    }

    public static void warn(String message) {
    }

}
