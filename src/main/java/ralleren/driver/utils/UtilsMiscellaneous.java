/*
 * Resolves a theme dimension attribute to whole pixels, or 0 when the theme leaves it undefined,
 * and recycles the styled array even when reading throws.
 */
package ralleren.driver.utils;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

public class UtilsMiscellaneous {

	public static int getThemeAttributeDimensionSize(@NonNull Context context, int attribute) {
		TypedArray arr = null;
		try {
			arr = context.getTheme().obtainStyledAttributes(new int[]{attribute});
			return arr.getDimensionPixelSize(0, 0);
		} finally {
			if (arr != null) {
				arr.recycle();
			}
		}
	}
}
