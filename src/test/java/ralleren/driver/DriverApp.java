package ralleren.driver;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import dispatchserver.DispatchServer;
import ralleren.driver.start.StartScript;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.services.MiniAVLService;

/**
 * Test support: the dispatch stand-in on free local ports with the app's settings pointing at it,
 * then the launcher activity with its permissions granted and the AVL service bound.
 */
final class DriverApp {

    final DispatchServer server;
    final org.robolectric.android.controller.ActivityController<MainActivity> controller;
    final MainActivity activity;

    private DriverApp(DispatchServer server, org.robolectric.android.controller.ActivityController<MainActivity> controller) {
        this.server = server;
        this.controller = controller;
        this.activity = controller.get();
    }

    static final String DEVICE_ID = StartScript.DEVICE_ID;

    /** Starts the app; with a driver number, the server knows this device as registered by that driver. */
    static DriverApp start(String registeredBy) throws Exception {
        return start(registeredBy, server -> { });
    }

    /** As start(registeredBy), with the server's data set up first. */
    static DriverApp start(String registeredBy, java.util.function.Consumer<DispatchServer> setup) throws Exception {
        // one app process per test: the screens are kept in static singletons
        for (Class<?> c : new Class<?>[]{ralleren.driver.fragments.SliderFragment.class, ralleren.driver.fragments.WallTabFragment.class,
                ralleren.driver.fragments.WallFragment.class, ralleren.driver.fragments.WallManifestFragment.class,
                ralleren.driver.fragments.TripListFragment.class, ralleren.driver.fragments.TripDetailsFragment.class,
                ralleren.driver.fragments.MessageFragment.class, ralleren.driver.fragments.ZoneFragment.class,
                ralleren.driver.fragments.LoginFragment.class, ralleren.driver.dialogs.PermissionsDialogFragment.class})
            for (java.lang.reflect.Field f : c.getDeclaredFields())
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
        StaticDeclarations.handShakeResponse = null;
        // an earlier test's softmeter and its overlay
        ralleren.driver.fragments.TripDetailsFragment.floatingImage = null;
        ralleren.driver.models.Trip.softmeter = null;
        ralleren.driver.models.Trip.softMeterTripList.clear();
        StaticDeclarations.driver = null;
        // an earlier test's Square processor (its managers are that app's; this app's login makes its own)
        StaticDeclarations.squareSdk = null;
        // the log writer threads of an earlier test (they write to that test's cache dir) end
        java.lang.reflect.Field queue = ralleren.driver.common.FileWriter_ITC.class.getDeclaredField("msgs_to_log");
        queue.setAccessible(true);
        MiniAVLService.stopThreads = true;
        synchronized (queue.get(null)) {
            queue.get(null).notifyAll();
        }
        Thread.sleep(50);
        MiniAVLService.stopThreads = false;
        Application app = RuntimeEnvironment.getApplication();
        DispatchServer server = new DispatchServer(0, 0).start();
        if (registeredBy != null) server.registered.put(DEVICE_ID, registeredBy);
        // trip rows as Trip.fromJson reads them: with the odometer readings
        for (java.util.Map<String, String> trip : server.trips.values()) {
            trip.putIfAbsent("PUOdometer", "0");
            trip.putIfAbsent("DOOdometer", "0");
        }
        setup.accept(server);
        // the device's id is read again from ANDROID_ID
        ralleren.driver.common.AppConstants.DEVICE_ID = "";
        StartScript.prepareDevice(app, server);
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return new DriverApp(server, controller);
    }

    /** The SDK backend stand-in of the Square tests, with the driver's authorization-code address pointing at it. */
    static sdkbackend.SdkBackend squareBackend() throws java.io.IOException {
        sdkbackend.SdkBackend backend = new sdkbackend.SdkBackend(0, "fleet-key-1", "LOCATION-1").start();
        StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL = backend.authorizationCodeUrl();
        return backend;
    }

    /** Points the SDK at the backend stand-in as the start does. */
    static void pointTheSdkAt(sdkbackend.SdkBackend backend) {
        StartScript.pointTheSdkAt(RuntimeEnvironment.getApplication(), backend);
    }

    /** Registers this device (as the registration screen does) and logs driver 101 in. */
    static DriverApp loggedIn() throws Exception {
        DriverApp app = start("101");
        app.logIn();
        return app;
    }

    /** Logs driver 101 in from the login screen. */
    void logIn() throws Exception {
        DriverApp app = this;
        app.waitFor(() -> app.view(R.id.LOGIN_VIEW_BTN_LOGIN) != null && StaticDeclarations.handShakeResponse != null);
        app.type(R.id.LOGIN_VIEW_EDT_DRIVER_ID, "101");
        app.type(R.id.LOGIN_VIEW_EDT_PIN, "1234");
        app.click(R.id.LOGIN_VIEW_BTN_LOGIN);
        // the first login on a device asks to accept the terms
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        app.waitFor(() -> app.fragment(ralleren.driver.fragments.SliderFragment.TAG) != null);
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (the server answers on its own threads); 10 s at most. */
    void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; server saw: " + server.lastRequest);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    void stop() {
        server.stop();
    }
}
