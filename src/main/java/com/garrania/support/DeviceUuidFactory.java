/*
 * A device id that stays the same across calls and starts: made once from ANDROID_ID, or at random
 * when the device has none, and kept in the app's SharedPreferences.
 */
package com.garrania.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_uuid";

	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String stored = prefs.getString(PREFS_DEVICE_ID, null);
		if (stored == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			stored = (androidId == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString();
			prefs.edit().putString(PREFS_DEVICE_ID, stored).commit();
		}
		uuid = UUID.fromString(stored);
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
