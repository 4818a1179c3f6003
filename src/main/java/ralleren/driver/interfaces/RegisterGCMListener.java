package ralleren.driver.interfaces;

/** Told when the push token has been fetched and stored. */
public interface RegisterGCMListener {
    void GCMRegistrationResponseReceived();
}
