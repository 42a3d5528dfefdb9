/*
 * Stand-in for the game platform's init notifier (sign-in and billing are not rebuilt here).
 */
package com.hirealxiaomi.notifier;

public interface InitNotifier {
	void onSuccess();
	void onFailed(String code, String message);
}
