/*
 * Each getInstance makes a new wrapper, but all of them read and write the same private file, so a
 * value written through one is seen by the others.
 */
package com.veltanor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置工具: every setting of the app lives in one SharedPreferences file.
 */
public class PrefUtil {
	private static final String PREF_NAME = "lock_prefs";
	private final SharedPreferences prefs;

	private PrefUtil(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static PrefUtil getInstance(Context context) {
		return new PrefUtil(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes to disk before returning, so the value persists even if the process ends
		// right after; put methods block the caller until then.
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
