/*
 * On boot, starts LockWechatService when the stored lock flag (default true) and auto-start flag
 * (default false) are both true.
 */
package com.veltanor.lockwechat.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.core.LockManager;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.LogUtil;
import com.veltanor.utils.PrefUtil;

/**
 * 开机广播
 */
public class BootReceiver extends BroadcastReceiver {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		AppConfig lockAppConfig = AppConfig.getInstance();
		final boolean isLock = PrefUtil.getInstance(this.context).getBoolean(
				lockAppConfig.getLockKey(), true);
		final boolean isAutoStart = PrefUtil.getInstance(this.context).getBoolean(
				AppConfig.getInstance().getAutoStartKey(), false);
		// Both flags are logged at error level so the decision shows in the log whatever the log
		// filter.
		LogUtil.error("BootReceiver", isLock + " && " + isAutoStart);
		if (isLock && isAutoStart) {
			Intent lockIntent = new Intent(this.context,
					LockWechatService.class);
			this.context.startService(lockIntent);
		}
		// Runs whether or not the service was started, with the same broadcast Context.
		LockManager.update(this.context);
	}
}
