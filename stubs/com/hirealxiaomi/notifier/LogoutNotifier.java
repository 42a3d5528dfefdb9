/*
 * Stand-in for the game platform's logout notifier (sign-in and billing are not rebuilt here).
 */
package com.hirealxiaomi.notifier;

public interface LogoutNotifier {
	void onSuccess();
	void onFailed(String code, String message);
}
