/*
 * Tests ServiceUtils' alarms, running-service lookup and notification cancelling, plus
 * NetUtils.download and AsyncTaskOnExecutor.execute2. All run against the application context,
 * with results read from Robolectric shadows of the system services. The alarms target
 * PollService, declared here so it can be named in intents.
 */
package net.galnoren.android.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.galnoren.android.task.AsyncTaskOnExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceUtilsTest {

	/** A caller's service that the alarms start. */
	public static class PollService extends Service {
		@Override
		public IBinder onBind(final Intent intent) {
			return null;
		}
	}

	private final Context _context = RuntimeEnvironment.getApplication();

	@Test
	public void alarmsStartTheServiceAndStopOnlyItsFirstAlarm() {
		final ShadowAlarmManager alarms = shadowOf(ServiceUtils.getAlarmManager(_context));
		// The assertions give 10 as a delay in seconds and 1.5 as an interval in minutes: the
		// trigger lands more than 9000 ms ahead, and the interval is 1.5 × 60000 = 90000 ms.
		ServiceUtils.startAlarm(_context, 10, 1.5, PollService.class);

		final ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(90000, alarm.interval);
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 9000);
		assertEquals(PollService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// This second alarm takes an extra argument 7 and a 1-minute interval; stopAlarm then
		// removes the 90000 ms alarm and leaves this one scheduled.
		ServiceUtils.startAlarm(_context, 0, 1, PollService.class, 7);
		ServiceUtils.stopAlarm(_context, PollService.class);
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(60000, alarms.peekNextScheduledAlarm().interval);
	}

	@Test
	public void runningServicesAndNotifications() {
		final ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(_context, PollService.class);
		// Registers a running service; the lookup matches the full class name, so the simple name
		// "PollService" is not found.
		shadowOf((ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
		assertTrue(ServiceUtils.isServiceRunning(_context, PollService.class.getName()));
		assertFalse(ServiceUtils.isServiceRunning(_context, "PollService"));

		final NotificationManager manager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification.Builder(_context).setSmallIcon(android.R.drawable.ic_dialog_info).build();
		manager.notify(1, notification);
		manager.notify(2, notification);
		// cancel removes only id 1 and leaves id 2, then cancelAll clears the rest.
		ServiceUtils.cancel(_context, 1);
		assertEquals(2, shadowOf(manager).getActiveNotifications()[0].getId());
		ServiceUtils.cancelAll(_context);
		assertEquals(0, shadowOf(manager).getActiveNotifications().length);
	}

	@Test
	public void downloadIsEnqueuedUnderTheFragmentName() {
		// The part after '#' names the saved file, so this lands in Download/theme.zip; a URL
		// without a fragment uses its last path segment, a.zip below.
		final long id = NetUtils.download(_context, "http://example.com/files/theme.zip#theme.zip");

		final DownloadManager manager = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
		final DownloadManager.Request request = shadowOf(manager).getRequest(id);
		assertEquals(Uri.parse("http://example.com/files/theme.zip#theme.zip"), shadowOf(request).getUri());
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/theme.zip"));
		assertTrue(shadowOf(shadowOf(manager).getRequest(NetUtils.download(_context, "http://example.com/a.zip"))).getDestination().getPath().endsWith("/Download/a.zip"));
	}

	@Test
	public void execute2RunsTheTaskOffTheMainThread() throws Exception {
		final StringBuilder posted = new StringBuilder();
		final AsyncTaskOnExecutor<String, Void, String> task = new AsyncTaskOnExecutor<String, Void, String>() {
			@Override
			protected String doInBackground(final String... params) {
				// Reports which looper the body runs on, so the result proves execute2 moved the
				// work off the main thread.
				return params[0] + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " in the pool");
			}

			@Override
			protected void onPostExecute(final String result) {
				posted.append(result);
			}
		};

		// get waits up to 5 s for the background result; onPostExecute is posted to the main
		// looper and runs only after idle.
		assertEquals("job in the pool", task.execute2("job").get(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("job in the pool", posted.toString());
	}
}
