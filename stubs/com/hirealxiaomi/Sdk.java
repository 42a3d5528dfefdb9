/*
 * Stand-in for the game platform's SDK entry (the platform is not rebuilt here): logs the activity
 * events it is handed, reports a successful init, and reports a successful exit.
 */
package com.hirealxiaomi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
	private static final String TAG = "Sdk";
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	public void onCreate(Activity activity) { Log.d(TAG, "onCreate " + activity); }
	public void onStart(Activity activity) { Log.d(TAG, "onStart"); }
	public void onResume(Activity activity) { Log.d(TAG, "onResume"); }
	public void onPause(Activity activity) { Log.d(TAG, "onPause"); }
	public void onRestart(Activity activity) { Log.d(TAG, "onRestart"); }
	public void onStop(Activity activity) { Log.d(TAG, "onStop"); }
	public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }
	public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent " + intent); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void init(Activity activity, String productCode, String productKey) {
		Log.i(TAG, "init " + productCode);
		Platform.getInstance().initNotifier.onSuccess();
	}

	public void exit(Activity activity) {
		Log.i(TAG, "exit");
		Platform.getInstance().exitNotifier.onSuccess();
	}
}
