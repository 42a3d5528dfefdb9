/*
 * Stand-in for the game platform's login notifier (sign-in and billing are not rebuilt here).
 */
package com.hirealxiaomi.notifier;

import com.hirealxiaomi.entity.UserInfo;

public interface LoginNotifier {
	void onSuccess(UserInfo user);
	void onCancel();
	void onFailed(String code, String message);
}
