/*
 * Reads the device ID, the Wi-Fi MAC address and the screen size through Android system services.
 * getMacAddress calls getWifiMacAddress and, if that comes back empty while Wi-Fi is off, switches
 * Wi-Fi on and polls it again. getDeviceId returns a fixed fallback string when the telephony ID
 * is empty or reading it throws.
 */
package com.welsara.other;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfoUtils {
	/**
	 * 获取屏幕参数
	 * 
	 * @param context context
	 * @return {短边, 长边}
	 */
	public static Integer[] getScreenSize(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Orientation comes from comparing the two sides. A 1920x1080 landscape display gives
		// isPortrait false and the result {1080, 1920}. A square display gives equal values either
		// way.
		boolean isPortrait = display.getWidth() < display.getHeight();
		int height  = isPortrait ? display.getHeight() :display.getWidth();
		int width  = isPortrait ? display.getWidth()  : display.getHeight();
		return new Integer[]{width ,height};
	}

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			String deviceIdString = tm.getDeviceId();
			if (!TextUtils.isEmpty(deviceIdString)) {
				return deviceIdString.toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the telephony ID is empty or reading it threw.
		return "123456789012345";
	}

	public static String getMacAddress(Context context) {
		String macAddress = getWifiMacAddress(context);
		// 获取失败，就打开WIFI获取
		if (TextUtils.isEmpty(macAddress)) {
			WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// When Wi-Fi is already on and the address is still empty, there is no retry and the
			// empty string is returned.
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
				// The calling thread can sleep here for up to five one-second waits, so it blocks
				// for about five seconds when no address appears. Wi-Fi is switched back off only
				// when an address is read.
				int count = 5;
				// 强制打开WIFI后可能还没初始化完成，每隔1s重试一次，最多5次
				for (int i = 0; i < count; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					macAddress = getWifiMacAddress(context);
					if (!TextUtils.isEmpty(macAddress)) {
						// 关闭WIFI
						wifiManager.setWifiEnabled(false);
						break;
					}
				}
			}
		}
		Logger.trace("mac", macAddress);
		return macAddress;
	}

	private static String getWifiMacAddress(Context context) {
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		
		/**
		 * 无线局域网的mac地址(Wi-Fi Mac)
		 */
		String mac = info.getMacAddress();
		// An empty or null address becomes "". Otherwise colons are stripped, so aa:bb:cc:dd:ee:ff
		// comes back as aabbccddeeff.
		if(TextUtils.isEmpty(mac)){
			return "";
		}
		return mac.replaceAll(":", "");
	}
}
