/*
 * Drives one BillsList whose thread enforcer reports the target thread on every check. A batch of
 * three bills goes in out of date order and is read back by client id; then one bill id is added
 * twice with different states and read back by its id.
 */
package com.squareup.activity

import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.BillHistoryId
import com.squareup.protos.client.IdPair
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.transactionhistory.pending.StoreAndForwardState
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The activity list keeps its bills newest first, and a forwarded payment is not set back to stored. */
@RunWith(RobolectricTestRunner::class)
class BillsListTest {
  private val bills = BillsList(object : ThreadEnforcer {
    override val isTargetThread = true
  }, CurrentBill())

  /**
   * Builds a bill known only by its client id and dated at time milliseconds; the last builder
   * flag is true exactly when a state is given.
   */
  private fun bill(id: String, time: Long, state: StoreAndForwardState? = null) =
    BillHistory.Builder(BillHistoryId.forBillIdPair(IdPair.Builder().client_id(id).build()),
        emptyList(), null, null, Date(time), BillHistory.ItemizationsNote(""), null, state != null)
        .setStoreAndForward(state)
        .build()

  @Test fun newestFirstAndForwardedKept() {
    bills.addOrSafelyReplace(listOf(bill("a", 1000), bill("c", 3000), bill("b", 2000)))
    // Dates 1000, 3000 and 2000 come back as c (3000), b (2000), a (1000).
    assertEquals(listOf("c", "b", "a"), bills.getBills().map { it.id.id.client_id })

    bills.addOrSafelyReplace(bill("d", 4000, StoreAndForwardState.FORWARDED))
    bills.addOrSafelyReplace(bill("d", 4000, StoreAndForwardState.STORED))
    // Bill d, dated 4000, is the newest, so it sits at index 0 and its id finds the stored entry.
    assertEquals(StoreAndForwardState.FORWARDED, bills.getBill(bills.getBills()[0].id)!!.storeAndForward)
  }
}
