/*
 * Routes clicks on the collapse setup screen: the btn_no view returns to the main screen, and any
 * other view restarts the activity so the entry begins again.
 */
package com.veltanor.lockwechat;

import android.view.View;

/** The collapse setup's buttons: the switch text starts the entry over, cancel leaves. */
class ChangeLockClickListener implements View.OnClickListener {
	final CollapsePasswordActivity activity;
	ChangeLockClickListener(CollapsePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_no) {
			activity.gotoLockChat();
		} else {
			activity.restartActivity();
		}
	}
}
