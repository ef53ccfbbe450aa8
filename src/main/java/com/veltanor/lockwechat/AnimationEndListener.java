/*
 * Once the first entry's slide-out animation ends, hides the first pad and its tip. It then has
 * CollapsePasswordActivity refresh its tips and add the pad for the confirm entry.
 */
package com.veltanor.lockwechat;

import android.view.View;
import android.view.animation.Animation;

/** When the first entry has slid out: the confirm step, with its own pad. */
class AnimationEndListener implements Animation.AnimationListener {
	final CollapsePasswordActivity activity;
	AnimationEndListener(CollapsePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// empty
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// empty
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.findViewById(R.id.frist_secret_layout).setVisibility(View.GONE);
		activity.findViewById(R.id.frist_collapse_tip_text).setVisibility(View.GONE);
		activity.updateTipViews();
		activity.addPasswordView();
	}
}
