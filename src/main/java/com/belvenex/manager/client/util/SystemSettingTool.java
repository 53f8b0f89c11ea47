/*
 * Reads and switches device settings: airplane mode, Bluetooth, screen brightness, mobile data,
 * Wi-Fi, a "push_switch" system setting and SIM state. Most calls go through Settings.System, the
 * default Bluetooth adapter, or the Wi-Fi, connectivity and telephony services of the given
 * Context. Each open or close method first checks the current state and acts only when a change is
 * needed. The mobile-data calls find their ConnectivityManager methods by name through reflection.
 * Most read failures are logged and turned into a default value rather than thrown.
 */
package com.belvenex.manager.client.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class SystemSettingTool {
	private static final String TAG = SystemSettingTool.class
			.getSimpleName();
	/**
	 * Upper end of the brightness scale; setBrightness divides by it to map 0..255 onto the
	 * window's 0..1 range.
	 */
	public static final int MAX_SCREEN_BIRGHTNESS = 255;

	// 此方法是查询飞行模式是不是已经打开
	public static boolean checkFlyMode(Context context) {
		// The setting is read as a string, and only "1" counts as on.
		if (Settings.System.getString(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON).equals("1"))
			return true;
		else
			return false;
	}

	// 此方法是打开飞行模式
	protected static void openFlyMode(Context context) {
		// Acts only when airplane mode is off, so repeated calls neither rewrite the setting nor
		// broadcast again.
		if (!checkFlyMode(context)) {
			// 打开飞行模式
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 1);
			// 发送飞行模式已打开的广播
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", true);
			context.sendBroadcast(intent);
		}
	}

	// 关闭飞行模式
	protected static void closeFlyMode(Context context) {
		if (checkFlyMode(context)) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);
			// 发送飞行模式已关闭的广播
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", false);
			context.sendBroadcast(intent);

		}
	}

	// 判断蓝牙是否打开
	protected static boolean isBluetoothOpen() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter.isEnabled())
			return true;
		else
			return false;
	}

	// 打开蓝牙
	protected static void openBluetooth() throws InterruptedException {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
			// enable returns at once while the adapter turns on in the background, so
			// isBluetoothOpen can still report false right after this call.
			bluetoothAdapter.enable();
		}
	}

	// 关闭蓝牙
	protected static void closeBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
		}
	}

	// 获得当前屏幕亮度值
	public static int getScreenBrightness(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Stays 0 when the setting cannot be read, so 0 also stands for an unknown value.
		int curBrightness = 0;
		try {
			curBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception ce) {
			Log.e(TAG, "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", ce);
		}
		return curBrightness;
	}

	/**
	 * 设置当前屏幕亮度值 0--MAX_SCREEN_BIRGHTNESS(255)
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		float floatLight = Float.valueOf(brightness);
		// Example: brightness 128 gives 128 * (1/255) ≈ 0.502. This changes only this activity's
		// window, not the system setting.
		lp.screenBrightness = floatLight * (1f / MAX_SCREEN_BIRGHTNESS);
		activity.getWindow().setAttributes(lp);
	}

	private static void saveBrightness(Context context, int brightness) {
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		// Writes the system-wide brightness, then notifies observers of that setting's URI so they
		// pick up the new value; unlike setBrightness, the change outlives the window.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS,
				brightness);
		context.getContentResolver().notifyChange(uri, null);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static boolean isGPRSOpen(Context context) {
		// Starts as true, so a failed reflective lookup or invocation reports mobile data as on.
		boolean isGPRSEnabled = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Looked up by name on the runtime class and invoked with no arguments; the Boolean
			// result is unboxed.
			Method method = cm.getClass().getMethod("getMobileDataEnabled");
			isGPRSEnabled = (Boolean) method.invoke(cm);
		} catch (Exception ce) {
			Log.e(TAG, "\ufffd\u9ff4GPRS\u05f4\u032c\ufffd\ucce3..",
					ce);
		}
		return isGPRSEnabled;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void openGPRS(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Looked up with a boolean parameter type; on failure the error is logged and printed,
			// and the data state is left as it was.
			Method method = cm.getClass().getMethod("setMobileDataEnabled",
					boolean.class);
			method.invoke(cm, true);
		} catch (Exception ce) {
			Log.e(TAG, "\ufffd\u9ff4GPRS\u05f4\u032c\ufffd\ucce3..",
					ce);
			ce.printStackTrace();
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void closeGPRS(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method method = cm.getClass().getMethod("setMobileDataEnabled",
					boolean.class);
			// Same lookup as openGPRS, passing false.
			method.invoke(cm, false);
		} catch (Exception ce) {
			Log.e(TAG, "\ufffd\u9ff4GPRS\u05f4\u032c\ufffd\ucce3..",
					ce);
			ce.printStackTrace();
		}
	}

	public static boolean isWIFIOpen(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			return false;
		} else {
			return true;
		}
	}

	// 打开WIFI
	public static void openWIFI(Context context) throws InterruptedException {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// setWifiEnabled is called only when the state differs, so repeated calls change nothing.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	// 关闭WIFI
	public static void closeWIFI(Context context) throws InterruptedException {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	protected static boolean isPushSycnOpen(Context context) {
		try {
			// getInt without a default throws when the setting is absent; the exception is caught
			// and the method reports off.
			int isOpen = Settings.System.getInt(context.getContentResolver(),
					"push_switch");
			// Only exactly 1 counts as on; any other stored number falls through to false.
			if (isOpen == 1)
				return true;
		} catch (Exception ce) {
			Log.e(TAG, "\ufffd\ufffd\u0221push\u036c\ufffd\ufffd\ufffd\ucce3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
					ce);
		}
		return false;
	}

	protected static void openSync(Context context) {
		// Stores 1, the one value isPushSycnOpen reads as on; closeSync stores 0.
		Settings.System.putInt(context.getContentResolver(), "push_switch", 1);
	}

	protected static void closeSync(Context context) {
		Settings.System.putInt(context.getContentResolver(), "push_switch", 0);
	}

	public static boolean isSimCardStateOK(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown states all return false.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {

			return true;
		}
		return false;
	}
}
