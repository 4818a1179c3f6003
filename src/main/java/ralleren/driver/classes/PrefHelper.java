package ralleren.driver.classes;

import android.content.Context;

/** Saves a card reader value (host name, user name) in the app's preferences. */
public class PrefHelper {

    public static void set(Context context, String key, String value) {
        context.getSharedPreferences("DRIVERPREF", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
