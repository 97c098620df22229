/*
 * Keeps one lazily created instance that wraps the system clipboard service and a Handler.
 * checkClipboard reads the first clip item and passes its HTML and plain text to parseData without
 * changing anything. scheduleCheck instead posts a ClipCheckTask that does the same read two
 * seconds later and clears the clipboard on a match. Read errors are swallowed and turn into a
 * null clip, which yields an empty ClipResult; write errors are silently ignored.
 */
package io.openinstall.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.fm.openinstall.core.Logger;

import io.openinstall.util.Codec;

public class ClipboardHelper {

    private ClipboardManager clipboardManager;
    private Handler handler;
    private static volatile ClipboardHelper instance = null;
    private Logger logger = Logger.get(ClipboardHelper.class);

    private Runnable checkTask = new ClipCheckTask(this);

    private ClipboardHelper(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A Handler built with no Looper binds to the calling thread's looper, so the first
        // getInstance call must come from a looper thread, and scheduled checks run on it.
        handler = new Handler();
    }

    /**
     * Double-checked locking on the volatile field; once the instance exists, the context passed
     * in later calls is ignored.
     */
    public static ClipboardHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (ClipboardHelper.class) {
                if (null == instance) {
                    instance = new ClipboardHelper(context);
                }
            }
        }
        return instance;
    }

    void setClip(ClipData clip) {
        try {
            clipboardManager.setPrimaryClip(clip);
        } catch (Exception e) {
        }
    }

    final ClipData readClip() {
        ClipData clipData = null;
        try {
            clipData = clipboardManager.getPrimaryClip();
        } catch (Exception e) {
        }
        return clipData;
    }

    public ClipResult checkClipboard() {
        ClipResult data = new ClipResult();
        ClipData clip = readClip();
        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null) {
                String htmlText = null;
                String text = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    htmlText = item.getHtmlText();
                }
                if (item.getText() != null) {
                    text = item.getText().toString();
                }
                data = parseData(htmlText, text);
            }
        }
        return data;
    }

    // type 2: marker found in the HTML text, type 1: marker found in the decoded plain text
    public ClipResult parseData(String htmlText, String text) {
        ClipResult data = new ClipResult();
        if (htmlText != null && htmlText.contains(com.fm.openinstall.core.Constants.CLIPBOARD_MARKER)) {
            data.setHtml(htmlText);
            data.setType(2);
        }
        // If both texts match, this branch runs last, so type ends as 1 while the HTML stays
        // stored as well.
        if (text != null) {
            // Only the decoded form is searched for the marker, but the raw text is what gets
            // stored.
            String decodeText = Codec.decode(text, Base64.URL_SAFE);
            if (decodeText.contains(com.fm.openinstall.core.Constants.CLIPBOARD_MARKER)) {
                data.setText(text);
                data.setType(1);
            }
        }
        return data;
    }

    public void scheduleCheck() {
        // Each call posts another run of the same task after 2000 ms.
        handler.postDelayed(checkTask, 2000);
    }
}
