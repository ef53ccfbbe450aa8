/*
 * Logs MainActivity's device info at info level, so the line appears only while LogUtil's debug
 * switch is on.
 */
package com.veltanor.lockwechat;

import com.veltanor.utils.LogUtil;

class DeviceInfoTask implements Runnable {
	final MainActivity activity;
	DeviceInfoTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LogUtil.info("DeviceInfoTask", "device info = " + MainActivity.getDeviceInfo(activity));
	}
}
