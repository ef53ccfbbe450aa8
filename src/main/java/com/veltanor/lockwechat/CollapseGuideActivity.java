/*
 * Explains collapse mode and offers one button that opens CollapsePasswordActivity. The guide
 * finishes as it goes, so leaving the password screen does not land back here. Back returns to the
 * main screen, and this screen's name goes in the extra.
 */
package com.veltanor.lockwechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** 收起模式说明, with the way to set the collapse password. */
public class CollapseGuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeActivity);
		setContentView(R.layout.layout_text_button);
		((TextView) findViewById(R.id.tip_text)).setText(R.string.collapse_guide);
		Button button = (Button) findViewById(R.id.tip_btn);
		button.setText(R.string.collapse_set_pwd);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(context, CollapsePasswordActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return backToLockChat();
		}
		return super.onKeyDown(keyCode, event);
	}
}
