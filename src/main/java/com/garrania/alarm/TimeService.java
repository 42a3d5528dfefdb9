/*
 * Runs as a started service with two worker loops that last while isRun is true: one messages
 * clockHandler every 2 seconds, the other notificationHandler every 10 seconds. Both handlers are
 * created in onStartCommand on the calling thread, so their callbacks run on that thread's looper.
 * Each notificationHandler tick posts an ongoing notification under a new id, so the notifications
 * pile up. Every start command spawns another pair of threads and replaces both handlers.
 * onDestroy clears isRun, and each loop ends after its current sleep.
 */
package com.garrania.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;

import com.hireal.eagle.qk.R;
import com.garrania.support.GameActivity;

public class TimeService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
	}

	/**
	 * This flag is shared between the main thread and both worker loops; clearing it is the only
	 * way they stop.
	 */
	private volatile boolean isRun;
	private Handler clockHandler;
	private Handler notificationHandler;
	/**
	 * Incremented before use, so the first notification is number 1. It is both the notification
	 * id and the number shown in the text.
	 */
	private int notificationCounter;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isRun = true;
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		new Thread(new Runnable() {
			public void run() {
				while (isRun) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Checked again after the sleep, so no message is sent once onDestroy has run
					// during that wait.
					if (isRun) {
						// 发送消息
						Message message = new Message();
						clockHandler.sendMessage(message);
					}
				}
			}

		}).start();

		clockHandler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				// Each 2-second tick builds a formatted timestamp of the current time.
				Time time = new Time();
				time.setToNow();
				// 替换成自己的时间显示方法
				time.format("%Y-%m-%d %H:%M:%S");
				return false;
			}
		});

		new Thread(new Runnable() {
			public void run() {
				while (isRun) {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isRun) {
						// 发送消息
						Message message = new Message();
						notificationHandler.sendMessage(message);
					}
				}

			}

		}).start();

		notificationHandler = new Handler(new Handler.Callback() {

			public boolean handleMessage(Message msg) {
				notificationCounter++;
				Intent mainActivityIntent = new Intent(
						getApplicationContext(), GameActivity.class);
				// Request code 0 and no flags, so every tick gets the same PendingIntent opening
				// GameActivity.
				PendingIntent piIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, mainActivityIntent, 0);

				Notification.Builder builder = new Notification.Builder(
						getApplicationContext());
				// 设置不可清除
				builder.setAutoCancel(false);
				builder.setTicker("消息通知");
				builder.setContentTitle("消息标题");
				builder.setContentText("消息内容"+"，第"+notificationCounter+"条通知");
				builder.setSmallIcon(R.drawable.ic_launcher_hireal);
				builder.setContentIntent(piIntent);
				// Being ongoing, and with auto-cancel off, the user cannot swipe the notification
				// away or clear it by tapping.
				builder.setOngoing(true);
				builder.setSubText("");
				builder.setNumber(100);
				// API level 11
				// .build为api16以上
				Notification notification = builder.build();

				// A fresh id each tick adds a new notification every 10 seconds instead of
				// updating one.
				notificationManager.notify(notificationCounter, notification);

				return false;
			}
		});

		// START_STICKY asks the system to recreate the service after killing it, which reruns
		// onStartCommand with a null intent.
		return START_STICKY;
	}
}
