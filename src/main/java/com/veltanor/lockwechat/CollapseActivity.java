/*
 * The collapse-mode unlock screen works like UnLockPwdActivity, except that entries are compared
 * with the collapse password whatever the stored lock type.
 */
package com.veltanor.lockwechat;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.utils.PrefUtil;

/** 收起界面: the chat app's unlock screen in collapse mode, checked against the collapse password. */
public class CollapseActivity extends UnLockPwdActivity {

	@Override
	String readPassword(PrefUtil prefs, AppConfig settings, boolean graphic) {
		return prefs.getString(settings.keyCollapsePwd(), "");
	}
}
