/*
 * Runs LockWechatService with a digital password set and the chat app on top, and reaches it
 * through its binder. It checks when the service starts an unlock screen: at start, after
 * screen-off, after a fired delay alarm, and in collapse mode.
 */
package com.veltanor.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;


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
		// Each test begins with password 1234 set and the chat app on top, so a started service
		// asks for unlock at once.
		prefs.putBoolean(settings.keyPasswordSet(), true);
		prefs.putInt(settings.keyLockType(), settings.lockTypeDigital);
		prefs.putString(settings.keyDigitalPwd(), "1234");
		Screens.onTop(CHAT);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	private void start() {
		controller = Screens.startService();
		// The stub proxy wraps the service's own onBind result, so binder calls reach the running
		// instance in-process.
		binder = ILockService.Stub.asInterface(controller.get().onBind(null));
	}

	private ScheduledAlarm awaitDelayAlarm() throws InterruptedException {
		// Polls up to 50 times 20 ms apart, about a second, because the alarm may be set after the
		// call returns; it returns null when none appears.
		for (int i = 0; i < 50; i++) {
			if (!Screens.alarms(AlarmeDelayReceiver.class).isEmpty()) {
				return Screens.alarms(AlarmeDelayReceiver.class).get(0);
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void rightPasswordUnlocksTheChatApp() throws Exception {
		start();
		Intent intent = Screens.awaitStart();
		// The service starts the unlock screen itself and names the guarded package in the
		// PackageName extra.
		assertEquals(UnLockPwdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(CHAT, intent.getStringExtra("PackageName"));
		Activity unlock = Screens.start(intent);

		Screens.type(unlock.getWindow().getDecorView(), "4321");
		assertEquals(unlock.getString(R.string.pwd_error), ((TextView) unlock.findViewById(R.id.first_tip_text)).getText().toString());
		assertNotNull(Screens.awaitStart());

		// The right password finishes the unlock screen, and the chat app on top then causes no
		// new lock screen.
		Screens.type(unlock.getWindow().getDecorView(), "1234");
		Screens.idle();
		assertTrue(unlock.isFinishing());
		Screens.assertNothingOpens();
	}

	@Test
	public void delayAlarmRelocksUnlessTheAppComesBack() throws Exception {
		start();
		// Unlocked and then left for the launcher, the app gets a relock alarm. Coming back before
		// the alarm fires cancels it with no lock screen.
		binder.markAppUnlocked(CHAT);
		Screens.onTop("com.android.launcher");
		assertNotNull(awaitDelayAlarm());
		Screens.onTop(CHAT);
		Screens.assertNothingOpens();
		assertNull(awaitDelayAlarm());

		Screens.onTop("com.android.launcher");
		// Firing the alarm while the app is away relocks it, so the next return opens the unlock
		// screen.
		shadowOf(alarmManager).fireAlarm(awaitDelayAlarm());
		Screens.idle();
		Screens.onTop(CHAT);
		assertEquals(UnLockPwdActivity.class.getName(), Screens.awaitStart().getComponent().getClassName());
	}

	@Test
	public void screenOffRelocks() throws Exception {
		start();
		binder.markAppUnlocked(CHAT);
		Screens.assertNothingOpens();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Screens.idle();
		assertEquals(UnLockPwdActivity.class.getName(), Screens.awaitStart().getComponent().getClassName());
	}

	@Test
	public void collapseModeTakesTheCollapsePassword() throws Exception {
		// Start mode 1 makes the service open CollapseActivity. Its pattern pad refuses the normal
		// graphic password 3678 and finishes on the collapse password 0124.
		prefs.putInt(settings.keyLockType(), settings.lockTypeGraphic);
		prefs.putString(settings.keyGraphicPwd(), "3678");
		prefs.putString(settings.keyCollapsePwd(), "0124");
		prefs.putInt(settings.getStartModeKey(), 1);
		start();
		Intent intent = Screens.awaitStart();
		assertEquals(CollapseActivity.class.getName(), intent.getComponent().getClassName());
		Activity collapse = Screens.start(intent);

		Screens.draw(collapse.getWindow().getDecorView(), "3678");
		assertFalse(collapse.isFinishing());
		Screens.draw(collapse.getWindow().getDecorView(), "0124");
		Screens.idle();
		assertTrue(collapse.isFinishing());
		Screens.assertNothingOpens();
	}

	@Test
	public void binderChangesWatchedAppsAndDelay() throws Exception {
		Screens.onTop("com.android.settings");
		start();
		// Watched apps change at run time: adding the settings app while it is on top locks it,
		// and removing it stops that.
		binder.addWatchedApp("com.android.settings");
		assertEquals("com.android.settings", Screens.awaitStart().getStringExtra("PackageName"));
		binder.removeWatchedApp("com.android.settings");
		Screens.assertNothingOpens();

		// The chat app is not on top here, so marking it unlocked schedules the alarm at once, due
		// at elapsedRealtime plus the delay. With now read first, openDelayAlarm(1000) gives now +
		// 1000 and changeDelayAlarm(2000) gives now + 2000, as long as SystemClock does not
		// advance in between.
		long now = SystemClock.elapsedRealtime();
		binder.openDelayAlarm(1000);
		binder.markAppUnlocked(CHAT);
		assertEquals(now + 1000, awaitDelayAlarm().getTriggerAtMs());
		binder.changeDelayAlarm(2000);
		assertEquals(now + 2000, awaitDelayAlarm().getTriggerAtMs());

		// After destroyDelayAlarm no alarm remains, and the chat app, still marked unlocked, gets
		// the unlock screen on return.
		binder.destroyDelayAlarm();
		assertNull(awaitDelayAlarm());
		Screens.onTop(CHAT);
		assertEquals(UnLockPwdActivity.class.getName(), Screens.awaitStart().getComponent().getClassName());
	}

	@Test
	public void unlockFromLauncherOpensMainScreen() throws Exception {
		Screens.launch();
		Activity unlock = Screens.next();
		Screens.type(unlock.getWindow().getDecorView(), "1234");
		assertEquals(LockChatActivity.class, Screens.next().getClass());
	}
}
