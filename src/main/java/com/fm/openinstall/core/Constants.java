package com.fm.openinstall.core;

/**
 * Shared constants; the clipboard tests build their marked clips from CLIPBOARD_MARKER.
 */
public class Constants {

    /**
     * Marks clipboard data as this app's own.
     */
    public static final String CLIPBOARD_MARKER = "fm_openinstall_clip";
}
