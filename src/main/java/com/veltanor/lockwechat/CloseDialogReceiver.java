/*
 * On the system's close-dialogs broadcast, asks MyApplication to finish all the screens it has
 * registered, so none is left open behind the home or recent-apps view.
 */
package com.veltanor.lockwechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home or recent-apps key (ACTION_CLOSE_SYSTEM_DIALOGS): closes every registered screen.
 */
class CloseDialogReceiver extends BroadcastReceiver {
	final MyApplication application;
	CloseDialogReceiver(MyApplication application) {
		this.application = application;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		application.finishAllActivities();
	}
}
