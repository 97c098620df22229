/*
 * Reads the first item of the current clipboard clip through its helper, taking its HTML text on
 * API 16 and above and its plain text. It hands both to the helper's parseData and, on a match,
 * overwrites the clipboard with an empty clip.
 */
package io.openinstall.clipboard;

import android.content.ClipData;
import android.os.Build;

class ClipCheckTask implements Runnable {

    final ClipboardHelper owner;

    ClipCheckTask(ClipboardHelper owner) {
        this.owner = owner;
    }

    // Clears the clipboard once it holds recognised data
    @Override
    public void run() {
        ClipData clip = owner.readClip();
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
                ClipResult data = owner.parseData(htmlText, text);
                // parseData sets a non-zero type only when the marker was found, so unmatched
                // clipboard content is left untouched.
                if (data.getType() != 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        owner.setClip(ClipData.newHtmlText(null, null, null));
                    } else {
                        owner.setClip(ClipData.newPlainText(null, null));
                    }
                }
            }
        }
    }
}
