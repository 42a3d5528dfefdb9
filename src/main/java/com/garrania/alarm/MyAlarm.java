/*
 * Schedules reminder alarms from a JSON description, and each alarm later fires a broadcast to
 * AlarmReceiver. registerAwakeService walks every key of the outer object and parses each value as
 * one reminder. It passes that reminder's fields to registerAwake, which first cancels any pending
 * alarm with the same notifyId and then sets a new one. calculateAlarm turns an hour, a minute and
 * a day offset into the wall-clock trigger time.
 */
package com.garrania.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAlarm {
	/**
	 * 86,400,000 ms, which fits in int arithmetic before widening.
	 */
	public static final long DAY_1_MILLISECOND = 1000 * 60 * 60 * 24;
	public static final String TRIP_REGIST_DAY = "registDay";
	public static final String TRIP_AWAKE_DAY = "awakeDay";
	public static final String TRIP_HOUR = "hour";
	public static final String TRIP_MIN = "minute";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String NOTIFY_ID = "notifyId";
	
	/**
	 * The first missing field or bad value stops the loop and returns false, and reminders handled
	 * before it stay registered. synchronized serializes concurrent callers on the class lock.
	 */
	public synchronized static boolean registerAwakeService(Context context, JSONObject param) {
		try {
			Iterator<String> keys = param.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				// Each value is read as a string and parsed again as its own JSON object.
				JSONObject data = new JSONObject(param.getString(key));
				int notifyId = data.getInt(NOTIFY_ID);
				String title = data.getString(TITLE);
				String content = data.getString(CONTENT);
				int regist_day = data.getInt(TRIP_REGIST_DAY);
				int awake_day = data.getInt(TRIP_AWAKE_DAY);
				int hour = data.getInt(TRIP_HOUR);
				int minute = data.getInt(TRIP_MIN);
				registerAwake(context, notifyId, title, content, regist_day, awake_day, hour, minute);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static void registerAwake(Context context, int id, String title, String content, int registDay, int awakeDay, int hour, int min) {
		try {
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.putExtra(TITLE, title);
			intent.putExtra(CONTENT, content);
			intent.putExtra(NOTIFY_ID, id);
			PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Cancelling the matching pending intent first means re-registering an id replaces its
			// alarm rather than adding a second one.
			alarmManager.cancel(pi);
	
			// awakeDay 0 means a daily reminder whose first trigger is the next occurrence of
			// hour:min. The system may shift inexact repeats.
			if (awakeDay == 0) {
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calculateAlarm(hour, min, awakeDay, 1).getTimeInMillis(), DAY_1_MILLISECOND, pi);
			} else if (awakeDay - registDay >= 0) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, calculateAlarm(hour, min, awakeDay - registDay, 0).getTimeInMillis(), pi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * In mode 1, a target time at or before the current minute moves to tomorrow; otherwise
	 * alarm_day days are added. For example, at 20:30 with 20:00 in mode 1 the result is tomorrow
	 * at 20:00, while 21:00 adds alarm_day (0 from registerAwake) and gives today. Seconds and
	 * milliseconds are zeroed.
	 */
	private static Calendar calculateAlarm(int alarm_hour, int alarm_min, int alarm_day, int mode) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int cur_hour = cal.get(Calendar.HOUR_OF_DAY);
		int cur_min = cal.get(Calendar.MINUTE);
		if (mode == 1 && (alarm_hour < cur_hour || (alarm_hour == cur_hour && alarm_min <= cur_min))) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		} else {
			cal.add(Calendar.DAY_OF_YEAR, alarm_day);
		}
		cal.set(Calendar.HOUR_OF_DAY, alarm_hour);
		cal.set(Calendar.MINUTE, alarm_min);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
