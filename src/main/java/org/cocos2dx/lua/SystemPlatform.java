/*
 * Static bridge backed by a Context saved by init, which also initialises WeixinMgr; methods that
 * touch mContext need init to have run first. It returns the version name and the network status
 * as an enum ordinal, toggles keep-screen-on, builds a device id from Build fields, copies text
 * and then launches another app, starts an APK install and reports external storage. Sharing and
 * auth are forwarded to WeixinMgr, and their results come back through onWeixinAuth and onShared,
 * which hand them to native code.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.xinyule.xyl.WeixinMgr;

import java.io.File;
import java.util.UUID;

public class SystemPlatform {
	private static Context mContext = null;
	public static void init(Context context) {
		mContext = context;
		WeixinMgr.init(mContext);
	}

	/**
	 * Returns "unknown_version!" when the lookup throws, and "" when versionName is null or empty.
	 */
	static String getAppVersion()
	{
		Log.i("test","getAppVersion");
		String version = "unknown_version!";
		try{
			//获取packagemanager的实例
			PackageManager packageManager = mContext.getPackageManager();
			//getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			version = packInfo.versionName;
			if (version == null || version.length() <= 0) {
				version = "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return version;
	}

	/**
	 * Using for detect network status.
	 */
	enum SysNetworkStatus {
		/**
		 * getNetworkStatus returns ordinals, so callers see UNKNOWN as 0, NO_NETWORK as 1, WIFI as
		 * 2 and WWAN as 3; reordering these constants changes those numbers.
		 */
		UNKNOWN, NO_NETWORK, WIFI, WWAN;
	}

	/**
	 * 获取当前的网络状态
	 *
	 * @return SysNetworkStatus 的序号
	 *
	 */
	static int getNetworkStatus() {

		// A null or unavailable active network gives NO_NETWORK (1); an available network that is
		// neither Wi-Fi nor mobile gives UNKNOWN (0).
		ConnectivityManager connActivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connActivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return SysNetworkStatus.WIFI.ordinal();
			} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				return SysNetworkStatus.WWAN.ordinal();
			} else {
				return SysNetworkStatus.UNKNOWN.ordinal();
			}
		} else {
			return SysNetworkStatus.NO_NETWORK.ordinal();
		}
	}

	static void setIsAutoLockScene(final boolean bIsAutoLock){
		// false keeps the screen on, true lets it lock by itself again
		final Activity activity = (Activity) mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bIsAutoLock) {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * Same Build-derived fallback as LuaJavaBridge.getDeviceId but with no Android ID step, so the
	 * two methods return different ids whenever the Android ID is usable.
	 */
	public static String getDeviceId() {
		String m_szDevIDShort = "35" +
				(android.os.Build.BOARD.length() % 10)+
				(android.os.Build.BRAND.length() % 10) +
				(android.os.Build.CPU_ABI.length() % 10) +
				(android.os.Build.DEVICE.length() % 10) +
				(android.os.Build.DISPLAY.length() % 10) +
				(android.os.Build.HOST.length() % 10) +
				(android.os.Build.ID.length() % 10) +
				(android.os.Build.MANUFACTURER.length() % 10) +
				(android.os.Build.MODEL.length() % 10) +
				(android.os.Build.PRODUCT.length() % 10) +
				(android.os.Build.TAGS.length() % 10) +
				(android.os.Build.TYPE.length() % 10) +
				(android.os.Build.USER.length() % 10); //13 digits
		String m_szDevID="";
		String m_szSerial="";

		try{
			m_szSerial = android.os.Build.class.getField("SERIAL").get(null).toString();
			UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(),m_szSerial.hashCode());
			m_szDevID = deviceUuid.toString();
		}
		catch (Exception e) {
			m_szSerial ="serial";
			UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(),m_szSerial.hashCode());
			m_szDevID = deviceUuid.toString();
		}

		return m_szDevID;
	}

	/**
	 * Writes text to the clipboard on a new thread, prepares a Looper on that thread first, then
	 * calls skipWechat on that same thread.
	 */
	public static void getClipboard(final String text) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText(null, text);
				clipboard.setPrimaryClip(clipData);
				Log.i("jjw", "copy succeed: "+text.toString());
				skipWechat();//跳转到微信
			}

		}).start();
	}

	public static void skipWechat() {
		if (isWeixinInstalled()) {
			String packname = "com.tencent.mm";
			PackageManager packageManager = mContext.getPackageManager();
			// 获取对应包名的程序的信息
			try {
				// Throws NameNotFoundException when the package is absent, which skips the launch
				// and only prints the trace.
				packageManager.getPackageInfo(packname, 0);
				Intent intent = packageManager.getLaunchIntentForPackage(packname);
				mContext.startActivity(intent);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static void installPackage(String filePath)
	{
		//apk文件的本地路径
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the view intent start from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file= new File(filePath);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * Only MEDIA_MOUNTED counts as available, so a read-only mount returns false.
	 */
	public static boolean getSDCardIsAvailable(){
		   String state = android.os.Environment.getExternalStorageState();
		   if (state != null && state.equals(android.os.Environment.MEDIA_MOUNTED)){
		       return true;
		   }
		   return false;
	}

	public static String getSDCardExternalStorageDir(){
		return android.os.Environment.getExternalStorageDirectory().getPath();
	}

    static boolean isWeixinInstalled(){
        return WeixinMgr.isWeixinInstalled();
    }

    static void weixinAuth() {
		WeixinMgr.weixinAuth();
	}

    // Weixin auth callback
	public static void onWeixinAuth(int type, String code) {
		// Passes the result into native code, which must already be registered through the loaded
		// library.
		onWeixinAuthCpp(type, code);
	}

    static void sharedWXSession(String title, String desc, String img, String url) {
		WeixinMgr.sharedWXSession(title, desc, img, url);
	}

	static void sharedWXTimeline(String title, String desc, String img, String url) {
		WeixinMgr.sharedWXTimeline(title, desc, img, url);
	}

	public static void onShared(int type) {
		onSharedCpp(type);
	}

    // Weixin auth callback (c++)
	private static native void onWeixinAuthCpp(int type, String code);

	private static native void onSharedCpp(int type);
}
