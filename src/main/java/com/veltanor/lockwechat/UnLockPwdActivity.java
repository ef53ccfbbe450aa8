/*
 * Builds one pad at start from the stored lock type and sends every complete entry to
 * checkPassword. A mismatch shows an error and shakes the pad, while a match calls onUnlocked.
 * Subclasses override onUnlocked to change the outcome and readPassword to change which password
 * is compared. Unlocking a watched app binds to the service, reports the package, then unbinds and
 * finishes.
 */
package com.veltanor.lockwechat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.ILockService;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.LogUtil;
import com.veltanor.utils.PrefUtil;
import com.veltanor.utils.ViewUtil;

/**
 * 解锁界面: the pad of the stored lock type, checked against the stored password. Started by the
 * service for a watched app (extra "PackageName"), a match unlocks that app through the service's
 * binder; started by MainActivity, it opens the main screen.
 */
public class UnLockPwdActivity extends BaseActivity implements ServiceConnection {
	private final String tag = UnLockPwdActivity.class.getSimpleName();
	/**
	 * Null when the screen was opened without the extra, which onUnlocked takes as a start from
	 * this app's own entry.
	 */
	String packageName;
	/** 图形密码, else digital */
	boolean graphic;
	private String savedPwd;
	private TextView tipText;
	private LinearLayout secretLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeActivity);
		setContentView(R.layout.activity_lock);
		packageName = getIntent().getStringExtra("PackageName");
		AppConfig settings = AppConfig.getInstance();
		PrefUtil prefs = PrefUtil.getInstance(context);
		// A stored value other than lockTypeGraphic, or no value at all (defaultLockType,
		// digital), picks the digital pad.
		graphic = prefs.getInt(settings.keyLockType(), settings.defaultLockType) == settings.lockTypeGraphic;
		savedPwd = readPassword(prefs, settings, graphic);
		tipText = (TextView) findViewById(R.id.first_tip_text);
		tipText.setText(graphic ? R.string.unlock_graphic : R.string.unlock_digital);
		// The switch-type link is hidden because unlocking always uses the stored type.
		findViewById(R.id.change_lock_text_layout).setVisibility(View.GONE);
		secretLayout = (LinearLayout) findViewById(R.id.secret_layout);
		View pad;
		if (graphic) {
			pad = ViewUtil.inflate(context, R.layout.layout_passwordl_graphical);
			// The anonymous pad is kept alive by the touch listener it sets on the pad view, so no
			// field holds it.
			new GraphicGestureView(pad, (ImageView) findViewById(R.id.graphic_img)) {
				@Override
				boolean checkPattern(String pattern) {
					return checkPassword(pattern);
				}
			};
		} else {
			pad = ViewUtil.inflate(context, R.layout.layout_passwordl_digital);
			// No DigitalActivity is passed, because onEntered is overridden and the base uses the
			// activity only there.
			new DigitalPadListener(null, context, pad, R.drawable.digital_btn_one) {
				@Override
				void onEntered(String entry) {
					checkPassword(entry);
				}
			};
		}
		// Fills secret_layout, which is also the view that shakes on a wrong entry.
		pad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		secretLayout.addView(pad);
	}

	/** 保存的密码 */
	String readPassword(PrefUtil prefs, AppConfig settings, boolean graphic) {
		return prefs.getString(graphic ? settings.keyGraphicPwd() : settings.keyDigitalPwd(), "");
	}

	final boolean checkPassword(String pwd) {
		// An exact string match: digits for the digital pad, or point indices such as "0148" for a
		// pattern.
		if (!pwd.equals(savedPwd)) {
			tipText.setText(R.string.pwd_error);
			// Returning false lets the pattern pad show the wrong points before it clears; the
			// digital pad ignores the result.
			secretLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
			return false;
		}
		onUnlocked();
		return true;
	}

	/** 解锁成功 */
	void onUnlocked() {
		if (packageName == null) {
			startActivity(new Intent(context, LockChatActivity.class));
			finish();
		} else {
			// The result arrives in onServiceConnected; BIND_AUTO_CREATE starts the service if it
			// is not running.
			bindService(new Intent(context, LockWechatService.class), this, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			ILockService.Stub.asInterface(binder).markAppUnlocked(packageName);
		} catch (RemoteException e) {
			LogUtil.error(tag, e.toString());
		}
		// Unbinds right after the single call, then closes the screen.
		unbindService(this);
		finish();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// empty
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回桌面: never hand the guarded app over
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(home);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
