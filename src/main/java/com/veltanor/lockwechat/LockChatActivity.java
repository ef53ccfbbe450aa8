/*
 * Hosts the screen reached after unlocking: a DrawerLayout with MenuFragment in the left drawer
 * and one content fragment kept in currentFragment. At creation the content is the fragment saved
 * under "mContent", or HomeFragment if there is none. The extra keyed by this class's simple name
 * then overrides it: ChangePSWActivity gives ChangePswFragment, and CollapseGuideActivity or
 * CollapsePasswordActivity gives CollapseFragment. Back from any other content returns to
 * HomeFragment; on HomeFragment a second press within 1.5 s finishes all registered activities.
 */
package com.veltanor.lockwechat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.veltanor.utils.ToastUtil;

public class LockChatActivity extends BaseActivity {
	private DrawerLayout drawerLayout;//实现抽屉效果的类
	private Fragment currentFragment;//当前片段    
	private RelativeLayout leftMenuLayout;
	
	/**
	 * Starting at 0 makes the first Back on the home screen always show the toast.
	 */
	long lastBackPressTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppThemeActivity); 
		setContentView(R.layout.activity_lock_chat);
		MyApplication.getInstance().addActivity(this);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);//得到DrawerLayout的对象
		leftMenuLayout = (RelativeLayout) findViewById(R.id.menu_layout_left);
		if (savedInstanceState != null){
			currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		if (currentFragment == null) {
			currentFragment = new HomeFragment();
		}
		// This runs after any restore, so an intent that still carries the extra replaces a
		// restored fragment.
		String type = getIntent().getStringExtra(LockChatActivity.class.getSimpleName());
		if(!TextUtils.isEmpty(type)){
			if(type.equals(ChangePSWActivity.class.getSimpleName())){
				currentFragment = new ChangePswFragment();
			}else if(type.equals(CollapseGuideActivity.class.getSimpleName()) || type.equals(CollapsePasswordActivity.class.getSimpleName())){
				currentFragment = new CollapseFragment();
			}
		}
		getSupportFragmentManager()			
		.beginTransaction()
		.replace(R.id.menu_layout_left, new MenuFragment())
		.commit();
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_layout, currentFragment)
		.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
	}
	
	public void switchContent(Fragment fragment) {//切换内容片段
		currentFragment = fragment;
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_layout, fragment)
		.commit();
		drawerLayout.closeDrawer(leftMenuLayout);
	}
	
	public void closeMenu(){
		if(drawerLayout != null){
			drawerLayout.closeDrawer(leftMenuLayout);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		if (keyCode != KeyEvent.KEYCODE_BACK || currentFragment == null) {
			value = super.onKeyDown(keyCode, event);
		} else if (!(currentFragment instanceof HomeFragment)) {
			switchContent(new HomeFragment());//返回主界面
		} else {
			// Example: Back at 10,000 ms shows the toast and stores 10,000. Back at 11,000 is
			// 1,000 ms later, not over 1,500, so every registered activity is finished; Back at
			// 12,000 would show the toast again instead.
			if (System.currentTimeMillis() - lastBackPressTime > 1500) {
			    ToastUtil.show(context,R.string.back_up_pwd);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().finishAllActivities();
			}
		}
		return value;
	}
}
