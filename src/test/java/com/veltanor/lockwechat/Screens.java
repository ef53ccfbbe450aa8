/*
 * Static helpers shared by the tests, all acting on Robolectric's single application. Started
 * activities are read one at a time from the shadow application and opened through full setup.
 * Input goes in as clicks and touch events, and the app in front is set in the shadow
 * ActivityManager. Polling helpers wait up to a second for work that may finish after the
 * triggering call returns.
 */
package com.veltanor.lockwechat;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltanor.lockwechat.service.LockWechatService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a user and the phone do: follow the app to its next screen, type digits, draw a pattern,
 * put an app on top, serve the service.
 */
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
		// Each call consumes one recorded start, so null means the app has started nothing since
		// the last read.
		return intent == null ? null : start(intent);
	}

	static Activity start(Intent intent) throws ClassNotFoundException {
		// Loads the class named by the intent's component, so the intent must be explicit. setup()
		// creates, starts, resumes and shows the activity so its views handle input.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Presses the digit keys of the first digital pad under root. */
	static void type(View root, String digits) {
		for (char c : digits.toCharArray()) {
			// Each key is found by its tag, which is the digit as a one-character string.
			// findViewWithTag returns the first match in tree order, so when root holds two pads
			// the first one gets the input.
			root.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	/** Drags over the points of the first pattern pad under root, in order. */
	static void draw(View root, String pattern) {
		idle();
		ViewGroup pad = (ViewGroup) root.findViewById(R.id.graphic_pad);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			// Each character is a child index: '4' minus '0' gives child 4.
			View point = pad.getChildAt(pattern.charAt(i) - '0');
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			touch(pad, t, action, point);
		}
		// The gesture ends with ACTION_UP on the last point, so "048" sends DOWN at 0, MOVE at 0,
		// 4 and 8, then UP at 8.
		touch(pad, t, MotionEvent.ACTION_UP, pad.getChildAt(pattern.charAt(pattern.length() - 1) - '0'));
	}

	private static void touch(ViewGroup pad, long t, int action, View point) {
		// The touch lands on the point's centre in the pad's coordinates, since getLeft and getTop
		// are relative to the parent.
		float x = point.getLeft() + point.getWidth() / 2f;
		float y = point.getTop() + point.getHeight() / 2f;
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		pad.dispatchTouchEvent(event);
		event.recycle();
	}

	static void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The single task's top activity belongs to the given package, and that is what the code
		// under test sees as the app in front.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Starts the service and serves its binding, as the system does. */
	static ServiceController<LockWechatService> startService() {
		// startCommand(0, 1) passes no flags and start id 1. Registering the binder lets the app's
		// own bindService calls receive the same instance.
		ServiceController<LockWechatService> controller = Robolectric.buildService(LockWechatService.class).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockWechatService.class),
				controller.get().onBind(null));
		return controller;
	}

	/** The next activity the app starts within a second, or null. */
	static Intent awaitStart() throws InterruptedException {
		// Up to 50 polls 20 ms apart, about a second.
		for (int i = 0; i < 50; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Drops what was started so far and checks that no screen opens for a while. */
	static void assertNothingOpens() throws InterruptedException {
		// The half-second pause lets pending starts arrive and draining discards them, so only a
		// start within the next second fails the check.
		Thread.sleep(500);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drain
		}
		assertNull(awaitStart());
	}

	/** The alarms whose broadcast goes to the given receiver. */
	static List<ScheduledAlarm> alarms(Class<?> receiver) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Matches on the receiver class named in the saved intent of the alarm's
			// PendingIntent; alarms for other receivers are left out.
			if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				alarms.add(alarm);
			}
		}
		return alarms;
	}
}
