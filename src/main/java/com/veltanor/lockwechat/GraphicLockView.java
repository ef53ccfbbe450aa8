/*
 * Pattern pad for GraphicActivity: each finished pattern goes to GraphicActivity.checkPattern,
 * whose result decides whether the pad clears at once or shows the error first.
 */
package com.veltanor.lockwechat;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/** GraphicActivity's pattern pad. */
class GraphicLockView extends GraphicGestureView {
	final GraphicActivity graphicActivity;
	GraphicLockView(GraphicActivity graphicActivity, Activity activity, View view, ImageView graphicImg) {
		super(view, graphicImg);
		this.graphicActivity = graphicActivity;
	}

	@Override
	boolean checkPattern(String pattern) {
		return graphicActivity.checkPattern(pattern);
	}
}
