/*
 * Opens LockChatActivity with a sender extra and checks its pages, drawer menu and back handling.
 * It also checks its setting checks against the preferences and a running LockWechatService, the
 * password change flow, and the collapse switch.
 */
package com.veltanor.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.ILockService;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen: its menu and pages, the settings, password change and collapse mode. */
@RunWith(RobolectricTestRunner.class)
public class LockChatTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppConfig settings = AppConfig.getInstance();
	private final PrefUtil prefs = PrefUtil.getInstance(app);

	/**
	 * The sender extra, keyed by LockChatActivity's simple name, picks the first page.
	 * ChangePSWActivity's name gives ChangePswFragment, CollapseGuideActivity's gives
	 * CollapseFragment, and null gives HomeFragment.
	 */
	private LockChatActivity open(String sender) throws Exception {
		Intent intent = new Intent(app, LockChatActivity.class);
		intent.putExtra(LockChatActivity.class.getSimpleName(), sender);
		LockChatActivity activity = (LockChatActivity) Screens.start(intent);
		Screens.idle();
		return activity;
	}

	private static Fragment page(LockChatActivity activity) {
		Screens.idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
	}

	private static void back(Activity activity) {
		// Calls onKeyDown directly, so the activity's own back handling runs without a key-up
		// event.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void menuSwitchesPagesAndBackLeaves() throws Exception {
		assertTrue(page(open(ChangePSWActivity.class.getSimpleName())) instanceof ChangePswFragment);
		assertTrue(page(open(CollapseGuideActivity.class.getSimpleName())) instanceof CollapseFragment);
		LockChatActivity activity = open(null);
		assertTrue(page(activity) instanceof HomeFragment);

		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		View menu = activity.findViewById(R.id.menu_layout_left);
		drawer.openDrawer(menu, false);
		activity.findViewById(R.id.menu_change_pwd).performClick();
		assertTrue(page(activity) instanceof ChangePswFragment);
		// The menu click closes the drawer with an animated slide; a second of idle time and one
		// computeScroll let that slide finish.
		Screens.idleFor(Duration.ofSeconds(1));
		drawer.computeScroll(); // a frame: the slide ends
		Screens.idle();
		assertFalse(drawer.isDrawerOpen(menu));
		activity.findViewById(R.id.menu_collapse).performClick();
		assertTrue(page(activity) instanceof CollapseFragment);
		back(activity);
		assertTrue(page(activity) instanceof HomeFragment);

		// On the home page the first back only shows the back_up_pwd toast.
		back(activity);
		assertEquals(activity.getString(R.string.back_up_pwd), ShadowToast.getTextOfLatestToast());
		activity.lastBackPressTime -= 2000; // the next back comes 2 s later
		// With lastBackPressTime moved 2000 ms back, this back counts as a first one again: a
		// second toast appears and the activity stays.
		back(activity);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsReachTheService() throws Exception {
		Screens.onTop("com.android.launcher");
		// Destroyed in finally, so the service stops even when an assertion fails.
		ServiceController<LockWechatService> controller = Screens.startService();
		try {
			LockChatActivity activity = open(null);
			// Checking lock_settings_check stores true and makes the service guard the settings
			// app, so putting that app on top starts a lock screen for it. Unchecking it stops
			// that.
			activity.findViewById(R.id.lock_settings_check).performClick();
			assertTrue(prefs.getBoolean(settings.getLockSettingsKey(), false));
			Screens.onTop("com.android.settings");
			assertEquals("com.android.settings", Screens.awaitStart().getStringExtra("PackageName"));
			activity.findViewById(R.id.lock_settings_check).performClick();
			Screens.assertNothingOpens();

			// Unchecking delay_check stores false. An app marked unlocked then gets the unlock
			// screen again as soon as it comes back on top.
			activity.findViewById(R.id.delay_check).performClick();
			assertFalse(prefs.getBoolean(settings.getDelayEnabledKey(), true));
			ILockService.Stub.asInterface(controller.get().onBind(null)).markAppUnlocked(LockServiceTest.CHAT);
			Thread.sleep(300);
			Screens.onTop(LockServiceTest.CHAT);
			assertEquals(UnLockPwdActivity.class.getName(), Screens.awaitStart().getComponent().getClassName());

			activity.findViewById(R.id.auto_start_check).performClick();
			assertTrue(prefs.getBoolean(settings.getAutoStartKey(), false));
			((Spinner) activity.findViewById(R.id.delay_spinner)).setSelection(2);
			// Idling runs the spinner's selection callback, which stores index 2.
			Screens.idle();
			assertEquals(2, prefs.getInt(settings.getDelayIndexKey(), 0));
			activity.findViewById(R.id.lock_check).performClick();
			assertFalse(prefs.getBoolean(settings.getLockKey(), true));
			assertEquals(LockWechatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		} finally {
			controller.destroy();
		}
	}

	@Test
	public void changePasswordNeedsTheCurrentOne() throws Exception {
		// With a digital password 1234 stored, the change flow first asks for it.
		prefs.putBoolean(settings.keyPasswordSet(), true);
		prefs.putString(settings.keyDigitalPwd(), "1234");
		LockChatActivity main = open(null);
		main.findViewById(R.id.menu_change_pwd).performClick();
		// The first tip_btn press opens a screen whose back leads to a new LockChatActivity that
		// is still on the change page.
		page(main).getView().findViewById(R.id.tip_btn).performClick();
		back(Screens.next());
		LockChatActivity main2 = (LockChatActivity) Screens.next();
		assertTrue(page(main2) instanceof ChangePswFragment);
		page(main2).getView().findViewById(R.id.tip_btn).performClick();
		Activity change = Screens.next();
		// A wrong current password opens nothing. The right one opens the digital setup, which
		// takes the new password twice and ends on PwdSuccessActivity.
		Screens.type(change.getWindow().getDecorView(), "0000");
		assertNull(Screens.next());
		Screens.type(change.getWindow().getDecorView(), "1234");
		Activity setup = Screens.next();
		assertEquals(DigitalActivity.class, setup.getClass());
		Screens.type(setup.getWindow().getDecorView(), "5678");
		Screens.type(Screens.next().getWindow().getDecorView(), "5678");
		assertEquals(PwdSuccessActivity.class, Screens.next().getClass());

		// A fresh launch now accepts 5678 and opens the main screen, which shows the new password
		// was stored.
		Screens.launch();
		Screens.type(Screens.next().getWindow().getDecorView(), "5678");
		assertEquals(LockChatActivity.class, Screens.next().getClass());
	}

	@Test
	public void collapseSwitchNeedsACollapsePassword() throws Exception {
		LockChatActivity main = open(CollapseGuideActivity.class.getSimpleName());
		View check = main.findViewById(R.id.collapse_check);
		// Without a collapse password the check stays off and CollapseGuideActivity opens instead.
		check.performClick();
		assertFalse(((CheckBox) check).isChecked());
		Activity guide = Screens.next();
		assertEquals(CollapseGuideActivity.class, guide.getClass());
		guide.findViewById(R.id.tip_btn).performClick();
		assertEquals(CollapsePasswordActivity.class, Screens.next().getClass());
		back(Screens.start(new Intent(app, CollapseGuideActivity.class)));
		assertTrue(page((LockChatActivity) Screens.next()) instanceof CollapseFragment);

		// Collapse state 2, which CollapsePasswordActivity stores after a match, lets the same
		// click store start mode 1 and start the service.
		prefs.putInt(settings.keyCollapseState(), 2);
		check.performClick();
		assertEquals(1, prefs.getInt(settings.getStartModeKey(), 0));
		assertEquals(LockWechatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
