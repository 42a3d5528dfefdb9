/*
 * Hands a value to Lua on the engine's GL thread, either to a function id that Lua passed in or to
 * a global function by name. No function id is released, so one id may be answered more than once.
 */
package com.hireal.utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class CallLuaUtil {

	public static void luaCallback(Cocos2dxActivity activity, final int luaFunctionId, final String value) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
			}
		});
	}

	public static void luaCallByName(Cocos2dxActivity activity, final String globalName, final String value) {
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(globalName, value);
			}
		});
	}
}
