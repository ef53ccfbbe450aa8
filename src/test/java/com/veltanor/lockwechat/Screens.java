package com.veltanor.lockwechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What a user does on the screens: follow the app to its next screen, type digits, draw a pattern. */
final class Screens {
	private Screens() {
	}

	/** Starts the manifest's launcher activity, as a phone's home screen does. */
	static Activity launch() throws ClassNotFoundException {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	/** Opens the activity that the app started last, as the system would. */
	static Activity next() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the digit keys of the first digital pad under root. */
	static void type(View root, String digits) {
		for (char c : digits.toCharArray()) {
			root.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	/** Drags over the points of the first pattern pad under root, in order. */
	static void draw(View root, String pattern) {
		idle();
		ViewGroup pad = (ViewGroup) root.findViewById(R.id.graphic_pad);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			View point = pad.getChildAt(pattern.charAt(i) - '0');
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(pad, t, action, point);
		}
		touch(pad, t, MotionEvent.ACTION_UP, pad.getChildAt(pattern.charAt(pattern.length() - 1) - '0'));
	}

	private static void touch(ViewGroup pad, long t, int action, View point) {
		float x = point.getLeft() + point.getWidth() / 2f;
		float y = point.getTop() + point.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		pad.dispatchTouchEvent(event);
		event.recycle();
	}
}
