// Stand-in for the PortSIP VoIP SDK's PortSipSdk (outside code no registry serves): only the members the
// app calls. It sends plain-text SIP requests over UDP to the SIP server given to setUser (the stand-in
// server is sipserver.SipServer on this machine), answers the server's INVITEs, and reports registration
// and call events to the listener given to CreateCallManager, on the main thread. There is no media: the
// audio calls (mute, device, AGC, volume) are accepted and change nothing.
package com.portsip;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

public class PortSipSdk {

    private static final String REGISTER_ID = "register";
    /** A REGISTER with no answer in this time is reported as failed (408). */
    private static final long REGISTER_TIMEOUT_MS = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "sip-send");
        t.setDaemon(true);
        return t;
    });
    private final List<PortSipEnumDefine.AudioCodec> audioCodecs = new ArrayList<>();
    private final AtomicLong nextSessionId = new AtomicLong(1);
    private final AtomicBoolean awaitingRegister = new AtomicBoolean();
    private final Set<Long> inviting = ConcurrentHashMap.newKeySet();
    private final Map<Long, String> incomingCallIds = new ConcurrentHashMap<>();
    private final Map<Long, SocketAddress> incomingPeers = new ConcurrentHashMap<>();

    private volatile PortSipEventListener listener;
    private DatagramSocket socket;
    private String localIP;
    private String userName;
    private String password;
    private String sipServer;
    private SocketAddress server;

    public void CreateCallManager(PortSipEventListener listener) {
        this.listener = listener;
    }

    /** Drops the listener and closes the SIP port once the requests already queued (an unregister) are sent. */
    public void DeleteCallManager() {
        listener = null;
        if (socket != null) {
            sender.execute(socket::close);
            socket = null;
        }
    }

    /** Opens the local SIP port; returns 0, or -1 when the port cannot be opened. */
    public int initialize(int transType, String localIP, int localSIPPort, int logLevel, String logPath,
                          int maxLines, String agent, int audioDeviceLayer, int videoDeviceLayer,
                          String tlsCertificatesRootPath, String licenseKey, boolean enableIPv6,
                          String sipTemplatesPath) {
        try {
            // The transType argument is not read and the port is always a UDP socket, whereas
            // PortSIP opens the transport it is given (UDP, TLS or TCP); the log, license, agent
            // and device-layer arguments are likewise unused here.
            socket = new DatagramSocket(localSIPPort);
        } catch (IOException e) {
            return -1;
        }
        this.localIP = localIP;
        DatagramSocket s = socket;
        Thread receiver = new Thread(() -> receive(s), "sip-receive");
        receiver.setDaemon(true);
        receiver.start();
        return 0;
    }

    public int setUser(String userName, String displayName, String authName, String password, String userDomain,
                       String sipServer, int sipServerPort, String stunServer, int stunServerPort,
                       String outboundServer, int outboundServerPort) {
        if (socket == null) {
            return -1;
        }
        // Only the user name, password and server are kept; displayName, authName, userDomain and
        // the STUN and outbound servers are ignored in this stub, while PortSIP uses them for
        // authentication and NAT traversal.
        this.userName = userName;
        this.password = password;
        this.sipServer = sipServer;
        this.server = new InetSocketAddress(sipServer, sipServerPort);
        return 0;
    }

    public int registerServer(int expires, int retryTimes) {
        if (socket == null || server == null) {
            return -1;
        }
        // retryTimes is not used: one REGISTER goes out and nothing refreshes it before expires
        // runs out, whereas PortSIP keeps the registration refreshed.
        awaitingRegister.set(true);
        send(server, "REGISTER sip:" + sipServer + " SIP/2.0", REGISTER_ID,
                "Authorization: " + password + "\r\nExpires: " + expires + "\r\n", "");
        main.postDelayed(() -> {
            if (awaitingRegister.compareAndSet(true, false)) {
                report(l -> l.onRegisterFailure("Request Timeout", 408));
            }
        }, REGISTER_TIMEOUT_MS);
        return 0;
    }

    public int unRegisterServer() {
        if (socket == null || server == null) {
            return -1;
        }
        awaitingRegister.set(false);
        send(server, "REGISTER sip:" + sipServer + " SIP/2.0", REGISTER_ID,
                "Authorization: " + password + "\r\nExpires: 0\r\n", "");
        return 0;
    }

    public void clearAudioCodec() {
        audioCodecs.clear();
    }

    public int addAudioCodec(PortSipEnumDefine.AudioCodec codec) {
        audioCodecs.add(codec);
        return 0;
    }

    public boolean isAudioCodecEmpty() {
        return audioCodecs.isEmpty();
    }

    /** Sends an INVITE to the callee; returns the new session id, or -1 when not set up. */
    public long call(String callee, boolean sendSdp, boolean videoCall) {
        if (socket == null || server == null) {
            return -1;
        }
        long sessionId = nextSessionId.getAndIncrement();
        inviting.add(sessionId);
        // sendSdp and videoCall are ignored, so an audio-only offer is always sent, whereas
        // PortSIP sends no SDP when sendSdp is false and offers video when videoCall is true.
        StringBuilder sdp = new StringBuilder("m=audio " + socket.getLocalPort() + " RTP/AVP");
        for (PortSipEnumDefine.AudioCodec codec : audioCodecs) {
            sdp.append(' ').append(codec);
        }
        send(server, "INVITE sip:" + callee + "@" + sipServer + " SIP/2.0", String.valueOf(sessionId), "",
                sdp + "\r\n");
        return sessionId;
    }

    public int answerCall(long sessionId, boolean videoCall) {
        String callId = incomingCallIds.get(sessionId);
        if (callId == null || socket == null) {
            return -1;
        }
        send(incomingPeers.get(sessionId), "SIP/2.0 200 OK", callId, "", "");
        report(l -> l.onInviteConnected(sessionId));
        return 0;
    }

    public int rejectCall(long sessionId, int code) {
        String callId = incomingCallIds.remove(sessionId);
        SocketAddress peer = incomingPeers.remove(sessionId);
        if (callId == null || socket == null) {
            return -1;
        }
        send(peer, "SIP/2.0 " + code + " Rejected", callId, "", "");
        return 0;
    }

    public int hangUp(long sessionId) {
        if (socket == null) {
            return -1;
        }
        inviting.remove(sessionId);
        String callId = incomingCallIds.remove(sessionId);
        SocketAddress peer = incomingPeers.remove(sessionId);
        send(peer != null ? peer : server, "BYE sip:" + sipServer + " SIP/2.0",
                callId != null ? callId : String.valueOf(sessionId), "", "");
        return 0;
    }

    public int muteSession(long sessionId, boolean muteIncomingAudio, boolean muteOutgoingAudio,
                           boolean muteIncomingVideo, boolean muteOutgoingVideo) {
        return 0;
    }

    public int setAudioDevice(PortSipEnumDefine.AudioDevice device) {
        return 0;
    }

    public int enableAGC(boolean enable) {
        return 0;
    }

    public int setChannelOutputVolumeScaling(long sessionId, int scaling) {
        return 0;
    }

    private void send(SocketAddress to, String firstLine, String callId, String headers, String body) {
        DatagramSocket s = socket;
        String text = firstLine + "\r\nCall-ID: " + callId + "\r\nFrom: <sip:" + userName + "@" + sipServer
                + ">\r\nContact: <sip:" + userName + "@" + localIP + ":" + s.getLocalPort() + ">\r\n"
                + headers + "\r\n" + body;
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        sender.execute(() -> {
            try {
                s.send(new DatagramPacket(data, data.length, to));
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[4096];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                return;
            }
            String[] lines = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)
                    .split("\r\n");
            String callId = header(lines, "Call-ID");
            if (lines[0].startsWith("SIP/2.0 ")) {
                response(Integer.parseInt(lines[0].substring(8, 11)), lines[0].substring(12), callId);
            } else if (lines[0].startsWith("INVITE ")) {
                // From: "Display Name" <sip:caller@server>
                String from = header(lines, "From");
                long sessionId = nextSessionId.getAndIncrement();
                incomingCallIds.put(sessionId, callId);
                incomingPeers.put(sessionId, packet.getSocketAddress());
                String name = from.contains("\"") ? from.substring(from.indexOf('"') + 1, from.lastIndexOf('"')) : "";
                String caller = from.substring(from.indexOf('<') + 1, from.indexOf('>'));
                report(l -> l.onInviteIncoming(sessionId, name, caller));
            }
        }
    }

    private void response(int code, String reason, String callId) {
        if (code < 200) {
            return;
        }
        if (REGISTER_ID.equals(callId)) {
            if (awaitingRegister.compareAndSet(true, false)) {
                report(l -> {
                    if (code == 200) l.onRegisterSuccess(reason, code);
                    else l.onRegisterFailure(reason, code);
                });
            }
            return;
        }
        // Only answers to this side's INVITEs are reported; answers to BYE are not.
        long sessionId = callId.matches("[0-9]+") ? Long.parseLong(callId) : 0;
        if (inviting.remove(sessionId)) {
            report(l -> {
                if (code == 200) l.onInviteConnected(sessionId);
                else l.onInviteFailure(sessionId, reason, code);
            });
        }
    }

    private static String header(String[] lines, String name) {
        for (String line : lines) {
            if (line.startsWith(name + ": ")) {
                return line.substring(name.length() + 2);
            }
        }
        return "";
    }

    private void report(Consumer<PortSipEventListener> event) {
        main.post(() -> {
            PortSipEventListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }
}
