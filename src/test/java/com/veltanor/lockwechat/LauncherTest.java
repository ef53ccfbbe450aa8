/*
 * Launches the app three times, changing preferences between launches, and checks which screen the
 * launcher activity starts each time. While no password is set, it is the setup pad for the stored
 * lock type. Once the password-set flag is true, it is the unlock screen.
 */
package com.veltanor.lockwechat;

import static org.junit.Assert.assertEquals;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by the stored password and lock type. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private final AppConfig settings = AppConfig.getInstance();
	private final PrefUtil prefs = PrefUtil.getInstance(RuntimeEnvironment.getApplication());

	@Test
	public void opensSetupOrUnlockScreen() throws Exception {
		Screens.launch();
		// Empty preferences give the digital setup.
		assertEquals(DigitalActivity.class, Screens.next().getClass());

		prefs.putInt(settings.keyLockType(), settings.lockTypeGraphic);
		Screens.launch();
		assertEquals(GraphicActivity.class, Screens.next().getClass());

		prefs.putBoolean(settings.keyPasswordSet(), true);
		Screens.launch();
		assertEquals(UnLockPwdActivity.class, Screens.next().getClass());
	}
}
