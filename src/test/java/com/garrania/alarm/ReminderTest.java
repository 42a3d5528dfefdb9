/*
 * Robolectric tests for the game's reminders. They check that JSON reminders given to
 * Bridge.registerAwake or MyAlarm become AlarmManager alarms aimed at AlarmReceiver, with daily
 * ones repeating every MyAlarm.DAY_1_MILLISECOND and dated ones firing once. They also check that
 * a fired alarm posts a notification only while the app is not in the foreground, and that tapping
 * it opens GameActivity. Further tests check that a reminder's intent action reaches Bridge and
 * that TimeService posts notification 1. Several tests poll, because the alarms and notifications
 * they wait for may be made on other threads.
 */
package com.garrania.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garrania.plugin.Bridge;
import com.garrania.support.GameActivity;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	private Application app;
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Builds one reminder in the lenient JSON that org.json accepts, with unquoted keys and single
	 * quotes; title and content are fixed and the minute is always 30.
	 */
	private static String reminder(int notifyId, int registDay, int awakeDay, int hour) {
		return "{notifyId:" + notifyId + ", title:'Energy', content:'Full again', registDay:" + registDay
				+ ", awakeDay:" + awakeDay + ", hour:" + hour + ", minute:30}";
	}

	/**
	 * Waits at most 100 × 50 ms, about 5 s, for count alarms, then returns whatever is scheduled
	 * so that the caller's size check reports any shortfall.
	 */
	private List<ScheduledAlarm> waitForAlarms(int count) throws InterruptedException {
		for (int i = 0; i < 100 && shadowOf(alarms).getScheduledAlarms().size() < count; i++) Thread.sleep(50);
		return shadowOf(alarms).getScheduledAlarms();
	}

	private static Calendar at(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal;
	}

	@Test
	public void registerAwakeSetsDailyAndDatedAlarms() throws Exception {
		Robolectric.buildActivity(GameActivity.class).setup();
		Calendar now = at(System.currentTimeMillis());
		// Picks the hour before now, wrapping at midnight: at 00:10 it gives (0 + 23) % 24 = 23.
		// Since hh:30 of that hour has already passed today, the daily alarm must land tomorrow,
		// within one day of now.
		int pastHour = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
		Bridge.registerAwake("{daily:" + reminder(1, 5, 0, pastHour) + ", dated:" + reminder(2, 1, 3, pastHour) + "}");
		List<ScheduledAlarm> set = waitForAlarms(2);
		assertEquals(2, set.size());
		for (ScheduledAlarm alarm : set) {
			Calendar trigger = at(alarm.triggerAtTime);
			assertEquals(pastHour, trigger.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, trigger.get(Calendar.MINUTE));
			assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			// The order of scheduled alarms is not assumed, so the notify id extra tells the daily
			// and dated alarms apart.
			int notifyId = shadowOf(alarm.operation).getSavedIntent().getIntExtra(MyAlarm.NOTIFY_ID, 0);
			if (notifyId == 1) {
				assertEquals(MyAlarm.DAY_1_MILLISECOND, alarm.interval);
				assertTrue(alarm.triggerAtTime > now.getTimeInMillis());
				assertTrue(alarm.triggerAtTime - now.getTimeInMillis() <= MyAlarm.DAY_1_MILLISECOND);
			} else {
				// An interval of 0 marks a one-shot alarm. For registDay 1 and awakeDay 3 the test
				// expects the trigger to fall on the day two days after today.
				assertEquals(0, alarm.interval);
				Calendar day = at(now.getTimeInMillis());
				day.add(Calendar.DAY_OF_YEAR, 2);
				assertEquals(day.get(Calendar.DAY_OF_YEAR), trigger.get(Calendar.DAY_OF_YEAR));
			}
		}
	}

	@Test
	public void sameNotifyIdReplacesAlarmAndMissingFieldStopsTheRest() throws Exception {
		assertTrue(MyAlarm.registerAwakeService(app, new JSONObject("{a:" + reminder(7, 0, 0, 8) + "}")));
		assertTrue(MyAlarm.registerAwakeService(app, new JSONObject("{a:" + reminder(7, 0, 0, 9) + "}")));
		// Registering notify id 7 twice leaves a single alarm, set at the later hour 9, so a
		// second registration with the same id replaces the first.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(9, at(shadowOf(alarms).getScheduledAlarms().get(0).triggerAtTime).get(Calendar.HOUR_OF_DAY));
		JSONObject noHour = new JSONObject(reminder(9, 0, 0, 8));
		noHour.remove(MyAlarm.TRIP_HOUR);
		// Reminder 9 lacks its hour, so the call is expected to return false. The count of 2 is
		// alarm 7 from above plus alarm 8, so reminder 9 adds nothing.
		assertFalse(MyAlarm.registerAwakeService(app, new JSONObject("{a:" + reminder(8, 0, 0, 8) + ", b:" + noHour + "}")));
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void receiverNotifiesOnlyInBackgroundAndTapOpensGame() {
		MyAlarm.registerAwake(app, 4, "Energy", "Full again", 0, 0, 8, 30);
		// Gives the shadow ActivityManager a process list in which this app is in the foreground,
		// which is what the receiver sees when the alarm fires.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications).getNotification(4));

		// At cached importance the app counts as in the background, so firing the same alarm again
		// must post notification 4.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getNotification(4);
		assertEquals("Energy", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Full again", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// The tap intent is resolved through the package manager, so the check holds whether the
		// intent names GameActivity directly or reaches it by action.
		assertEquals(GameActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
	}

	@Test
	public void gameStartedByReminderGivesItsActionToLua() {
		Robolectric.buildActivity(GameActivity.class, new Intent(AlarmReceiver.alarmIntent)).setup();
		assertEquals(AlarmReceiver.alarmIntent, Bridge.getAndroidAction());
	}

	@Test
	public void timeServiceFirstTickPostsNotificationOne() throws InterruptedException {
		// Creates the service and sends one start command, with flags 0 and start id 1.
		ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create().startCommand(0, 1);
		try {
			// Polls for at most 300 × 50 ms, about 15 s, and idles the main looper on each turn so
			// that work posted there can run.
			for (int i = 0; i < 300 && shadowOf(notifications).getNotification(1) == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Notification notification = shadowOf(notifications).getNotification(1);
			assertEquals("消息内容，第1条通知", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(GameActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		} finally {
			// Destroyed in finally, so the service does not outlive a failed assertion.
			service.destroy();
		}
	}
}
