/*
 * Each case creates an open ticket named Table 4 and writes orders into it with
 * updateAndSetWriteOnlyDeletes or additiveMergeCartToTicket. The stored cart is then read back as
 * an Order through forTicketFromCartProto. Items come from the coffee helpers, which run a
 * WorkingItem over catalog objects built inline, so every amount can be worked by hand: one coffee
 * is 10.00 less 20%, plus 10% tax, or 8.80. The checks cover total, item count, saved discount,
 * customer cards and tax names after each round trip, and a sale built from an account status
 * merging in as a plain amount.
 */
package com.squareup.tickets;

import static org.junit.Assert.assertEquals;

import com.squareup.api.items.Fee;
import com.squareup.api.items.Item;
import com.squareup.api.items.ItemVariation;
import com.squareup.api.items.PricingType;
import com.squareup.calc.constants.RoundingType;
import com.squareup.checkout.CartItem;
import com.squareup.checkout.Discount;
import com.squareup.checkout.Discounts;
import com.squareup.checkout.Tax;
import com.squareup.configure.item.WorkingItem;
import com.squareup.payment.Order;
import com.squareup.payment.OrderProtoConversions;
import com.squareup.payment.OrderTaxRule;
import com.squareup.payment.Transaction;
import com.squareup.payment.TransactionConfig;
import com.squareup.permissions.EmployeeInfo;
import com.squareup.protos.client.Employee;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.FeeLineItem;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.server.account.protos.AccountStatusResponse;
import com.squareup.server.account.protos.User;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.shared.catalog.models.CatalogDiscount;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemVariation;
import com.squareup.shared.catalog.models.CatalogObjectType;
import com.squareup.shared.catalog.models.CatalogTax;
import com.squareup.util.Percentage;
import com.squareup.util.Objects;
import com.squareup.util.Res;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order saved on an open ticket reads back as the same sale. */
@RunWith(RobolectricTestRunner.class)
public class OpenTicketOrderTest {
  /**
   * Real resources, passed to every conversion, merge and WorkingItem that takes a Res.
   */
  private final Res res = new Res.RealRes(RuntimeEnvironment.getApplication().getResources());

  @Test public void savedOrderReadsBackWithItsDiscountAndTax() {
    // Reading back the new, empty ticket gives an order tied to it, to push items into.
    OpenTicket ticket = newTicket();
    Order order = readBack(ticket);
    order.pushItem(coffee(2));

    ticket.updateAndSetWriteOnlyDeletes(order, false);
    Order read = readBack(ticket);

    // 2 x 10.00 = 20.00, less 20% = 16.00, plus 10% tax on 16.00 = 17.60.
    assertEquals(1760L, (long) ticket.getAmount().amount);
    assertEquals(1, read.getItems().size());
    // The read-back order works out the same 17.60, so the discount and the tax both survived the
    // cart proto.
    assertEquals(1760L, (long) read.getAmountDue().amount);
    // The ticket's name travels into the read-back order.
    assertEquals("Table 4", read.getOpenTicketName());
  }

  @Test public void mergeAddsTheIncomingItemsToTheTicket() {
    OpenTicket ticket = newTicket();
    Order saved = readBack(ticket);
    saved.pushItem(coffee(1));
    ticket.updateAndSetWriteOnlyDeletes(saved, false);
    // Built for the same user, currency and rounding that readBack uses.
    Order other = Order.Builder.forPayment("user-1", CurrencyCode.USD, RoundingType.HALF_UP).build();
    other.pushItem(coffee(1));

    ticket.additiveMergeCartToTicket(other, res, false, false, false, null);

    // The incoming coffee is added beside the saved one rather than replacing it: 2 items at 8.80
    // each, or 17.60.
    assertEquals(2, ticket.getItemsCount());
    assertEquals(1760L, (long) readBack(ticket).getAmountDue().amount);
  }

  @Test public void mergeKeepsTheTicketCustomersCardsOnFile() {
    OpenTicket ticket = newTicket();
    Order saved = readBack(ticket);
    // Gives the saved order a customer id and one card token; the incoming order has neither, so
    // the merge must not drop them.
    saved.setCustomer(null, new Cart.FeatureDetails.BuyerInfo.Builder().customer_id("c-1").build(),
        Collections.singletonList(new Cart.FeatureDetails.InstrumentDetails.Builder()
            .instrument_token("card-1").build()));
    ticket.updateAndSetWriteOnlyDeletes(saved, false);
    Order other = Order.Builder.forPayment("user-1", CurrencyCode.USD, RoundingType.HALF_UP).build();
    other.pushItem(coffee(1));

    ticket.additiveMergeCartToTicket(other, res, false, false, false, null);

    // The card token is still on the ticket's cart after the merge and a read back.
    assertEquals("card-1",
        readBack(ticket).getCustomerInstrumentDetails().get(0).instrument_token);
  }

  @Test public void ticketSavedTwiceKeepsItsCatalogDiscount() {
    // A catalog discount of 20 percent, so the totals match the coffee helper's own discount.
    CatalogDiscount staff = new CatalogDiscount(CatalogObjectType.DISCOUNT.wrapObjectMessage("d-2",
        new com.squareup.api.items.Discount.Builder().id("d-2").name("Staff").percentage("20")
            .build()));
    OpenTicket ticket = newTicket();
    Order order = readBack(ticket);
    // Turned into an applied discount at item scope from the catalog object.
    order.pushItem(coffee(2,
        Discounts.toAppliedDiscount(staff, Discount.Scope.ITEMIZATION, false)));
    ticket.updateAndSetWriteOnlyDeletes(order, false);

    // Saving again from the read-back order sends the discount through a second proto round trip,
    // and the total and the single applied discount must come through unchanged.
    ticket.updateAndSetWriteOnlyDeletes(readBack(ticket), false);

    assertEquals(1760L, (long) ticket.getAmount().amount);
    // Exactly one applied discount on the item, neither lost nor doubled by the second save.
    assertEquals(1, readBack(ticket).getItems().get(0).appliedDiscounts.size());
  }

  @Test public void apiSaleMergesIntoTheTicketAsItsUsersOrder() {
    // The user token and currency match what readBack passes, so the sale's order fits the ticket.
    AccountStatusResponse status = new AccountStatusResponse.Builder()
        .user(new User.Builder().token("user-1")
            .locale(new User.SquareLocale.Builder().currency_code("USD").build()).build())
        .build();
    Transaction sale = new Transaction(new AccountStatusSettings(null, () -> status,
        () -> Locale.US, Objects.allMethodsThrowUnsupportedOperation(Features.class, "not used"),
        true, null), null);
    // The sale is configured only by an amount of 500 cents, with no catalog item.
    sale.setConfig(new TransactionConfig.Builder().amount(500L).build());
    OpenTicket ticket = newTicket();

    // Its order merges in as one item whose price is the full 500, with nothing added on top.
    ticket.additiveMergeCartToTicket(sale.getOrder(), res, false, false, false, null);

    assertEquals(1, ticket.getItemsCount());
    assertEquals(500L, (long) readBack(ticket).getAmountDue().amount);
  }

  @Test public void ticketItemsTakeTheirTaxFromTheAvailableTaxes() {
    OpenTicket ticket = newTicket();
    Order order = readBack(ticket);
    order.pushItem(coffee(1));
    ticket.updateAndSetWriteOnlyDeletes(order, false);
    // Takes the tax fee the saved cart stores on its first item.
    FeeLineItem fee = ticket.getCart().line_items.itemization.get(0).configuration
        .selected_options.fee.get(0);
    // Copies that fee into a Tax under a new name, so the name seen after reading back shows which
    // source the item used.
    Tax available = Tax.Builder.from(fee).name("City tax").build();

    // With the available taxes passed keyed by id, the read-back item takes its tax from this map
    // instead of the copy stored in the cart, which was named VAT.
    Order read = OrderProtoConversions.forTicketFromCartProto(ticket, "user-1", CurrencyCode.USD,
        RoundingType.HALF_UP, Collections.singletonMap(available.id, available),
        Collections.<OrderTaxRule>emptyList(), null, res, false, false);

    assertEquals("City tax", read.getItems().get(0).appliedTaxes.get(available.id).name);
  }

  private OpenTicket newTicket() {
    // Every optional argument is null, and the employee info is built from a null employee.
    return OpenTicket.createTicket("Table 4", null, null, null,
        EmployeeInfo.createEmployeeInfo((Employee) null), new Date());
  }

  private Order readBack(OpenTicket ticket) {
    // Reads with no available taxes or tax rules, so only what the cart proto itself holds shapes
    // the order.
    return OrderProtoConversions.forTicketFromCartProto(ticket, "user-1", CurrencyCode.USD,
        RoundingType.HALF_UP, Collections.<String, Tax>emptyMap(),
        Collections.<OrderTaxRule>emptyList(), null, res, false, false);
  }

  /** {@code quantity} large coffees at 10.00, 20% off, with a 10% additive tax. */
  private CartItem coffee(int quantity) {
    // An applied discount carries the id pair of its line item.
    return coffee(quantity, new Discount.Builder().id("d-1")
        .idPair(new IdPair(null, UUID.randomUUID().toString()))
        .percentage(Percentage.fromString("20")).build());
  }

  /** {@code quantity} large coffees at 10.00 with {@code discount} and a 10% additive tax. */
  private CartItem coffee(int quantity, Discount discount) {
    // The item, variation and tax are rebuilt on every call with the same ids, so coffees from
    // separate calls are the same catalog item.
    CatalogItem item = new CatalogItem(CatalogObjectType.ITEM.wrapObjectMessage("item-1",
        new Item.Builder().id("item-1").name("Coffee").type(Item.Type.REGULAR).build()));
    // Fixed pricing at 1000 cents, in the catalog's own money proto.
    CatalogItemVariation variation = new CatalogItemVariation(
        CatalogObjectType.ITEM_VARIATION.wrapObjectMessage("var-1", new ItemVariation.Builder()
            .id("var-1").name("Large").pricing_type(PricingType.FIXED_PRICING)
            .price(new com.squareup.protos.common.dinero.Money.Builder()
                .cents(1000L)
                .currency_code(com.squareup.protos.common.dinero.CurrencyCode.USD).build())
            .build()));
    // ADDITIVE puts the 10% on top of the discounted price, so 800 becomes 880.
    CatalogTax tax = new CatalogTax.Builder().setName("VAT").setPercentage("10")
        .setInclusionType(Fee.InclusionType.ADDITIVE).build();
    // Offered exactly one tax, one variation and no catalog discounts, so the only discount is the
    // one applied below.
    WorkingItem working = new WorkingItem(item, null, null, null,
        Collections.singletonList(tax), Collections.<OrderTaxRule>emptyList(),
        Collections.<String, Discount>emptyMap(), Collections.singletonList(variation),
        Collections.emptyMap(), Collections.emptyMap(), null, res, null,
        Collections.emptyMap(), Collections.emptyList());
    working.selectOnlyVariation();
    working.setQuantity(new BigDecimal(quantity));
    // true applies the discount, and finish then builds the CartItem from the working state.
    working.setDiscountApplied(discount, true);
    return working.finish();
  }
}
