/*
 * Pad for CollapsePasswordActivity: it passes no DigitalActivity to its base and overrides
 * onEntered, so each complete entry goes to the collapse activity's onEntry.
 */
package com.veltanor.lockwechat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** CollapsePasswordActivity's digital pad: each complete entry goes to the collapse flow. */
class DigitalPadHandler extends DigitalPadListener {
	final CollapsePasswordActivity collapseActivity;
	DigitalPadHandler(CollapsePasswordActivity collapseActivity, Context context, View pad, LinearLayout marks) {
		super(null, context, pad, R.drawable.digital_btn_one);
		this.collapseActivity = collapseActivity;
	}

	@Override
	void onEntered(String entry) {
		collapseActivity.onEntry(entry);
	}
}
