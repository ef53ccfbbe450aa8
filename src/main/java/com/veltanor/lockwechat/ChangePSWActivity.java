/*
 * Reuses the unlock screen to check the current password, then opens the setup mode of the graphic
 * or digital screen according to the stored lock type. It finishes as it goes, so back cannot
 * return to the check.
 */
package com.veltanor.lockwechat;

import android.content.Intent;
import android.view.KeyEvent;

/** 修改密码: the current password first, then the setup screen of the stored lock type. */
public class ChangePSWActivity extends UnLockPwdActivity {

	@Override
	void onUnlocked() {
		Intent intent;
		if (graphic) {
			intent = new Intent(context, GraphicActivity.class);
			intent.putExtra(GraphicActivity.EXTRA_TYPE, GraphicActivity.MODE_SETUP);
		} else {
			intent = new Intent(context, DigitalActivity.class);
			intent.putExtra(DigitalActivity.EXTRA_TYPE, DigitalActivity.MODE_SETUP);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the main screen here, not to the home screen that UnLockPwdActivity
			// opens.
			return backToLockChat();
		}
		return super.onKeyDown(keyCode, event);
	}
}
