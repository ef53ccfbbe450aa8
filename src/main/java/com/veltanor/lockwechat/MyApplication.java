/*
 * Keeps the process-wide Application instance, a list of activities that called addActivity, and a
 * receiver for ACTION_CLOSE_SYSTEM_DIALOGS that onCreate registers. finishAllActivities finishes
 * each listed activity not already finishing, then empties the list; LockChatActivity calls it for
 * its double-Back exit.
 */
package com.veltanor.lockwechat;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.veltanor.utils.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application
{
	private static MyApplication instance;//实例
	/**
	 * Entries leave the list only when finishAllActivities clears it.
	 */
	private List<Activity> activities = new LinkedList<Activity>();//链表
	private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);//关闭系统对话框的广播接收者
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LogUtil.debug("MyApplication", "MyApplication");
		registerReceiver(closeDialogReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));//关闭系统对话框
	}
	
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity a) {
		activities.add(a);
	}

	public void finishAllActivities() {
		for (Activity a : activities) {
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		activities.clear();
	}
}
