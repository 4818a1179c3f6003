/*
 * Checks RealTicketAutoIdentifiers: when a cart change starts a new ticket, and how ticket
 * identifier requests go out and come back. The request function is a list that keeps each
 * callback, so the tests can count requests and answer them by hand. Printer stations are a proxy
 * that answers true only for hasEnabledKitchenPrintingStations. The first test follows a sale from
 * an empty cart to a named ticket; the second shows that a network failure lets the next request
 * out.
 */
package com.squareup.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.checkout.Discount;
import com.squareup.checkout.Tax;
import com.squareup.money.MoneyBuilder;
import com.squareup.payment.CustomAmountItemsKt;
import com.squareup.payment.OrderEntryEvents;
import com.squareup.payment.OrderTaxRule;
import com.squareup.payment.Transaction;
import com.squareup.payment.TransactionConfig;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.server.TicketIdentifierResponse;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.User;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.util.Objects;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import shadow.retrofit.Callback;
import shadow.retrofit.RetrofitError;
import shadow.retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class RealTicketAutoIdentifiersTest {
  /**
   * A cart starts a ticket when an added item leaves exactly one interesting item; then the
   * server is asked once (a second ask while one is in flight goes nowhere) and its counter names
   * the ticket, after which nothing more is asked.
   */
  @Test public void aNewCartAsksOnceAndTheCounterNamesTheTicket() {
    // AccountStatusSettings reads this status through a supplier; the user carries a token and USD
    // as its currency.
    AccountStatusResponse status = new AccountStatusResponse.Builder()
        .user(new User.Builder().token("user-1")
            .locale(new User.SquareLocale.Builder().currency_code("USD").build()).build())
        .build();
    // Every Features method throws, so the test fails if any step here consults features.
    Transaction sale = new Transaction(new AccountStatusSettings(null, () -> status,
        () -> Locale.US, Objects.allMethodsThrowUnsupportedOperation(Features.class, "not used"),
        true, null), null);
    sale.setConfig(new TransactionConfig.Builder().amount(0L).build());
    // One event, an ITEM added, is reused for both checks; only the cart changes between them.
    OrderEntryEvents.CartChanged added = new OrderEntryEvents.CartChanged(
        new OrderEntryEvents.ItemStatus(null, OrderEntryEvents.ItemType.ITEM,
            OrderEntryEvents.ItemChangeType.ADD));
    // A custom amount still at zero is not interesting.
    assertFalse(RealTicketAutoIdentifiers.isNewTransaction(sale, added));
    // A 500 USD custom amount with no taxes or discounts becomes the cart's one interesting item,
    // so the same event now counts as new.
    sale.getOrder().pushItem(CustomAmountItemsKt.buildCustomAmountItem(
        MoneyBuilder.of(500L, CurrencyCode.USD), Collections.<String, Tax>emptyMap(),
        Collections.<OrderTaxRule>emptyList(), Collections.<String, Discount>emptyMap(), null));
    assertTrue(RealTicketAutoIdentifiers.isNewTransaction(sale, added));

    List<Callback<TicketIdentifierResponse>> asked = new ArrayList<>();
    // Each method answers whether its own name is hasEnabledKitchenPrintingStations, so that
    // method gives true and any other boolean method gives false.
    PrinterStations kitchen = (PrinterStations) Proxy.newProxyInstance(
        PrinterStations.class.getClassLoader(), new Class<?>[] {PrinterStations.class},
        (proxy, method, args) -> method.getName().equals("hasEnabledKitchenPrintingStations"));
    // The auto-numbering preference is read with a default of true.
    RealTicketAutoIdentifiers identifiers = new RealTicketAutoIdentifiers(sale, asked::add,
        RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(
            RuntimeEnvironment.getApplication())).getBoolean("auto-numbering", true), kitchen);
    identifiers.requestTicketIdentifierIfNecessary();
    // The first request is still unanswered, so this call adds nothing.
    identifiers.requestTicketIdentifierIfNecessary();
    assertEquals(1, asked.size());

    // Answering with counter 42 and an OK response names the order's ticket "42".
    asked.get(0).success(new TicketIdentifierResponse(42),
        new Response("/", 200, "OK", Collections.emptyList(), null));
    assertEquals("42", sale.getOrderTicketName());
    identifiers.requestTicketIdentifierIfNecessary();
    assertEquals(1, asked.size());
  }

  /** A request that fails on the network does not hold back the next one. */
  @Test public void aFailedRequestLetsTheNextOneGoOut() {
    List<Callback<TicketIdentifierResponse>> asked = new ArrayList<>();
    PrinterStations kitchen = (PrinterStations) Proxy.newProxyInstance(
        PrinterStations.class.getClassLoader(), new Class<?>[] {PrinterStations.class},
        (proxy, method, args) -> method.getName().equals("hasEnabledKitchenPrintingStations"));
    // A bare Transaction is enough here, since only the request flow is checked.
    RealTicketAutoIdentifiers identifiers = new RealTicketAutoIdentifiers(new Transaction(),
        asked::add, RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(
            RuntimeEnvironment.getApplication())).getBoolean("auto-numbering", true), kitchen);
    identifiers.requestTicketIdentifierIfNecessary();
    asked.get(0).failure(RetrofitError.networkError("/", new IOException("offline")));

    // After the failure nothing is in flight, so a second request is sent.
    identifiers.requestTicketIdentifierIfNecessary();
    assertEquals(2, asked.size());
  }
}
