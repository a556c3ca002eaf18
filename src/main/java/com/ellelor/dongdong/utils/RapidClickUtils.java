/*
 * Detects repeated clicks by comparing the uptime clock with one static timestamp shared by both
 * methods.
 */
package com.ellelor.dongdong.utils;

import android.os.SystemClock;

public class RapidClickUtils {

	private static long lastClickTime;

	/**
	 * 是否快速双击，500ms为间隔
	 */
	public static boolean isRapidClick() {
		long currentTime = SystemClock.uptimeMillis();
		long fastClickTime = lastClickTime;
		// The timestamp updates even on rapid clicks, so taps 300 ms apart keep returning true.
		lastClickTime = currentTime;
		return currentTime - fastClickTime < 500;
	}

	public static boolean isRapidClickWithin(int milliseconds) {
		long currentTime = SystemClock.uptimeMillis();
		long fastClickTime = lastClickTime;
		lastClickTime = currentTime;
		return currentTime - fastClickTime < milliseconds;
	}
}
