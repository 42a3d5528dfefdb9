/*
 * The Application: keeps the app context for code that has no activity at hand, and reads the
 * manifest's application meta-data.
 */
package com.garrania.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class App extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Log.i("App", "onCreate " + getPackageName());
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The application meta-data value named, as a string; "" when there is none.
	 */
	public static String getMetaStr(String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
