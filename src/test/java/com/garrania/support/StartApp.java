/*
 * The app's start: Robolectric launches GameActivity as Android does (create, start, resume), with
 * the app's log on the console. Run it with: mvn -q test -Dtest=StartApp
 */
package com.garrania.support;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@BeforeClass
	public static void logToConsole() {
		ShadowLog.stream = System.out;
	}

	@Test
	public void start() {
		Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
	}
}
