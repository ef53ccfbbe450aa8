/*
 * Confirms that the password was saved and offers one button to the main screen; the screen
 * finishes as it goes and plays the push-left transition.
 */
package com.veltanor.lockwechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** 密码设置成功 */
public class PwdSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeActivity);
		setContentView(R.layout.layout_text_button);
		((TextView) findViewById(R.id.tip_text)).setText(R.string.pwd_set_success);
		Button button = (Button) findViewById(R.id.tip_btn);
		button.setText(R.string.enter_main);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(context, LockChatActivity.class));
		finish();
		// Called right after startActivity and finish, which is when overridePendingTransition
		// applies to that switch of screens.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
