/*
 * Tests a one-tender bill payment through tender entry, authorization, completion, receipts,
 * queued tasks and coupons. Most payments come from factory, which wires these parts: trampoline
 * schedulers so work runs on the calling thread, merchant-1 settings with every feature answering
 * false, an optional recording queue, and a BackgroundCaptor whose overrides do nothing. The
 * server is either fakeService, a proxy that records each AddTendersRequest into sent and answers
 * with a chosen success, or the started backend reached over HTTP through the app's own client
 * stack. Tests add a tender with addCash or addCard, then call prepareToAuthorize and authorize,
 * or capture. The assertions read the built requests, the returned answers and the queued tasks.
 */
package com.squareup.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.squareup.account.ServerClock;
import com.squareup.android.util.DefaultClock;
import com.squareup.api.ServicesReleaseModule_ProvideBillCreationServiceFactory;
import com.squareup.http.HttpModule_ProvideOkHttpClientFactory;
import com.squareup.http.HttpRetrofit1Module_ProvideRetrofitClientFactory;
import com.squareup.http.Server;
import com.squareup.http.interceptor.AuthHttpInterceptor_Factory;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.MagStripeTenderBuilder;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.bills.AddTendersRequest;
import com.squareup.protos.client.bills.AddTendersResponse;
import com.squareup.protos.client.bills.AddedTender;
import com.squareup.protos.client.bills.CompleteBillRequest;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.queue.EmailReceipt;
import com.squareup.queue.EnqueueEmailReceipt;
import com.squareup.queue.bills.AddTendersAndCompleteBillTask;
import com.squareup.queue.bills.CompleteBill;
import com.squareup.queue.crm.AttachContactPostPaymentTask;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.RestAdapterCommonModule_ProvideProtoRestAdapterFactory;
import com.squareup.server.RestServiceCreator;
import com.squareup.server.account.protos.User;
import com.squareup.server.bills.BillCreationService;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.util.Res;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkbackend.SdkBackend;
import shadow.com.squareup.Card;
import shadow.okhttp3.Interceptor;
import shadow.okhttp3.MediaType;
import shadow.okhttp3.OkHttpClient;
import shadow.okhttp3.Request;
import shadow.okhttp3.RequestBody;

/** A sale paid by one tender: the server authorizes the tender, then the bill is completed. */
@RunWith(RobolectricTestRunner.class)
public class SingleTenderBillPaymentTest {
  /**
   * Every order, tender and expected amount uses this 1200 USD total, so the requests and
   * completed bills compare equal to it.
   */
  private final Money total = new Money.Builder().amount(1200L).currency_code(CurrencyCode.USD)
      .build();
  /**
   * Requests seen by fakeService, in call order. Each test starts with an empty list, which the
   * cash test uses to show that no AddTenders call happened.
   */
  private final List<AddTendersRequest> sent = new ArrayList<>();

  @Test public void anAcceptedTenderIsCompletedWithTheServersIdsAndADeclinedOneIsNot() {
    SingleTenderBillPayment accepted = payment(true);
    BaseTender tender = addCash(accepted);
    List<StandardReceiver.SuccessOrFailure<AddTendersResponse>> answers = new ArrayList<>();
    // Subscribing before authorize means the answer produced while authorize runs on the
    // trampoline scheduler is already in answers when it returns.
    accepted.prepareToAuthorize().subscribe(answers::add);
    accepted.authorize();

    // The one request the proxy received names the payment's bill, uses the 1200 order total as
    // the cart total, and adds the tender by its client id.
    AddTendersRequest request = sent.get(0);
    assertEquals(accepted.getBillId(), request.bill_id_pair);
    assertEquals(total, request.cart.amounts.total_money);
    assertEquals(tender.clientId, request.add_tender.get(0).tender.tender_id_pair.client_id);
    assertTrue(answers.get(0) instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
    // The completion takes the tender's server id from the proxy's reply, charges the full 1200,
    // and names merchant-1, which the factory passed in.
    CompleteBillRequest complete = accepted.getCompleteBill().request;
    assertEquals("server-tender", complete.tender.get(0).tender_id_pair.server_id);
    assertEquals(total, complete.tender.get(0).amounts.total_charged_money);
    assertEquals("merchant-1", complete.merchant.merchant_token);

    // The proxy still echoes the tender here but reports success false. The answer becomes
    // ShowFailure and no tender is flushed.
    SingleTenderBillPayment declined = payment(false);
    addCash(declined);
    answers.clear();
    declined.prepareToAuthorize().subscribe(answers::add);
    declined.authorize();
    assertTrue(answers.get(0) instanceof StandardReceiver.SuccessOrFailure.ShowFailure);
    assertTrue(declined.getFlushedTenders().isEmpty());
  }

  /**
   * A card tender goes to the SDK's backend stand-in through the app's proto client: a Luhn-valid
   * card is authorized (its last digits, an authorization code) and its bill completes; another
   * card is declined and not flushed.
   */
  @Test public void theBackendAuthorizesAValidCardAndDeclinesAnother() throws Exception {
    SdkBackend backend = new SdkBackend(0, "fleet-key-1", "LOCATION-1").start();
    // The backend is stopped in finally, so a failed assertion does not leave it running for later
    // tests.
    try {
      // One service serves both payments, so the session fetched while building it authenticates
      // every call below.
      BillCreationService service = billCreationService(backend);
      List<StandardReceiver.SuccessOrFailure<AddTendersResponse>> answers = new ArrayList<>();
      SingleTenderBillPayment valid = payment(service);
      BaseTender card = addCard(valid, "4111111111111111");
      valid.prepareToAuthorize().subscribe(answers::add);
      valid.authorize();
      assertTrue(answers.get(0) instanceof StandardReceiver.SuccessOrFailure.HandleSuccess);
      // After authorization the tender holds the card's last four digits and an authorization code
      // returned by the backend.
      Tender authorized = card.requireTender();
      assertEquals("1111", authorized.method.card_tender.card.pan_suffix);
      assertNotNull(authorized.method.card_tender.read_only_authorization.authorization_code);
      // The request the payment built is sent straight to the service to confirm the backend
      // completes the bill.
      assertTrue(service.completeBill(valid.getCompleteBill().request, null).status.success);

      SingleTenderBillPayment invalid = payment(service);
      // The number differs only in its last digit. The decline reaches the subscriber as
      // ShowFailure wrapping ReceivedResponse.Okay.Rejected.
      addCard(invalid, "4111111111111112");
      answers.clear();
      invalid.prepareToAuthorize().subscribe(answers::add);
      invalid.authorize();
      assertTrue(((StandardReceiver.SuccessOrFailure.ShowFailure<AddTendersResponse>) answers.get(0))
          .getReceived() instanceof ReceivedResponse.Okay.Rejected);
      assertTrue(invalid.getFlushedTenders().isEmpty());
    } finally {
      backend.stop();
    }
  }

  /** The app's BillCreationService (proto adapter, session and gzip interceptors) at the backend. */
  private static BillCreationService billCreationService(SdkBackend backend) throws Exception {
    // The token is fetched once and captured by the auth interceptor's supplier, so every request
    // on this client carries it.
    String session = session(backend);
    // The gzip interceptor is created through its declared no-argument constructor with access
    // checks lifted. It is then added ahead of the client's other interceptors.
    Constructor<?> gzip = Class.forName("com.squareup.http.interceptor.GzipRequestInterceptor")
        .getDeclaredConstructor();
    gzip.setAccessible(true);
    OkHttpClient http = HttpModule_ProvideOkHttpClientFactory.provideOkHttpClient(
        new OkHttpClient.Builder().addInterceptor((Interceptor) gzip.newInstance()),
        AuthHttpInterceptor_Factory.newInstance(() -> session));
    // Builds the bill service the app's modules provide, over a proto REST adapter aimed at the
    // backend URL. Runnable::run runs callbacks on the calling thread.
    return ServicesReleaseModule_ProvideBillCreationServiceFactory.provideBillCreationService(
        new RestServiceCreator(RestAdapterCommonModule_ProvideProtoRestAdapterFactory
            .provideProtoRestAdapter(new Server(backend.url()),
                HttpRetrofit1Module_ProvideRetrofitClientFactory.provideRetrofitClient(http),
                Runnable::run, null)));
  }

  /** A session of the fleet's location: a code for its key, redeemed. */
  private static String session(SdkBackend backend) throws Exception {
    // Two steps: the key, sent as a bearer token, buys an authorization code for the location. The
    // code is then posted without a header to the session endpoint and traded for session_token.
    String code = post(backend.authorizationCodeUrl(), "Bearer " + backend.key,
        "{\"location_id\":\"" + backend.location + "\"}").getString("authorization_code");
    return post(backend.url() + "/mobile/clients/sdk/authorization-code/session", null,
        "{\"authorization_code\":\"" + code + "\"}").getString("session_token");
  }

  /**
   * Synchronous JSON post whose response body is parsed as a JSON object. A null auth sends no
   * Authorization header.
   */
  private static JSONObject post(String url, String auth, String json) throws Exception {
    Request.Builder request = new Request.Builder().url(url)
        .post(RequestBody.create(MediaType.parse("application/json"), json));
    if (auth != null) request.header("Authorization", auth);
    return new JSONObject(new OkHttpClient().newCall(request.build()).execute().body().string());
  }

  private SingleTenderBillPayment payment(boolean accept) {
    // Each call builds a new proxy, so the accepting and declining payments do not share a
    // service, though both record into sent.
    return payment(fakeService(accept));
  }

  /** A server that takes the tender onto the bill (with its server id), or declines it. */
  private BillCreationService fakeService(boolean accept) {
    // For any method, args[0] is taken as an AddTendersRequest and recorded. The reply keeps the
    // request's bill id and returns its first tender with server id server-tender. accept sets
    // only status.success, so a declined reply still carries the tender.
    return ((BillCreationService) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {BillCreationService.class},
        (proxy, method, args) -> {
          AddTendersRequest request = (AddTendersRequest) args[0];
          sent.add(request);
          Tender tender = request.add_tender.get(0).tender;
          return new AddTendersResponse.Builder()
              .bill_id_pair(request.bill_id_pair)
              .status(new Status.Builder().success(accept).build())
              .tender(Collections.singletonList(new AddedTender.Builder()
                  .tender(tender.newBuilder().tender_id_pair(tender.tender_id_pair.newBuilder()
                      .server_id("server-tender").build()).build())
                  .build()))
              .build();
        }));
  }

  /**
   * The tender captured on a sale ends as the last payment's receipt: the captured card completes
   * the bill, and the receipt (with the payment's key) outlives the sale's reset.
   */
  @Test public void theCapturedTenderIsTheLastPaymentsReceiptAfterTheSaleIsReset() {
    // This payment starts from a Transaction configured for 1200 instead of from an order, and
    // authorize is called without prepareToAuthorize.
    Transaction transaction = new Transaction(settings(), factory(fakeService(true)));
    transaction.setConfig(new TransactionConfig.Builder().amount(1200L).build());
    SingleTenderBillPayment payment =
        (SingleTenderBillPayment) transaction.startSingleTenderBillPayment();
    BaseTender card = addCard(payment, "4111111111111111");
    payment.authorize();
    // Once the card is authorized, the transaction's auth payment reports it can auto-capture.
    // Capturing then completes the bill with the server id from the proxy's reply.
    assertTrue(transaction.requireAuthPayment().canAutoCapture());
    CompleteBill completeBill = payment.captureLastAddedTender();
    assertEquals("server-tender", completeBill.request.tender.get(0).tender_id_pair.server_id);

    // The receipt is created before the reset. Afterwards the transaction has no payment but still
    // returns that receipt, tied to the card's id pair and the payment's unique client id.
    transaction.endCurrentTenderAndCreateReceipt();
    new PostReceiptOperations(transaction).resetTransactionBeforeReceiptScreen();
    assertFalse(transaction.hasPayment());
    PaymentReceipt receipt = transaction.requireReceiptForLastPayment();
    assertTrue(receipt.paymentComplete() && receipt.isCard());
    assertEquals(card.getIdPair(), receipt.getTenderIdPair());
    assertEquals(payment.getUniqueClientId(), transaction.getUniqueKey());
  }

  /** The last payment's receipt, emailed, queues the server's email task for its payment. */
  @Test public void anEmailedReceiptQueuesAnEmailReceiptTaskForThePayment() {
    List<Object> queued = new ArrayList<>();
    // Every queue call appends its first argument and returns add's result, so queued keeps tasks
    // in the order they were enqueued.
    RetrofitQueue queue = (RetrofitQueue) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {RetrofitQueue.class}, (proxy, method, args) -> queued.add(args[0]));
    Transaction transaction = new Transaction(settings(), factory(fakeService(true), queue));
    transaction.setConfig(new TransactionConfig.Builder().amount(1200L).build());
    SingleTenderBillPayment payment =
        (SingleTenderBillPayment) transaction.startSingleTenderBillPayment();
    addCard(payment, "4111111111111111");
    payment.authorize();
    payment.captureLastAddedTender();
    transaction.endCurrentTenderAndCreateReceipt();

    // Emailing the receipt queues an EmailReceipt whose payment id is the tender's server id,
    // server-tender.
    transaction.requireReceiptForLastPayment().email("buyer@example.com");
    EmailReceipt task = (EmailReceipt) queued.get(0);
    assertEquals("server-tender", task.getPaymentId());
    assertEquals("buyer@example.com", task.getEmail());
  }

  /**
   * A cash sale is captured by the local strategy: no AddTenders call now, one queued task adds
   * and completes the bill later, and the emailed receipt waits behind it for its payment's id.
   */
  @Test public void aCashTenderIsAddedAndCompletedLaterByAQueuedTask() throws Exception {
    List<Object> queued = new ArrayList<>();
    RetrofitQueue queue = (RetrofitQueue) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {RetrofitQueue.class}, (proxy, method, args) -> queued.add(args[0]));
    Transaction transaction = new Transaction(settings(), factory(fakeService(true), queue));
    transaction.setConfig(new TransactionConfig.Builder().amount(1200L).build());
    BaseTender cash = addCash((SingleTenderBillPayment) transaction.startSingleTenderBillPayment());
    // Capture goes through the BillPaymentLocalStrategy the factory was given, so the payment does
    // not call fakeService here.
    new PaymentCapturer(transaction).capture(false);
    transaction.endCurrentTenderAndCreateReceipt();
    transaction.requireReceiptForLastPayment().email("buyer@example.com");

    // An empty sent shows no AddTenders call was made. The combined add-and-complete task carrying
    // the cash tender's client id is queued first, and the email task comes after it.
    assertTrue(sent.isEmpty());
    AddTendersAndCompleteBillTask task = (AddTendersAndCompleteBillTask) queued.get(0);
    assertEquals(cash.clientId,
        task.addTendersRequest.add_tender.get(0).tender.tender_id_pair.client_id);
    assertTrue(queued.get(1) instanceof EnqueueEmailReceipt);
  }

  /**
   * A claimed coupon comes off what the payment still owes; the attach-customer task is queued
   * only once the payment has a customer.
   */
  @Test public void aClaimedCouponLowersTheAmountDueAndOnlyACustomerIsAttached() {
    List<Object> queued = new ArrayList<>();
    RetrofitQueue queue = (RetrofitQueue) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {RetrofitQueue.class}, (proxy, method, args) -> queued.add(args[0]));
    // Built here rather than through payment(service) because this payment needs the recording
    // queue.
    Order order = new Order(CurrencyCode.USD);
    order.pushItem(CustomAmountItemsKt.buildCustomAmountItem(total, Collections.emptyMap(),
        Collections.emptyList(), Collections.emptyMap(), null));
    SingleTenderBillPayment payment = factory(fakeService(true), queue).create(order);
    Coupon coupon = new Coupon.Builder().coupon_id("coupon-1")
        .discount(new com.squareup.api.items.Discount.Builder().id("discount-1").name("Reward")
            .amount(new com.squareup.protos.common.dinero.Money.Builder().cents(200L).build())
            .build())
        .build();

    // Against the 1200 total, the 200-cent discount leaves 1000 due, both on the value applyCoupon
    // returns and on the payment's remaining amount.
    assertEquals(1000L, (long) payment.applyCoupon(coupon, false).getAmountDue().amount);
    assertEquals(1000L, (long) payment.getRemainingAmountDue().amount);
    addCash(payment);
    // With no customer set, enqueueAttachContactTask queues nothing. After setCustomer with a
    // contact token it queues an AttachContactPostPaymentTask.
    payment.enqueueAttachContactTask();
    assertTrue(queued.isEmpty());
    payment.setCustomer(new Contact.Builder().contact_token("contact-1").build(), null, null);
    payment.enqueueAttachContactTask();
    assertTrue(queued.get(0) instanceof AttachContactPostPaymentTask);
  }

  private SingleTenderBillPayment payment(BillCreationService service) {
    // Each payment gets a new order whose only item is a custom amount of total, so its bill
    // totals 1200.
    Order order = new Order(CurrencyCode.USD);
    order.pushItem(CustomAmountItemsKt.buildCustomAmountItem(total, Collections.emptyMap(),
        Collections.emptyList(), Collections.emptyMap(), null));
    return factory(service).create(order);
  }

  /**
   * Answers false to every method. The same instance goes to the settings, the task provider and
   * the local strategy.
   */
  private final Features features = (Features) Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[] {Features.class}, (proxy, method, args) -> false);

  private AccountStatusSettings settings() {
    // The user token merchant-1 and USD locale give the settings the merchant and currency the
    // payments use. A new settings object is built on each call.
    AccountStatusResponse status = new AccountStatusResponse.Builder()
        .user(new User.Builder().token("merchant-1")
            .locale(new User.SquareLocale.Builder().currency_code("USD").build()).build())
        .build();
    return new AccountStatusSettings(null, () -> status, null, features, true, null);
  }

  private SingleTenderBillPayment.Factory factory(BillCreationService service) {
    return factory(service, null);
  }

  /**
   * The one-argument overload passes a null queue. When a queue is given, the same proxy is handed
   * to both the factory and the local strategy.
   */
  private SingleTenderBillPayment.Factory factory(BillCreationService service,
      RetrofitQueue queue) {
    PaymentFlowTaskProvider.Factory tasks = new PaymentFlowTaskProvider.Factory(settings(),
        new ServerClock(Observable.never(), DefaultClock.INSTANCE, null), CurrencyCode.USD,
        features);
    return new SingleTenderBillPayment.Factory(tasks, service, Schedulers.trampoline(),
        Schedulers.trampoline(), new LegacyTenderInEdit(), queue, "merchant-1",
        new BillPaymentLocalStrategy.Factory(queue, queue, "merchant-1", features), noTimers);
  }

  /** Keeps no last authorization and starts no auto-capture timers. */
  private final BackgroundCaptor noTimers = new BackgroundCaptor(null, null, null, null, null, null) {
    // Each override has an empty body, so recording the last auth, auto-capture, failure handling
    // and stopping do nothing in these tests.
    @Override void writeLastAuth(RequiresAuthorization payment, List<IdPair> tenderIdPairs,
        boolean authorizationIsOffline) {
    }

    @Override void startAutoCaptureOnAuth(RequiresAuthorization payment) {
    }

    @Override void onFailedAuth(RequiresAuthorization payment) {
    }

    @Override void stopAutoCapture() {
    }
  };

  private BaseTender addCash(SingleTenderBillPayment payment) {
    // Tendered and charged amounts are both the full 1200 total.
    BaseTender.Builder cash = tenderFactory().createCash().setTendered(total);
    cash.setAmount(total);
    return payment.addTender(cash);
  }

  private BaseTender addCard(SingleTenderBillPayment payment, String number) {
    // A VISA card built from the given number, charged the full total.
    MagStripeTenderBuilder card = tenderFactory().createCreditCard();
    card.setCard(new Card.Builder().pan(number).brand(Card.Brand.VISA).build());
    card.setAmount(total);
    return payment.addTender(card);
  }

  /** The tender factory only hands its builders the resources and the card converter. */
  private static TenderFactory tenderFactory() {
    // The first declared constructor gets application resources for Res and a new CardConverter.
    // Every other parameter stays null.
    try {
      Constructor<?> constructor = TenderFactory.class.getDeclaredConstructors()[0];
      constructor.setAccessible(true);
      Object[] args = new Object[constructor.getParameterCount()];
      Class<?>[] types = constructor.getParameterTypes();
      for (int i = 0; i < types.length; i++) {
        // Parameters are matched by exact type, in declaration order.
        if (types[i] == Res.class) {
          args[i] = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());
        } else if (types[i] == CardConverter.class) {
          args[i] = new CardConverter();
        }
      }
      return (TenderFactory) constructor.newInstance(args);
    } catch (ReflectiveOperationException e) {
      // Any reflection failure becomes an AssertionError, which fails the calling test.
      throw new AssertionError(e);
    }
  }
}
