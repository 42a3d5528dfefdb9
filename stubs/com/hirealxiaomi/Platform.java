/*
 * Stand-in for the game platform's notifier registry (sign-in and billing are not rebuilt here):
 * holds the notifiers that Sdk, User and Payment answer through. The platform shows no exit dialog
 * of its own, so the game asks before exiting.
 */
package com.hirealxiaomi;

import com.hirealxiaomi.notifier.ExitNotifier;
import com.hirealxiaomi.notifier.InitNotifier;
import com.hirealxiaomi.notifier.LoginNotifier;
import com.hirealxiaomi.notifier.LogoutNotifier;
import com.hirealxiaomi.notifier.PayNotifier;
import com.hirealxiaomi.notifier.SwitchAccountNotifier;

public class Platform {
	private static final Platform instance = new Platform();

	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;
	ExitNotifier exitNotifier;

	public static Platform getInstance() {
		return instance;
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}

	public boolean isShowExitDialog() {
		return false;
	}
}
