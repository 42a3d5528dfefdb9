/*
 * Robolectric tests of SDK, mostly driven through Bridge, against the Platform classes: login,
 * account switch and logout, role reports, payment and exit confirmation. In these Platform
 * classes, Sdk reports init and exit as successful and Payment answers every order as unpaid.
 * isShowExitDialog is false, so the game shows its own exit dialog.
 */
package com.sdk;

import static com.garrania.support.GameActivityTest.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.garrania.plugin.Bridge;
import com.garrania.support.GameActivity;
import com.hirealxiaomi.Platform;
import com.hirealxiaomi.notifier.PayNotifier;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
	/**
	 * A role report with dataType 2; roleFriendlist carries a percent-encoded space and a plus
	 * sign.
	 */
	private static final String ROLE = "{dataType:2, serverId:'s1', serverName:'One', roleId:'r9', roleName:'Ann', roleLv:'3',"
			+ " roleVip:'0', roleCoinAmount:'50', rolePartyName:'Hawks', roleRegistTime:'1700000000', rolePartyId:'p1',"
			+ " roleGender:'f', rolePower:'120', rolePartyRoleId:'1', rolePartyRoleName:'chief', roleProfession:'mage',"
			+ " roleProfessionId:'4', roleFriendlist:'Bo%20Li+Cy'}";
	private static final String ORDER = "{serverId:'s1', serverName:'One', roleName:'Ann', roleId:'r9', roleLv:'3', roleVip:'0',"
			+ " roleCoinAmount:'50', rolePartyName:'Hawks', roleRegistTime:'1700000000', cpOrderId:'o-1', productName:'Gems',"
			+ " productAmount:10, productPrice:6, productId:'g10', productDesc:'Ten%20gems', extension:'ext-1', noticeUrl:'http://localhost/pay'}";

	@Before
	public void startGame() {
		Robolectric.buildActivity(GameActivity.class).setup();
	}

	/**
	 * Role reports are the User-tag log messages that start with setGameRoleInfo.
	 */
	private static List<String> roleReports() {
		return ShadowLog.getLogsForTag("User").stream().map(item -> item.msg).filter(msg -> msg.startsWith("setGameRoleInfo")).collect(Collectors.toList());
	}

	@Test
	public void loginSetsAccountAndAnswersLuaOnceThenLaterSuccessSwitchesAccount() {
		// Starts from an empty open id, so the login below must set a new one.
		Bridge.setOpenId("");
		Bridge.luaCallSDKLogin(11);
		String openId = Bridge.getOpenId();
		assertFalse(openId.isEmpty());
		assertFalse(Bridge.getSDKInfo("token").isEmpty());
		assertEquals("YOUR_PRODUCT_CODE", Bridge.getSDKInfo("appId"));
		SDK.login();
		// A second successful login changes the open id and is expected to reach the Lua global
		// _G_SWITCH_ACCOUNT, not function 11 again.
		assertFalse(openId.equals(Bridge.getOpenId()));
		assertEquals(Arrays.asList("function 11: ", "_G_SWITCH_ACCOUNT: "), luaCalls());
	}

	@Test
	public void switchAccountAnswersItsOwnFunctionAndLogoutClearsAccount() {
		Bridge.luaCallSDKLogin(11);
		Bridge.callOpenSDKSwitchAccount(12);
		// The switch request answers its own function 12 and sets m_isSwitchInGame.
		assertTrue(SDK.m_isSwitchInGame);
		SDK.logout();
		assertEquals("", Bridge.getOpenId());
		assertEquals("", Bridge.getAccessToken());
		// Logout clears the open id and token and calls the Lua global _G_LOGOUT_ACCOUNT.
		assertEquals(Arrays.asList("function 11: ", "function 12: ", "_G_LOGOUT_ACCOUNT: "), luaCalls());
	}

	@Test
	public void roleReportReachesPlatformAndAnswersLuaUnlessFieldMissing() throws Exception {
		Bridge.luaCallSDKAchievement(ROLE, 13);
		assertEquals(1, roleReports().size());
		// A report with dataType 2 is expected to log createRole=true.
		assertTrue(roleReports().get(0).startsWith("setGameRoleInfo createRole=true"));
		// Both the %20 and the + in the friend list are expected to come out as spaces.
		assertTrue(roleReports().get(0).contains("friendlist=Bo Li Cy"));
		assertEquals(Collections.singletonList("function 13: " + ROLE), luaCalls());
		// A dataType 3 report without roleProfessionId must log no report and answer no Lua call,
		// so both counts stay at 1.
		JSONObject levelUp = new JSONObject(ROLE).put("dataType", 3);
		levelUp.remove("roleProfessionId");
		Bridge.luaCallSDKAchievement(levelUp.toString(), 13);
		assertEquals(1, roleReports().size());
		assertEquals(1, luaCalls().size());
	}

	@Test
	public void paymentAnswersLuaUnpaidAndPaidWhenPlatformSaysSo() throws Exception {
		Bridge.luaCallSDKPayment(ORDER, 14);
		// The first answer is parsed from after the "function 14: " prefix; extrasParams is
		// expected to carry the order's extension.
		JSONObject unpaid = new JSONObject(luaCalls().get(0).substring("function 14: ".length()));
		assertEquals("unpaid", unpaid.getString("errCode"));
		assertEquals("ext-1", unpaid.getString("extrasParams"));
		// Reads Platform's package-private payNotifier by reflection to report a success. That
		// success must answer the same Lua function 14 a second time.
		Field payNotifier = Platform.class.getDeclaredField("payNotifier");
		payNotifier.setAccessible(true);
		((PayNotifier) payNotifier.get(Platform.getInstance())).onSuccess("o-1", "ext-1", "signed");
		JSONObject paid = new JSONObject(luaCalls().get(1).substring("function 14: ".length()));
		assertEquals("signed", paid.getString("sign"));
		assertEquals("o-1", paid.getString("cpOrderId"));
	}

	@Test
	public void exitConfirmAnswersLuaAndExitsPlatform() {
		Bridge.luaCallSDKExit("{}", 15);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
		int[] exitStatus = {-1};
		// The security manager records the System.exit status and throws, so the test JVM keeps
		// running. checkPermission is left empty, so every other permission check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The click's exit step may run on the main looper, so it is idled here; the
			// SecurityException thrown on exit is expected.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally, so later tests run without the exit trap.
			System.setSecurityManager(null);
		}
		assertEquals(0, exitStatus[0]);
		assertEquals(Collections.singletonList("function 15: "), luaCalls());
	}

	@Test
	public void exitCalledOffTheUiThreadStillAsks() throws InterruptedException {
		// Calls exit from a thread other than the main one; after the main looper is idled, the
		// prompt is expected all the same.
		Thread glThread = new Thread(() -> SDK.exit("{}"));
		glThread.start();
		glThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
