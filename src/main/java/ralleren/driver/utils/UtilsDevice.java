/*
 * Reads the current screen width in pixels from the context's display metrics.
 */
package ralleren.driver.utils;

import android.content.Context;

import androidx.annotation.NonNull;

public class UtilsDevice {

	public static int getScreenWidth(@NonNull Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
