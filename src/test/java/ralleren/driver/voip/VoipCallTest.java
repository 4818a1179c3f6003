/*
 * Runs the app's voice calls end to end under Robolectric against a SipServer on local UDP port
 * 5060. Each test first fills the static state the app reads from StaticDeclarations, then builds
 * the SIP settings and PortSip through loginWithSip, places or receives a call, and checks the
 * call screen, toasts, dialogs and session state. callScreen turns the service start the app
 * queues into a running ScreenAV. waitFor polls conditions that change only after network replies,
 * running the main looper between polls. tearDown unregisters the extension and closes the server
 * after every test.
 */
package ralleren.driver.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ralleren.driver.CabDispatch;
import ralleren.driver.R;
import ralleren.driver.classes.PortSip;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.fragments.MessageFragment;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.models.Driver;
import ralleren.driver.models.HandShakeResponse;
import ralleren.driver.models.SdGeneralSettings;
import sipserver.SipServer;

/**
 * The SIP calls through PortSip as the login makes it (handshake settings, driver 15 of token 7: extension 0070015),
 * against the SIP server stand-in on 127.0.0.1:5060.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest {

    /**
     * Turns any error the app reports into a test failure that carries the app's message; the show
     * flag is ignored.
     */
    private final ExceptionListener listener = (message, show) -> { throw new AssertionError(message); };
    private SipServer server;
    private CabDispatch app;
    private Activity host;
    /**
     * JUnit builds a new instance for each test, so this starts true every time; only the
     * no-server test clears it, so loginWithSip does not wait for a registration that cannot come.
     */
    private boolean serverUp = true;

    @Before
    public void setUp() throws Exception {
        // The server runs on its own thread so it can answer while the test thread sleeps in
        // waitFor; the RING packet in the incoming-call test is sent to this same port.
        server = new SipServer(5060);
        new Thread(server).start();
        // The cast holds only if Robolectric's application is CabDispatch; its callConnected,
        // incomingSession and current session are what the tests assert on.
        app = (CabDispatch) RuntimeEnvironment.getApplication();
        // A plain activity serves as PortSip's context, and the help-line test reads the dialer
        // intent from its started-activity queue.
        host = Robolectric.setupActivity(Activity.class);
        // The id "15" is the driver part of extension 0070015, the extension the RING packet below
        // addresses.
        StaticDeclarations.driver = new Driver("Dana Driver", "15", "204", 0, "", "", "", "", 0, "", 0, "", "", "", "",
                "", "", "", "", "");
        StaticDeclarations.soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
    }

    @After
    public void tearDown() {
        // Unregisters while the server is still up, then closes it; in the no-server test the
        // server is already closed, so close runs a second time.
        StaticDeclarations.portSip.unRegisterSipExtension();
        server.close();
    }

    @Test
    public void driverToCustomerCallReachesCallScreenAndHangsUp() throws Exception {
        loginWithSip(true);
        StaticDeclarations.portSip.driverToCustomerCall(listener, null, "555-123-4567", "0", "John Smith");
        ScreenAV screen = callScreen();
        assertEquals("John Smith", text(screen, R.id.caller_contact_name));
        // The call counts as connected only after the server answers, so the test polls rather
        // than asserting at once.
        waitFor(() -> app.callConnected == 1);
        // After idling the main looper the status must read 00:01, and after one more second of
        // looper time it must read 00:02.
        ShadowLooper.idleMainLooper();
        assertEquals("00:01", text(screen, R.id.caller_call_status));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:02", text(screen, R.id.caller_call_status));
        screen.findViewById(R.id.caller_hang_up_button).performClick();
        assertEquals("Call Hang Up", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertFalse(app.getCurrentSession().getSessionState());
    }

    @Test
    public void pushToTalkFromTheChatCallsTheDispatcherAndHangsUpOnTheNextPress() throws Exception {
        loginWithSip(true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatHost chat = Robolectric.setupActivity(ChatHost.class);
        MessageFragment fragment = MessageFragment.newInstance(null);
        // commitNow attaches the fragment at once, so its view exists for the lookup below.
        chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // RECORD_AUDIO is granted before this button is pressed; the first press calls the
        // dispatcher extension 100 set in loginWithSip, as the toast shows, and the second press
        // hangs up.
        View mic = fragment.getView().findViewById(R.id.sendMsg_OR_CALL_imgBtn);
        mic.performClick();
        assertEquals("Line 1: Calling...100", ShadowToast.getTextOfLatestToast());
        assertEquals("Dispatcher", text(callScreen(), R.id.caller_contact_name));
        mic.performClick();
        assertEquals("Line 1: Hang up", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getCurrentSession().getSessionState());
    }

    /** The chat's host: MessageFragment needs its interaction listener. */
    public static class ChatHost extends FragmentActivity implements MessageFragment.OnMessageFragmentInteractionListener {
        /**
         * Left empty: the fragment only needs its activity to implement the listener, and no test
         * drives an interaction.
         */
        @Override
        public void onFragmentInteraction(Uri uri) {
        }
    }

    @Test
    public void withTheExtensionOffAnEmptyNumberGoesToTheHelpLineInTheDialer() throws Exception {
        // With the extension off, loginWithSip does not wait for a registration.
        loginWithSip(false);
        StaticDeclarations.portSip.driverToCustomerCall(listener, null, "", "0", "John Smith");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from ASCS_HelpLine_Number (5550100), not MARS_HelpLine_Number
        // (5550101).
        assertEquals("tel:5550100", dial.getDataString());
    }

    @Test
    public void incomingCallIsAnsweredOnTheCallScreen() throws Exception {
        loginWithSip(true);
        // A text datagram naming the extension and the caller; the test then expects the app to
        // receive an incoming session.
        byte[] ring = "RING 0070015 Dispatcher".getBytes();
        try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
            s.send(new java.net.DatagramPacket(ring, ring.length, java.net.InetAddress.getLoopbackAddress(), 5060));
        }
        waitFor(() -> app.incomingSession != null);
        ScreenAV screen = callScreen();
        assertEquals("Dispatcher", text(screen, R.id.outGoingCall));
        screen.findViewById(R.id.caller_answer_button).performClick();
        // Answering sets the connected flag right away, so no wait is needed here.
        assertEquals(1, app.callConnected);
        ShadowLooper.idleMainLooper();
        assertEquals("00:01", text(screen, R.id.caller_call_status));
    }

    @Test
    public void withNoSipServerTheRegistrationFailsAndSipStaysOffline() throws Exception {
        server.close();
        serverUp = false;
        loginWithSip(true);
        // Advances the main looper five seconds so the registration can time out; the expected
        // toast ends in "Request Timeout".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(app.isSipOnline());
        assertEquals("Sip Registration Failed\nRequest Timeout", ShadowToast.getTextOfLatestToast());
    }

    /** The handshake's SIP settings, then PortSip as LoginFragment makes it; with the extension on, waits for the registration. */
    private void loginWithSip(boolean extension) throws Exception {
        // A new handshake for each login, so settings from an earlier test do not carry over.
        StaticDeclarations.handShakeResponse = new HandShakeResponse();
        StaticDeclarations.handShakeResponse.setSDGeneralSettings(new SdGeneralSettings(new JSONObject()
                .put("SDEnableAsteriskExtension", extension).put("SDAsteriskServer", "127.0.0.1")
                .put("SIPExtPattern", "34").put("SIPPwdPattern", "1234567").put("OutLoadAPI_Token", "7")
                .put("SDAsteriskDispatcherExt", "100").put("ASCS_HelpLine_Number", "5550100").put("MARS_HelpLine_Number", "5550101"), listener));
        StaticDeclarations.portSip = new PortSip(host, listener, null);
        // Registration finishes only after the server replies; with the server down there is
        // nothing to wait for.
        if (extension && serverUp) waitFor(app::isSipOnline);
    }

    /** StartAVActivityService as PortSip.startAV starts it, then the ScreenAV it brings up. */
    private ScreenAV callScreen() {
        // the services the payment SDK starts come first
        Intent service = shadowOf(app).getNextStartedService();
        // If no StartAVActivityService was started, the queue runs out, getNextStartedService
        // gives null, and the loop fails with a NullPointerException.
        while (!StartAVActivityService.class.getName().equals(service.getComponent().getClassName()))
            service = shadowOf(app).getNextStartedService();
        // Creating the service and sending it one start command (flags 0, start id 1) makes it
        // start ScreenAV; the next line picks that activity from the queue and runs it through
        // setup.
        Robolectric.buildService(StartAVActivityService.class, service).create().startCommand(0, 1);
        return Robolectric.buildActivity(ScreenAV.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        // An id the screen lacks makes findViewById return null, so the test fails with a
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds, with the main looper run each round so
        // posted callbacks land; the assert after the loop fails the test if the condition never
        // became true.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
