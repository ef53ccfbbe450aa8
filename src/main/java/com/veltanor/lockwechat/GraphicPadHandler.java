/*
 * Pattern pad for CollapsePasswordActivity: each finished pattern goes to onEntry, and a false
 * result makes the base show the points in the error state before clearing.
 */
package com.veltanor.lockwechat;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/** CollapsePasswordActivity's pattern pad: each pattern goes to the collapse flow. */
class GraphicPadHandler extends GraphicGestureView {
	final CollapsePasswordActivity collapseActivity;
	GraphicPadHandler(CollapsePasswordActivity collapseActivity, Activity activity, View pad, ImageView graphicImg) {
		super(pad, graphicImg);
		this.collapseActivity = collapseActivity;
	}

	@Override
	boolean checkPattern(String pattern) {
		return collapseActivity.onEntry(pattern);
	}
}
