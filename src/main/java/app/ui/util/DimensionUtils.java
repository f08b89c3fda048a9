/*
 * Converts density-independent pixels to pixels using the context's display density, rounding to
 * the nearest pixel; for example, 10 dp at density 1.5 gives 15.
 */
package app.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimensionUtils {

	public static int dpToPx(Context context, float dp) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		return Math.round(dp * metrics.density);
	}

	protected static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
