/*
 * Starts from an empty store: Screens.launch opens the digital setup pad by default, or the
 * pattern pad for the graphic lock type. The test enters a password there and then repeats it on a
 * confirm screen. Matching entries end on PwdSuccessActivity with the lock type, the password and
 * the password-set flag stored. Mismatches and short patterns show a tip and leave the password
 * unset.
 */
package com.veltanor.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start's two-step password setup, digital and pattern. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetupTest {
	private final AppConfig settings = AppConfig.getInstance();
	private final PrefUtil prefs = PrefUtil.getInstance(RuntimeEnvironment.getApplication());

	private static String tip(Activity activity) {
		return ((TextView) activity.findViewById(R.id.first_tip_text)).getText().toString();
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	@Test
	public void digitalPasswordIsSetAfterTwoEqualEntries() throws Exception {
		Screens.launch();
		Activity setup = Screens.next();
		// Four digits move on by themselves to the confirm screen.
		Screens.type(root(setup), "1234");
		Activity confirm = Screens.next();
		assertEquals(setup.getString(R.string.repeat_to_digital), tip(confirm));
		Screens.type(root(confirm), "1234");

		assertEquals(PwdSuccessActivity.class, Screens.next().getClass());
		assertEquals(settings.lockTypeDigital, prefs.getInt(settings.keyLockType(), 0));
		assertEquals("1234", prefs.getString(settings.keyDigitalPwd(), null));
		assertTrue(prefs.getBoolean(settings.keyPasswordSet(), false));
		// Saving also starts LockWechatService.
		assertEquals(LockWechatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void digitalMismatchSavesNothingAndResets() throws Exception {
		Screens.launch();
		Activity setup = Screens.next();
		Screens.type(root(setup), "12");
		// Deleting one digit of 12 leaves 1, so typing 345 completes 1345, and the confirm step
		// compares against that rather than 1234.
		root(setup).findViewById(R.id.digital_delete).performClick();
		Screens.type(root(setup), "345");
		Activity confirm = Screens.next();
		Screens.type(root(confirm), "1234");

		// A mismatch shows pwd_need_match, sets an animation on digital_num_layout, opens nothing
		// and leaves the password unset.
		assertEquals(confirm.getString(R.string.pwd_need_match), tip(confirm));
		assertNotNull(confirm.findViewById(R.id.digital_num_layout).getAnimation());
		assertNull(Screens.next());
		assertFalse(prefs.getBoolean(settings.keyPasswordSet(), false));
		// 500 ms later the confirm entry is fresh
		for (int i = 0; i < 40 && !tip(confirm).equals(confirm.getString(R.string.repeat_to_digital)); i++) {
			// Each round sleeps 50 ms and idles the looper so a delayed reset can run; 40 rounds
			// allow two seconds.
			Thread.sleep(50);
			Screens.idle();
		}
		assertEquals(confirm.getString(R.string.repeat_to_digital), tip(confirm));
		// The first entry 1345 is kept, so the fresh repeat succeeds.
		Screens.type(root(confirm), "1345");
		assertEquals(PwdSuccessActivity.class, Screens.next().getClass());
	}

	@Test
	public void patternPasswordIsSetAfterTwoEqualPatterns() throws Exception {
		Screens.launch();
		// change_lock_text_layout on the digital setup opens the pattern setup.
		Screens.next().findViewById(R.id.change_lock_text_layout).performClick();
		Activity setup = Screens.next();
		assertEquals(GraphicActivity.class, setup.getClass());
		Screens.draw(root(setup), "0124");
		Activity confirm = Screens.next();
		Screens.draw(root(confirm), "0124");

		assertEquals(PwdSuccessActivity.class, Screens.next().getClass());
		assertEquals(settings.lockTypeGraphic, prefs.getInt(settings.keyLockType(), 0));
		assertEquals("0124", prefs.getString(settings.keyGraphicPwd(), null));
		assertTrue(prefs.getBoolean(settings.keyPasswordSet(), false));
	}

	@Test
	public void shortOrDifferentPatternIsRefused() throws Exception {
		prefs.putInt(settings.keyLockType(), settings.lockTypeGraphic);
		Screens.launch();
		Activity setup = Screens.next();
		// Three points are refused with graphic_less_four_point, and no screen opens.
		Screens.draw(root(setup), "012");
		assertEquals(setup.getString(R.string.graphic_less_four_point), tip(setup));
		assertNull(Screens.next());

		Screens.draw(root(setup), "3678");
		Activity confirm = Screens.next();
		Screens.draw(root(confirm), "3674");
		assertEquals(confirm.getString(R.string.pwd_need_match), tip(confirm));
		ViewGroup pad = (ViewGroup) confirm.findViewById(R.id.graphic_pad);
		// The pad keeps the repeat's points lit: child 3 is activated, but child 8, which only the
		// first pattern drew, is not.
		assertTrue(pad.getChildAt(3).isActivated());
		assertFalse(pad.getChildAt(8).isActivated());
		assertNull(Screens.next());
		assertFalse(prefs.getBoolean(settings.keyPasswordSet(), false));
	}
}
