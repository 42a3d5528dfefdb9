/*
 * Static bridge between the Lua side of a Cocos2d-x game and the Android and SDK side. Lua calls
 * these methods to read device and app details, copy text, schedule reminders and start SDK
 * actions. SDK actions run on the UI thread of the activity stored by setCocosActivity, which must
 * be called first. For login, achievement, payment, exit and permission, the request stores its
 * Lua callback id in a static slot, and the matching callback method reads it later. Login and
 * switch-account share one slot, so only the latest request is answered.
 */
package com.garrania.plugin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.hireal.utils.CallLuaUtil;
import com.hireal.utils.MoonCommon;
import com.hireal.utils.Util;
import com.garrania.alarm.MyAlarm;
import com.garrania.support.App;
import com.garrania.support.DeviceUuidFactory;
import com.sdk.SDK;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class Bridge {

	/**
	 * This is null until setCocosActivity runs, and most methods dereference it without a check.
	 */
	private static Cocos2dxActivity cocosCtx = null;

	private static String channelId;
	private static String openId = "";
	/**
	 * -1 is the value reported until age is changed.
	 */
	private static int age = -1;
	private static String accessToken = "";
	private static String appId = "";
	private static boolean isBackKeyEnable = true;
	private static String umengDeviceId = "";

	public static String getOpenId() {
		return openId;
	}

	public static void setOpenId(String openId) {
		Bridge.openId = openId;
	}

	public static Integer getAge() {
		return age;
	}

	public static void setAge(Integer age) {
		Bridge.age = age;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String accessToken) {
		Bridge.accessToken = accessToken;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String appId) {
		Bridge.appId = appId;
	}

	public static boolean isBackKeyEnable() {
		return isBackKeyEnable;
	}

	public static void setBackKeyEnable(boolean backKeyEnable) {
		isBackKeyEnable = backKeyEnable;
	}

	public static void setUmengDeviceId(String deviceId) {
		umengDeviceId = deviceId;
	}

	public static String getUmengDeviceId() {
		return umengDeviceId;
	}

	public static String metaData(String name){
		return App.getMetaStr(name);
	}

	public static void setCocosActivity(Cocos2dxActivity ctx){
		cocosCtx = ctx;
	}
	
	public static Cocos2dxActivity getCocosActivity(){
		return Bridge.cocosCtx;
	}

	public static int getAPKVersion(){
		return Util.getVersionCode(App.getContext(), App.getContext().getPackageName());
	}

	public static String getAPKVersionName() {
		return Util.getAPKVersionName(App.getContext(), App.getContext().getPackageName());
	}

	public static void openWebWithURL(String url) {
		Util.openWebWithURL(url);
	}

	public static String getSdcardPath() {
		return MoonCommon.getSdcardPath();
	}

	public static String updateVersion(String url) {
		return MoonCommon.updateVersion(url);
	}

	/**
	 * The try only covers posting the runnable, because clipboard work and the Lua callback run
	 * later on the UI thread. The callback fires with an empty string only for an id above 0.
	 */
	public static void copy(String content, int luaCallback) {
		try {
			cocosCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clip = (ClipboardManager) cocosCtx.getSystemService(cocosCtx.CLIPBOARD_SERVICE); //获取剪贴板管理器
					ClipData myClip = ClipData.newPlainText("微信公众号", content);
					clip.setPrimaryClip(myClip);
					if (luaCallback > 0) CallLuaUtil.luaCallback(cocosCtx, luaCallback, ""); //成功回调
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unrecognized key or any exception returns the literal "unkown". For example, "ratio"
	 * gives width then height in pixels, such as "1080x1920", and "arch" gives "64" or "32" from
	 * getArch.
	 */
	public static String getDeviceInfo(String key) {
		try {
			switch(key) {
				case "arch": return getArch() ? "64" : "32";
				case "buildVersion": return android.os.Build.VERSION.RELEASE;
				case "ratio":
					Display display =  cocosCtx.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					return metrics.widthPixels + "x" + metrics.heightPixels;
				case "deviceId": return new DeviceUuidFactory(cocosCtx).getDeviceUuid().toString();
				case "buildModel": return android.os.Build.MODEL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "unkown";
	}

	/**
	 * This works the same way as getDeviceInfo. "init" and "apkVersionNo" are stringified, and an
	 * unmatched key yields "unkown".
	 */
	public static String getSDKInfo(String key) {
		try {
			switch(key) {
				case "packageName": return cocosCtx.getPackageName();
				case "channel": return App.getMetaStr("APK_CHANNEL");
				case "apkVersion": return Bridge.getAPKVersionName();
				case "apkVersionNo": return String.valueOf(Bridge.getAPKVersion());
				case "openId": return Bridge.getOpenId();
				case "token": return Bridge.getAccessToken();
				case "appId": return Bridge.getAppId();
				case "init": return String.valueOf(SDK.m_sdkInited);
				case "age": return String.valueOf(Bridge.getAge());
				case "umengId": return Bridge.getUmengDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "unkown";
	}


	/**
	 * This slot is shared with callOpenSDKSwitchAccount, so whichever request came last receives
	 * the result.
	 */
	private static int m_luaLoginCallback; //Lua登录回调
	public static void luaCallSDKLogin(int luaCb) {
		m_luaLoginCallback = luaCb;
		getCocosActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.login();
			}
		});
	}

	/**
	 * The id is stored before the SDK call is posted, so achievementSuccessCallback can find it
	 * even if the SDK answers at once.
	 */
	public static void luaCallSDKAchievement(String data, int luaCb) {
		m_luaAchievementCallback = luaCb;
		cocosCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.achievement(data);
			}
		});
	}

	private static int m_luaAchievementCallback;

	/**
	 * The slot is not cleared here, so every later success is sent to the same Lua function.
	 */
	public static void achievementSuccessCallback(String e) {
		Log.i("TinySay",  "achievementSuccessCallback: " + e);
		if (m_luaAchievementCallback > 0) {
			CallLuaUtil.luaCallback(cocosCtx, m_luaAchievementCallback, e);
		}
	}


	/********************************************************
	 * 方描述：Lua call OpenSdk switchAccount()
	 *******************************************************/
	public static void callOpenSDKSwitchAccount(int luaCb) {
		m_luaLoginCallback = luaCb;//只是记录下回调CB ID
		getCocosActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.switchAccount();
			}
		});
	}

	/**
	 * A pending login or switch request is answered once and its slot reset to 0. A success with
	 * no pending request, such as a second one, goes instead to the global Lua function
	 * _G_SWITCH_ACCOUNT.
	 */
	public static void loginSuccessCallback() {
		if (m_luaLoginCallback > 0) {
			CallLuaUtil.luaCallback(cocosCtx, m_luaLoginCallback, "");
			m_luaLoginCallback = 0;
		} else {
			CallLuaUtil.luaCallByName(getCocosActivity(), "_G_SWITCH_ACCOUNT", "");
		}
	}

	/**
	 * Failure leaves the slot set, so a later success still reaches the same callback.
	 */
	public static void loginFailCallback(JSONObject param) {
		if (m_luaLoginCallback > 0) {
			CallLuaUtil.luaCallback(getCocosActivity(), m_luaLoginCallback, param.toString());
		}
	}

	private static int m_luaPaymentCallback;
	public static void luaCallSDKPayment(final String payData, int luaCb) {
		m_luaPaymentCallback = luaCb;
		cocosCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDK.payment(payData);
			}
		});
	}

	/**
	 * Success and failure send the JSON to the same Lua function, and the slot persists until the
	 * next payment request overwrites it.
	 */
	public static void paymentSuccessCallback(JSONObject param) {
		if (m_luaPaymentCallback > 0) CallLuaUtil.luaCallback(getCocosActivity(), m_luaPaymentCallback, param.toString());
	}


	public static void paymentFailCallback(JSONObject param) {
		if (m_luaPaymentCallback > 0) CallLuaUtil.luaCallback(getCocosActivity(), m_luaPaymentCallback, param.toString());
	}

	private static int m_luaExitCallback;
	public static void luaCallSDKExit(final String data, int luaCb) {
		m_luaExitCallback = luaCb;
		cocosCtx.runOnUiThread(new Runnable() {
			public void run() {
				SDK.exit(data);
			}
		});
	}

	/**
	 * The callback is invoked with an empty string.
	 */
	public static void exitSuccessCallback() {
		if (m_luaExitCallback > 0) CallLuaUtil.luaCallback(getCocosActivity(), m_luaExitCallback, "");
	}

	public static void exitFailCallback(String data) {
	}

	/**
	 * 防沉迷
	 */
	public static void antiAddiction() {
		cocosCtx.runOnUiThread(new Runnable() {
			public void run() {
				SDK.antiAddiction();
			}
		});
	}

	private static int m_luaPermissionCallback;

	public static void checkAppPermission(int luaCb) {
		m_luaPermissionCallback = luaCb;
		cocosCtx.runOnUiThread(new Runnable() {
			public void run() {
				SDK.checkAppPermission();
			}
		});
	}

	/**
	 * The data is sent straight to the stored function id through Cocos2dxLuaJavaBridge, with no
	 * check that the id is above 0.
	 */
	public static void checkAppPermissionCallback(String data) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_luaPermissionCallback, data);
	}

	public static int getNetworkType(){
		return Util.getNetworkType(App.getContext());
	}

	/**
	 * Holds an action string set from the Android side and read back by Lua through
	 * getAndroidAction; it stays null until set.
	 */
	private static String m_android_action;
	public static void setAndroidAction(String action) {
		m_android_action = action;
	}
	public static String getAndroidAction() {
		return m_android_action;
	}


	/**
	 * Parsing and alarm registration run on a new thread so the Lua caller is not blocked. Parse
	 * failures are only printed, and the boolean result of registerAwakeService is discarded.
	 */
	public static void registerAwake(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MyAlarm.registerAwakeService(cocosCtx, new JSONObject(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns true when the app's native library path or the primary ABI indicates arm64.
	 */
	public static Boolean getArch() {
		return isART64();
	}

	/**
	 * These names follow the ELF layout: byte EI_CLASS of the 16-byte e_ident header holds the
	 * file class, either ELFCLASS32 or ELFCLASS64.
	 */
	private static final String SYSTEM_LIB_C_PATH = "/system/lib/libc.so";
	private static final String SYSTEM_LIB_C_PATH_64 = "/system/lib64/libc.so";
	private static final int ELFCLASS32 = 1;
	private static final int ELFCLASS64 = 2;
	private static final int EI_CLASS = 4;

	/**
	 * Returns true only if /system/lib64/libc.so exists and its header class byte equals
	 * ELFCLASS64. A missing file or unreadable header gives false.
	 */
	private static boolean isLibc64() {
		boolean f64 = false;
		File file = new File(SYSTEM_LIB_C_PATH_64);
		if (file.exists()) {
			byte[] eIdent = readELFHeadrIndentArray(file);
			if (eIdent != null && eIdent[EI_CLASS] == ELFCLASS64) {
				Util.d("/system/lib64/libc.so is 64bit");
				f64 = true;
			}
		}
		return f64;
	}

	/**
	 * Reads the first 16 bytes in one read call. It returns null if fewer come back or anything
	 * throws, and the finally block always closes the stream.
	 */
	private static byte[] readELFHeadrIndentArray(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] eIndents = new byte[16];
			int readIndents = fis.read(eIndents, 0, 16);
			if (readIndents == 16) {
				return eIndents;
			} else {
				Log.e("readELFHeadrIndentArray", "Error: e_indent lenght should be 16, but actual is " + readIndents);
				return null;
			}
		} catch (Throwable t) {
			Log.e("readELFHeadrIndentArray", "Error:" + t.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Calls the protected ClassLoader.findLibrary by reflection to resolve the path of the native
	 * library named in the "android.app.lib_name" meta-data. A path containing "arm64", for
	 * example ".../lib/arm64/libgame.so", gives true, and a null path gives false. Any reflection
	 * or cast failure falls back to is64bitCPU.
	 */
	private static boolean isART64() {
		try {
			boolean f64 = false;
			String app_lib_name = App.getMetaStr("android.app.lib_name");
			ClassLoader loader = Cocos2dxActivity.getContext().getClassLoader();
			Method findLibraryMethod = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
			findLibraryMethod.setAccessible(true);
			Object path = findLibraryMethod.invoke(loader, app_lib_name);
			if (path != null) {
				f64 = ((String) path).contains("arm64");
			}
			return f64;
		} catch (Exception e) {
			return is64bitCPU();
		}
	}

	/**
	 * Uses the first entry of SUPPORTED_ABIS on API 21 and later, and CPU_ABI before that. Only a
	 * value containing "arm64" counts, so an x86_64 device reports false.
	 */
	private static boolean is64bitCPU() {
		String cpu = null;
		if (Build.VERSION.SDK_INT >= 21) {
			final String[] SUPPORTED_ABIS = Build.SUPPORTED_ABIS;
			if (SUPPORTED_ABIS.length > 0) cpu = SUPPORTED_ABIS[0];
		} else {
			cpu = Build.CPU_ABI;
		}
		return cpu != null && cpu.contains("arm64");
	}
}
