/*
 * Mirrors a touch into the switch text's pressed state: down and move show it pressed, while up
 * and cancel clear it. The two constructors let each lock screen pass in its own text view.
 */
package com.veltanor.lockwechat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the "switch" text pressed while it is held; returns false so that the click still
 * reaches onClick.
 */
class DigitalTouchListener implements View.OnTouchListener {
	final TextView changeLockText;

	DigitalTouchListener(DigitalActivity activity) {
		this(activity.changeLockText);
	}

	DigitalTouchListener(TextView changeLockText) {
		this.changeLockText = changeLockText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		changeLockText.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
		return false;
	}
}
