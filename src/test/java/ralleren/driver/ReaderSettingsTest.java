package ralleren.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.squareup.ui.ApiActivity;

import ralleren.driver.classes.SquareSdk;
import ralleren.driver.common.StaticDeclarations;
import sdkbackend.SdkBackend;

/**
 * The driver's reader settings through the SDK: after authorization, SquareSdk.startReaderSettings starts the SDK's
 * ApiActivity with the reader settings request, and closing it brings the result back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {

    private final SdkBackend backend;

    public ReaderSettingsTest() throws Exception {
        backend = new SdkBackend(0, "fleet-key-1", "LOCATION-1").start();
        StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL = backend.authorizationCodeUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static Object field(Object o, String n) throws Exception {
        for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass())
            try { java.lang.reflect.Field f = k.getDeclaredField(n); f.setAccessible(true); return f.get(o); } catch (NoSuchFieldException e) { }
        return "?";
    }

    static void dump(android.view.View v, String in) {
        String t = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        if (v.getVisibility() == android.view.View.VISIBLE) System.out.println("READERS V " + in + v.getClass().getSimpleName() + id + t);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
    }

    @Test
    public void readerSettingsOpenAfterAuthorization() throws Exception {
        DriverApp app = DriverApp.start("101", server -> {
            server.squareKey = backend.key;
            server.squareLocation = backend.location;
        });
        RuntimeEnvironment.getApplication().getSharedPreferences("global-preferences", Context.MODE_PRIVATE).edit()
                .putString("api-url-redirect", backend.url()).commit();
        app.logIn();
        app.waitFor(() -> "Square Connected".equals(ShadowToast.getTextOfLatestToast()));

        StaticDeclarations.squareSdk.startReaderSettings();
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.squareup.ui.ApiActivity", started.getComponent().getClassName());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> { System.out.println("READERS RX:"); e.printStackTrace(System.out); });
        // as the system does, the started activity knows the package that started it for a result
        ActivityController<ApiActivity> api = Robolectric.buildActivity(ApiActivity.class, started);
        Shadows.shadowOf(api.get()).setCallingPackage(app.activity.getPackageName());
        api.setup();
        Activity screen = api.get();
        ShadowLooper.idleMainLooper();
        Object c = field(screen, "controller");
        for (String n : new String[]{"registerLaunched", "subscribed", "requestParams", "validationHolder"}) System.out.println("READERS " + n + "=" + field(c, n));
        Object v = field(c, "validationHolder");
        System.out.println("READERS validation=" + field(v, "validation"));
        ((rx.Observable<?>) field(v, "validation")).subscribe(x -> System.out.println("READERS next " + x), e -> { System.out.println("READERS err"); e.printStackTrace(System.out); });
        app.waitFor(() -> screen.isFinishing());
        Intent main = Shadows.shadowOf(screen).getNextStartedActivity();
        System.out.println("READERS: result=" + Shadows.shadowOf(screen).getResultCode() + " " + Shadows.shadowOf(screen).getResultIntent() + " main=" + main);
        ActivityController<com.squareup.ui.main.ApiMainActivity> settings = Robolectric.buildActivity(com.squareup.ui.main.ApiMainActivity.class, main);
        Shadows.shadowOf(settings.get()).setCallingPackage(app.activity.getPackageName());
        settings.setup();
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        dump(settings.get().getWindow().getDecorView(), "");
        app.stop();
    }
}
