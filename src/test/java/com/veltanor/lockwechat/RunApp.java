/*
 * Runs AppBoot through JUnitCore, prints each failure's trace to standard error, and exits with 0
 * on success and 1 otherwise.
 */
package com.veltanor.lockwechat;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start's entry: mvn -q test-compile exec:java. System.exit, as Robolectric's main thread is
 * not a daemon.
 */
public final class RunApp {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppBoot.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
