package io.openinstall.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Codec {

    /**
     * Decodes Base64 text with android.util.Base64's flags into a UTF-8 String; text that isn't
     * Base64 gives "".
     */
    public static String decode(String text, int flags) {
        try {
            // Bytes that aren't valid UTF-8 become replacement characters here rather than an
            // error.
            return new String(Base64.decode(text, flags), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
