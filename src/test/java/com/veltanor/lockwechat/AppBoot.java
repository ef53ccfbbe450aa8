/*
 * Uses Screens to start the launcher activity and then open the activity it started. It prints the
 * class name and then each text found by a depth-first walk of the window's view tree.
 */
package com.veltanor.lockwechat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (surefire skips the name): launches the app as a phone's home screen does
 * and prints the screen that MainActivity opened with its texts. Run through RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBoot {
	@Test
	public void boot() throws Exception {
		Screens.launch();
		Activity screen = Screens.next();
		System.out.println("MainActivity opened " + screen.getClass().getName());
		dump(screen.getWindow().getDecorView());
	}

	private static void dump(View v) {
		// isShown also checks the ancestors, so texts inside hidden containers stay out of the
		// dump, and so do empty labels.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
