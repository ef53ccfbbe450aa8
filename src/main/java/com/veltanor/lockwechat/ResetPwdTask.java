/*
 * Timer work for DigitalActivity: the timer thread hands the reset to the UI thread, where the
 * prompt goes back to the repeat text and the activity's reset timer is cancelled.
 */
package com.veltanor.lockwechat;

import java.util.TimerTask;

/** 重置密码: after a confirm mismatch, back to a fresh confirm entry. */
class ResetPwdTask extends TimerTask {
	final DigitalActivity activity;
	ResetPwdTask(DigitalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.firstTipText.setText(R.string.repeat_to_digital);
				activity.cancelResetTimer();
			}
		});
	}
}
