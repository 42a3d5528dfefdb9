/*
 * The game's activity: hands itself to Bridge, keeps Bridge's Android action up to date, starts
 * the platform SDK and TimeService, and forwards its events to SDK. The back key reaches the
 * activity only while Bridge allows it.
 */
package com.garrania.support;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.garrania.alarm.TimeService;
import com.garrania.plugin.Bridge;
import com.sdk.SDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Each lifecycle callback calls super before passing the event to SDK, except onBackPressed and
 * dispatchTouchEvent, where SDK sees the event first. Bridge is given the activity and the
 * launching intent's action before SDK starts. The background flag is tied to resume and pause.
 */
public class GameActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bridge.setCocosActivity(this);
		// The action recorded here comes from the launching intent, and onNewIntent overwrites it
		// with each later intent's action.
		Bridge.setAndroidAction(getIntent().getAction());
		SDK.onCreate();
		startService(new Intent(this, TimeService.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDK.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK.onResume();
		// The background flag is cleared only after SDK.onResume, and onPause sets it again after
		// SDK.onPause.
		SDK.setBackground(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDK.onPause();
		SDK.setBackground(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDK.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDK.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDK.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bridge.setAndroidAction(intent.getAction());
		SDK.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// SDK is told of every back press. The activity's default handling runs only while Bridge
		// allows the back key, so otherwise the press goes no further.
		SDK.onBackPressed();
		if (Bridge.isBackKeyEnable()) super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDK.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// SDK sees every touch before normal dispatch, and its result is ignored, so it cannot
		// consume the event.
		SDK.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SDK.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDK.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the phone-state request is answered, with "1" when every permission was granted and
		// "0" otherwise. Results for any other request code are dropped.
		if (requestCode == SDK.REQUEST_READ_PHONE_STATE) {
			Bridge.checkAppPermissionCallback(SDK.hasAllPermissionsGranted(grantResults) ? "1" : "0");
		}
	}
}
