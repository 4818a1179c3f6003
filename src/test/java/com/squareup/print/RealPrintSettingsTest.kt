/*
 * Checks shouldPrintTicketForOrder against a single printer station read from JSON in shared
 * preferences. The station helper writes the JSON under the station's uuid and reads it back
 * through a Gson-backed local setting, so the station sees only the fields given. The order helper
 * builds a one-item order, and each case picks that item's category.
 */
package com.squareup.print

import android.content.Context
import com.squareup.checkout.CartItem
import com.squareup.checkout.OrderVariation
import com.squareup.money.MoneyBuilder
import com.squareup.papersignature.PaperSignatureSettings
import com.squareup.payment.Order
import com.squareup.protos.common.CurrencyCode.USD
import com.squareup.settings.GsonLocalSetting
import com.squareup.settings.server.Features
import com.squareup.tickets.voidcomp.VoidCompSettings
import com.squareup.util.allMethodsThrowUnsupportedOperation
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shadow.com.google.gson.Gson

@RunWith(RobolectricTestRunner::class)
class RealPrintSettingsTest {
  private val prefs = RuntimeEnvironment.getApplication()
      .getSharedPreferences("stations", Context.MODE_PRIVATE)

  private fun station(uuid: String, json: String): PrinterStation {
    // commit writes synchronously, so the setting built next already finds the JSON.
    prefs.edit().putString(uuid, json).commit()
    val setting = GsonLocalSetting.forClass(
        prefs, uuid, Gson(), PrinterStationConfiguration::class.java
    )
    return RealPrinterStation(setting, uuid)
  }

  private fun orderOf(categoryId: String?) = Order(USD).apply {
    pushItem(
        CartItem.Builder().itemName("Tea").categoryId(categoryId)
            .selectedVariation(OrderVariation.CUSTOM_ITEM_VARIATION)
            .variablePrice(MoneyBuilder.of(300, USD)).build()
    )
  }

  /**
   * A kitchen ticket prints only when some item goes to the station: an uncategorized item skips
   * a station that does not print uncategorized items, a category the station disabled skips it.
   */
  @Test fun ticketPrintsOnlyForItemsTheStationTakes() {
    // The constructor is made accessible by reflection and given five nulls; single() throws
    // unless the class declares exactly one constructor.
    val voidComp = VoidCompSettings::class.java.declaredConstructors.single()
        .apply { isAccessible = true }
        .newInstance(null, null, null, null, null) as VoidCompSettings
    // Every Features method throws, so the test fails if this decision consults features.
    val settings = RealPrintSettings(
        allMethodsThrowUnsupportedOperation(Features::class.java, "not used"),
        PaperSignatureSettings(null, null), voidComp
    )
    // The bar station skips uncategorized items and has the food category disabled.
    val bar = station(
        "bar", """{"printsUncategorizedItems":false,"disabledCategoryIds":["food"]}"""
    )

    assertFalse(settings.shouldPrintTicketForOrder(listOf(bar), orderOf(null), false))
    assertFalse(settings.shouldPrintTicketForOrder(listOf(bar), orderOf("food"), false))
    // Only the drinks item is one the station takes, so only that order prints.
    assertTrue(settings.shouldPrintTicketForOrder(listOf(bar), orderOf("drinks"), false))
  }
}
