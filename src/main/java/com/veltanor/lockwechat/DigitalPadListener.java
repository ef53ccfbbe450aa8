/*
 * Keeps the digits typed so far in a buffer whose length always equals the number of filled marks,
 * and binds itself to every Button under the pad when built. Subclasses change only where a
 * finished entry goes.
 */
package com.veltanor.lockwechat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 数字键盘: each key fills the next mark of digital_num_layout, delete clears the last one. Once
 * every mark is filled (the number of marks is the password's length) the pad is cleared and the
 * digits go to onEntered. The other screens with a digital pad extend it and override onEntered.
 */
class DigitalPadListener implements View.OnClickListener {
	final DigitalActivity activity;
	private final LinearLayout numLayout;
	private final int markDrawable;
	/**
	 * Digits so far; its length is the index of the next mark to fill.
	 */
	private final StringBuilder pwd = new StringBuilder();

	DigitalPadListener(DigitalActivity activity, Context context, View pad, int markDrawable) {
		this.activity = activity;
		this.markDrawable = markDrawable;
		numLayout = (LinearLayout) pad.findViewById(R.id.digital_num_layout);
		bindKeys(pad);
	}

	/**
	 * Walks the pad's view tree depth-first so that buttons nested in rows are bound too; a key is
	 * reached only if it is a Button.
	 */
	private void bindKeys(View view) {
		if (view instanceof Button) {
			view.setOnClickListener(this);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindKeys(group.getChildAt(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Delete on an empty buffer does nothing, which keeps the mark index from going below
		// zero.
		if (v.getId() == R.id.digital_delete) {
			if (pwd.length() > 0) {
				pwd.deleteCharAt(pwd.length() - 1);
				((ImageView) numLayout.getChildAt(pwd.length())).setImageDrawable(null);
			}
			return;
		}
		((ImageView) numLayout.getChildAt(pwd.length())).setImageResource(markDrawable);
		// Each key's tag carries the digit it adds; append takes the tag's string form.
		pwd.append(v.getTag());
		// With four marks, three digits give length 3; the fourth key fills mark 3, the length
		// becomes 4, and the entry is handed on.
		if (pwd.length() == numLayout.getChildCount()) {
			String entry = pwd.toString();
			// The buffer and the marks are cleared before onEntered, so a handler that shows an
			// error or reuses the pad starts from empty.
			pwd.setLength(0);
			for (int i = 0; i < numLayout.getChildCount(); i++) {
				((ImageView) numLayout.getChildAt(i)).setImageDrawable(null);
			}
			onEntered(entry);
		}
	}

	/** 一次完整的输入 */
	void onEntered(String entry) {
		activity.onPasswordEntered(entry);
	}
}
