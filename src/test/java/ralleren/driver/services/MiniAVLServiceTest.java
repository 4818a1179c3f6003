/*
 * Starts a DispatchServer that knows test-device-1 as driver 101 and writes its addresses and that
 * device id into default shared preferences. It then creates MiniAVLService through Robolectric.
 * Requests go in as Messages on the service's Messenger, where the what field selects the request.
 * Replies reach a listener that setUp registers with message 200002. Tests wait for a given apiId
 * by idling the main looper, and some also check the server's own tables to confirm the request
 * arrived. tearDown raises the static stopThreads flag, destroys the service, then stops the
 * server.
 */
package ralleren.driver.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import dispatchserver.DispatchServer;
import ralleren.driver.common.AppConstants;
import ralleren.driver.common.AppSharedPreferences;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.interfaces.CallbackResponseListener;

/** Requests through MiniAVLService's Messenger to the dispatch stand-in and back through UdpToJson. */
@RunWith(RobolectricTestRunner.class)
public class MiniAVLServiceTest {

    /**
     * The same id is stored as DEVICEID, registered on the server and sent as DeviceNum in
     * requests.
     */
    private static final String DEVICE = "test-device-1";

    private DispatchServer server;
    private ServiceController<MiniAVLService> controller;
    private Messenger messenger;
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Records every reply as apiId, JSON and response code; await removes the first match, so
     * repeated apiIds are read in arrival order.
     */
    private final CallbackResponseListener screen = (apiId, json, code) -> replies.add(new Object[]{apiId, json, code});

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new DispatchServer(0, 0).start();
        server.registered.put(DEVICE, "101");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("PRIMARYSDHSIP", "127.0.0.1")
                .putString("PRIMARYSDHSPORT", String.valueOf(server.udpPort()))
                .putString("PRIMARYSERVERIP", server.apiUrl())
                .putString("DEVICEID", DEVICE).commit();
        // Reset so no device id left by an earlier test remains.
        AppConstants.DEVICE_ID = "";
        StaticDeclarations.GLOBAL_CONTEXT = app;
        controller = Robolectric.buildService(MiniAVLService.class).create();
        messenger = controller.get().getAvlMessenger();
        // Message 200002 hands the service this listener; it goes first because every reply is
        // read from the list the listener fills.
        send(200002, screen);
    }

    @After
    public void tearDown() {
        // The flag is static, so it stays set after this test ends.
        MiniAVLService.stopThreads = true;
        controller.destroy();
        server.stop();
    }

    private void send(int what, Object obj) throws Exception {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        messenger.send(msg);
    }

    /** Waits for the reply with this apiId: its JSON, with the responseCode under "_code". */
    private JSONObject await(int apiId) throws Exception {
        // Ten-second limit. Iterating a copy lets the matched entry be removed inside the loop.
        // The response code is put into the JSON under _code so tests read everything from one
        // object.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (Object[] r : new ArrayList<>(replies))
                if ((int) r[0] == apiId) {
                    replies.remove(r);
                    return new JSONObject(r[1].toString()).put("_code", r[2]);
                }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply " + apiId + " from the service");
    }

    private JSONObject login(String pin) throws Exception {
        // Driver 101 and vehicle 7 are stored as temporary details before message 5 is sent; the
        // login reply comes back under apiId 2.
        AppSharedPreferences.setTemporaryDriverDetails(RuntimeEnvironment.getApplication(), "101", "7", null);
        Map<Object, Object> params = new HashMap<>();
        params.put("DriverNumber", "101");
        params.put("VehicleNumber", "7");
        params.put("PIN", pin);
        params.put("DeviceNum", DEVICE);
        params.put("LATITUDE", "40.6413");
        params.put("LONGITUDE", "-73.7781");
        send(5, params);
        return await(2);
    }

    @Test
    public void handshakeThenLogin() throws Exception {
        Map<Object, Object> params = new HashMap<>();
        params.put("DeviceNum", DEVICE);
        send(1, params);
        JSONObject handshake = await(0);
        // The handshake answers code 2, and the company name is then read from the static
        // handShakeResponse that the reply fills.
        assertEquals(2, handshake.getInt("_code"));
        assertEquals("Stand-in Cabs", StaticDeclarations.handShakeResponse.getCOMPANYNAME());
        assertNotNull(StaticDeclarations.handShakeResponse.getSDGeneralSettings());

        // A wrong PIN answers 0 and leaves isLoggedIn false; the right PIN answers 1 with the
        // driver's details and sets it.
        assertEquals(0, login("9999").getInt("_code"));
        assertFalse(MiniAVLService.isLoggedIn);
        JSONObject ok = login("1234");
        assertEquals(1, ok.getInt("_code"));
        assertEquals("Dana Driver", ok.getString("DriverName"));
        assertEquals("101", ok.getString("DriverNumber"));
        assertEquals("Airport", ok.getString("AVLZONE"));
        assertTrue(MiniAVLService.isLoggedIn);
    }

    @Test
    public void tripStatusChangeAndNoShowRule() throws Exception {
        login("1234");
        Map<String, String> params = new HashMap<>();
        params.put("ServiceID", "5000");
        params.put("TripStatus", "ATLOCATION");
        send(11, params);
        // Message 11 changes a trip's status and replies under apiId 5; the server's trip table
        // confirms the change.
        JSONObject trip = await(5);
        assertEquals(1, trip.getInt("_code"));
        assertEquals("ATLOCATION", trip.getString("TripStatus"));
        assertEquals("ATLOCATION", server.trips.get("5000").get("TripStatus"));

        // a no-show asked for before the driver is at the pick-up is refused
        params.put("ServiceID", "5001");
        params.put("TripStatus", "NOSHOWREQ");
        send(11, params);
        // The no-show request yields two apiId 5 replies: the first is skipped, the second carries
        // the decision with code 2.
        await(5);
        JSONObject decision = await(5);
        assertEquals(2, decision.getInt("_code"));
        assertFalse(decision.getBoolean("IsApproved"));
        assertEquals("5001", decision.getString("ServiceID"));
    }

    @Test
    public void zoneBookIn() throws Exception {
        login("1234");
        // Book-in goes through StaticFunctions on the same messenger. The apiId 200012 reply names
        // the zone with rank 1, and the server's zone at index 2 queues driver 101.
        StaticFunctions.zoneBookIn(RuntimeEnvironment.getApplication(), messenger, "Zone", "Harbor", "0");
        JSONObject booked = await(200012);
        assertEquals(1, booked.getInt("_code"));
        assertEquals("Harbor", booked.getString("DRZBOOKEDZONE"));
        assertEquals(1, booked.getInt("DRZRank"));
        assertTrue(server.zones.get(2).queue.contains("101"));
    }

    @Test
    public void chatBothWays() throws Exception {
        login("1234");
        Map<String, String> values = new HashMap<>();
        values.put("DeviceNum", DEVICE);
        values.put("msg", "Running late");
        send(35, values);
        // Sending a chat brings no reply to await, so the server's message list is polled for up
        // to five seconds instead; index 3 of its record is the text.
        long end = System.currentTimeMillis() + 5000;
        while (server.messages.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("Running late", server.messages.get(0)[3]);

        // pushMessage returns true once the push is sent; it arrives as apiId 20007 from
        // Dispatcher, with a space before the text.
        assertTrue(server.pushMessage("101", "Go to Pier 9"));
        JSONObject received = await(20007);
        assertEquals("Dispatcher", received.getString("Name"));
        assertEquals(" Go to Pier 9", received.getString("msg"));
    }
}
