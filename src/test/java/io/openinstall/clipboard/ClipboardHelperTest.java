/*
 * Robolectric tests of ClipboardHelper's clipboard check and its delayed clearing. Each test
 * builds AppActivity, resets the singleton and takes a new helper for it, puts a clip on the
 * activity's clipboard service and reads the ClipResult that comes back. The marker in the HTML
 * gives type 2 with the HTML kept, the marker in Base64-decoded text gives type 1 with the text
 * kept, a clip with both gives 1, and a clip with neither gives 0. scheduleCheck clears a marked
 * clip exactly 2000 ms later on the main looper and leaves an unmarked one alone.
 */
package io.openinstall.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.fm.openinstall.core.Constants;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {

    /**
     * The marker sits inside URL-safe Base64, so only a check that decodes the text can find it;
     * the raw string does not contain it.
     */
    private static final String MARKED_TEXT = Base64.encodeToString(
            ("ch=7&" + Constants.CLIPBOARD_MARKER).getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE);
    private static final String MARKED_HTML = "<p>" + Constants.CLIPBOARD_MARKER + "</p>";

    private ClipboardManager clipboard;
    private ClipboardHelper helper;

    @Before
    public void start() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A new Android host for each test: the helper kept from an earlier one would hold its clipboard
        ReflectionHelpers.setStaticField(ClipboardHelper.class, "instance", null);
        helper = ClipboardHelper.getInstance(app);
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private ClipResult check(String text, String html) {
        // With no HTML a plain-text clip is used, so the HTML match has nothing to look at.
        clipboard.setPrimaryClip(html == null ? ClipData.newPlainText(null, text) : ClipData.newHtmlText(null, text, html));
        return helper.checkClipboard();
    }

    @Test
    public void checkClipboardFindsTheMarkerInHtmlOrDecodedText() {
        ClipResult html = check("plain", MARKED_HTML);
        assertEquals(2, html.getType());
        assertEquals(MARKED_HTML, html.getHtml());

        ClipResult text = check(MARKED_TEXT, null);
        assertEquals(1, text.getType());
        assertEquals(MARKED_TEXT, text.getText());

        // With the marker in both places the result is type 1, so the match in the decoded text
        // wins over the HTML.
        assertEquals(1, check(MARKED_TEXT, MARKED_HTML).getType());
    }

    @Test
    public void checkClipboardGivesTypeZeroWithoutTheMarker() {
        // An empty clipboard still gives a result, with type 0, rather than null.
        assertEquals(0, helper.checkClipboard().getType());
        // Valid Base64 whose decoded text lacks the marker, together with HTML that lacks it too,
        // gives 0.
        assertEquals(0, check(Base64.encodeToString("ch=7".getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE), "<p>hi</p>").getType());
        // The leading '=' keeps the string from decoding, so the marker in the raw text is not
        // matched and getText stays null.
        ClipResult notBase64 = check("=" + Constants.CLIPBOARD_MARKER, null);
        assertEquals(0, notBase64.getType());
        assertNull(notBase64.getText());
    }

    @Test
    public void scheduleCheckClearsOnlyAMarkedClipAfterTwoSeconds() {
        check(MARKED_TEXT, null);
        helper.scheduleCheck();
        // At 1999 ms, one millisecond before the delay ends, the marked text is still on the
        // clipboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(MARKED_TEXT, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The last millisecond reaches 2000 ms: the clip is replaced by one whose first item has
        // no text rather than being removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNull(clipboard.getPrimaryClip().getItemAt(0).getText());

        // An unmarked clip stays untouched for the whole two seconds.
        check("keep me", null);
        helper.scheduleCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("keep me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
