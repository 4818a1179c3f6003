/*
 * Stand-in for the card-payment SDK's backend, which can't be had here: the mobile authorization-code call the
 * driver app makes with the fleet's key (StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL, http api 36), the
 * SDK's redeeming of that code for a session (ReaderSdkAuthorizationService, JSON through Gson), the account status
 * (AccountStatusService, protobuf), log out, and what the SDK's logged-in scope asks for at its start: employees
 * (JSON), the SafetyNet attestation and the store-and-forward status (protobuf).
 * It knows one fleet key and its one location, keeps codes and sessions in memory and listens on 127.0.0.1 only.
 * A code is issued only for the known key and its location, is redeemed once and lasts an hour.
 * Alone: mvn -B -o -q exec:exec -Dexec.executable=java -Dexec.classpathScope=compile
 *   -Dexec.args="-cp %classpath sdkbackend.SdkBackend [port] [key] [location]"   (8086, fleet-key-1, LOCATION-1)
 */
package sdkbackend;

import com.squareup.protos.client.flipper.SafetyNetStartAttestationResponse;
import com.squareup.protos.client.flipper.SafetyNetValidateAttestationResponse;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusResponse;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.FlagsAndPermissions;
import com.squareup.server.account.protos.Limits;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shadow.okio.ByteString;

public class SdkBackend {

    static final long CODE_LIFETIME_MILLIS = 60 * 60 * 1000;

    /** The fleet's key (the Square processor's vKey at the dispatch server) and its location (its BankId). */
    public final String key, location;
    public final String businessName = "Stand-in Cabs";

    private static class Code {
        final String location;
        final long issuedAt;
        boolean used;
        Code(String location, long issuedAt) { this.location = location; this.issuedAt = issuedAt; }
    }

    private final Map<String, Code> codes = new HashMap<>();
    /** Session token to the location it was opened for. */
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    public SdkBackend(int port, String key, String location) throws IOException {
        this.key = key;
        this.location = location;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            try {
                answer(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public SdkBackend start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address: the SDK's servers and the driver's authorization-code URL point here. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The driver's StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL on this machine. */
    public String authorizationCodeUrl() {
        return url() + "/mobile/authorization-code";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/mobile/authorization-code")) {
            issueCode(exchange, auth, body);
        } else if (path.startsWith("/mobile/clients/") && path.endsWith("/authorization-code/session")) {
            redeemCode(exchange, body);
        } else if (path.equals("/1.0/account/status")) {
            String sessionLocation = sessionOf(auth);
            if (sessionLocation == null) json(exchange, 401, "{\"message\":\"No such session\"}");
            else proto(exchange, 200, accountStatus(sessionLocation).encode());
        } else if (path.equals("/1.0/logout")) {
            synchronized (this) {
                if (auth != null && auth.startsWith("Session ")) sessions.remove(auth.substring("Session ".length()));
            }
            json(exchange, 200, "{\"success\":true}");
        } else if (sessionOf(auth) == null) {
            // the logged-in calls below need the session the authorization opened
            json(exchange, 401, "{\"message\":\"No such session\"}");
        } else if (path.equals("/1.0/employees")) {
            // the account's only user is its owner, who is no employee
            json(exchange, 200, "{\"success\":true,\"employees\":[]}");
        } else if (path.equals("/1.0/flipper/start-attestation")) {
            // a nonce, and no attestation key: this machine has no attestation service
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            proto(exchange, 200, new SafetyNetStartAttestationResponse.Builder().nonce(ByteString.of(nonce)).build().encode());
        } else if (path.equals("/1.0/flipper/validate-attestation")) {
            proto(exchange, 200, new SafetyNetValidateAttestationResponse.Builder().build().encode());
        } else if (path.equals("/1.0/store-and-forward/bills/get-status")) {
            // no bill was ever forwarded here, so none has a status
            proto(exchange, 200, new GetBillsStatusResponse.Builder().build().encode());
        } else {
            json(exchange, 404, "{\"message\":\"Not found\"}");
        }
    }

    /** Bearer key and {"location_id"}: a new code for the key's own location; 401 for another key, 403 for another location. */
    private void issueCode(HttpExchange exchange, String auth, String body) throws IOException {
        if (auth == null || !auth.equals("Bearer " + key)) {
            json(exchange, 401, "{\"message\":\"Unknown key\"}");
            return;
        }
        String asked = field(body, "location_id");
        if (!location.equals(asked)) {
            json(exchange, 403, "{\"message\":\"The key has no location " + quote(asked) + "\"}");
            return;
        }
        String code = token();
        synchronized (this) {
            codes.put(code, new Code(asked, System.currentTimeMillis()));
        }
        json(exchange, 200, "{\"authorization_code\":\"" + code + "\"}");
    }

    /** {"authorization_code"}: a session for the code's location; 404 unknown, 409 already used, 410 expired. */
    private void redeemCode(HttpExchange exchange, String body) throws IOException {
        String session = null;
        int status;
        synchronized (this) {
            Code code = codes.get(field(body, "authorization_code"));
            if (code == null) status = 404;
            else if (code.used) status = 409;
            else if (System.currentTimeMillis() - code.issuedAt > CODE_LIFETIME_MILLIS) status = 410;
            else {
                code.used = true;
                session = token();
                sessions.put(session, code.location);
                status = 200;
            }
        }
        if (session != null) json(exchange, 200, "{\"session_token\":\"" + session + "\"}");
        else json(exchange, status, "{\"message\":\"" + (status == 404 ? "Unknown code" : status == 409 ? "Code already used" : "Code expired") + "\"}");
    }

    /** The location of the session named by a "Session TOKEN" header, or null. */
    private synchronized String sessionOf(String auth) {
        return auth == null || !auth.startsWith("Session ") ? null : sessions.get(auth.substring("Session ".length()));
    }

    /**
     * The fleet's account as the SDK reads it after authorizing: the location (user token) with its business name,
     * country and currency, card payments accepted, the card payment limits ($1.00 to $50,000.00), the server's
     * time, and this server as the API address.
     */
    AccountStatusResponse accountStatus(String sessionLocation) {
        return new AccountStatusResponse.Builder()
                .success(true)
                .user(new User.Builder()
                        .id("user-" + sessionLocation)
                        .token(sessionLocation)
                        .merchant_token("merchant-" + sessionLocation)
                        .name(businessName)
                        .receipt_address(new User.ReceiptAddress.Builder().name(businessName).country_code("US").build())
                        .locale(new User.SquareLocale.Builder().country_code("US").currency_code("USD").build())
                        .build())
                .features(new FlagsAndPermissions.Builder().accepts_cards(true).build())
                .preferences(new Preferences.Builder().build())
                .limits(new Limits.Builder().transaction_minimum(100L).transaction_maximum(5_000_000L).build())
                .server_time(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(new Date()))
                .api_url(url())
                .build();
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A string field of a flat JSON object, or "" when it is missing. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    static String quote(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void proto(HttpExchange exchange, int status, byte[] body) throws IOException {
        send(exchange, status, "application/x-protobuf", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length); // 0: an empty body, sent chunked
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        SdkBackend backend = new SdkBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8086,
                args.length > 1 ? args[1] : "fleet-key-1", args.length > 2 ? args[2] : "LOCATION-1").start();
        System.out.println("SDK backend stand-in at " + backend.url() + " (key " + backend.key + ", location " + backend.location + ")");
    }
}
