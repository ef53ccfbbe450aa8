package com.veltanor.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.veltanor.lockwechat.broad.AlarmeDelayReceiver;
import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.ILockService;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;

/** LockWechatService guards the chat app; the unlock screens open it again. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	static final String CHAT = "com.tencent.mm";
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppConfig settings = AppConfig.getInstance();
	private final PrefUtil prefs = PrefUtil.getInstance(app);
	private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private ServiceController<LockWechatService> controller;
	private ILockService binder;

	@Before
	public void setUp() {
		prefs.putBoolean(settings.keyPasswordSet(), true);
		prefs.putInt(settings.keyLockType(), settings.lockTypeDigital);
		prefs.putString(settings.keyDigitalPwd(), "1234");
		onTop(CHAT);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	static void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Starts the service and serves its binding, as the system does. */
	static ServiceController<LockWechatService> startService() {
		ServiceController<LockWechatService> controller = Robolectric.buildService(LockWechatService.class).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockWechatService.class),
				controller.get().onBind(null));
		return controller;
	}

	/** The next activity the app starts within a second, or null. */
	static Intent awaitStart() throws InterruptedException {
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
		Thread.sleep(500);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drain
		}
		assertNull(awaitStart());
	}

	private void start() {
		controller = startService();
		binder = ILockService.Stub.asInterface(controller.get().onBind(null));
	}

	private ScheduledAlarm awaitDelayAlarm() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
				if (AlarmeDelayReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
					return alarm;
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void rightPasswordUnlocksTheChatApp() throws Exception {
		start();
		Intent intent = awaitStart();
		assertEquals(UnLockPwdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(CHAT, intent.getStringExtra("PackageName"));
		Activity unlock = Screens.start(intent);

		Screens.type(unlock.getWindow().getDecorView(), "4321");
		assertEquals(unlock.getString(R.string.pwd_error), ((TextView) unlock.findViewById(R.id.first_tip_text)).getText().toString());
		assertNotNull(awaitStart());

		Screens.type(unlock.getWindow().getDecorView(), "1234");
		Screens.idle();
		assertTrue(unlock.isFinishing());
		assertNothingOpens();
	}

	@Test
	public void delayAlarmRelocksUnlessTheAppComesBack() throws Exception {
		start();
		binder.markAppUnlocked(CHAT);
		onTop("com.android.launcher");
		assertNotNull(awaitDelayAlarm());
		onTop(CHAT);
		assertNothingOpens();
		assertNull(awaitDelayAlarm());

		onTop("com.android.launcher");
		shadowOf(alarmManager).fireAlarm(awaitDelayAlarm());
		Screens.idle();
		onTop(CHAT);
		assertEquals(UnLockPwdActivity.class.getName(), awaitStart().getComponent().getClassName());
	}

	@Test
	public void screenOffRelocks() throws Exception {
		start();
		binder.markAppUnlocked(CHAT);
		assertNothingOpens();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Screens.idle();
		assertEquals(UnLockPwdActivity.class.getName(), awaitStart().getComponent().getClassName());
	}

	@Test
	public void collapseModeTakesTheCollapsePassword() throws Exception {
		prefs.putInt(settings.keyLockType(), settings.lockTypeGraphic);
		prefs.putString(settings.keyGraphicPwd(), "3678");
		prefs.putString(settings.keyCollapsePwd(), "0124");
		prefs.putInt(settings.getStartModeKey(), 1);
		start();
		Intent intent = awaitStart();
		assertEquals(CollapseActivity.class.getName(), intent.getComponent().getClassName());
		Activity collapse = Screens.start(intent);

		Screens.draw(collapse.getWindow().getDecorView(), "3678");
		assertTrue(!collapse.isFinishing());
		Screens.draw(collapse.getWindow().getDecorView(), "0124");
		Screens.idle();
		assertTrue(collapse.isFinishing());
		assertNothingOpens();
	}

	@Test
	public void binderChangesWatchedAppsAndDelay() throws Exception {
		onTop("com.android.settings");
		start();
		binder.addWatchedApp("com.android.settings");
		assertEquals("com.android.settings", awaitStart().getStringExtra("PackageName"));
		binder.removeWatchedApp("com.android.settings");
		assertNothingOpens();

		long now = SystemClock.elapsedRealtime();
		binder.openDelayAlarm(1000);
		binder.markAppUnlocked(CHAT);
		assertEquals(now + 1000, awaitDelayAlarm().getTriggerAtMs());
		binder.changeDelayAlarm(2000);
		assertEquals(now + 2000, awaitDelayAlarm().getTriggerAtMs());

		binder.destroyDelayAlarm();
		assertNull(awaitDelayAlarm());
		onTop(CHAT);
		assertEquals(UnLockPwdActivity.class.getName(), awaitStart().getComponent().getClassName());
	}

	@Test
	public void unlockFromLauncherOpensMainScreen() throws Exception {
		Screens.launch();
		Activity unlock = Screens.next();
		Screens.type(unlock.getWindow().getDecorView(), "1234");
		assertEquals(LockChatActivity.class, Screens.next().getClass());
	}
}
