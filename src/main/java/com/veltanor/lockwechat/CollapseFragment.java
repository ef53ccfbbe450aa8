/*
 * Binds the collapse-mode checkbox to the start-mode preference. Turning it on requires the
 * collapse state to be 2; otherwise the tick is undone and the guide opens. Each accepted change
 * is saved first, and the service is started after it so it can pick up the new mode.
 */
package com.veltanor.lockwechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

/**
 * 收起模式页: the start mode switch (1 on, 0 off). Without a collapse password it opens the guide
 * instead and stays off.
 */
public class CollapseFragment extends Fragment implements View.OnClickListener {
	private CheckBox collapseCheck;
	private AppConfig settings;
	private PrefUtil prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		settings = AppConfig.getInstance();
		prefs = PrefUtil.getInstance(getActivity());
		// The layout's root is the CheckBox itself, so the inflated view is cast and returned
		// directly as the fragment's view.
		collapseCheck = (CheckBox) inflater.inflate(R.layout.fragment_collapse, container, false);
		collapseCheck.setChecked(prefs.getInt(settings.getStartModeKey(), 0) == 1);
		collapseCheck.setOnClickListener(this);
		return collapseCheck;
	}

	@Override
	public void onClick(View v) {
		// isChecked already holds the state after the click, so true means the user is turning the
		// mode on; switching it off never needs the collapse state.
		if (collapseCheck.isChecked() && prefs.getInt(settings.keyCollapseState(), 0) != 2) {
			collapseCheck.setChecked(false);
			startActivity(new Intent(getActivity(), CollapseGuideActivity.class));
			return;
		}
		prefs.putInt(settings.getStartModeKey(), collapseCheck.isChecked() ? 1 : 0);
		// onStartCommand rereads the mode
		getActivity().startService(new Intent(getActivity(), LockWechatService.class));
	}
}
