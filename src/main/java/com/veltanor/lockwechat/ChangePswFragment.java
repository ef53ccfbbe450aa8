/*
 * Shows the change-password tip and one button that starts ChangePSWActivity, where the current
 * password must be entered before a new one can be set.
 */
package com.veltanor.lockwechat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/** 修改密码页 */
public class ChangePswFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.layout_text_button, container, false);
		((TextView) view.findViewById(R.id.tip_text)).setText(R.string.change_pwd_tip);
		Button button = (Button) view.findViewById(R.id.tip_btn);
		button.setText(R.string.menu_change_pwd);
		button.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), ChangePSWActivity.class));
	}
}
