/*
 * Stand-in for the game platform's exit notifier (sign-in and billing are not rebuilt here).
 */
package com.hirealxiaomi.notifier;

public interface ExitNotifier {
	void onSuccess();
	void onFailed(String code, String message);
}
