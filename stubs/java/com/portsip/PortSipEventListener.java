// Stand-in for the PortSIP VoIP SDK's event listener (outside code no registry serves): the events the
// stand-in PortSipSdk reports to the object given to CreateCallManager, on the main thread.
package com.portsip;

public interface PortSipEventListener {

    void onRegisterSuccess(String reason, int code);

    void onRegisterFailure(String reason, int code);

    void onInviteIncoming(long sessionId, String callerDisplayName, String caller);

    void onInviteConnected(long sessionId);

    void onInviteFailure(long sessionId, String reason, int code);
}
