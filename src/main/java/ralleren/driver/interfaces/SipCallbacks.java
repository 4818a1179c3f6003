package ralleren.driver.interfaces;

/** The call screen's side of a SIP call: told when the call connects or stops being connected. */
public interface SipCallbacks {
    void onInviteConnected(boolean isConnected);
}
