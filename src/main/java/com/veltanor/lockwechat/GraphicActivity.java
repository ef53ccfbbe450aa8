/*
 * Sets a graphic unlock pattern with the same two-mode scheme as DigitalActivity: EXTRA_TYPE
 * selects MODE_SETUP or MODE_CONFIRM, EXTRA_PWD carries the first pattern into the confirm
 * instance, and each switch relaunches the activity. checkPattern judges each finished pattern
 * string and returns whether it was accepted. It rejects setup patterns shorter than four
 * characters and confirm patterns that differ from the first. On a match it stores the graphic
 * lock type, the pattern and the password-set flag, opens PwdSuccessActivity and calls
 * LockManager.onPasswordSet.
 */
package com.veltanor.lockwechat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.core.LockManager;
import com.veltanor.utils.LogUtil;
import com.veltanor.utils.PrefUtil;
import com.veltanor.utils.ViewUtil;

public class GraphicActivity extends BaseActivity implements View.OnClickListener {
	public static int MODE_SETUP = 1, MODE_CONFIRM = 2;
	public static String EXTRA_TYPE = "graphic";
	public static String EXTRA_PWD = "graphic_pwd";
	Resources resources;
	int mode;
	private String firstPwd;
	private LinearLayout secretLayout, changeLockLayout;
	private Context context;
	TextView firstTipText, changeLockText;
	private AppConfig settings;
	private final String tag = GraphicActivity.class.getSimpleName();
	private long timestamp;//时间戳
	private PrefUtil prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeActivity); 
		setContentView(R.layout.activity_lock);
		initFields();
		initViews();
	}

	private void initFields() {
		this.context = this;
		resources = getResources();// 获取资源res文件夹目录下的内容
		settings = AppConfig.getInstance();
		prefs = PrefUtil.getInstance(context);
		// As in DigitalActivity, a missing EXTRA_TYPE means MODE_SETUP, and firstPwd is taken from
		// the intent only in confirm mode.
		mode = getIntent().getIntExtra(EXTRA_TYPE, MODE_SETUP);
		if (mode == MODE_CONFIRM) {
			firstPwd = getIntent().getStringExtra(EXTRA_PWD);
		}
	}

	private void initViews() {
		secretLayout = (LinearLayout) findViewById(R.id.secret_layout);
		changeLockLayout = (LinearLayout) findViewById(R.id.change_lock_text_layout);
		changeLockText = (TextView) findViewById(R.id.change_lock_text);
		firstTipText = (TextView) findViewById(R.id.first_tip_text);
		if (mode == MODE_SETUP) {
			changeLockText.setText(R.string.change_lock_digital);
			firstTipText.setText(R.string.firt_to_graphic);
		} else if (mode == MODE_CONFIRM) {
			changeLockText.setText(R.string.back_lock_graphic);
			firstTipText.setText(R.string.repeat_to_graphic);
		}
		changeLockLayout.setOnClickListener(this);
		changeLockLayout.setOnTouchListener(new GraphicTouchListener(this)); // 监听，和自定义的触摸的监听类关联
		addGraphicView();
	}

	private void addGraphicView() {
		// graphic_img comes from the activity layout, while the pattern view is inflated
		// separately and added to secretLayout; GraphicLockView is then built with both.
		ImageView graphicImg = (ImageView) findViewById(R.id.graphic_img);
		View view = ViewUtil.inflate(context, R.layout.layout_passwordl_graphical);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		secretLayout.addView(view);// 添加图形view
		gestureView = new GraphicLockView(this, activity, view, graphicImg);// 添加图形解锁
	}
	
	/**
	 * Returns true when the pattern moves setup on to confirm or completes it, and false when the
	 * pattern is rejected.
	 */
	protected boolean checkPattern(String pwd) {
		LogUtil.debug(tag, "pwd entered");
		Intent intent;
		boolean value = true;
		if (mode == MODE_SETUP) {
			// Length is counted in characters of the pattern string. A three-character string or
			// null gets the hint, and the screen stays in setup mode.
			if(pwd == null || pwd.length() < 4){
				firstTipText.setText(R.string.graphic_less_four_point);
				value = false;
			}else{
				firstPwd = pwd;
				switchMode(MODE_CONFIRM);
			}
			
		} else if (mode == MODE_CONFIRM) {
			// Unlike DigitalActivity there is no timer here: a mismatch only changes the tip text
			// and keeps the confirm screen and firstPwd, so the pattern can be drawn again.
			if (pwd.equals(firstPwd)) {
				// 第二次密码输入成功-保存密码
				prefs.putInt(settings.keyLockType(), settings.lockTypeGraphic);
				// pwd equals firstPwd at this point, so either value stores the same pattern.
				prefs.putString(settings.keyGraphicPwd(), pwd);
				firstTipText.setText(R.string.pwd_set_success);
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
				value = false;
			}
		}
		return value;
	}
	
	GraphicGestureView gestureView;
	private final String digitOrder = "0123";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_lock_text_layout:
			// Setup mode moves to DigitalActivity in setup mode; confirm mode returns to graphic
			// setup without the first pattern.
			if (mode == MODE_SETUP) {
				// 图形密码设置界面-切换到数字键盘
				Intent intent = new Intent(context, DigitalActivity.class);
				intent.putExtra(DigitalActivity.EXTRA_TYPE, DigitalActivity.MODE_SETUP);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.my_scale_action, R.anim.my_null_wait);
			} else if (mode == MODE_CONFIRM) {
				switchMode(MODE_SETUP);// 返回密码设置界面
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled as in DigitalActivity: setup finishes and consumes the key, while
		// confirm relaunches setup and then falls through to super.onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mode == MODE_SETUP) {
				finish();
				// 当前Activity“飞入飞出效果”
				overridePendingTransition(0, R.anim.my_scale_exit);
				return true;
			} else if (mode == MODE_CONFIRM) {
				switchMode(MODE_SETUP);// 返回密码设置界面
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 切换模式 1-图形密码设置 2-图形密码确认
	 */
	private void switchMode(int mode) {
		// Only confirm launches carry the first pattern in EXTRA_PWD; the animation direction
		// marks going back or forward.
		Intent intent = new Intent(context, GraphicActivity.class);
		intent.putExtra(EXTRA_TYPE, mode);
		if (mode == MODE_CONFIRM) {
			intent.putExtra(EXTRA_PWD, firstPwd);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		if (mode == MODE_SETUP) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else if (mode == MODE_CONFIRM) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	
}
