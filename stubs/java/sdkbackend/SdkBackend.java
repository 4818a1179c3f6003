/*
 * Stand-in for the card-payment SDK's backend, which can't be had here: the mobile authorization-code call the
 * driver app makes with the fleet's key (StaticDeclarations.SQUARE_AUTHARIZATION_REQUEST_URL, http api 36), the
 * SDK's redeeming of that code for a session (ReaderSdkAuthorizationService, JSON through Gson), the account status
 * (AccountStatusService, protobuf), log out, and what the SDK's logged-in scope asks for at its start: employees
 * (JSON), the SafetyNet attestation and the store-and-forward status (protobuf); and the bills calls a sale makes
 * (BillCreationService's add tenders, complete and cancel, CaptureTenderService, RemoveTenderService: protobuf, gzipped
 * where the client marks them so); and the receipts a payment's queued tasks send by email or text (PaymentService's
 * email/sms receipt, to an address or number given or kept by id, or a declined receipt: form-encoded, answered as
 * SimpleResponse JSON);
 * and the customers a card is saved for (RolodexService's get and upsert contact, and its verify-and-link-instrument,
 * protobuf); and the instant deposit balance summary and transfer (InstantDepositsService, TransfersService, protobuf).
 * It knows one fleet key and its one location, keeps codes, sessions, bills, sent receipts and customers with their
 * saved cards, and the headers of the last request to each path, in memory and listens on 127.0.0.1 only.
 * A code is issued only for the known key and its location, is redeemed once and lasts an hour. A card tender is
 * authorized by the gateway stand-ins' rule (gateway.GatewayRule): an amount above zero and a Luhn-valid card number.
 * A card is saved for a customer when its number is Luhn-valid and its expiry not past.
 * Alone: mvn -B -o -q exec:exec -Dexec.executable=java -Dexec.classpathScope=compile
 *   -Dexec.args="-cp %classpath sdkbackend.SdkBackend [port] [key] [location]"   (8086, fleet-key-1, LOCATION-1)
 */
package sdkbackend;

import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.ISO8601Date;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.AddTender;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.CancelBillResponse;
import com.squareup.protos.client.bills.CaptureTendersRequest;
import com.squareup.protos.client.bills.CaptureTendersResponse;
import com.squareup.protos.client.bills.CardData;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.CompleteBillResponse;
import com.squareup.protos.client.bills.CompleteTender;
import com.squareup.protos.client.bills.BillFamily;
import com.squareup.protos.client.bills.SettleTipsRequest;
import com.squareup.protos.client.bills.SettleTipsResponse;
import com.squareup.protos.client.bills.GetBillFamiliesRequest;
import com.squareup.protos.client.bills.GetBillFamiliesResponse;
import com.squareup.protos.client.bills.GetResidualBillRequest;
import com.squareup.protos.client.bills.GetResidualBillResponse;
import com.squareup.protos.client.bills.IssueRefundsRequest;
import com.squareup.protos.client.bills.IssueRefundsResponse;
import com.squareup.protos.client.bills.PaymentInstrument;
import com.squareup.protos.client.bills.RemoveTendersRequest;
import com.squareup.protos.client.bills.RemoveTendersResponse;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.deposits.GetBalanceSummaryResponse;
import com.squareup.protos.client.deposits.InstantDepositDetails;
import com.squareup.protos.client.flipper.SafetyNetStartAttestationResponse;
import com.squareup.protos.client.instantdeposits.EligibilityBlocker;
import com.squareup.protos.client.instruments.CardSummary;
import com.squareup.protos.client.instruments.InstrumentSummary;
import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentRequest;
import com.squareup.protos.client.instruments.VerifyAndLinkInstrumentResponse;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.CustomerProfile;
import com.squareup.protos.client.rolodex.GetContactRequest;
import com.squareup.protos.client.rolodex.GetContactResponse;
import com.squareup.protos.client.rolodex.InstrumentsOnFile;
import com.squareup.protos.client.rolodex.UpsertContactRequest;
import com.squareup.protos.client.rolodex.UpsertContactResponse;
import com.squareup.protos.client.flipper.SafetyNetValidateAttestationResponse;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusResponse;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.protos.deposits.CreateTransferRequest;
import com.squareup.protos.deposits.CreateTransferResponse;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.FlagsAndPermissions;
import com.squareup.server.account.protos.Limits;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.User;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import gateway.GatewayRule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import shadow.com.squareup.Card;
import shadow.com.squareup.CardBrandGuesser;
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

    /** A bill of a location: its ids and the tenders added to it, by their client id, as this server answered them. */
    private static class Bill {
        final IdPair id;
        final Map<String, Tender> tenders = new LinkedHashMap<>();
        /** The money refunded of each tender so far, by its server id. */
        final Map<String, Long> refunded = new HashMap<>();
        boolean completed;
        Bill(IdPair id) { this.id = id; }
    }

    private final Map<String, Code> codes = new HashMap<>();
    /** Bills by location and client id, and by location and server id. */
    private final Map<String, Bill> bills = new HashMap<>();
    /** The answers to refund requests, by location and request id: a retried request refunds nothing twice. */
    private final Map<String, IssueRefundsResponse> refundRequests = new HashMap<>();
    /** The receipts sent, by the unique key the client gave each: a retried task sends nothing twice. */
    private final Map<String, String> receipts = new LinkedHashMap<>();
    /** Customers, with their saved cards, by location and contact token. */
    private final Map<String, Contact> customers = new HashMap<>();
    /** Session token to the location it was opened for. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The headers of the last request to each path. */
    private final Map<String, Headers> lastHeaders = new HashMap<>();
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
        synchronized (this) {
            lastHeaders.put(path, exchange.getRequestHeaders());
        }
        byte[] raw = exchange.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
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
        } else if (path.equals("/1.0/bills/add-tenders")) {
            proto(exchange, 200, addTenders(sessionOf(auth), AddTendersRequest.ADAPTER.decode(raw)).encode());
        } else if (path.equals("/1.0/bills/complete-bill")) {
            CompleteBillRequest request = CompleteBillRequest.ADAPTER.decode(raw);
            Status status = settle(sessionOf(auth), request.bill_id_pair, request.add_tender, request.tender);
            proto(exchange, 200, new CompleteBillResponse.Builder().status(status).success(status.success)
                    .bill_id_pair(request.bill_id_pair).build().encode());
        } else if (path.equals("/1.0/bills/capture-tenders")) {
            CaptureTendersRequest request = CaptureTendersRequest.ADAPTER.decode(raw);
            proto(exchange, 200, new CaptureTendersResponse.Builder()
                    .status(settle(sessionOf(auth), request.bill_id_pair, request.add_tender, request.tenders)).build().encode());
        } else if (path.equals("/1.0/bills/remove-tenders")) {
            RemoveTendersRequest request = RemoveTendersRequest.ADAPTER.decode(raw);
            List<String> removed = new ArrayList<>();
            for (RemoveTendersRequest.RemoveTender tender : request.tenders_to_remove) removed.add(tender.tender_id_pair.client_id);
            boolean done = drop(sessionOf(auth), request.bill_id_pair, removed);
            proto(exchange, 200, new RemoveTendersResponse.Builder().status(status(done, "The bill is already complete"))
                    .success(done).bill_id_pair(request.bill_id_pair).build().encode());
        } else if (path.equals("/1.0/bills/get-bill-families")) {
            proto(exchange, 200, billFamilies(sessionOf(auth), GetBillFamiliesRequest.ADAPTER.decode(raw)).encode());
        } else if (path.equals("/1.0/bills/get-residual-bill")) {
            proto(exchange, 200, residualBill(sessionOf(auth), GetResidualBillRequest.ADAPTER.decode(raw)).encode());
        } else if (path.equals("/1.0/bills/issue-refunds")) {
            proto(exchange, 200, issueRefunds(sessionOf(auth), IssueRefundsRequest.ADAPTER.decode(raw)).encode());
        } else if (path.equals("/1.0/papersignature/settle-tips")) {
            proto(exchange, 200, new SettleTipsResponse.Builder()
                    .status(settleTips(sessionOf(auth), SettleTipsRequest.ADAPTER.decode(raw))).build().encode());
        } else if (path.equals("/1.0/bills/cancel-bill")) {
            CancelBillRequest request = CancelBillRequest.ADAPTER.decode(raw);
            proto(exchange, 200, new CancelBillResponse.Builder().success(drop(sessionOf(auth), request.bill_id_pair, null))
                    .bill_id_pair(request.bill_id_pair).build().encode());
        } else if (path.equals("/1.0/rolodex/v2/get-contact")) {
            Contact contact = customer(sessionOf(auth), GetContactRequest.ADAPTER.decode(raw).contact_token);
            proto(exchange, 200, new GetContactResponse.Builder().contact(contact)
                    .status(status(contact != null, "No such customer")).build().encode());
        } else if (path.equals("/1.0/rolodex/v2/upsert-contact")) {
            proto(exchange, 200, upsertContact(sessionOf(auth), UpsertContactRequest.ADAPTER.decode(raw).contact).encode());
        } else if (path.equals("/1.0/instruments/verify-and-link-instrument")) {
            proto(exchange, 200, linkCard(sessionOf(auth), VerifyAndLinkInstrumentRequest.ADAPTER.decode(raw)).encode());
        } else if (path.equals("/1.0/deposits/get-balance-summary")) {
            proto(exchange, 200, balanceSummary(sessionOf(auth)).encode());
        } else if (path.equals("/1.0/deposits/create-transfer")) {
            proto(exchange, 200, createTransfer(sessionOf(auth), CreateTransferRequest.ADAPTER.decode(raw)).encode());
        } else if (path.matches("/1\\.0/payments/(email|sms|decline)-receipt(-by-id)?")) {
            sendReceipt(path.substring("/1.0/payments/".length()), form(body));
            json(exchange, 200, "{\"success\":true}");
        } else {
            json(exchange, 404, "{\"message\":\"Not found\"}");
        }
    }

    /** Keeps (and prints) a receipt as "kind of payment-or-bill to address-or-id" (no "to" when declined), once per unique key. */
    private synchronized void sendReceipt(String kind, Map<String, String> form) {
        String of = form.containsKey("payment_id") ? "payment " + form.get("payment_id") : "bill " + form.get("bill_id");
        String to = form.getOrDefault("email", form.getOrDefault("phone",
                form.getOrDefault("email_id", form.get("phone_id"))));
        String receipt = kind + " of " + of + (to == null ? "" : " to " + to) + ("true".equals(form.get("resend")) ? " (resend)" : "");
        if (receipts.putIfAbsent(form.getOrDefault("unique_key", receipt), receipt) == null)
            System.out.println("SDK backend stand-in: " + receipt);
    }

    /** The receipts sent so far, in order. */
    /** The headers of the last request to this path, or null. */
    public synchronized Headers lastHeaders(String path) {
        return lastHeaders.get(path);
    }

    public synchronized List<String> sentReceipts() {
        return new ArrayList<>(receipts.values());
    }

    /** Whether the bill of that client id is complete (its tenders captured). */
    public synchronized boolean billCompleted(String clientId) {
        Bill bill = bills.get(location + " " + clientId);
        return bill != null && bill.completed;
    }

    /** A customer of this backend's location, named by its contact token. */
    public synchronized Contact addCustomer(String token, String name) {
        Contact contact = new Contact.Builder().contact_token(token).display_name(name)
                .instruments_on_file(new InstrumentsOnFile.Builder().build()).build();
        customers.put(location + " " + token, contact);
        return contact;
    }

    /** Forgets the location's customer of that token (deleted elsewhere), with its cards. */
    public synchronized void removeCustomer(String token) {
        customers.remove(location + " " + token);
    }

    /** The location's customer of that token, or null. */
    synchronized Contact customer(String sessionLocation, String token) {
        return customers.get(sessionLocation + " " + token);
    }

    /** Keeps a new customer (a new token when it has none) or the customer's new name and profile; its cards stay. */
    synchronized UpsertContactResponse upsertContact(String sessionLocation, Contact contact) {
        Contact kept = contact.contact_token == null ? null : customer(sessionLocation, contact.contact_token);
        if (contact.contact_token != null && kept == null)
            return new UpsertContactResponse.Builder().status(status(false, "No such customer")).build();
        String token = kept != null ? kept.contact_token : "customer-" + token();
        Contact saved = contact.newBuilder().contact_token(token)
                .instruments_on_file(kept != null ? kept.instruments_on_file : new InstrumentsOnFile.Builder().build()).build();
        customers.put(sessionLocation + " " + token, saved);
        return new UpsertContactResponse.Builder().contact(saved).status(status(true, null)).build();
    }

    /**
     * Saves the request's card for its customer: refused for an unknown customer, a number that is not Luhn-valid or
     * an expiry that is past; a saved card gets an instrument token, its brand (from the number), its last four
     * digits and its expiry.
     */
    synchronized VerifyAndLinkInstrumentResponse linkCard(String sessionLocation, VerifyAndLinkInstrumentRequest request) {
        Contact contact = customer(sessionLocation, request.contact_token);
        String pan = cardNumber(new PaymentInstrument.Builder()
                .card_data(request.linked_instrument == null ? null : request.linked_instrument.card_data).build());
        CardData.KeyedCard.Expiry expiry = request.validation_information == null ? null
                : request.validation_information.expiration_date;
        String refusal = contact == null ? "No such customer" : !GatewayRule.cardAccepted(pan) ? "Card declined"
                : !inFuture(expiry) ? "Card expired" : null;
        if (refusal != null)
            return new VerifyAndLinkInstrumentResponse.Builder().contact(request.contact_token).status(status(false, refusal)).build();
        InstrumentSummary instrument = new InstrumentSummary.Builder()
                .instrument_token("instrument-" + token())
                .card(new CardSummary.Builder()
                        .card(new CardTender.Card.Builder().brand(brand(pan)).pan_suffix(pan.substring(pan.length() - 4))
                                .entry_method(request.entry_method).build())
                        .expiration_date(expiry)
                        .brand(CardBrandGuesser.guessBrand(pan).getHumanName())
                        .build())
                .build();
        List<InstrumentSummary> cards = new ArrayList<>(contact.instruments_on_file.instrument);
        cards.add(instrument);
        customers.put(sessionLocation + " " + contact.contact_token, contact.newBuilder()
                .instruments_on_file(new InstrumentsOnFile.Builder().instrument(cards).build()).build());
        return new VerifyAndLinkInstrumentResponse.Builder().contact(contact.contact_token).status(status(true, null))
                .instrument(instrument).build();
    }

    /** The location's balance: the card tenders of its completed bills, in cents. */
    private synchronized long balance(String sessionLocation) {
        long cents = 0;
        java.util.Set<Bill> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (Map.Entry<String, Bill> entry : bills.entrySet()) {
            Bill bill = entry.getValue();
            if (!entry.getKey().startsWith(sessionLocation + " ") || !bill.completed || !seen.add(bill)) continue;
            for (Tender tender : bill.tenders.values()) {
                if (tender.method != null && tender.method.card_tender != null && tender.amounts != null
                        && tender.amounts.total_money != null) cents += tender.amounts.total_money.amount;
            }
        }
        return cents;
    }

    /**
     * The balance, and what could be deposited at once: all of it, but this server links no debit card, so the
     * location is not eligible (no funding source). It keeps no card or deposit activity to include.
     */
    GetBalanceSummaryResponse balanceSummary(String sessionLocation) {
        Money balance = new Money(balance(sessionLocation), CurrencyCode.USD);
        return new GetBalanceSummaryResponse.Builder().balance(balance).instant_deposit_details(
                new InstantDepositDetails.Builder().max_deposit_amount(balance)
                        .eligibility_blocker(EligibilityBlocker.NO_FUNDING_SOURCE)
                        .eligibility_status(new InstantDepositDetails.EligibilityStatus.Builder().success(false)
                                .localized_title(NO_DEBIT_CARD)
                                .localized_description("Instant deposits go to a linked debit card.").build())
                        .build()).build();
    }

    static final String NO_DEBIT_CARD = "No debit card linked";

    /** Refuses an amount that is not above zero or exceeds the balance, and else any transfer: no debit card is linked. */
    CreateTransferResponse createTransfer(String sessionLocation, CreateTransferRequest request) {
        long cents = request.amount == null || request.amount.amount == null ? 0 : request.amount.amount;
        String refusal = cents <= 0 || cents > balance(sessionLocation) ? "The amount is not available" : NO_DEBIT_CARD;
        return new CreateTransferResponse.Builder().status_message(new CreateTransferResponse.StatusMessage.Builder()
                .title(refusal).description(refusal).build()).build();
    }

    /** The card brand of a number, as the bills protos name it. */
    static CardTender.Card.Brand brand(String pan) {
        Card.Brand guessed = CardBrandGuesser.guessBrand(pan);
        if (guessed == Card.Brand.MASTER_CARD) return CardTender.Card.Brand.MASTERCARD;
        if (guessed == Card.Brand.UNION_PAY) return CardTender.Card.Brand.CHINA_UNIONPAY;
        try {
            return CardTender.Card.Brand.valueOf(guessed.name());
        } catch (IllegalArgumentException e) {
            return CardTender.Card.Brand.UNKNOWN_BRAND;
        }
    }

    /** Whether an expiry (month, and year of two or four digits) is this month or later. */
    static boolean inFuture(CardData.KeyedCard.Expiry expiry) {
        try {
            int month = Integer.parseInt(expiry.month), year = Integer.parseInt(expiry.year);
            if (year < 100) year += 2000;
            Calendar now = Calendar.getInstance();
            return month >= 1 && month <= 12
                    && year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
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

    /**
     * Adds the request's tenders to its bill, which the first of them opens. A tender that is not declined (see
     * {@link #authorize}) is added with a server id; the answer's status is a failure when one was declined.
     */
    synchronized AddTendersResponse addTenders(String sessionLocation, AddTendersRequest request) {
        Bill bill = bill(sessionLocation, request.bill_id_pair, true);
        List<AddedTender> added = new ArrayList<>();
        boolean all = true;
        for (AddTender add : request.add_tender) {
            Tender tender = addTo(bill, add);
            added.add(new AddedTender.Builder().status(status(tender != null, "Card declined"))
                    .tender(tender != null ? tender : add.tender).build());
            if (tender == null) all = false;
        }
        return new AddTendersResponse.Builder().bill_id_pair(bill.id).status(status(all, "Card declined"))
                .tender(added).success(all).build();
    }

    /**
     * Completes or captures a bill: the tenders the call adds are authorized first, then every tender it names must be
     * one this bill holds. A failure when a tender was declined or is unknown, the bill stays open then.
     */
    synchronized Status settle(String sessionLocation, IdPair billId, List<AddTender> adds, List<CompleteTender> tenders) {
        Bill bill = bill(sessionLocation, billId, true);
        for (AddTender add : adds) {
            if (addTo(bill, add) == null) return status(false, "Card declined");
        }
        for (CompleteTender tender : tenders) {
            if (!bill.tenders.containsKey(tender.tender_id_pair.client_id)) return status(false, "No such tender on the bill");
        }
        bill.completed = true;
        return status(true, null);
    }

    /**
     * The location's completed bills as bill families, all on one page; a text query keeps those whose
     * client or server id contains it, and an instrument search matches none (no card data is kept).
     */
    private synchronized GetBillFamiliesResponse billFamilies(String sessionLocation, GetBillFamiliesRequest request) {
        GetBillFamiliesRequest.Query query = request.query;
        List<BillFamily> families = new ArrayList<>();
        java.util.Set<Bill> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (Map.Entry<String, Bill> entry : bills.entrySet()) {
            Bill bill = entry.getValue();
            if (!entry.getKey().startsWith(sessionLocation + " ") || !bill.completed || !seen.add(bill)) continue;
            if (query != null && (query.query_string == null
                    || !((bill.id.client_id + " " + bill.id.server_id).contains(query.query_string)))) continue;
            families.add(new BillFamily.Builder().bill(new com.squareup.protos.client.bills.Bill.Builder()
                    .bill_id_pair(bill.id).tender(new ArrayList<>(bill.tenders.values())).build()).build());
        }
        return new GetBillFamiliesResponse.Builder().status(status(true, null)).bill_family(families).build();
    }

    /**
     * What of the location's completed bill can still be refunded: each tender with its total less what was refunded of
     * it. No cart is kept here, so the bill can only be refunded by amount.
     */
    private synchronized GetResidualBillResponse residualBill(String sessionLocation, GetResidualBillRequest request) {
        Bill bill = request.bill_id_pair == null ? null : bill(sessionLocation, request.bill_id_pair, false);
        if (bill == null || !bill.completed) {
            return new GetResidualBillResponse.Builder().status(status(false, "No such bill")).build();
        }
        List<GetResidualBillResponse.ResidualTender> residual = new ArrayList<>();
        for (Tender tender : bill.tenders.values()) {
            Money total = tender.amounts.total_money;
            Money left = new Money.Builder().currency_code(total.currency_code)
                    .amount(total.amount - bill.refunded.getOrDefault(tender.tender_id_pair.server_id, 0L)).build();
            residual.add(new GetResidualBillResponse.ResidualTender.Builder()
                    .tender(tender.newBuilder().amounts(tender.amounts.newBuilder().total_money(left).build()).build())
                    .source_tender_server_token(tender.tender_id_pair.server_id).build());
        }
        return new GetResidualBillResponse.Builder().residual_tender(residual).can_only_issue_amount_based_refund(true)
                .status(status(true, null)).build();
    }

    /**
     * Refunds each requested tender of the location's completed bills and answers the refund bill; refunds nothing when
     * a tender is unknown or would get back more than is left of it. A request id already answered gets that answer.
     */
    private synchronized IssueRefundsResponse issueRefunds(String sessionLocation, IssueRefundsRequest request) {
        String requestKey = sessionLocation + " " + request.request_uuid;
        if (refundRequests.containsKey(requestKey)) return refundRequests.get(requestKey);
        Map<String, Long> asked = new HashMap<>();
        Map<String, Bill> billOf = new HashMap<>();
        for (com.squareup.protos.client.bills.Refund refund : request.refund_request) {
            String tenderToken = refund.write_only_linked_tender_server_token;
            Bill bill = null;
            for (Map.Entry<String, Bill> entry : bills.entrySet()) {
                if (!entry.getKey().startsWith(sessionLocation + " ") || !entry.getValue().completed) continue;
                for (Tender tender : entry.getValue().tenders.values()) {
                    if (tender.tender_id_pair.server_id.equals(tenderToken)) bill = entry.getValue();
                }
            }
            if (bill == null || refund.write_only_amount == null) return refundFailure("No such tender");
            Tender tender = bill.tenders.get(tenderKey(bill, new IdPair.Builder().server_id(tenderToken).build()));
            long amount = refund.write_only_amount.amount;
            long left = tender.amounts.total_money.amount - bill.refunded.getOrDefault(tenderToken, 0L)
                    - asked.getOrDefault(tenderToken, 0L);
            if (amount <= 0 || amount > left) return refundFailure("More than is left to refund");
            asked.merge(tenderToken, amount, Long::sum);
            billOf.put(tenderToken, bill);
        }
        if (asked.isEmpty()) return refundFailure("Nothing to refund");
        List<com.squareup.protos.client.bills.Refund> refunds = new ArrayList<>();
        for (com.squareup.protos.client.bills.Refund refund : request.refund_request) {
            billOf.get(refund.write_only_linked_tender_server_token).refunded
                    .merge(refund.write_only_linked_tender_server_token, refund.write_only_amount.amount, Long::sum);
            IdPair refundId = refund.refund_id_pair == null ? new IdPair.Builder().build() : refund.refund_id_pair;
            refunds.add(refund.newBuilder().refund_id_pair(refundId.newBuilder().server_id("refund-" + token()).build())
                    .state(com.squareup.protos.client.bills.Refund.State.SUCCESS)
                    .write_only_requested_at(new ISO8601Date.Builder()
                            .date_string(java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString())
                            .build())
                    .build());
        }
        IdPair refundBillId = new IdPair.Builder().client_id(request.request_uuid).server_id("bill-" + token()).build();
        IssueRefundsResponse response = new IssueRefundsResponse.Builder()
                .bill(new com.squareup.protos.client.bills.Bill.Builder().bill_id_pair(refundBillId).refund(refunds).build())
                .bill_id_pair(refundBillId).success(true).status(status(true, null)).build();
        refundRequests.put(requestKey, response);
        return response;
    }

    private static IssueRefundsResponse refundFailure(String why) {
        return new IssueRefundsResponse.Builder().success(false).status(status(false, why)).build();
    }

    /** Gives each named tender of the location's bills its tip and settles it; fails (changing nothing) when one is unknown. */
    private synchronized Status settleTips(String sessionLocation, SettleTipsRequest request) {
        for (SettleTipsRequest.TenderTip tip : request.tender_tip) {
            Bill bill = bill(sessionLocation, tip.bill_id_pair, false);
            if (bill == null || tenderKey(bill, tip.tender_id_pair) == null) return status(false, "No such tender");
        }
        for (SettleTipsRequest.TenderTip tip : request.tender_tip) {
            Bill bill = bill(sessionLocation, tip.bill_id_pair, false);
            String key = tenderKey(bill, tip.tender_id_pair);
            Tender tender = bill.tenders.get(key);
            Tender.Amounts amounts = tender.amounts == null ? new Tender.Amounts.Builder().build() : tender.amounts;
            bill.tenders.put(key, tender.newBuilder().state(Tender.State.SETTLED)
                    .amounts(amounts.newBuilder().tip_money(tip.tip_money).build()).build());
        }
        return status(true, null);
    }

    /** The key of the bill's tender that has one of these ids, or null. */
    private static String tenderKey(Bill bill, IdPair id) {
        for (Map.Entry<String, Tender> entry : bill.tenders.entrySet()) {
            IdPair tenderId = entry.getValue().tender_id_pair;
            if ((id.client_id != null && id.client_id.equals(tenderId.client_id))
                    || (id.server_id != null && id.server_id.equals(tenderId.server_id))) return entry.getKey();
        }
        return null;
    }

    /** Adds the tender to the bill once {@link #authorize} answers it; null (and nothing added) when it is declined. */
    private Tender addTo(Bill bill, AddTender add) {
        Tender tender = authorize(add);
        if (tender != null) bill.tenders.put(tender.tender_id_pair.client_id, tender);
        return tender;
    }

    /** Drops the named tenders of a bill (all of them when none is named); false when the bill is already complete. */
    private synchronized boolean drop(String sessionLocation, IdPair billId, List<String> tenderClientIds) {
        Bill bill = bill(sessionLocation, billId, false);
        if (bill == null) return true;
        if (bill.completed) return false;
        if (tenderClientIds == null) bill.tenders.clear();
        else bill.tenders.keySet().removeAll(tenderClientIds);
        return true;
    }

    /** The location's bill of that id (by its server id, else its client id); a new one for a new client id when asked. */
    private Bill bill(String sessionLocation, IdPair id, boolean open) {
        Bill bill = id.server_id != null ? bills.get(sessionLocation + " " + id.server_id) : null;
        if (bill == null) bill = bills.get(sessionLocation + " " + id.client_id);
        if (bill == null && open) {
            bill = new Bill(new IdPair.Builder().client_id(id.client_id).server_id("bill-" + token()).build());
            bills.put(sessionLocation + " " + bill.id.client_id, bill);
            bills.put(sessionLocation + " " + bill.id.server_id, bill);
        }
        return bill;
    }

    /**
     * The tender as this server takes it, with a server id, or null when declined. A card tender is declined unless its
     * amount is above zero and the card number in its card data is Luhn-valid; an authorized one gets the number's
     * last four digits, an authorization code and a receipt number.
     */
    private Tender authorize(AddTender add) {
        Tender tender = add.tender;
        IdPair id = tender.tender_id_pair.newBuilder().server_id("tender-" + token()).build();
        CardTender card = tender.method == null ? null : tender.method.card_tender;
        if (card == null) return tender.newBuilder().tender_id_pair(id).build();
        long amount = tender.amounts == null || tender.amounts.total_money == null ? 0 : tender.amounts.total_money.amount;
        String pan = cardNumber(add.payment_instrument);
        if (amount <= 0 || !GatewayRule.cardAccepted(pan)) return null;
        long sale = GatewayRule.nextId();
        CardTender.Card.Builder cardBuilder = card.card == null ? new CardTender.Card.Builder() : card.card.newBuilder();
        return tender.newBuilder()
                .tender_id_pair(id)
                .method(tender.method.newBuilder().card_tender(card.newBuilder()
                        .card(cardBuilder.pan_suffix(pan.substring(pan.length() - 4)).build())
                        .read_only_authorization(new CardTender.ReadOnlyAuthorization.Builder()
                                .authorization_code(GatewayRule.approvalCode(sale)).build())
                        .build()).build())
                .read_only_receipt_number(String.valueOf(sale))
                .build();
    }

    /** The card number in card data: a typed or swiped card's number; a reader's data (the reader stand-in's) as text. */
    static String cardNumber(PaymentInstrument instrument) {
        CardData data = instrument == null ? null : instrument.card_data;
        if (data == null) return "";
        if (data.keyed_card != null) return GatewayRule.panOf(data.keyed_card.card_number, null);
        if (data.r12_card != null && data.r12_card.encrypted_reader_data != null)
            return GatewayRule.panOf(null, data.r12_card.encrypted_reader_data.utf8());
        return "";
    }

    private static Status status(boolean success, String failure) {
        return success ? new Status.Builder().success(true).build()
                : new Status.Builder().success(false).localized_title(failure).localized_description(failure).build();
    }

    /** The location of the session named by a "Session TOKEN" header, or null. */
    private synchronized String sessionOf(String auth) {
        return auth == null || !auth.startsWith("Session ") ? null : sessions.get(auth.substring("Session ".length()));
    }

    /**
     * The fleet's account as the SDK reads it after authorizing: the location (user token) with its business name,
     * country and currency, card payments accepted, the card payment limits ($1.00 to $50,000.00), the server's
     * time. It names no API address: the SDK's clients, made before the status came, keep the API server's address,
     * which the URL setting sends here.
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

    /** The fields of a form-encoded body. */
    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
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
