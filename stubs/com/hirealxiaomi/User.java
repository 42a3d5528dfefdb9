/*
 * Stand-in for the game platform's account service (sign-in is not rebuilt here): login signs in a
 * local guest with a fresh uid and token, logout always succeeds, and role data is only logged.
 */
package com.hirealxiaomi;

import android.app.Activity;
import android.util.Log;

import com.hirealxiaomi.entity.GameRoleInfo;
import com.hirealxiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
	private static final String TAG = "User";
	private static final User instance = new User();

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		String uid = UUID.randomUUID().toString();
		Log.i(TAG, "login guest " + uid);
		Platform.getInstance().loginNotifier.onSuccess(new UserInfo(uid, UUID.randomUUID().toString(), "guest"));
	}

	public void logout(Activity activity) {
		Log.i(TAG, "logout");
		Platform.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
		Log.i(TAG, "setGameRoleInfo createRole=" + isCreateRole + " " + gameRoleInfo);
	}
}
