/*
 * Tests the WeChat path on a device without WeChat. SystemPlatform's auth and share calls go
 * through WeixinMgr into the SDK and are counted by the SDK's log lines. Answers built as WeChat
 * builds them start WXEntryActivity, which passes them to SystemPlatform. With no native library
 * loaded, each answer ends in an UnsatisfiedLinkError naming the native method it reached.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xinyule.xyl.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** SystemPlatform's WeChat calls through WeixinMgr and WeChat's SDK, with no WeChat app here. */
@RunWith(RobolectricTestRunner.class)
public class WeixinTest {

    private AppActivity app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Counts the SDK's log lines under this tag that start with "sendReq", one for each request
     * that reached the SDK.
     */
    private static long sdkRequests() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(log -> log.msg.startsWith("sendReq")).count();
    }

    @Test
    public void authAndSharesGoThroughTheSdk() throws Exception {
        // No com.tencent.mm package is installed, so WeChat is reported missing.
        assertFalse(SystemPlatform.isWeixinInstalled());
        File image = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 400 by 300 image for the session share to decode and scale to a thumbnail; the
            // timeline share gets a missing path, so it goes without one.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SystemPlatform.weixinAuth();
        SystemPlatform.sharedWXSession("Room 8848", "Join my table", image.getPath(), "https://example.com/r/8848");
        SystemPlatform.sharedWXTimeline("Room 8848", "Join my table", "/missing.png", "https://example.com/r/8848");
        // Each request reaches the SDK, which refuses it for want of the WeChat app
        assertEquals(3, sdkRequests());
    }

    /** Starts WXEntryActivity with an answer sent as WeChat sends it; the answer ends at the native method. */
    private void answer(BaseResp resp, String nativeMethod) {
        // The answer is written into a Bundle and sent with MMessageActV2 to this package, as
        // WeChat sends it; the intent that starts is taken from the shadow application.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://answer";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app.getApplication()).getNextStartedActivity();
        // Adds the token extra to the captured intent before starting the activity, so that
        // handleIntent accepts it as WeChat's answer.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        try {
            // setup runs onCreate, whose handleIntent calls onResp and so SystemPlatform; reaching
            // the next line means the answer never got to native code.
            Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
            fail("the answer did not reach " + nativeMethod);
        } catch (UnsatisfiedLinkError e) {
            // The error message must name the expected native method, which shows that the answer
            // took the right branch.
            assertTrue(e.getMessage(), e.getMessage().contains(nativeMethod));
        }
    }

    @Test
    public void wechatsAnswersReachTheEngine() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code-1";
        // An auth answer ends at onWeixinAuthCpp and a share answer at onSharedCpp; the error code
        // does not change the branch, which depends on the type alone.
        answer(auth, "onWeixinAuthCpp");
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(shared, "onSharedCpp");
    }
}
