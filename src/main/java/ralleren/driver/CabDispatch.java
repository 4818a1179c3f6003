package ralleren.driver;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import com.portsip.PortSipEventListener;
import com.portsip.PortSipSdk;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import ralleren.driver.classes.SquareSdk;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.SipCallbacks;
import ralleren.driver.models.Line;
import ralleren.driver.models.Session;

/**
 * The app's Application: the context the app's classes reach statically, and the fonts its text views use.
 * It also holds the SIP engine with its lines and sessions, and takes the engine's events.
 */
public class CabDispatch extends Application implements PortSipEventListener {

    private static CabDispatch instance;
    private static final Map<String, Typeface> fonts = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the softmeter's per-trip fare settings (Trip, TripDetailsFragment, TripListTimerTask)
        StaticDeclarations.softmeterPref = getSharedPreferences("SOFTMETERPREF", MODE_PRIVATE);
        // the card-payment SDK is initialized here, before any SquareSdk is made; a build without the SDK's app
        // component refuses it, and the app runs on without the SDK (new SquareSdk() then fails and is caught)
        try {
            SquareSdk.initialize(this);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return instance;
    }

    /** A font from assets/fonts/, loaded once. */
    public static Typeface getFont(Context context, String name) {
        synchronized (fonts) {
            Typeface face = fonts.get(name);
            if (face == null) {
                face = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
                fonts.put(name, face);
            }
            return face;
        }
    }

    // SIP: the engine, the call on the call screen, and the lines (each with its session at the same index).
    private static final int MAX_LINES = 8;

    public PortSipSdk portSipSdk = new PortSipSdk();
    public int callConnected;
    public long currentCallSessionID;
    public Session incomingSession;
    public boolean isCallFailed;
    public boolean autoAnswer;
    public SipCallbacks sipCallbacks;

    private final Line[] lines = new Line[MAX_LINES];
    private final Session[] sessions = new Session[MAX_LINES];
    private int currentLine;
    private boolean loginState;
    private boolean sipRegistered;

    {
        for (int i = 0; i < MAX_LINES; i++) {
            lines[i] = new Line("Line " + (i + 1));
            sessions[i] = new Session();
        }
    }

    /** Online once the extension has been set up and the SIP server has accepted its registration. */
    public boolean isSipOnline() {
        return loginState && sipRegistered;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    public Line[] getLines() {
        return lines;
    }

    public Session findSessionByIndex(int index) {
        return sessions[index];
    }

    public void setCurrentLine(Line line) {
        currentLine = Arrays.asList(lines).indexOf(line);
    }

    public Session getCurrentSession() {
        return sessions[currentLine];
    }

    public PortSipSdk getPortSIPSDK() {
        return portSipSdk;
    }

    /** Answers the call ringing on the session; 0 when answered, which makes it the session's live call. */
    public int answerSessionCall(Session session, boolean videoCall) {
        int rt = portSipSdk.answerCall(session.getSessionId(), videoCall);
        if (rt == 0) {
            session.setRecvCallState(false);
            session.setSessionState(true);
            session.setVideoState(videoCall);
        }
        return rt;
    }

    /** This device's first non-loopback IPv4 (or IPv6) address, or null when it has none. */
    public String getLocalIP(boolean ipv6) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet6Address) == ipv6) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onRegisterSuccess(String reason, int code) {
        sipRegistered = true;
        if (StaticDeclarations.portSip != null) {
            StaticDeclarations.portSip.onRegisterSuccess(reason, code);
        }
    }

    @Override
    public void onRegisterFailure(String reason, int code) {
        sipRegistered = false;
        if (StaticDeclarations.portSip != null) {
            StaticDeclarations.portSip.onRegisterFailure(reason, code);
        }
    }

    /** Rings on the first free line and brings up the call screen; with every line busy the call is refused. */
    @Override
    public void onInviteIncoming(long sessionId, String callerDisplayName, String caller) {
        for (int i = 0; i < MAX_LINES; i++) {
            if (!sessions[i].getSessionState() && !sessions[i].getRecvCallState()) {
                sessions[i].setSessionId(sessionId);
                sessions[i].setRecvCallState(true);
                incomingSession = sessions[i];
                currentCallSessionID = sessionId;
                currentLine = i;
                StaticDeclarations.portSip.startAV(StaticDeclarations.INCOMMING_CALL, callerDisplayName);
                return;
            }
        }
        portSipSdk.rejectCall(sessionId, 486);
    }

    @Override
    public void onInviteConnected(long sessionId) {
        currentCallSessionID = sessionId;
        callConnected = 1;
        if (sipCallbacks != null) {
            sipCallbacks.onInviteConnected(true);
        }
    }

    /** The call screen hangs up a failed call (see ScreenAV.onResume). */
    @Override
    public void onInviteFailure(long sessionId, String reason, int code) {
        isCallFailed = true;
    }
}
