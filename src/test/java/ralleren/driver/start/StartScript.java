package ralleren.driver.start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of the start (see {@link Start}): launcher activity, steps, screenshots, dumps. It also does the
 * device's part: a service the app starts runs, an activity the app starts opens on top (and `back` or its own
 * finish closes it), and steps reach every window shown (dialogs, overlays), the top one first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScript {

    /** The services running, by class name (the system's part: one instance each). */
    public static final Map<String, Service> services = new HashMap<>();
    /** Who hears a screen's result: the screen that started it for one, and its request. */
    private static final class ResultTo {
        final Activity caller;
        final Intent request;

        ResultTo(Activity caller, Intent request) {
            this.caller = caller;
            this.request = request;
        }
    }

    private final Map<Activity, ResultTo> resultTo = new HashMap<>();

    /** The screens opened, the top one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The Bluetooth readers in range whose bond the system has not announced yet. */
    private final java.util.List<android.bluetooth.BluetoothDevice> bonding = new java.util.ArrayList<>();

    @Test
    public void run() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers");
        if (qualifiers != null && !qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        File out = new File(System.getProperty("start.out", "target/run"));
        out.mkdirs();
        // the steps of an earlier start go
        File[] old = out.listFiles((dir, f) -> f.matches("step-\\d+\\.(png|txt)"));
        if (old != null) for (File f : old) f.delete();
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
        // -Dstart.device=new: a device the dispatch server does not know yet (it asks to be registered)
        if (!"new".equals(System.getProperty("start.device", ""))) dispatch.registered.put(DEVICE_ID, "101");
        // -Dstart.server="softmeter on;standreceipt on": the stand-in's commands before the app starts
        for (String command : System.getProperty("start.server", "").split(";"))
            if (!command.trim().isEmpty()) System.out.println("server: " + dispatch.command(command));
        prepareDevice(app, dispatch);
        pointTheSdkAt(app, sdk);
        // -Dstart.host=NAME: the dispatch address is that name (Start resolves it to 127.0.0.1)
        String host = System.getProperty("start.host", "");
        if (!host.isEmpty())
            android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PRIMARYSDHSIP", host).commit();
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
        open(intent);
        devicesTurn(app);
        int n = 0;
        snapshot(out, String.format("step-%02d", n));
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            int colon = step.indexOf(':');
            String verb = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            switch (verb) {
                case "click": click(view(arg)); break;
                case "longclick": view(arg).performLongClick(); break;
                case "type": {
                    String[] kv = arg.split("=", 2);
                    textField(view(kv[0])).setText(kv.length > 1 ? kv[1] : "");
                    break;
                }
                case "wait": {
                    long end = System.currentTimeMillis() + Long.parseLong(arg);
                    while (System.currentTimeMillis() < end) {
                        ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                        devicesTurn(app);
                        Thread.sleep(20);
                    }
                    break;
                }
                case "back": back(); break;
                case "server": System.out.println("server: " + dispatch.command(arg)); break;
                case "shot": screenshot(new File(out, arg)); break;
                case "dump": dump(new File(out, arg)); break;
                // the SDK's reader settings, as a caller of SquareSdk.startReaderSettings opens them
                case "readersettings": ralleren.driver.common.StaticDeclarations.squareSdk.startReaderSettings(); break;
                // a Bluetooth reader in range: the adapter's discovery finds it (reader:ADDRESS=NAME)
                case "reader": {
                    String[] kv = arg.split("=", 2);
                    bonding.add(readerInRange(app, kv[0], kv.length > 1 ? kv[1] : null, "R" + kv[0].replace(":", "")));
                    break;
                }
                // a Bluetooth reader in range paired as the reader settings pair it, without their screens (pair:ADDRESS=NAME)
                case "pair": {
                    String[] kv = arg.split("=", 2);
                    bonding.add(pairReader(app, kv[0], kv.length > 1 ? kv[1] : null));
                    break;
                }
                // a card swiped on the paired card reader (swipe:NUMBER)
                case "swipe": swipe(arg); break;
                // saving a customer's card, as a caller of the SDK's customerCardManager().startStoreCardActivity does
                case "storecard": {
                    // a customer of the fleet's location at the backend, and the device's customer-management flag on
                    sdk.addCustomer(arg, "Customer " + arg);
                    app.getSharedPreferences("global-preferences", android.content.Context.MODE_PRIVATE).edit()
                            .putBoolean("feature-flag.ReaderSdk.CUSTOMER_MANAGEMENT_MOBILE", true).commit();
                    com.squareup.sdk.reader.ReaderSdk.customerCardManager().startStoreCardActivity(screens.peek().get(), arg);
                    break;
                }
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            ShadowLooper.idleMainLooper();
            devicesTurn(app);
            snapshot(out, String.format("step-%02d", ++n));
            System.out.println("start: " + step + " done");
        }
        // the payment lines the dispatch stand-in received (ServiceID, method, fare, ..., card, type, processor, conf, auth, ...)
        dispatch.payments.forEach((trip, line) -> System.out.println("start: payment line of trip " + trip + ": " + String.join("^", line)));
        while (!screens.isEmpty()) screens.pop().close();
        dispatch.stop();
        itc.stop();
        sdk.stop();
    }

    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /** The SDK's server setting: its API and connect requests go to the backend stand-in; and the device's R12 flag
     *  (the fleet's account takes R12 readers), so the checkout prompts for the paired reader's card. */
    public static void pointTheSdkAt(android.app.Application app, sdkbackend.SdkBackend sdk) {
        app.getSharedPreferences("global-preferences", android.content.Context.MODE_PRIVATE).edit()
                .putString("api-url-redirect", sdk.url()).putBoolean("feature-flag.ReaderSdk.USE_R12", true).commit();
    }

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
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Bluetooth is on, for the card readers
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH, true);
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, DEVICE_ID);
        app.getSharedPreferences("GCMPREF", android.content.Context.MODE_PRIVATE).edit().putString("GCM_REG_ID", "push-token-1")
                .putInt("APP_VERSION_CODE", ralleren.driver.common.StaticFunctions.getAppVersionCode()).commit();
        ralleren.driver.services.MiniAVLService avl = Robolectric.buildService(ralleren.driver.services.MiniAVLService.class).create().get();
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, ralleren.driver.services.MiniAVLService.class), avl.onBind(new Intent()));
        services.put(avl.getClass().getName(), avl);
        // the offer overlay service, which MainActivity starts
        Service floating = Robolectric.buildService(ralleren.driver.services.ServiceFloating.class).create().get();
        services.put(floating.getClass().getName(), floating);
    }

    /**
     * A Bluetooth card reader in range, served by the reader stand-in: the adapter's discovery finds it, and the
     * system's pairing with it succeeds when the app asks for a bond.
     */
    public static android.bluetooth.BluetoothDevice readerInRange(android.content.Context context, String address, String name, String serial) {
        android.bluetooth.BluetoothDevice reader = org.robolectric.shadows.ShadowBluetoothDevice.newInstance(address);
        org.robolectric.Shadows.shadowOf(reader).setName(name);
        org.robolectric.Shadows.shadowOf(reader).setCreatedBond(true);
        // the reader device answers the GATT connections the phone opens to it
        blereader.BleReader device = new blereader.BleReader(serial);
        org.robolectric.Shadows.shadowOf(reader).setGattConnectionInterceptor(gatt -> device.serve(gatt,
                org.robolectric.Shadows.shadowOf(gatt)::addDiscoverableService, org.robolectric.Shadows.shadowOf(gatt)::allowCharacteristicNotification));
        context.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, reader));
        return reader;
    }

    /**
     * A Bluetooth card reader in range, paired as the reader settings' pairing card pairs the reader it found: the
     * app's card reader factory connects to it (then it bonds, and once the bond is announced it gets ready).
     */
    public static android.bluetooth.BluetoothDevice pairReader(android.content.Context context, String address, String name) {
        android.bluetooth.BluetoothDevice reader = readerInRange(context, address, name, "R" + address.replace(":", ""));
        com.squareup.dagger.Components.component(shadow.com.squareup.mortar.AppContextWrapper.appContext(),
                com.squareup.cardreader.CardReaderContextParent.class).cardReaderFactory()
                .forBle(com.squareup.cardreader.WirelessConnection.Factory.forBluetoothDevice(reader));
        return reader;
    }

    /** As the system does, a bond made with the reader is broadcast. */
    public static void announceBond(android.content.Context context, android.bluetooth.BluetoothDevice reader) {
        context.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, reader)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE, android.bluetooth.BluetoothDevice.BOND_BONDED));
    }

    /** A card swiped on the paired simulated reader, which reads the number it is given (cardreader.sim.card). */
    public static void swipe(String pan) {
        System.setProperty("cardreader.sim.card", pan);
    }

    /** The Dagger component's provider of that name, reached through the components it holds. */
    private static Object find(Object o, String name, int depth) throws Exception {
        for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getName().equals(name)) return ((javax.inject.Provider<?>) f.get(o)).get();
            if (depth < 3 && f.getType().getName().contains("Dagger") && f.get(o) != null) {
                Object r = find(f.get(o), name, depth + 1);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The view itself when it is a text field, else the first text field inside it (a field with a clear button). */
    private static TextView textField(View v) {
        if (v instanceof TextView || !(v instanceof ViewGroup)) return (TextView) v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (child instanceof android.widget.EditText || child instanceof ViewGroup) {
                TextView t = textField(child);
                if (t != null) return t;
            }
        }
        return null;
    }

    // ---- the device's part: started services run, started activities open, finished ones close ----

    private void devicesTurn(android.app.Application app) throws Exception {
        for (boolean more = true; more; ) {
            more = false;
            Intent i;
            while ((i = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null) more |= runService(i);
            // as the system does, a bond made is broadcast
            for (android.bluetooth.BluetoothDevice d : new java.util.ArrayList<>(bonding)) {
                if (d.getBondState() != android.bluetooth.BluetoothDevice.BOND_BONDED) continue;
                bonding.remove(d);
                announceBond(app, d);
                more = true;
            }
            while ((i = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) more |= open(i);
            while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                Activity done = screens.pop().pause().stop().destroy().get();
                ResultTo to = resultTo.remove(done);
                if (to != null) org.robolectric.Shadows.shadowOf(to.caller).receiveResult(to.request,
                        org.robolectric.Shadows.shadowOf(done).getResultCode(), org.robolectric.Shadows.shadowOf(done).getResultIntent());
                // a screen that finished below it (one that handed over to it) closes too, without coming back
                if (!screens.peek().get().isFinishing()) screens.peek().restart().resume();
                more = true;
            }
            if (more) ShadowLooper.idleMainLooper();
        }
    }

    private static Class<?> appClass(Intent intent, boolean activity) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        if (name == null) {
            ResolveInfo r = activity ? pm.resolveActivity(intent, 0) : pm.resolveService(intent, 0);
            if (r == null) return null;
            name = activity ? r.activityInfo.name : r.serviceInfo.name;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private boolean runService(Intent intent) {
        Class<?> cls = appClass(intent, false);
        if (cls == null || !Service.class.isAssignableFrom(cls)) {
            System.out.println("start: no service here for " + intent);
            return false;
        }
        Service s = services.get(cls.getName());
        if (s == null) {
            s = Robolectric.buildService((Class<? extends Service>) cls, intent).create().get();
            services.put(cls.getName(), s);
        }
        s.onStartCommand(intent, 0, 1);
        System.out.println("start: service " + cls.getSimpleName() + " runs");
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) {
        Class<?> cls = appClass(intent, true);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            System.out.println("start: no screen here for " + intent);
            return false;
        }
        ActivityController<? extends Activity> screen = Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        // as the system does for an activity started for a result, it knows the package that started it
        org.robolectric.Shadows.shadowOf(screen.get()).setCallingPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (!screens.isEmpty()) {
            // started for a result: the caller hears the result when the screen closes (or the one it forwards it to)
            Activity caller = screens.peek().get();
            org.robolectric.shadows.ShadowActivity.IntentForResult r = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivityForResult();
            ResultTo to = (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? resultTo.remove(caller)
                    : r != null && r.requestCode >= 0 && r.intent.filterEquals(intent) ? new ResultTo(caller, intent) : null;
            if (to != null) {
                resultTo.put(screen.get(), to);
                org.robolectric.Shadows.shadowOf(screen.get()).setCallingActivity(to.caller.getComponentName());
            }
            screens.peek().pause().stop();
        }
        screens.push(screen.setup());
        System.out.println("start: screen " + cls.getSimpleName() + " opens");
        return true;
    }

    private Activity top() {
        return screens.peek().get();
    }

    /** The windows shown, the top one first: the top screen's and those above the screens (dialogs, overlays). */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> all;
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object g = global.getMethod("getInstance").invoke(null);
            all = new ArrayList<>((List<View>) global.getMethod("getWindowViews").invoke(g));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        List<View> shown = new ArrayList<>();
        for (View w : all) {
            boolean screen = false;
            for (ActivityController<? extends Activity> c : screens) screen |= c.get().getWindow().getDecorView() == w;
            if (w.getVisibility() == View.VISIBLE && (!screen || w == top().getWindow().getDecorView())) shown.add(w);
        }
        Collections.reverse(shown);
        return shown;
    }

    /**
     * The first shown view (top window first) with the id ID_NAME (or android:id/NAME), or with text=TEXT (its text or
     * its content description); with
     * "#N" after it, the N-th.
     */
    private View view(String idName) {
        int[] nth = {1};
        int hash = idName.lastIndexOf('#');
        if (hash > 0 && idName.substring(hash + 1).matches("\\d+")) {
            nth[0] = Integer.parseInt(idName.substring(hash + 1));
            idName = idName.substring(0, hash);
        }
        Predicate<View> match;
        if (idName.startsWith("text=")) {
            String text = idName.substring(5);
            match = v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) || text.contentEquals(String.valueOf(v.getContentDescription()));
        } else {
            int id = idName.startsWith("android:id/") ? top().getResources().getIdentifier(idName.substring(11), "id", "android")
                    : top().getResources().getIdentifier(idName, "id", "ralleren.driver.orange");
            match = v -> id != 0 && v.getId() == id;
        }
        Predicate<View> counted = match.and(v -> --nth[0] == 0);
        for (View w : windows()) {
            View v = find(w, counted);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    /** A view that takes clicks is clicked; else the list row it is in (a dialog's items) through its list. */
    private static void click(View v) {
        for (View child = v; !v.isClickable() && child.getParent() instanceof View; child = (View) child.getParent())
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        v.performClick();
    }

    /** Back goes to the top window that takes keys: a dialog, else the top screen. */
    private void back() {
        for (View w : windows()) {
            if (w.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0)
                continue;
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.getWindow().getDecorView() == w) {
                    d.onBackPressed();
                    return;
                }
            break;
        }
        top().onBackPressed();
    }

    // ---- screenshots and dumps of all windows ----

    private void snapshot(File out, String base) throws IOException {
        screenshot(new File(out, base + ".png"));
        dump(new File(out, base + ".txt"));
    }

    private void screenshot(File file) throws IOException {
        View screen = top().getWindow().getDecorView();
        Rect frame = new Rect(0, 0, Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()));
        Bitmap bitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        Collections.reverse(windows);
        for (View w : windows) {
            WindowManager.LayoutParams lp = w.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) w.getLayoutParams() : new WindowManager.LayoutParams();
            // a window that wraps its content gets the size of its content, as the window manager gives it
            if (w != screen && (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                w.measure(View.MeasureSpec.makeMeasureSpec(frame.width(), lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(frame.height(), lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
                w.layout(0, 0, w.getMeasuredWidth(), w.getMeasuredHeight());
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : lp.gravity, w.getWidth(), w.getHeight(), frame, lp.x, lp.y, at);
            if (lp.dimAmount > 0 && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                canvas.drawColor(((int) (lp.dimAmount * 255)) << 24);
            canvas.save();
            canvas.translate(at.left, at.top);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private void dump(File file) throws IOException {
        try (PrintWriter w = new PrintWriter(file, "UTF-8")) {
            int n = 0;
            for (View window : windows()) {
                CharSequence title = window.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) window.getLayoutParams()).getTitle() : "";
                w.println("window " + ++n + (n == 1 ? " (top)" : "") + ": " + title);
                dump(window, "  ", w);
            }
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null) {
                CharSequence text = ShadowToast.getTextOfLatestToast();
                w.println("latest toast: \"" + (text != null ? text : texts(toast.getView())) + "\"");
            }
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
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
