/*
 * Works as a pass-through launch screen with a transparent theme. It initialises AppConfig, logs a
 * device_token value and builds the device-info JSON when LogUtil reports debug, then routes and
 * finishes itself. With no password set it opens GraphicActivity or DigitalActivity according to
 * the stored lock type; otherwise it opens UnLockPwdActivity. Finally DeviceInfoTask is started on
 * a new thread.
 */
package com.veltanor.lockwechat;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.utils.LogUtil;
import com.veltanor.utils.PrefUtil;

import org.json.JSONObject;

public class MainActivity extends BaseActivity 
{
	Context context;
	PrefUtil prefs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Transparent);
		MobclickAgent.setDebugMode(false);
		context = this;
		// run initialize
		AppConfig.getInstance().init(context);
		//---------------------------------------------打印友盟的“device_token”码--------------------------------------------------
		if(LogUtil.isDebug()){
			LogUtil.print("MainActivity", "device_token = " + com.umeng.message.u.j(context));
			getDeviceInfo(context);
		}
		routeToLockScreen();
		startBackgroundWork();
	}
	
	/*--------------------------json+设备信息-----------------------------------*/
	public static String getDeviceInfo(Context context){
		// Builds JSON with "mac" and "device_id". device_id falls back from the telephony ID to
		// the MAC address and then to ANDROID_ID; for example, no telephony ID and an empty MAC
		// give ANDROID_ID. Any exception, such as a refused permission, makes it return null.
		String json_str = null;
		try {
			JSONObject json = new JSONObject();
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String device_id = telephonyManager.getDeviceId();
			// 获取mac地址：
			String mac_address = wifiManager.getConnectionInfo().getMacAddress();
			json.put("mac", mac_address);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac_address;
			}
			if(TextUtils.isEmpty(device_id)){
				device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); //android id
			}
			json.put("device_id", device_id);
			json_str = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_str;
	}
	
	/**
	 * 到解锁界面
	 */
	private void routeToLockScreen(){
		AppConfig settings = AppConfig.getInstance();
		prefs = PrefUtil.getInstance(context);
		Intent intent;
		// An unset flag reads as false, so with nothing stored the user is sent to setup.
		if (!prefs.getBoolean(settings.keyPasswordSet(), false)) {
			// 未设置密码-进入密码设置界面
			if(prefs.getInt(settings.keyLockType(), settings.defaultLockType) == settings.lockTypeGraphic){			
				intent = new Intent(context, GraphicActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);//进入启动图形解锁界面
				finish();
			}else{
				intent = new Intent(context, DigitalActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);//进入启动数字解锁界面
				finish();
			}
		} else {
			// 已设置密码-进解锁界面
			intent = new Intent(context, UnLockPwdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		//当前Activity“飞入飞出效果”
		overridePendingTransition(R.anim.my_scale_action, 0);
	}
	
	/**
	  startBackgroundWork  : 
	 * 开启后台工作
	 */
	private void startBackgroundWork() {
		// Runs DeviceInfoTask off the UI thread. It still starts after routeToLockScreen has
		// called finish(), since finish only schedules the close.
		new Thread(new DeviceInfoTask(this)).start();//处理设备信息
	}
}
