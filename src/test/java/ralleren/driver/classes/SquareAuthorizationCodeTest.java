/*
 * Starts an SdkBackend that accepts one bearer key and points the authorization-code URL at it. It
 * then sends api 36 through HttpVolleyRequests twice, once with that key and once with another.
 * Replies reach the callback through the main looper, so the helper idles the looper until exactly
 * one reply has been recorded. The backend is stopped in finally even when an assertion fails.
 */
package ralleren.driver.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.utils.network.HttpVolleyRequests;
import sdkbackend.SdkBackend;

/**
 * The driver's request for an authorization code (SquareSdk.retrieveAuthorizationCode's call, http api 36) with the
 * fleet's bearer key, as the app's callback gets it: a code for the fleet's key, the refusal for another key.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareAuthorizationCodeTest {

    /**
     * Each reply is held as apiId, JSON body and response code; it is cleared at the start of
     * every request so one call's reply can't satisfy the next call's wait.
     */
    private final List<Object[]> replies = new ArrayList<>();

    @Test
    public void codeForTheFleetKeyRefusalForAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the backend choose its port; fleet-key-1 is the key it answers with a code,
        // as the first request below shows.
        SdkBackend backend = new SdkBackend(0, "fleet-key-1", "LOCATION-1").start();
        StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL = backend.authorizationCodeUrl();
        try {
            Object[] reply = request(app, "fleet-key-1");
            // Index 2 is the response code: 1 for the granted code here, 0 for the refusal below.
            assertEquals(36, reply[0]);
            assertEquals(1, reply[2]);
            assertFalse(((JSONObject) reply[1]).getString("authorization_code").isEmpty());

            reply = request(app, "another-key");
            assertEquals(36, reply[0]);
            assertEquals(0, reply[2]);
            assertEquals("Your request was not authorized by back Office", ((JSONObject) reply[1]).getString("responseMessage"));
        } finally {
            backend.stop();
        }
    }

    private Object[] request(Application app, String key) throws InterruptedException {
        replies.clear();
        // Static fields, so each call overwrites what the previous call set before building its
        // request.
        SquareSdk.bearerCode = key;
        SquareSdk.locationCode = "LOCATION-1";
        Map<String, String> params = new HashMap<>();
        params.put("location_id", SquareSdk.locationCode);
        new HttpVolleyRequests(app, (apiId, json, code) -> replies.add(new Object[]{apiId, json, code}), (url, e) -> { })
                .postHttp(36, params, false, 3);
        // Waits up to ten seconds, idling the main looper so Volley's delivery can run; the
        // assertion then demands exactly one reply.
        long end = System.currentTimeMillis() + 10000;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, replies.size());
        return replies.get(0);
    }
}
