/*
 * A static wrapper over android.util.Log whose switch is set by AppConfig.init; print logs at
 * verbose level.
 */
package com.veltanor.utils;

import android.util.Log;

/**
 * 日志工具: debug, info and print only log while the debug switch is on; error always logs.
 */
public class LogUtil {
	/**
	 * Off until setDebug is called, so messages other than errors are dropped before that.
	 */
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static void debug(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void print(String tag, String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
