/*
 * Static helpers that Lua game code calls for device facts and app actions: a stable device id,
 * the model name, the network type, clipboard read and write, saving an image to the gallery,
 * opening other apps or a web view, and a layered emulator check. Most methods read the static app
 * activity, so init must run before them or they throw NullPointerException. Work that shows UI,
 * such as the clipboard write and the toasts, is posted with runOnUiThread, and the rest runs on
 * the caller's thread. isSimulator chains the private checks and returns at the first that fires,
 * logging a code from 01 to 06 that says which one matched.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.tencent.mm.opensdk.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LuaJavaBridge {

	/**
	 * Set by init and null until then; nearly every method below dereferences it.
	 */
	static AppActivity app;
	public static void init(AppActivity context){
        app = context;
	}

	/**
	 * Prefers a name-based UUID built from the UTF-8 bytes of the Android ID, so the same ID
	 * always yields the same string; it falls back when the ID is null, equals the one excluded
	 * value, or encoding throws.
	 */
	public static String getDeviceId() {
		String deviceId = "";
		String szAndroidID = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String excludedAndroidId = "9774d56d682e549c";
		if (szAndroidID != null && !excludedAndroidId.equals(szAndroidID)) {
			try {
				deviceId = UUID.nameUUIDFromBytes(szAndroidID.getBytes("utf8")).toString();
			} catch (Exception e) {
			}
		}
		// Fallback key: "35" followed by thirteen digits, each a Build field's length mod 10, so a
		// BOARD of length 12 contributes "2". The key's hashCode becomes the high 64 bits of the
		// UUID and the serial's hashCode the low 64 bits, each int widened with sign extension.
		if (deviceId.equals("")) {
			String m_szDevIDShort ="35" + (Build.BOARD.length() % 10)+ (Build.BRAND.length() % 10) +
					(Build.CPU_ABI.length() % 10) +
					(Build.DEVICE.length() % 10) +
					(Build.DISPLAY.length() % 10) +
					(Build.HOST.length() % 10) +
					(Build.ID.length() % 10) +
					(Build.MANUFACTURER.length() % 10) +
					(Build.MODEL.length() % 10) +
					(Build.PRODUCT.length() % 10) +
					(Build.TAGS.length() % 10) +
					(Build.TYPE.length() % 10) +
					(Build.USER.length() % 10); //13 digits

			try {
					// SERIAL is read by reflection; any failure, including a missing field or a
					// null value, uses the literal "serial" so an id is still produced.
					String szSerial = android.os.Build.class.getField("SERIAL").get(null).toString();
					deviceId = new UUID(m_szDevIDShort.hashCode(),szSerial.hashCode()).toString();
			}catch (Exception ex) {
					String szSerial ="serial";
					deviceId = new UUID(m_szDevIDShort.hashCode(),szSerial.hashCode()).toString();
			}
		}
		Log.i("jjw","uuid: "+deviceId);
		return deviceId;
	}

    /**
     * Brand is used only when the model string is empty.
     */
    public static String getMobileType(){
        String type = Build.MODEL;
        if(type.isEmpty()) type = Build.BRAND;
        return type;
    }

    /**
     * 获取当前的网络状态
     *
     * @return 0: 没有网络 1：手机网络 2：wifi网络
     *
     */
	@SuppressLint("NewApi")
	public static int getNetStatus() {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) app.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no manager the method logs and falls through to the final return of 0.
		if (connectivityManager == null) {
			Log.i("jjw","andorid net status: manager null");
		} else {
			// On API 21 and later every network is scanned, and the first connected Wi-Fi network
			// (2) or mobile network (1), in getAllNetworks order, decides the result; connected
			// networks of other types are passed over.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Network[] networks = connectivityManager.getAllNetworks();
				NetworkInfo networkInfo;

				for (int i = 0; i < networks.length; i++) {
					networkInfo = connectivityManager.getNetworkInfo(networks[i]);
					// getNetworkInfo returns null for a network that is gone; it is skipped.
					if (networkInfo != null && networkInfo.isConnected()) {
						if (networkInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
							Log.i("jjw","andorid net status: wifi");
							return 2;
						} else if (networkInfo.getType() == (ConnectivityManager.TYPE_MOBILE)) {
							Log.i("jjw","andorid net status: mobile");
							return 1;
						}
					}
				}

			} else { // 否则 就是如下代码了
				// 获取网络连接管理的对象
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info == null || !info.isConnected()) { // 当前没有网络连接
					Log.i("jjw","andorid net status: not connected");
					return 0;
				}
				int nType = info.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) { // 网络类型为wifi
					Log.i("jjw","andorid net status: wifi");
					return 2;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) { // 网络类型为手机网络
					Log.i("jjw","andorid net status: mobile");
					return 1;
				}
			}
			// Reached when no network matched Wi-Fi or mobile, so the caller gets 0, the same
			// value as no network.
			Log.i("jjw","andorid net status: error");
		}
		return 0;
	}

	/**
	 * Returns at once after posting; the catch sees only failures from posting, not exceptions
	 * thrown later inside run.
	 */
	public static void copy (final String text) {
        try  {
            app.runOnUiThread(  new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cmb = (ClipboardManager)Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Copied Text", text);
                    // 将ClipData内容放到系统剪贴板里。
                    cmb.setPrimaryClip(mClipData);
                }
            });
        }  catch  (Exception e){
            e.printStackTrace();
            Log.i("jjw","copy error") ;
        }
	}


	/**
	 * Runs on the caller's thread and returns "" for an empty clipboard, a clip with no items or a
	 * first item without text; only item 0 is read.
	 */
	public static String getClipText()
	{
		String str ="";
        ClipboardManager cmb = (ClipboardManager)Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cmb.getPrimaryClip();
        // 剪贴板为空时没有ClipData
        ClipData.Item item = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0) : null;
        if (item != null && item.getText() != null) {
        	str = item.getText().toString();
        }
		return str;
	}

	/**
	 * Returns false without doing anything when the path does not exist. insertImage copies the
	 * file into the media store and the scanner broadcast then asks for the file itself to be
	 * indexed; only FileNotFoundException is caught, so other exceptions reach the caller.
	 */
	public static boolean savePhoto(String path) {
		boolean result = false;
		File file = new File(path);
		if (file.exists()) {
			try {

				MediaStore.Images.Media.insertImage(
						app.getContentResolver(), path, "保存图片", "保存图片");
				// 最后通知图库更新

				Uri uri = Uri.fromFile(file);
				app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				Log.i("jjw","保存图片成功：" + path);
				result = true;
			} catch (FileNotFoundException e) {
				Log.i("jjw","保存图片成功：");
				e.printStackTrace();
			}
		}
		return result;		
	}

    public static void openWebView(String url, int orientation,String tag) {
		Log.i("jjw","url:"+url+"  orientation:"+orientation+"  tag:"+tag);
        app.openWebView(url, orientation,tag);
    }

	//判断是否有某个app
	public static boolean checkAppInstall(String name) {
		// Linear scan of all installed packages with an exact, case-sensitive name match; flag 0
		// asks for no extra per-package detail.
		PackageManager packageManager = app.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Launches through the activity only when the package is installed; otherwise a long toast is
     * shown on the UI thread.
     */
    public static void openApp(String packName,String activeName) {

    	if(checkAppInstall(packName)){
			app.openApp(packName,activeName);
		}else{
			app.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(app, "未安装应用", Toast.LENGTH_LONG).show();
				}
			});
		}

    }

    /**
     * type is passed unchanged to openSelectImage once the fixed package name is found installed.
     */
    public static void shareToWeChat(final int type){
        if(checkAppInstall("com.tencent.mm")){
            app.openSelectImage(type);
		}else{
			app.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(app, "未安装微信", Toast.LENGTH_LONG).show();
				}
			});
        }
    }


	/**
	 * True when there is no default adapter or its name is null or empty.
	 */
	private static boolean notHasBlueTooth()
	{
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if(ba == null)
		{
			return true;
		}
		else
		{
			String name = ba.getName();
			if(name == null)
			{
				return true;
			}
			if(name.isEmpty() || name == "")
			{
				return true;
			}
		}
		return false;
	}

	private static boolean notHasLightSensorManager(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (lightSensor == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs cat on /proc/cpuinfo as a child process and joins the lines without separators,
	 * lowercased; any exception leaves the result as "".
	 */
	private static String readCpuInfo() {
		String result = "";
		Process process = null;
		try {
			String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
			ProcessBuilder cmd = new ProcessBuilder(args);
			process = cmd.start();
			StringBuffer sb = new StringBuffer();
			String readLine = "";
			BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
			while ((readLine = responseReader.readLine()) != null) {
				sb.append(readLine);
			}
			responseReader.close();
			result = sb.toString().toLowerCase();
		} catch (Exception e) {} finally {
			// destroy also closes the process's streams, so the reader is released on a failed read.
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	/**
	 * True if any single marker matches; the contains checks use the lowercased fingerprint, while
	 * the startsWith("generic") checks are case-sensitive.
	 */
	private static boolean isFeatures(){
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.toLowerCase().contains("vbox")
				|| Build.FINGERPRINT.toLowerCase().contains("test-keys")
				|| Build.FINGERPRINT.toLowerCase().contains("x86")
				|| Build.FINGERPRINT.toLowerCase().contains("x86_64")
				|| Build.FINGERPRINT.toLowerCase().contains("i386")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	/**
	 * 判断当前设备是否为模拟器
	 *
	 * @return true: 模拟器
	 *
	 */
	public static boolean isSimulator() {
		// Substring test on the joined CPU text, so "intel" or "amd" anywhere in it returns true
		// before any Build field is looked at.
		String cpuInfo = readCpuInfo();
		if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
			Log.e("Simulator:", "01");
			return true;
		}
		String board = Build.BOARD;
		String bootloader = Build.BOOTLOADER;
		String brand = Build.BRAND;
		String device = Build.DEVICE;
		String hardware = Build.HARDWARE;
		String model = Build.MODEL;
		String product = Build.PRODUCT;

		// generic, sdk and goldfish must match the whole field ignoring case, while x86 and i386
		// only need to appear inside the hardware name.
		if (brand.equalsIgnoreCase("generic")
				|| device.equalsIgnoreCase("generic")
				|| model.equalsIgnoreCase("sdk")
				|| product.equalsIgnoreCase("sdk")
				|| hardware.equalsIgnoreCase("goldfish")
				|| hardware.toLowerCase().contains("x86")
				|| hardware.toLowerCase().contains("x86_64")
				|| hardware.toLowerCase().contains("i386") ) {
			Log.e("Simulator:", "02");
			return true;
		}

		if (isFeatures()) {
			Log.e("Simulator:", "03");
			return true;
		}

		if (notHasBlueTooth()) {
			Log.e("Simulator:", "04");
			return true;
		}

		if (notHasLightSensorManager(app)) {
			Log.e("Simulator:", "05");
			return true;
		}

		// getString returns "" when the reflective read fails, and that empty result does not
		// count as a match.
		String buildFlavor = SystemPropertiesProxy.getString(app, "ro.build.flavor");
		if (buildFlavor != null && !buildFlavor.isEmpty() && buildFlavor.contains("vbox")) {
			Log.e("Simulator:", "06");
			return true;
		}

		return false;
	}


	/**
	 * Returns 1 when the package lookup throws.
	 */
	public static int getAppVersionCode(){
		int versionCode = 1;
		try {
			PackageManager manager = app.getPackageManager();
			PackageInfo info = manager.getPackageInfo(app.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
}
