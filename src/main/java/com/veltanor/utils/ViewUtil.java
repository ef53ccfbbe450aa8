/*
 * Inflates a layout resource with no parent view, so the caller must attach the result.
 */
package com.veltanor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtil {
	public static View inflate(Context context, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
