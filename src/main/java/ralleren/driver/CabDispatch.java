package ralleren.driver;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import java.util.HashMap;
import java.util.Map;

/** The app's Application: the context the app's classes reach statically, and the fonts its text views use. */
public class CabDispatch extends Application {

    private static CabDispatch instance;
    private static final Map<String, Typeface> fonts = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    /** A font from assets/fonts/, loaded once. */
    public static Typeface getFont(Context context, String name) {
        synchronized (fonts) {
            Typeface face = fonts.get(name);
            if (face == null) {
                face = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
                fonts.put(name, face);
            }
            return face;
        }
    }
}
