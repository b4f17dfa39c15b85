/*
 * Checks that LogUtilsAndroid writes to the Android log only while the matching static flag is on,
 * reading what was written through Robolectric's ShadowLog.
 */
package net.galnoren.android.log;

import static org.junit.Assert.*;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.galnoren.log.AbstractLogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsAndroidTest {

	/**
	 * The flags are static and public, so each one is reset after the test to keep it from leaking
	 * into other tests.
	 */
	@After
	public void resetFlags() {
		AbstractLogUtils.s_isLogEnabled = false;
		AbstractLogUtils.s_isStopwatchEnabled = false;
		LogUtilsAndroid.s_isAndroidLogEnabled = false;
	}

	/**
	 * Returns the log priorities written under the tag, in call order.
	 */
	private static List<Integer> levels(final String tag) {
		final List<Integer> levels = new ArrayList<Integer>();
		for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			levels.add(item.type);
		}
		return levels;
	}

	@Test
	public void logsOnlyUnderTheirFlags() {
		LogUtilsAndroid.d("T", "d");
		LogUtilsAndroid.e("T", "e");
		LogUtilsAndroid.stopwatch("lap");
		LogUtilsAndroid.s_instance.outputInner("inner");
		assertTrue(levels("T").isEmpty() && levels(LogUtilsAndroid.TAG_STOPWATCH).isEmpty() && levels(LogUtilsAndroid.TAG_DEFAULT).isEmpty());

		AbstractLogUtils.s_isLogEnabled = true;
		LogUtilsAndroid.d("T", "d");
		LogUtilsAndroid.w("T", "w");
		LogUtilsAndroid.e("T", "e");
		LogUtilsAndroid.i("T", "i");
		LogUtilsAndroid.stopwatch("lap");
		assertEquals(List.of(Log.DEBUG, Log.WARN, Log.ERROR, Log.ERROR), levels("T"));
		// s_isLogEnabled alone does not turn on stopwatch output; that also needs
		// s_isStopwatchEnabled.
		assertTrue(levels(LogUtilsAndroid.TAG_STOPWATCH).isEmpty());

		AbstractLogUtils.s_isStopwatchEnabled = true;
		LogUtilsAndroid.stopwatch("lap");
		assertEquals("lap", ShadowLog.getLogsForTag(LogUtilsAndroid.TAG_STOPWATCH).get(0).msg);

		// The instance's output methods also need s_isAndroidLogEnabled. The stopwatch tag already
		// holds "lap", so the inner lap is entry 1.
		LogUtilsAndroid.s_isAndroidLogEnabled = true;
		LogUtilsAndroid.s_instance.outputInner("inner");
		LogUtilsAndroid.s_instance.outputStopwatchInner("inner lap");
		assertEquals("inner", ShadowLog.getLogsForTag(LogUtilsAndroid.TAG_DEFAULT).get(0).msg);
		assertEquals("inner lap", ShadowLog.getLogsForTag(LogUtilsAndroid.TAG_STOPWATCH).get(1).msg);
	}
}
