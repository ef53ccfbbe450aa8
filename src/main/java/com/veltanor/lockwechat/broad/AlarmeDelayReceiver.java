/*
 * Receives the delay alarm armed by LockWechatService and hands the whole Intent, package extra
 * included, to ObserverHub, where the registered service relocks that package.
 */
package com.veltanor.lockwechat.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltanor.lockwechat.observer.ObserverHub;
import com.veltanor.utils.LogUtil;

/**
 * 闹钟延时锁定广播
 */
public class AlarmeDelayReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.info("AlarmeDelayReceiver", "AlarmeDelayReceiver");
		ObserverHub.getInstance().notifyChange(intent);
	}
}
