package app.ui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {

	public static String formatDuration(long durationMillis) {
		String pattern = "mm:ss";
		// Hours appear only from one hour on: 3,725,000 ms gives 01:02:05, and 125,000 ms gives
		// 02:05. They are quoted in as a count, so 25 hours shows as 25, not as a time of day.
		if (getHours(durationMillis) > 0)
			pattern = String.format(Locale.US, "'%02d':mm:ss", getHours(durationMillis));

		DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
		// A duration is formatted as a time of day, so no zone offset may be applied
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(durationMillis);
	}

	private static long getHours(long millis) {
		return TimeUnit.MILLISECONDS.toHours(millis);
	}
}
