/*
 * Opens CollapsePasswordActivity directly and enters the password on the first pad. It idles for a
 * second during the first step's transition, then repeats the password on the second pad. Matching
 * entries are checked by assertSaved, and a mismatch must reset the state and reopen the activity.
 */
package com.veltanor.lockwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veltanor.lockwechat.core.AppConfig;
import com.veltanor.lockwechat.service.LockWechatService;
import com.veltanor.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** CollapsePasswordActivity: the collapse password is entered twice, on the pad of the lock type. */
@RunWith(RobolectricTestRunner.class)
public class CollapsePasswordTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AppConfig settings = AppConfig.getInstance();
	private final PrefUtil prefs = PrefUtil.getInstance(app);

	private Activity open() throws Exception {
		return Screens.start(new Intent(app, CollapsePasswordActivity.class));
	}

	/**
	 * A match must store collapse state 2 and the entered string, and start LockWechatService. The
	 * next screen's intent must carry this activity's simple name under the LockChatActivity key.
	 */
	private void assertSaved(String pwd) throws Exception {
		assertEquals(2, prefs.getInt(settings.keyCollapseState(), 0));
		assertEquals(pwd, prefs.getString(settings.keyCollapsePwd(), null));
		assertEquals(LockWechatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(CollapsePasswordActivity.class.getSimpleName(),
				Screens.next().getIntent().getStringExtra(LockChatActivity.class.getSimpleName()));
	}

	@Test
	public void digitalCollapsePasswordIsSaved() throws Exception {
		Activity activity = open();
		Screens.type(activity.findViewById(R.id.frist_secret_layout), "2580");
		Screens.idleFor(Duration.ofSeconds(1)); // the first step slides out
		Screens.type(activity.findViewById(R.id.sure_secret_layout), "2580");
		assertSaved("2580");
	}

	@Test
	public void patternCollapsePasswordIsSaved() throws Exception {
		// The graphic lock type makes the activity show pattern pads; the digital test stores no
		// type and gets digit keys.
		prefs.putInt(settings.keyLockType(), settings.lockTypeGraphic);
		Activity activity = open();
		// Points are pad child indexes, so "048" drags over children 0, 4 and 8.
		Screens.draw(activity.findViewById(R.id.frist_secret_layout), "048");
		Screens.idleFor(Duration.ofSeconds(1));
		Screens.draw(activity.findViewById(R.id.sure_secret_layout), "048");
		assertSaved("048");
	}

	@Test
	public void mismatchStartsOverAndCancelLeaves() throws Exception {
		Activity activity = open();
		Screens.type(activity.findViewById(R.id.frist_secret_layout), "2580");
		Screens.idleFor(Duration.ofSeconds(1));
		Screens.type(activity.findViewById(R.id.sure_secret_layout), "2581");
		// A different repeat leaves the collapse state at 0 and finishes the activity, which
		// starts a fresh copy of itself.
		assertEquals(0, prefs.getInt(settings.keyCollapseState(), 0));
		assertTrue(activity.isFinishing());
		Activity restarted = Screens.next();
		assertEquals(CollapsePasswordActivity.class, restarted.getClass());

		// The fresh copy's btn_no again leads to a screen that receives this activity's name under
		// the LockChatActivity key.
		restarted.findViewById(R.id.btn_no).performClick();
		assertEquals(CollapsePasswordActivity.class.getSimpleName(),
				Screens.next().getIntent().getStringExtra(LockChatActivity.class.getSimpleName()));
	}
}
