/*
 * Collects a password for the collapsed mode by asking for it twice on the pad that matches the
 * current lock type, digital or graphic, and saves it once both entries agree. initData reads the
 * lock type and clears pwdInput, initViews shows the stage views and mounts the pad, and onEntry
 * moves through the stages. An empty pwdInput means the first entry is awaited; a non-empty one
 * means the confirm entry is awaited. A mismatch, or Back during the confirm stage, relaunches the
 * activity, so the new instance starts over with an empty pwdInput.
 */
package com.veltanor.lockwechat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;
import com.veltanor.utils.ToastUtil;
import com.veltanor.utils.ViewUtil;

/**收起加密界面*/
public class CollapsePasswordActivity extends BaseActivity {
	/**
	 * updateTipViews re-points secretLayout and tipText at either the first-stage or the
	 * confirm-stage views, so addPasswordView and animateOut act on whichever stage it set last.
	 */
	private LinearLayout secretLayout,changeLockLayout;//加密键盘布局;切换密码类型布局
	/**提示文本*/
	private TextView tipText;
	/**取消按钮*/
	View btn_no;
	/**第一次输入的密码*/
	String pwdInput;
	/**保存的密码*/
	String savedPwd;
	TextView changeLockText;
	private AppConfig settings;
	private PrefUtil prefs = null;
	/**
	 * Read once in initData, with digital as the default when nothing is stored; it picks the tip
	 * strings, the saved-password key and which pad is inflated.
	 */
	private int lockType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collapse_password);
		MyApplication.getInstance().addActivity(this);
        // initData must run first because updateTipViews and addPasswordView read lockType and
        // pwdInput, and updateTipViews must set secretLayout before the pad is added to it;
        // bindChangeListener comes last because it uses btn_no.
        initData();
		initViews();
		bindChangeListener();
	}
	
	private void initData() {
		settings = AppConfig.getInstance();
		prefs = PrefUtil.getInstance(context);
		lockType = prefs.getInt(settings.keyLockType(),settings.lockTypeDigital);
		pwdInput = "";
	}

	private void initViews() {
		changeLockText = (TextView)findViewById(R.id.change_lock_text);
		btn_no = findViewById(R.id.btn_no);//取消按钮
		updateTipViews();
		if(lockType == settings.lockTypeDigital){
			savedPwd = prefs.getString(settings.keyDigitalPwd(), "");
		}else{
			savedPwd = prefs.getString(settings.keyGraphicPwd(), "");
		}
		addPasswordView();
	}

	final void updateTipViews(){
		// First stage: the confirm-stage views are hidden so only the first prompt and its pad
		// show.
		if(TextUtils.isEmpty(pwdInput)){
			secretLayout = (LinearLayout)findViewById(R.id.frist_secret_layout);
			tipText = (TextView)findViewById(R.id.frist_collapse_tip_text);
			secretLayout.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.VISIBLE);
			TextView sure_tipText = (TextView)findViewById(R.id.sure_collapse_tip_text);
			LinearLayout sure_secretLayout = (LinearLayout)findViewById(R.id.sure_secret_layout);
			sure_tipText.setVisibility(View.GONE);
			sure_secretLayout.setVisibility(View.GONE);
			if(lockType == settings.lockTypeDigital){
				tipText.setText(R.string.collapse_to_digital);
			}else{
				tipText.setText(R.string.collapse_to_graphic);
			}
		}else{
			// Confirm stage: the confirm views are made visible and slid in with one shared
			// Animation; the first-stage views are not hidden in this branch.
			tipText = (TextView)findViewById(R.id.sure_collapse_tip_text);
			secretLayout = (LinearLayout)findViewById(R.id.sure_secret_layout);
			tipText.setVisibility(View.VISIBLE);
			secretLayout.setVisibility(View.VISIBLE);
			if(lockType == settings.lockTypeDigital){
				tipText.setText(R.string.collapse_qr_digital);
			}else{
				tipText.setText(R.string.collapse_qr_graphic);
			}
			Animation collapsePwdAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
			secretLayout.startAnimation(collapsePwdAnimation);
			tipText.startAnimation(collapsePwdAnimation);
		}
	}
	
	/**切换绑定监听*/
	private void bindChangeListener() {
		changeLockLayout = (LinearLayout)findViewById(R.id.change_lock_text_layout);
		changeLockLayout.setOnClickListener(new ChangeLockClickListener(this));
		// The switch area and the cancel button each get their own ChangeLockClickListener bound
		// to this activity.
		btn_no.setOnClickListener(new ChangeLockClickListener(this));
	}
	
	/**
	 * A fresh instance rereads the lock type and starts again at the first stage with an empty
	 * pwdInput.
	 */
	protected void restartActivity() {
		activity.startActivity(new Intent(activity,CollapsePasswordActivity.class));
		activity.finish();
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
    //添加解锁密码视图
	final void addPasswordView(){
		View layout;
		if(lockType == settings.lockTypeDigital){
			// 数字密码
			layout = ViewUtil.inflate(context,R.layout.layout_passwordl_digital);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout digital_num_layout = (LinearLayout)layout.findViewById(R.id.digital_num_layout);
			new DigitalPadHandler(this, context, layout, digital_num_layout);
			
		}else{
			// 图形密码
			ImageView graphicImg = (ImageView)findViewById(R.id.graphic_img);	
			layout = ViewUtil.inflate(context,R.layout.layout_passwordl_graphical);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));			
			// The graphic handler gets graphic_img from the activity layout, not from the inflated
			// pad layout.
			new GraphicPadHandler(this, activity, layout, graphicImg);
		}	
		secretLayout.addView(layout);
	}
	
	protected void finishSetup(){
		ToastUtil.show(context, R.string.pwd_set_success);
		// The collapse state and the password are both written before the service starts and
		// before this screen finishes.
		prefs.putInt(settings.keyCollapseState(),2);
		prefs.putString(settings.keyCollapsePwd(), pwdInput);// 保存加密密码
		activity.startService(new Intent(activity,LockWechatService.class));		
		gotoLockChat();
	}
	
	/**
	 * 一次完整输入: the first becomes pwdInput and slides out; a confirm entry must equal it, else
	 * the setup starts over.
	 */
	final boolean onEntry(String value){
		// Worked case: a first entry "1234" is stored and the views slide out; a confirm entry
		// "1234" finishes setup and returns true, while "1243" shows a toast, restarts and returns
		// false. An empty value leaves pwdInput empty, so the next entry again counts as the
		// first.
		if(TextUtils.isEmpty(pwdInput)){
			pwdInput = value;
			animateOut(value);
		}else if(pwdInput.equals(value)){
			finishSetup();
		}else{
			ToastUtil.show(context, R.string.pwd_need_match);
			restartActivity();
			return false;
		}
		return true;
	}
	
	final void animateOut(String value){
		// One Animation drives both views so they leave together; the listener is attached after
		// the animation starts and receives this activity.
		Animation collapsePwdAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		secretLayout.startAnimation(collapsePwdAnimation);
		tipText.startAnimation(collapsePwdAnimation);
		collapsePwdAnimation.setAnimationListener(new AnimationEndListener(this));
	}
	
	/**进入聊天主界面*/
	final void gotoLockChat() {
		Intent intent = new Intent(activity, LockChatActivity.class);
		// The extra is keyed by LockChatActivity's simple name and carries this class's simple
		// name, which LockChatActivity maps to CollapseFragment.
		intent.putExtra(LockChatActivity.class.getSimpleName(),CollapsePasswordActivity.class.getSimpleName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		// Back is always consumed: during the confirm stage it restarts setup, and during the
		// first stage it leaves for LockChatActivity, which finishes this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!TextUtils.isEmpty(pwdInput)){
				restartActivity();
			}else{
				gotoLockChat();
			}
		}else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}
}
