// Stand-in for the fleet's SIP server (the SDAsteriskServer of the handshake), which cannot be had here:
// a plain registrar and answering point on UDP, on this machine, for the stand-in com.portsip.PortSipSdk.
// Start: java -cp target/classes sipserver.SipServer [port]   (127.0.0.1, port 5060 by default)
// Rules: REGISTER is accepted (200) for an all-digit extension with a password, otherwise refused (403);
// Expires 0 removes the extension. An INVITE from a registered extension to an all-digit number rings
// (180) and is answered (200) a second later, to anything else it gets 404, and from an unregistered sender 403. BYE
// gets 200. The datagram "RING <extension> <caller name>" makes the server call that registered extension.
package sipserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SipServer implements Runnable {

    private static final long ANSWER_DELAY_MS = 1000;

    private final DatagramSocket socket;
    private final ScheduledExecutorService answering = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sip-server-answer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, SocketAddress> contacts = new ConcurrentHashMap<>();
    private int nextCall = 1;

    public SipServer(int port) throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public static void main(String[] args) throws SocketException {
        new SipServer(args.length > 0 ? Integer.parseInt(args[0]) : 5060).run();
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                String[] lines = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)
                        .split("\r\n");
                System.out.println("sip-server: " + lines[0]);
                handle(lines, packet.getSocketAddress());
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void handle(String[] lines, SocketAddress from) throws IOException {
        String first = lines[0];
        String callId = header(lines, "Call-ID");
        String ext = user(header(lines, "From"));
        if (first.startsWith("REGISTER ")) {
            if (!ext.matches("[0-9]+") || header(lines, "Authorization").isEmpty()) {
                reply(from, "403 Forbidden", callId);
                return;
            }
            if ("0".equals(header(lines, "Expires"))) contacts.remove(ext);
            else contacts.put(ext, from);
            reply(from, "200 OK", callId);
        } else if (first.startsWith("INVITE ")) {
            String callee = user(first.split(" ")[1]);
            if (!from.equals(contacts.get(ext))) {
                reply(from, "403 Forbidden", callId);
            } else if (!callee.matches("[0-9]+")) {
                reply(from, "404 Not Found", callId);
            } else {
                reply(from, "180 Ringing", callId);
                answering.schedule(() -> {
                    reply(from, "200 OK", callId);
                    return null;
                }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        } else if (first.startsWith("BYE ")) {
            reply(from, "200 OK", callId);
        } else if (first.startsWith("RING ")) {
            String[] parts = first.split(" ", 3);
            SocketAddress to = contacts.get(parts[1]);
            if (to != null) {
                send(to, "INVITE sip:" + parts[1] + " SIP/2.0\r\nCall-ID: in-" + (nextCall++) + "\r\nFrom: \""
                        + (parts.length > 2 ? parts[2] : "") + "\" <sip:server@127.0.0.1>\r\n\r\n");
            }
        }
    }

    private void reply(SocketAddress to, String status, String callId) throws IOException {
        send(to, "SIP/2.0 " + status + "\r\nCall-ID: " + callId + "\r\n\r\n");
    }

    private void send(SocketAddress to, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    /** The user part of "<sip:user@host>" or "sip:user@host". */
    private static String user(String uri) {
        int start = uri.indexOf("sip:") + 4;
        int at = uri.indexOf('@', start);
        return start < 4 || at < 0 ? "" : uri.substring(start, at);
    }

    private static String header(String[] lines, String name) {
        for (String line : lines) {
            if (line.startsWith(name + ": ")) return line.substring(name.length() + 2);
        }
        return "";
    }
}
