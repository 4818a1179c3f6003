package ralleren.driver.interfaces;

import org.json.JSONObject;

/** A screen that gets the server's replies: apiId names the request, responseCode its outcome. */
public interface CallbackResponseListener {
    void callbackResponseReceived(int apiId, JSONObject response, int responseCode);
}
