/*
 * Robolectric tests that build AppActivity and then call LuaJavaBridge's static methods as the
 * engine does, checking each effect through shadows of the Android services involved. Each test
 * starts from a newly set-up activity, so onCreate has already handed it to the bridges. Calls
 * that post work to the UI thread need idle() before their effects can be seen. The tests cover
 * the version, device id, model, network status, clipboard, photo saving, the web view, starting
 * apps, sharing an image to WeChat and emulator detection.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.bluetooth.BluetoothAdapter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** The start and LuaJavaBridge's methods, called as Lua calls them once AppActivity is created. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package with the shadow package manager, so code that checks whether an app is
     * installed finds it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void startHandsAppActivityToTheBridges() {
        // Both bridges hold this very activity object, set during onCreate, not merely an equal
        // one.
        assertSame(app, LuaJavaBridge.app);
        assertSame(app, Cocos2dxActivity.getContext());
        assertEquals(1, LuaJavaBridge.getAppVersionCode());
        assertEquals("1.0.0", SystemPlatform.getAppVersion());
    }

    @Test
    public void deviceIdIsTheAndroidIdUuidOrTheBuildUuid() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The id is the name-based UUID of the ANDROID_ID bytes: "a1b2c3" goes through
        // UUID.nameUUIDFromBytes.
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString(), LuaJavaBridge.getDeviceId());

        // The build-based id from SystemPlatform is read first, so that the two cases below can be
        // compared with it.
        String buildId = SystemPlatform.getDeviceId();
        // getDeviceId treats this ANDROID_ID value as it treats a missing one and returns the
        // build-based id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(buildId, LuaJavaBridge.getDeviceId());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals(buildId, LuaJavaBridge.getDeviceId());
    }

    @Test
    public void mobileTypeIsTheModelOrTheBrandWhenTheModelIsEmpty() {
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setBrand("google");
        assertEquals("Pixel 8", LuaJavaBridge.getMobileType());
        // An empty model falls back to the brand.
        ShadowBuild.setModel("");
        assertEquals("google", LuaJavaBridge.getMobileType());
    }

    @Test
    public void netStatusIsWifiMobileOrNone() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network gives 0, a mobile network 1 and Wi-Fi 2.
        shadowOf(cm).clearAllNetworks();
        assertEquals(0, LuaJavaBridge.getNetStatus());

        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, LuaJavaBridge.getNetStatus());

        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, LuaJavaBridge.getNetStatus());

        // A network that disconnected after getAllNetworks has no NetworkInfo; it is skipped.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(0), null);
        // A network without NetworkInfo is skipped, so the Wi-Fi network still decides the result.
        assertEquals(2, LuaJavaBridge.getNetStatus());
    }

    @Test
    public void copyPutsTextOnTheClipboardAndGetClipTextReadsItBack() {
        // An empty clipboard reads as "" rather than null.
        assertEquals("", LuaJavaBridge.getClipText());
        LuaJavaBridge.copy("room 8848");
        // copy posts its clipboard write, so the looper has to run before the text can be read
        // back.
        idle();
        assertEquals("room 8848", LuaJavaBridge.getClipText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the photo
    public void savePhotoGoesToTheGalleryAndIsScanned() throws Exception {
        // A missing file gives false and sends no broadcast.
        assertFalse(LuaJavaBridge.savePhoto(new File(app.getCacheDir(), "missing.png").getPath()));
        assertTrue(shadowOf(app.getApplication()).getBroadcastIntents().isEmpty());

        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(LuaJavaBridge.savePhoto(photo.getPath()));
        // After a save the first broadcast is a media scan naming the original file's URI.
        Intent scan = shadowOf(app.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photo), scan.getData());
    }

    @Test
    public void webViewShowsThePageUntilBack() {
        // openWebView posts its work, so idle() runs it; the web view is then the last child that
        // addContentView put in the content view.
        LuaJavaBridge.openWebView("https://example.com/notice", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "notice");
        idle();
        ViewGroup content = app.findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());

        // Back removes the web view, brings back the orientation in effect before it opened
        // (unspecified here) and does not finish the activity.
        app.onBackPressed();
        assertEquals(0, content.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, app.getRequestedOrientation());
        assertFalse(app.isFinishing());
    }

    @Test
    public void openAppStartsAnInstalledAppOrToasts() {
        // With the package not installed, openApp shows a toast and starts nothing.
        LuaJavaBridge.openApp("com.example.other", "com.example.other.MainActivity");
        idle();
        assertEquals("未安装应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.example.other");
        // Once the package is installed, the component starts at once during the call with
        // FLAG_ACTIVITY_NEW_TASK set, so no idle() is needed.
        LuaJavaBridge.openApp("com.example.other", "com.example.other.MainActivity");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.other.MainActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void shareToWeChatToastsWithoutWeChat() {
        // Without the com.tencent.mm package, shareToWeChat shows a toast and does not even open
        // the picker.
        LuaJavaBridge.shareToWeChat(0);
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Calls shareToWeChat, checks that it opened the image picker, answers it with a fixed content
     * URI and the given result code, and returns whatever was started next, or null.
     */
    private Intent pickAndShare(int type, int resultCode) {
        LuaJavaBridge.shareToWeChat(type);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(app).receiveResult(pick, resultCode,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPickedImageGoesToWeChatsChatOrMoments() {
        // Installing the WeChat package lets shareToWeChat get past its check and reach the
        // picker.
        install("com.tencent.mm");
        Intent chat = pickAndShare(0, Activity.RESULT_OK);
        assertEquals(Intent.ACTION_SEND, chat.getAction());
        assertEquals("image/*", chat.getType());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/external/images/media/7"), chat.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent moments = pickAndShare(1, Activity.RESULT_OK);
        assertEquals("com.tencent.mm", moments.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());

        // A cancelled pick starts nothing.
        assertNull(pickAndShare(0, Activity.RESULT_CANCELED));
    }

    @Test
    public void isSimulatorFindsEachSignOfAnEmulator() {
        // Robolectric's device, made to read as a phone: a release fingerprint, a Bluetooth name
        // and a light sensor
        ShadowBuild.setFingerprint("google/husky/husky:14/UD1A/1:user/release-keys");
        // Only the fingerprint looks like a phone so far, and the device still counts as an
        // emulator; the Bluetooth name is not enough either, and only with the light sensor added
        // as well does the check report false.
        assertTrue(LuaJavaBridge.isSimulator());
        BluetoothAdapter.getDefaultAdapter().setName("Pixel 8");
        assertTrue(LuaJavaBridge.isSimulator());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(LuaJavaBridge.isSimulator());

        // From that phone-like state, an emulator flavor, fingerprint or hardware value each makes
        // the check true again on its own; each is reset before the next is tried.
        ShadowSystemProperties.override("ro.build.flavor", "vbox86p-userdebug");
        assertTrue(LuaJavaBridge.isSimulator());
        ShadowSystemProperties.override("ro.build.flavor", "husky-user");
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64a:14/1:user/release-keys");
        assertTrue(LuaJavaBridge.isSimulator());
        ShadowBuild.setFingerprint("google/husky/husky:14/UD1A/1:user/release-keys");
        ShadowBuild.setHardware("goldfish");
        assertTrue(LuaJavaBridge.isSimulator());
    }
}
