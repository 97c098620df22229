package com.fm.openinstall.core;

/**
 * The logger that a class asks for by its own class.
 */
public class Logger {

    public static Logger get(Class<?> owner) {
        // Every call returns a new Logger, and the owner class is never stored.
        return new Logger();
    }
}
