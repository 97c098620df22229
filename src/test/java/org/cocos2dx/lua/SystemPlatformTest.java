/*
 * Robolectric tests of SystemPlatform's and SystemPropertiesProxy's static methods, each called
 * after a newly set-up AppActivity has been handed to SystemPlatform. Effects are read back
 * through shadows of the connectivity, window, clipboard, activity and environment services. Calls
 * that post to the UI thread are followed by idling the main looper; the clipboard copy is instead
 * waited for by polling.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

/** SystemPlatform's and SystemPropertiesProxy's methods, called as Lua calls them once AppActivity is created. */
@RunWith(RobolectricTestRunner.class)
public class SystemPlatformTest {

    private AppActivity app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void networkStatusIsTheOrdinalOfWifiWwanOrNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Results are SysNetworkStatus ordinals: Wi-Fi gives WIFI's ordinal, mobile 3 and no
        // active network 1, so reordering that enum changes what Lua receives.
        assertEquals(SystemPlatform.SysNetworkStatus.WIFI.ordinal(), SystemPlatform.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(3, SystemPlatform.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, SystemPlatform.getNetworkStatus());
    }

    @Test
    public void autoLockOffKeepsTheScreenOnAndOnLetsItLock() {
        // false sets FLAG_KEEP_SCREEN_ON and true clears it; the change is posted, so the looper
        // runs before each check.
        SystemPlatform.setIsAutoLockScene(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        SystemPlatform.setIsAutoLockScene(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    @Test
    public void getClipboardCopiesTheTextAndOpensNothingWithoutWeChat() throws Exception {
        // The copy is not there when the call returns, so the test polls up to 100 times every 50
        // ms, five seconds at most.
        SystemPlatform.getClipboard("invite 8848");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 100 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(50);
        }
        assertEquals("invite 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A further 200 ms gives any launch time to happen; with WeChat not installed nothing is
        // started.
        Thread.sleep(200);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installPackageStartsTheInstallerForTheFile() {
        // The path becomes a file URI on an ACTION_VIEW intent with the APK MIME type.
        SystemPlatform.installPackage("/sdcard/xyl-2.apk");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/xyl-2.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void sdCardIsAvailableOnlyWhenMountedWritable() {
        // Only MEDIA_MOUNTED counts as available; a read-only mount gives false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(SystemPlatform.getSDCardIsAvailable());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), SystemPlatform.getSDCardExternalStorageDir());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(SystemPlatform.getSDCardIsAvailable());
    }

    @Test
    public void systemPropertiesAreReadOrDefaulted() {
        // Overridden properties are returned, parsed as int, long or boolean where asked, and "42"
        // reads as 42 for both getInt and getLong.
        ShadowSystemProperties.override("ro.xyl.name", "xyl");
        ShadowSystemProperties.override("ro.xyl.count", "42");
        ShadowSystemProperties.override("ro.xyl.on", "true");
        assertEquals("xyl", SystemPropertiesProxy.getString(app, "ro.xyl.name"));
        assertEquals("xyl", SystemPropertiesProxy.getString(app, "ro.xyl.name", "none"));
        assertEquals(Integer.valueOf(42), SystemPropertiesProxy.getInt(app, "ro.xyl.count", 7));
        assertEquals(Long.valueOf(42), SystemPropertiesProxy.getLong(app, "ro.xyl.count", 7));
        assertEquals(Boolean.TRUE, SystemPropertiesProxy.getBoolean(app, "ro.xyl.on", false));

        // An unknown key gives "" from the one-argument getString and the given default from every
        // other getter.
        assertEquals("", SystemPropertiesProxy.getString(app, "ro.xyl.unknown"));
        assertEquals("none", SystemPropertiesProxy.getString(app, "ro.xyl.unknown", "none"));
        assertEquals(Integer.valueOf(7), SystemPropertiesProxy.getInt(app, "ro.xyl.unknown", 7));
        assertEquals(Long.valueOf(7), SystemPropertiesProxy.getLong(app, "ro.xyl.unknown", 7));
        assertEquals(Boolean.FALSE, SystemPropertiesProxy.getBoolean(app, "ro.xyl.unknown", false));
    }
}
