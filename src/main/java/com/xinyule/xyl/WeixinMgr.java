package com.xinyule.xyl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The game's calls into WeChat's SDK. WeChat answers through wxapi.WXEntryActivity.
 */
public class WeixinMgr {
	/**
	 * The app id that WeChat's open platform gives this app; a placeholder until the real one is
	 * set here.
	 */
	public static final String APP_ID = "wx0000000000000000";

	// WeChat's thumbnail edge, in pixels
	private static final int THUMB_SIZE = 150;

	/**
	 * Stays null until init runs, and every other method calls through it, so init must come
	 * first.
	 */
	private static IWXAPI api = null;

	public static void init(Context context) {
		// The true argument asks the SDK to check the WeChat app's signature.
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	public static boolean isWeixinInstalled() {
		return api.isWXAppInstalled();
	}

	public static void weixinAuth() {
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks for the user's profile; WeChat's answer and its code come back
		// through WXEntryActivity.
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}

	public static void sharedWXSession(String title, String desc, String img, String url) {
		sharedWebpage(title, desc, img, url, SendMessageToWX.Req.WXSceneSession);
	}

	public static void sharedWXTimeline(String title, String desc, String img, String url) {
		sharedWebpage(title, desc, img, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void sharedWebpage(String title, String desc, String img, String url, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// An image file that can't be read leaves the message without a thumbnail
		Bitmap bmp = BitmapFactory.decodeFile(img);
		if (bmp != null) {
			// Always scaled to 150 x 150 whatever the source's shape, so a 400 x 300 image is
			// squashed, not cropped.
			msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is named from the current time in ms, so two shares in the same
		// millisecond share a name.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
