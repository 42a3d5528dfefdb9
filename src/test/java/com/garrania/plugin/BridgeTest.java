/*
 * Robolectric tests of Bridge's queries and actions once GameActivity is running: device and SDK
 * info keys, clipboard copy, opening a web page, an apk update fetched from a local HTTP server,
 * and the network type. Lua answers are read back through GameActivityTest.luaCalls, which lists
 * the messages logged under the Lua tag.
 */
package com.garrania.plugin;

import static com.garrania.support.GameActivityTest.luaCalls;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.garrania.support.GameActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private Application app;

	@Before
	public void startGame() {
		// Sets up a fresh GameActivity before each test, so Bridge holds an activity and SDK has
		// been started.
		Robolectric.buildActivity(GameActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void deviceInfo() {
		// The arch key follows the supported ABI list: arm64-v8a is expected to give "64", and
		// x86_64 is expected to give "32".
		ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a"});
		assertEquals("64", Bridge.getDeviceInfo("arch"));
		ShadowBuild.setSupportedAbis(new String[] {"x86_64"});
		assertEquals("32", Bridge.getDeviceInfo("arch"));
		assertEquals(Build.VERSION.RELEASE, Bridge.getDeviceInfo("buildVersion"));
		assertTrue(Bridge.getDeviceInfo("ratio").matches("\\d+x\\d+"));
		// The device id must parse as a UUID and come back unchanged on a second call.
		String deviceId = Bridge.getDeviceInfo("deviceId");
		UUID.fromString(deviceId);
		assertEquals(deviceId, Bridge.getDeviceInfo("deviceId"));
		assertEquals(Build.MODEL, Bridge.getDeviceInfo("buildModel"));
		// The key serial is expected to answer the literal string unkown, as spelled here, and
		// getSDKInfo is expected to do the same.
		assertEquals("unkown", Bridge.getDeviceInfo("serial"));
	}

	@Test
	public void sdkInfo() {
		// Expects the channel, version name and version code that the test build carries.
		assertEquals("official", Bridge.getSDKInfo("channel"));
		assertEquals("1.0.0", Bridge.getSDKInfo("apkVersion"));
		assertEquals("1", Bridge.getSDKInfo("apkVersionNo"));
		Bridge.setAge(18);
		assertEquals("18", Bridge.getSDKInfo("age"));
		assertEquals("unkown", Bridge.getSDKInfo("serial"));
	}

	@Test
	public void copyPutsTextOnClipboardAndAnswersLua() {
		// Lua function id 7 is expected to be called back with an empty string once the text is on
		// the clipboard.
		Bridge.copy("invite-42", 7);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(Collections.singletonList("function 7: "), luaCalls());
	}

	@Test
	public void openWebWithURLStartsView() {
		Bridge.openWebWithURL("https://example.org/news");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.org/news"), intent.getData());
	}

	@Test
	public void updateVersionSavesFileAndOpensInstaller() throws Exception {
		byte[] apk = {1, 2, 3, 4, 5};
		// Port 0 lets the OS choose a free port. Only /files/game-2.apk is served, so any other
		// path gets the server's 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/game-2.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
			String path = Bridge.updateVersion(base + "game-2.apk");
			// The file is expected under getSdcardPath, named after the URL's last path segment.
			assertEquals(new File(Bridge.getSdcardPath(), "game-2.apk").getPath(), path);
			assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", intent.getType());
			assertEquals(Uri.fromFile(new File(path)), intent.getData());
			// The missing apk gets a 404, so the download fails and the expected answer is the
			// empty string.
			assertEquals("", Bridge.updateVersion(base + "missing.apk"));
		} finally {
			// Stops at once, without waiting for exchanges still open.
			server.stop(0);
		}
	}

	@Test
	public void networkTypeFollowsConnection() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one; clearing it below must give -1.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, Bridge.getNetworkType());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(-1, Bridge.getNetworkType());
	}
}
