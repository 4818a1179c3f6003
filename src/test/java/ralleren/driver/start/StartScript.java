package ralleren.driver.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The host's part of the start (see {@link Start}): launcher activity, steps, screenshots, dumps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScript {

    @Test
    public void run() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        File out = new File(System.getProperty("start.out", "target/run"));
        out.mkdirs();
        String name = System.getProperty("start.activity", "launcher");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the dispatch server stand-in on free ports of this machine, and the app's settings pointing at it
        dispatchserver.DispatchServer dispatch = new dispatchserver.DispatchServer(0, 0).start();
        // the payment web service stand-in the handshake names as ITC_WEB_SERVICE (card processor "Authorize")
        itcws.ItcWebService itc = new itcws.ItcWebService(0);
        dispatch.itcWebService = itc.url();
        // the card-payment SDK's backend stand-in: the dispatch stand-in offers its key and location as the Square
        // processor, and the driver's authorization-code address points at it
        sdkbackend.SdkBackend sdk = new sdkbackend.SdkBackend(0, "fleet-key-1", "LOCATION-1").start();
        dispatch.squareKey = sdk.key;
        dispatch.squareLocation = sdk.location;
        ralleren.driver.common.StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL = sdk.authorizationCodeUrl();
        // the SIP server stand-in on 127.0.0.1:5060, and the handshake turning the driver's SIP extension on
        Thread sip = new Thread(new sipserver.SipServer(5060), "sip-server");
        sip.setDaemon(true);
        sip.start();
        dispatch.asteriskExtension = true;
        dispatch.registered.put(DEVICE_ID, "101");
        prepareDevice(app, dispatch);
        // a GPS fix downtown (at the first trip's pick-up), which the trip actions wait for
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7130);
        fix.setLongitude(-74.0050);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        Intent intent;
        if (name.isEmpty() || name.equals("launcher")) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
        } else {
            intent = new Intent(app, Class.forName(name));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup()) {
            Activity a = c.get();
            int n = 0;
            snapshot(a, out, String.format("step-%02d", n));
            for (String step : System.getProperty("start.steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                int colon = step.indexOf(':');
                String verb = colon < 0 ? step : step.substring(0, colon);
                String arg = colon < 0 ? "" : step.substring(colon + 1);
                switch (verb) {
                    case "click": view(a, arg).performClick(); break;
                    case "type": {
                        String[] kv = arg.split("=", 2);
                        ((TextView) view(a, kv[0])).setText(kv.length > 1 ? kv[1] : "");
                        break;
                    }
                    case "wait": {
                        long end = System.currentTimeMillis() + Long.parseLong(arg);
                        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(20); }
                        break;
                    }
                    case "back": a.onBackPressed(); break;
                    case "server": System.out.println("server: " + dispatch.command(arg)); break;
                    case "shot": screenshot(a.getWindow().getDecorView(), new File(out, arg)); break;
                    case "dump": dump(a.getWindow().getDecorView(), new File(out, arg)); break;
                    default: throw new IllegalArgumentException("unknown step " + step);
                }
                ShadowLooper.idleMainLooper();
                snapshot(a, out, String.format("step-%02d", ++n));
                System.out.println("start: " + step + " done");
            }
        }
        dispatch.stop();
        itc.stop();
        sdk.stop();
    }

    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /**
     * The device as the app finds it: its settings pointing at the dispatch stand-in, its runtime permissions and
     * overlay granted, an ANDROID_ID, a push token from an earlier start (Play services: ShadowPlayServices), and
     * its services running as the system would run them.
     */
    public static void prepareDevice(android.app.Application app, dispatchserver.DispatchServer dispatch) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PRIMARYSDHSIP", "127.0.0.1").putString("PRIMARYSDHSPORT", String.valueOf(dispatch.udpPort()))
                .putString("PRIMARYSERVERIP", dispatch.apiUrl()).commit();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, DEVICE_ID);
        app.getSharedPreferences("GCMPREF", android.content.Context.MODE_PRIVATE).edit().putString("GCM_REG_ID", "push-token-1")
                .putInt("APP_VERSION_CODE", ralleren.driver.common.StaticFunctions.getAppVersionCode()).commit();
        ralleren.driver.services.MiniAVLService avl = Robolectric.buildService(ralleren.driver.services.MiniAVLService.class).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, ralleren.driver.services.MiniAVLService.class), avl.onBind(new Intent()));
        // the offer overlay service, which MainActivity starts
        Robolectric.buildService(ralleren.driver.services.ServiceFloating.class).create();
    }

    private static void snapshot(Activity a, File out, String base) throws IOException {
        View root = a.getWindow().getDecorView();
        screenshot(root, new File(out, base + ".png"));
        dump(root, new File(out, base + ".txt"));
    }

    private static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", "ralleren.driver.orange");
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        // or in the dialog on top (terms, pop-ups, the app's dialog fragments)
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (v == null && id != 0 && d != null && d.isShowing()) v = d.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on screen");
        return v;
    }

    private static void screenshot(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void dump(View root, File file) throws IOException {
        try (PrintWriter w = new PrintWriter(file, "UTF-8")) {
            dump(root, "", w);
        }
    }

    private static void dump(View v, String indent, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        w.println(indent + v.getClass().getName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", w);
        }
    }
}
