/*
 * Saves the broadcast Context in a field and runs StartCheckTask on a new thread that reads it.
 */
package com.veltanor.lockwechat.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartAutomaticallyReceiver extends BroadcastReceiver {

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		new Thread(new StartCheckTask(this)).start();
	}
}
