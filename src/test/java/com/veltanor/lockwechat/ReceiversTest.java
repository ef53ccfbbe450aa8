/*
 * Sends system broadcasts to the app and checks what its receivers do. Boot starts
 * LockWechatService only when both the lock and auto-start flags are set, and after that screen
 * unlock and a scheduled alarm start it too. A dialler code re-enables and opens the disabled
 * launcher activity, and a close-dialogs broadcast finishes an open screen.
 */
package com.veltanor.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.veltanor.lockwechat.broad.AlarmeReceiver;
import com.veltanor.lockwechat.broad.DisplayIconReceiver;
import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receivers of broad/ and the application's close-dialogs receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppConfig settings = AppConfig.getInstance();
	private final PrefUtil prefs = PrefUtil.getInstance(app);

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so idling delivers the broadcast before the caller
		// checks.
		Screens.idle();
	}

	/** Whether the service is started within a second (some receivers check on a thread). */
	private boolean serviceStarted() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				// The first started service decides; any other class name counts as not started.
				return LockWechatService.class.getName().equals(intent.getComponent().getClassName());
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void bootStartsTheServiceOnlyWithLockAndAutoStart() throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// With lock false, and then lock true but no auto-start, boot starts nothing.
		prefs.putBoolean(settings.getLockKey(), false);
		broadcast(boot);
		assertFalse(serviceStarted());
		prefs.putBoolean(settings.getLockKey(), true);
		broadcast(boot);
		assertFalse(serviceStarted());
		prefs.putBoolean(settings.getAutoStartKey(), true);
		broadcast(boot);
		assertTrue(serviceStarted());
		// A boot that starts the service also schedules exactly one AlarmeReceiver alarm.
		assertEquals(1, Screens.alarms(AlarmeReceiver.class).size());

		// With both flags on, a screen unlock and that alarm each start the service again.
		broadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertTrue(serviceStarted());
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(Screens.alarms(AlarmeReceiver.class).get(0));
		Screens.idle();
		assertTrue(serviceStarted());
	}

	@Test
	public void secretCodeShowsTheHiddenIcon() throws Exception {
		PackageManager pm = app.getPackageManager();
		ComponentName main = new ComponentName(app, MainActivity.class);
		// The launcher activity is disabled first, as a hidden icon would be.
		pm.setComponentEnabledSetting(main, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		// Robolectric registers manifest receivers by their actions alone, so that no intent with
		// data reaches them: the dialler's broadcast is addressed to the receiver.
		Intent code = new Intent("android.provider.Telephony.SECRET_CODE").setComponent(new ComponentName(app, DisplayIconReceiver.class));
		// This code leaves MainActivity disabled and starts nothing; the code on the next
		// broadcast enables MainActivity and opens it.
		broadcast(code.setData(Uri.parse("android_secret_code://1234")));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));
		assertNull(shadowOf(app).getNextStartedActivity());

		broadcast(code.setData(Uri.parse("android_secret_code://1082")));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeKeyClosesRegisteredScreens() throws Exception {
		Activity activity = Screens.start(new Intent(app, CollapsePasswordActivity.class));
		// CLOSE_SYSTEM_DIALOGS, which a home press sends, finishes CollapsePasswordActivity.
		broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		assertTrue(activity.isFinishing());
	}
}
