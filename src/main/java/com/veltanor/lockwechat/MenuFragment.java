/*
 * Each menu entry builds a fresh page fragment and hands it to LockChatActivity.switchContent. The
 * home entry, and any id without its own case, falls to HomeFragment. The host is cast to
 * LockChatActivity, so the menu works only inside that activity.
 */
package com.veltanor.lockwechat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 左侧菜单: one entry per page of the main screen. */
public class MenuFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		view.findViewById(R.id.menu_home).setOnClickListener(this);
		view.findViewById(R.id.menu_change_pwd).setOnClickListener(this);
		view.findViewById(R.id.menu_collapse).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		switch (v.getId()) {
		case R.id.menu_change_pwd:
			fragment = new ChangePswFragment();
			break;
		case R.id.menu_collapse:
			fragment = new CollapseFragment();
			break;
		default:
			fragment = new HomeFragment();
			break;
		}
		((LockChatActivity) getActivity()).switchContent(fragment);
	}
}
