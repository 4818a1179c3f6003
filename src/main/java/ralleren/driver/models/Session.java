package ralleren.driver.models;

/** The SIP call on a line: its engine session id, whether a call is up or ringing in, and whether it has video. */
public class Session {

    private long sessionId;
    private boolean sessionState;
    private boolean recvCallState;
    private boolean videoState;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public boolean getSessionState() {
        return sessionState;
    }

    public void setSessionState(boolean sessionState) {
        this.sessionState = sessionState;
    }

    public boolean getRecvCallState() {
        return recvCallState;
    }

    public void setRecvCallState(boolean recvCallState) {
        this.recvCallState = recvCallState;
    }

    public void setVideoState(boolean videoState) {
        this.videoState = videoState;
    }

    /** Frees the line for the next call. */
    public void reset() {
        sessionId = 0;
        sessionState = false;
        recvCallState = false;
        videoState = false;
    }
}
