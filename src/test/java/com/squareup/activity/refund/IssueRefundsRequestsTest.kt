/*
 * Checks how createRestockRequest turns the restocked items of a refund into inventory
 * adjustments. It makes one adjustment per catalog token, sums the quantities, and tags each
 * adjustment with the refund bill token, the catalog version and the reason taken from the
 * refund's reason option.
 */
package com.squareup.activity.refund

import com.squareup.protos.client.IdPair
import com.squareup.protos.client.InventoryAdjustmentReason
import com.squareup.protos.client.bills.GetResidualBillResponse
import com.squareup.protos.client.bills.Refund
import com.squareup.protos.common.CurrencyCode.USD
import com.squareup.protos.common.Money
import java.math.BigDecimal
import java.math.RoundingMode
import org.junit.Assert.assertEquals
import org.junit.Test

class IssueRefundsRequestsTest {
  /**
   * Every item has the same name and total money; only the catalog token and the decimal quantity
   * differ.
   */
  private fun item(token: String?, quantity: String) =
    ItemizationDetails(name = "item", totalMoney = Money(100L, USD), merchantCatalogToken = token,
        quantity = BigDecimal(quantity))

  /** Restock indices point into the selected indices; one adjustment per catalog token, summed. */
  @Test fun restockSumsTheSelectedItemsOfEachVariationAndDropsItemsWithoutOne() {
    val zero = Money(0L, USD)
    val refundData = RefundData(
        residualBillResponse = GetResidualBillResponse.Builder().build(),
        itemizationDetails = listOf(item("v1", "1.5"), item("v2", "4"), item(null, "1"), item("v1", "2")),
        refundableAmount = zero, canOnlyIssueAmountBasedRefund = false,
        sourceBillId = IdPair.Builder().server_id("bill").build(), clientToken = "token",
        reasonOption = Refund.ReasonOption.RETURNED_GOODS, otherReason = "", amountRefundMoney = zero,
        previouslyRefundedTenders = emptyMap(), catalogVersion = 7L,
        selectedItemIndices = listOf(0, 2, 3, 1), selectedItemForRestockIndices = listOf(0, 1, 2),
        mathRoundingMode = RoundingMode.HALF_UP)

    val adjustments = IssueRefundsRequests.createRestockRequest("unit", "refund-bill", refundData).adjustments

    // Restock positions 0, 1 and 2 pick selected indices 0, 2 and 3: v1 at 1.5, the item without a
    // token, and v1 at 2. Item 1 (v2) is selected but not restocked.
    assertEquals(1, adjustments.size)
    val adjustment = adjustments[0]
    assertEquals("v1", adjustment.variation_token)
    // 1.5 + 2 gives 3.5; the token-less item is dropped and v2 never appears.
    assertEquals("3.5", adjustment.adjust_quantity_decimal)
    assertEquals(InventoryAdjustmentReason.RETURNED, adjustment.reason)
    assertEquals("refund-bill", adjustment.refund_bill_server_token)
    assertEquals(7L, adjustment.catalog_version)
  }
}
