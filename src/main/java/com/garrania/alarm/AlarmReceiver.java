/*
 * Turns an alarm broadcast into a status-bar notification, but only when the app's own process is
 * not in the foreground. onReceive reads the title, content and id extras that
 * MyAlarm.registerAwake puts on the intent, and checks isAppOnForeground. setStatusBar then builds
 * and posts the notification. The id serves as both the PendingIntent request code and the
 * notification id, so a later alarm with the same id replaces the earlier notification instead of
 * stacking.
 */
package com.garrania.alarm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hireal.eagle.qk.R;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Tapping the notification starts an activity by this action string rather than by class, so
	 * some activity must declare a matching intent filter.
	 */
	public static final String alarmIntent = "android.intent.action.air.debug.MAIN";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isAppOnForeground(context)) return;
		String title = intent.getStringExtra(MyAlarm.TITLE);
		String content = intent.getStringExtra(MyAlarm.CONTENT);
		// If the extra is missing, the id falls back to 0, so such alarms all share one
		// notification slot.
		int notifyId = intent.getIntExtra(MyAlarm.NOTIFY_ID, 0);
		setStatusBar(context, R.drawable.ic_launcher_hireal, notifyId, title, content);
	}
	
	public void setStatusBar(Context context, int icon_id, int id, String title, String content) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setSmallIcon(icon_id);
		Intent intent = new Intent(alarmIntent);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT reuses an existing pending intent for this request code and
		// refreshes its extras.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}

    public boolean isAppOnForeground(Context context) {  
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = context.getPackageName();  
        List<ActivityManager. RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        // A null process list counts as background, so the notification is still shown.
        if (appProcesses == null)  
            return false;  
        for (ActivityManager. RunningAppProcessInfo appProcess : appProcesses) {  
            // Only IMPORTANCE_FOREGROUND counts; a visible or service-level importance is treated
            // as background.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager. RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
                return true;  
            }  
        }  
        return false;  
    }
}
