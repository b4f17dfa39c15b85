/*
 * Wraps Android system services to schedule a service class with repeating alarms, check whether a
 * service is running, and cancel notifications. startAlarm and stopAlarm both get the service
 * PendingIntent from getPendingIntent, so an alarm is cancelled by rebuilding a matching intent
 * for the same class and request code.
 */
package net.galnoren.android.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.galnoren.util.StringUtils;

public final class ServiceUtils {
	private ServiceUtils() {}

	public static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	public static PendingIntent getPendingIntent(Context context, Class<?> clazz, int id) {
        // PendingIntentの準備
        Intent intent = new Intent(context, clazz);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same class and request
        // code, which lets stopAlarm match the one startAlarm scheduled.
        return PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	public static PendingIntent getPendingIntent(Context context, Class<?> clazz) {
		return getPendingIntent(context, clazz, 0);
	}
	public static void startAlarm(Context context, int startSec, double intervalMin, Class<?> clazz, int id) {
		long current = System.currentTimeMillis();
		AlarmManager manager = getAlarmManager(context);
		// Inexact RTC_WAKEUP alarm: the first run is startSec seconds from now and it repeats
		// every intervalMin minutes, e.g. 1.5 becomes 90000 ms. Note that startSec * 1000 is int
		// arithmetic.
		manager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP, // type
                current + startSec * 1000, // triggerAtTime
                (int) (intervalMin * 60.0 * 1000), // interval
                getPendingIntent(context, clazz, id) // operation
        );
	}
	public static void startAlarm(Context context, int startSec, double intervalMin, Class<?> clazz) {
		startAlarm(context, startSec, intervalMin, clazz, 0);
	}
	public static void startAlarm(Context context, Class<?> clazz) {
		// Starts at once and repeats every minute with request code 0.
		startAlarm(context, 0, 1, clazz);
	}
	public static void stopAlarm(Context context, Class<?> clazz) {
		AlarmManager manager = getAlarmManager(context);
		// Uses request code 0, so it matches alarms started through the overloads without an id.
		manager.cancel(getPendingIntent(context, clazz));
	}

	public static boolean isServiceRunning(Context context, String name) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Lists every running service and compares each fully qualified class name with name.
		List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service : list) {
			if (StringUtils.equals(service.service.getClassName(), name)) {
				return true;
			}
		}

		return false;
	}
	
	public static void cancel(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
	
	public static void cancelAll(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}
}
