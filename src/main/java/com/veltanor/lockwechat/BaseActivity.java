package com.veltanor.lockwechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
	protected Context context;
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, so subclasses can use context and activity only after calling super.onCreate.
		context = this;
		activity = this;
	}

	/** 返回主界面, on the page that LockChatActivity keeps for this screen (its simple name). */
	final boolean backToLockChat() {
		Intent intent = new Intent(context, LockChatActivity.class);
		// Both the extra's key and its value are simple class names, e.g. key "LockChatActivity"
		// with value "ChangePSWActivity".
		intent.putExtra(LockChatActivity.class.getSimpleName(), getClass().getSimpleName());
		startActivity(intent);
		finish();
		return true;
	}
}
