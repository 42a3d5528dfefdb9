/*
 * Robolectric tests of GameActivity: its start-up wiring of Bridge, SDK and TimeService, answers
 * to the phone-state permission request reaching Lua, and the back key's gate. luaCalls is shared
 * with the other test classes as the record of calls made into Lua.
 */
package com.garrania.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.garrania.alarm.TimeService;
import com.garrania.plugin.Bridge;
import com.sdk.SDK;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Lists the messages logged under the Lua tag, in order. The assertions expect "function <id>:
	 * <value>" for a callback to a Lua function id and "<global>: <value>" for a call by name.
	 */
	public static List<String> luaCalls() {
		return ShadowLog.getLogsForTag("Lua").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void startLeavesBridgeHoldingActivityWithSdkInitialisedAndTimeServiceAsked() {
		// Clearing the flag first means the "true" read below must come from this activity's
		// start.
		SDK.m_sdkInited = false;
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertSame(activity, Bridge.getCocosActivity());
		assertEquals("true", Bridge.getSDKInfo("init"));
		assertEquals(TimeService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void permissionIsAskedAndEachAnswerReachesLua() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		String[] permissions = {Manifest.permission.READ_PHONE_STATE};
		Bridge.checkAppPermission(5);
		assertEquals(SDK.REQUEST_READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestCode);
		// A denial and then a grant for the same request both reach Lua function 5, as "0" and
		// then "1".
		activity.onRequestPermissionsResult(SDK.REQUEST_READ_PHONE_STATE, permissions, new int[] {PackageManager.PERMISSION_DENIED});
		activity.onRequestPermissionsResult(SDK.REQUEST_READ_PHONE_STATE, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
		shadowOf(activity.getApplication()).grantPermissions(permissions);
		// Once the permission is granted, a new check with id 6 is expected to answer "1".
		Bridge.checkAppPermission(6);
		assertEquals(Arrays.asList("function 5: 0", "function 5: 1", "function 6: 1"), luaCalls());
	}

	@Test
	public void backKeyReachesActivityOnlyWhileEnabled() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// With the back key disabled, onBackPressed must leave the activity running; once it is
		// enabled, the default handling finishes it.
		Bridge.setBackKeyEnable(false);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		Bridge.setBackKeyEnable(true);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
