/*
 * Stand-in for the game platform's pay notifier (sign-in and billing are not rebuilt here).
 */
package com.hirealxiaomi.notifier;

public interface PayNotifier {
	void onSuccess(String cpOrderId, String extrasParams, String sign);
	void onCancel(String extrasParams);
	void onFailed(String errCode, String errMsg, String extrasParams);
}
