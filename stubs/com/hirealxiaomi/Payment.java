/*
 * Stand-in for the game platform's billing (billing is not rebuilt here): every order is answered
 * unpaid, through the pay notifier's onFailed with the order's extrasParams.
 */
package com.hirealxiaomi;

import android.app.Activity;
import android.util.Log;

import com.hirealxiaomi.entity.GameRoleInfo;
import com.hirealxiaomi.entity.OrderInfo;

public class Payment {
	private static final Payment instance = new Payment();

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
		Log.i("Payment", "pay " + orderInfo + " for " + gameRoleInfo);
		Platform.getInstance().payNotifier.onFailed("unpaid", "no billing here", orderInfo.getExtrasParams());
	}
}
