/*
 * Builds a real Transaction and cart, then checks what BuyerCartFormatter shows the buyer: the
 * rows from getDisplayItems and the banner from getCartChangedBanner. Money is formatted as raw
 * cents and percentages as the value plus a percent sign, so the expected strings read directly as
 * amounts. Collaborators that these paths do not need come from
 * allMethodsThrowUnsupportedOperation. The item helper gives each line a custom variation, a
 * variable USD price and the 10% additive VAT.
 */
package com.squareup.ui.cart

import com.squareup.CountryCode
import com.squareup.api.items.Discount.ApplicationMethod.COMP
import com.squareup.api.items.Fee
import com.squareup.checkout.CartItem
import com.squareup.checkout.Discount
import com.squareup.checkout.OrderVariation
import com.squareup.checkout.Tax
import com.squareup.checkout.util.ItemizationEvents
import com.squareup.money.MoneyBuilder
import com.squareup.payment.OfflineModeMonitor
import com.squareup.payment.OrderEntryEvents.CartChanged
import com.squareup.payment.OrderEntryEvents.ItemChangeType
import com.squareup.payment.OrderEntryEvents.ItemStatus
import com.squareup.payment.OrderEntryEvents.ItemType
import com.squareup.payment.Transaction
import com.squareup.payment.TransactionConfig
import com.squareup.protos.common.CurrencyCode.USD
import com.squareup.protos.common.Money
import com.squareup.quantity.PerUnitFormatter
import com.squareup.quantity.UnitDisplayData
import com.squareup.sdk.reader.api.R
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.User
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.shared.catalog.models.CatalogTax
import com.squareup.text.Formatter
import com.squareup.util.Percentage
import com.squareup.util.Res
import com.squareup.util.allMethodsThrowUnsupportedOperation
import java.math.BigDecimal
import java.util.Locale
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuyerCartFormatterTest {
  /**
   * ADDITIVE means the tax is charged on top of the price, so VAT appears as a separate Tax row.
   */
  private val vat = Tax.Builder.from(CatalogTax.Builder().setIdForTest("vat").setName("VAT")
      .setPercentage("10").setInclusionType(Fee.InclusionType.ADDITIVE).build()).build()
  private val tenOff = Discount.Builder().id("ten").name("Ten off")
      .percentage(Percentage.fromString("10")).build()
  /**
   * A 100% discount applied as COMP; below it is paired with a comp event on the item, which
   * carries the reason.
   */
  private val comp = Discount.Builder().id("comp").name("Regular")
      .percentage(Percentage.fromString("100")).applicationMethod(COMP).build()

  /**
   * Returns the Builder unbuilt, so each line can add discounts or events before build.
   */
  private fun item(name: String, cents: Long) = CartItem.Builder().itemName(name)
      .selectedVariation(OrderVariation.CUSTOM_ITEM_VARIATION)
      .variablePrice(MoneyBuilder.of(cents, USD))
      .appliedTaxes(mapOf("vat" to vat))

  /**
   * Rows follow the cart's items last first (voided and empty ones left out), then the discounts
   * (comps apart) taken off, the comps, and the additive taxes on what the discounts leave; a
   * comped item pays no tax.
   */
  @Test fun discountsCompsAndTaxesAsTheBuyerCartShowsThem() {
    // The account status supplies a user token and USD as the user's currency, which the settings
    // below are built from.
    val status = AccountStatusResponse.Builder()
        .user(User.Builder().token("user-1").locale(User.SquareLocale.Builder().currency_code("USD").build()).build())
        .build()
    // Settings around that status with a US locale; the Features given here fail if consulted.
    val transaction = Transaction(AccountStatusSettings(null, { status }, { Locale.US },
        allMethodsThrowUnsupportedOperation(Features::class.java, "not used"), true, null), null)
    // The sale starts with a custom amount of zero, which the cart does not show.
    transaction.setConfig(TransactionConfig(0L, null,
        Transaction.ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN, null, "client", false, false, false))
    val order = transaction.order
    // Items are pushed oldest first and listed newest first. Cake would lead the rows if it were
    // not voided.
    order.pushItem(item("Coffee", 1000L).addAppliedDiscount(tenOff).build())
    order.pushItem(item("Tea", 400L).addAppliedDiscount(comp)
        .addEvent(ItemizationEvents.compEvent(null, "Regular")).build())
    order.pushItem(item("Cake", 300L).addEvent(ItemizationEvents.voidEvent(null, "Dropped")).build())

    // Printing cents lets "990" stand for $9.90 in the expected rows.
    val money = object : Formatter<Money> {
      override fun format(value: Money?) = value!!.amount.toString()
    }
    val percent = object : Formatter<Percentage> {
      override fun format(value: Percentage?) = "$value%"
    }
    val formatter = BuyerCartFormatter(
        allMethodsThrowUnsupportedOperation(Features::class.java, "not used"), transaction,
        Res.RealRes(RuntimeEnvironment.getApplication().resources),
        PerUnitFormatter(money, Provider { Locale.US }), percent,
        allMethodsThrowUnsupportedOperation(OfflineModeMonitor::class.java, "not used"),
        CountryCode.US
    )

    // Each row flattens to its name, its price, its discount names, then each tax as name and
    // amount.
    val rows = formatter.getDisplayItems().map { row ->
      listOf(row.name, row.price) + row.discounts.map { it.name } + row.taxes.map { "${it.name} ${it.amount}" }
    }
    // Comps shows Tea's 400 taken off, and Tax shows 90, which is 10% of Coffee's 900 only,
    // because comped Tea pays no VAT.
    assertEquals(
        listOf(
            listOf("Tea", "0", "Comped: Regular"),
            // 10.00 less 10% is 9.00, and 10% VAT on 9.00 is 0.90.
            listOf("Coffee", "990", "Ten off (${tenOff.percentage}%)"),
            listOf("Discounts", "-100", "Ten off (${tenOff.percentage}%)"),
            listOf("Comps", "400", "Regular (-400)"),
            listOf("Tax", "90", "VAT 90")
        ),
        rows
    )
    // $9.00 for Coffee plus $0.90 VAT. Tea's $4.00 is comped and Cake's $3.00 is voided, so
    // neither adds to the total.
    assertEquals(990L, transaction.amountDue.amount)
  }

  /** A nameless item sold by weight (1.5 lb) is added: the banner names it "Item", quantity 1. */
  @Test fun bannerForNamelessItemSoldByWeight() {
    val money = object : Formatter<Money> {
      override fun format(value: Money?) = value!!.amount.toString()
    }
    val res = Res.RealRes(RuntimeEnvironment.getApplication().resources)
    // The banner path does not format percentages, so that formatter fails if called.
    val formatter = BuyerCartFormatter(
        allMethodsThrowUnsupportedOperation(Features::class.java, "not used"), Transaction(), res,
        PerUnitFormatter(money, Provider { Locale.US }),
        allMethodsThrowUnsupportedOperation(Formatter::class.java, "not used")
            as Formatter<Percentage>,
        allMethodsThrowUnsupportedOperation(OfflineModeMonitor::class.java, "not used"),
        CountryCode.US
    )
    // A custom variation priced per pound, so the 1.5 quantity below is a weight.
    val pound = OrderVariation.of(OrderVariation.CUSTOM_ITEM_ITEM_VARIATION, "Weight",
        UnitDisplayData.of("pound", "lb", 1))
    val item = CartItem.Builder().itemName("").selectedVariation(pound)
        .variablePrice(MoneyBuilder.of(400L, USD)).quantity(BigDecimal("1.5")).build()

    // An ADD change for this one item; the !! asserts that a banner is produced.
    val banner = formatter.getCartChangedBanner(
        CartChanged(ItemStatus(item, ItemType.ITEM, ItemChangeType.ADD)))!!
    assertEquals(res.getString(R.string.default_itemization_name), banner.name)
    // The fractional weight does not become the banner count; a weighed line counts as one.
    assertEquals(1, banner.quantity)
  }
}
