/*
 * Sets a digital unlock password across two screens of the same activity, chosen by the int extra
 * EXTRA_TYPE. MODE_SETUP takes the first entry; MODE_CONFIRM takes a repeat and compares it with
 * the first entry carried in EXTRA_PWD. Moving between the modes starts a new DigitalActivity and
 * finishes the current one, so firstPwd survives only through the intent. A matching repeat stores
 * the lock type, the digital password and the password-set flag, opens PwdSuccessActivity and
 * calls LockManager.onPasswordSet. A mismatch shakes the pad and schedules ResetPwdTask.
 */
package com.veltanor.lockwechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.core.LockManager;
import com.veltanor.utils.LogUtil;
import com.veltanor.utils.PrefUtil;
import com.veltanor.utils.ViewUtil;

import java.util.Timer;

public class DigitalActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * EXTRA_TYPE carries one of these two values; a missing extra is read as MODE_SETUP.
	 */
	public static int MODE_SETUP = 1,MODE_CONFIRM = 2;
	public static String EXTRA_TYPE = "digital";
	public static String EXTRA_PWD = "digital_pwd";
	private int mode;
	private Context context;
	private LinearLayout secretLayout,changeLockLayout,digitalNumLayout;
	private AppConfig settings;
	Resources resources;
	private String firstPwd;
	/**
	 * Created only after a mismatched repeat, and dropped again by cancelResetTimer.
	 */
	private Timer resetTimer;// 定时任务  重置密码
	private long timestamp;//时间戳
	TextView firstTipText,changeLockText;
	private final String tag = DigitalActivity.class.getSimpleName();
	private PrefUtil prefs = null;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeActivity); 
		setContentView(R.layout.activity_lock);
		initFields();
		initViews();
	}

	private void initFields() {
		context = this;
		activity = this;
		resources = getResources();//获取资源res文件夹目录下的内容
		settings = AppConfig.getInstance();
		prefs = PrefUtil.getInstance(context);
		mode = getIntent().getIntExtra(EXTRA_TYPE, MODE_SETUP);
		// firstPwd is read from the intent only in confirm mode; in setup mode it stays null until
		// an entry arrives.
		if(mode == MODE_CONFIRM){
			firstPwd = getIntent().getStringExtra(EXTRA_PWD);
		}
	}

	private void initViews() {
		secretLayout = (LinearLayout)findViewById(R.id.secret_layout);
		changeLockLayout = (LinearLayout)findViewById(R.id.change_lock_text_layout);
		changeLockText = (TextView)findViewById(R.id.change_lock_text);
		firstTipText = (TextView)findViewById(R.id.first_tip_text);
		if(mode == MODE_SETUP){
			changeLockText.setText(R.string.change_lock_graphic);
			firstTipText.setText(R.string.firt_to_digital);
		}else if(mode == MODE_CONFIRM){
			changeLockText.setText(R.string.back_lock_digital);
			firstTipText.setText(R.string.repeat_to_digital);
		}
		changeLockLayout.setOnClickListener(this);
		changeLockLayout.setOnTouchListener(new DigitalTouchListener(this));//监听，和自定义的触摸的监听类关联
		addNumberPad();
	}
	
	//添加数字键盘
	private void addNumberPad() {
		View view = ViewUtil.inflate(context,R.layout.layout_passwordl_digital);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		secretLayout.addView(view);// 添加数字键盘view
		// Kept so that a mismatched repeat can shake the digit row.
		digitalNumLayout = (LinearLayout)view.findViewById(R.id.digital_num_layout);
		new DigitalPadListener(this, context, view, R.drawable.digital_btn_one);//添加键盘监听
	}
	
	/**
	 * Worked case: the setup entry "1234" becomes firstPwd and a confirm instance is launched.
	 * There, "1234" saves and opens the success screen, while "1235" shakes the pad and schedules
	 * the reset. If the confirm instance got no EXTRA_PWD, firstPwd is null and every repeat
	 * counts as a mismatch.
	 */
	protected void onPasswordEntered(String pwd){
		LogUtil.debug(tag, "pwd entered");
		Intent intent;
		if(mode == MODE_SETUP){
			firstPwd = pwd;
			switchMode(MODE_CONFIRM);
		}else if(mode == MODE_CONFIRM){
			if (pwd.equals(firstPwd)) {
				// 第二次密码输入成功-保存密码
				prefs.putInt(settings.keyLockType(), settings.lockTypeDigital);
				prefs.putString(settings.keyDigitalPwd(), firstPwd);
				firstTipText.setText(R.string.pwd_set_success);
				// MainActivity checks this flag to send later launches to UnLockPwdActivity
				// instead of to setup.
				prefs.putBoolean(settings.keyPasswordSet(), true);
				// 密码设置成功
				intent = new Intent(context, PwdSuccessActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				LockManager.onPasswordSet(context);
			} else {
				// 第二次密码输入失败-提示密码输入不同-重置密码
				firstTipText.setText(R.string.pwd_need_match);// 重置密码提示
				Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
				digitalNumLayout.startAnimation(shake);
				resetTimer = new Timer();
				// The Timer runs ResetPwdTask on its own background thread 500 ms later, with this
				// activity passed in.
				resetTimer.schedule(new ResetPwdTask(this), 500l); // 定时任务 重置密码
			}
		}
	}
	
	/**
	 * The field is nulled after cancelling, so a second call does nothing.
	 */
	final void cancelResetTimer(){
		if(resetTimer != null){
			resetTimer.cancel();
			resetTimer = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_lock_text_layout:
			// Setup mode moves to GraphicActivity in setup mode. Confirm mode returns to digital
			// setup and drops the first entry, because only confirm launches carry EXTRA_PWD.
			if(mode == MODE_SETUP){
				// 密码设置界面-切换到图形密码
				Intent intent = new Intent(context, GraphicActivity.class);
				intent.putExtra(GraphicActivity.EXTRA_TYPE, GraphicActivity.MODE_SETUP);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_null_wait); 
			}else if(mode == MODE_CONFIRM){
				switchMode(MODE_SETUP);//返回密码设置界面 
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In setup mode, Back finishes with the scale-out animation and consumes the key. In
		// confirm mode it relaunches setup and then still passes the key to super.onKeyDown.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(mode == MODE_SETUP){
				finish();
				//当前Activity“飞入飞出效果”
				overridePendingTransition(0, R.anim.my_scale_exit); 
				return true;
			}else if(mode == MODE_CONFIRM){
				switchMode(MODE_SETUP);//返回密码设置界面 
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 切换模式
	 * 1-密码设置 
	 * 2-密码确认
	 */
	private void switchMode(int mode) {
		// The parameter shadows the field and is the mode the new instance will read. Right-push
		// animations mark going back to setup; left-push ones mark going forward to confirm.
		Intent intent = new Intent(context, DigitalActivity.class);
		intent.putExtra(EXTRA_TYPE, mode);
		if(mode == MODE_CONFIRM){
			intent.putExtra(EXTRA_PWD, firstPwd);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		if(mode == MODE_SETUP){
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(mode == MODE_CONFIRM){
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
