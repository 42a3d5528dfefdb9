/*
 * Stand-in for the Cocos2d-x Lua bridge; there is no Lua VM here. Each call is logged under the
 * tag "Lua" with the function id or global name and the value, so a run shows what Lua receives.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Lua", "function " + luaFunctionId + ": " + value);
	}

	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Lua", luaFunctionName + ": " + value);
	}
}
