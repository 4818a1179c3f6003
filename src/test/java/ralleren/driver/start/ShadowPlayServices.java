package ralleren.driver.start;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host device has Google Play services: GoogleApiAvailability answers SUCCESS (the app checks it
 * before its handshake). Robolectric's own play-services shadows stop at 4.13 and do not load in 4.18.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowPlayServices {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
