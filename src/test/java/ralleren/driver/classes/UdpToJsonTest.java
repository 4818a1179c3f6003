package ralleren.driver.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of UdpToJson that decide where the app goes next. */
@RunWith(RobolectricTestRunner.class)
public class UdpToJsonTest {

    private final UdpToJson udpToJson = new UdpToJson(RuntimeEnvironment.getApplication());

    @Test
    public void handshakeFailureFormsByFieldCount() throws Exception {
        // two fields: registration needed (MainActivity.handShakeFailed opens the registration screen)
        assertEquals(-5, udpToJson.translateHandShakeResponse("Not registered^REG").getInt("ResponseCode"));
        // one field: activation needed
        assertEquals(-6, udpToJson.translateHandShakeResponse("Device blocked").getInt("ResponseCode"));
        // three fields: wrong version, with the download link
        JSONObject version = udpToJson.translateHandShakeResponse("Update the app^http://x/app.apk^9.1");
        assertEquals(-1, version.getInt("ResponseCode"));
        assertEquals("http://x/app.apk", version.getString("SDAPPLINK"));
    }

    @Test
    public void loginRefusedAndNoShowDecision() throws Exception {
        JSONObject refused = udpToJson.translateLoginResponse("0^Wrong PIN", null);
        assertEquals(-1, refused.getInt("ResponseCode"));
        assertEquals("Wrong PIN", refused.getString("responseMessage"));

        assertFalse(udpToJson.translateNoShowResponse("R^5001^Refused").getBoolean("IsApproved"));
        assertEquals(-1, udpToJson.translateNoShowResponse("A^5001").getInt("ResponseCode"));
    }

    @Test
    public void manifestOfferWithoutTimerIsNoOffer() throws Exception {
        // the tenth field (the offer's timer) blank: no offer, and the packet handler goes on
        assertFalse(udpToJson.translateManifestResponse("M1~Z1~Z2~1/1/2030 09:00:00 AM~1/1/2030 11:00:00 AM~2~1~0~12~ ").has("ResponseCode"));
    }

    @Test
    public void textMessageSenderAndBroadcastMark() throws Exception {
        JSONObject msg = udpToJson.translateTextMessageResponse("Dispatch Says: Storm warning~B");
        assertEquals("Dispatch", msg.getString("Name"));
        assertEquals("B", msg.getString("broadcast"));
        // a pop-up without a display flag is shown as a pop-up ("P")
        assertEquals("P", udpToJson.translatePopUpMessageResponse("Road closed").getString("showAsToast"));
    }
}
