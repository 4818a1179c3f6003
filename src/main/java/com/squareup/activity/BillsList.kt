package com.squareup.activity

import androidx.annotation.VisibleForTesting
import com.squareup.billhistory.BillHistoryComparator
import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.BillHistoryId
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.transactionhistory.pending.StoreAndForwardState.FORWARDED
import com.squareup.transactionhistory.pending.StoreAndForwardState.STORED
import javax.inject.Inject

/**
 * A data structure that provides efficient access to bills by id. All access must happen on the
 * main thread. Bills are kept sorted with [BillHistoryComparator.COMPARATOR] and are keyed by
 * their payment id.
 */
class BillsList @Inject constructor(
  @Main private val mainThread: ThreadEnforcer,
  private val currentBill: CurrentBill
) {

  /**
   * Holds the same bills as billsMap. Kept sorted, except during a batch, which sorts once at its
   * end.
   */
  private val bills: MutableList<BillHistory> = mutableListOf()

  // Keys come from BillHistoryId.getPaymentId(false).
  private val billsMap: MutableMap<String, BillHistory> = linkedMapOf()

  fun getBills(): List<BillHistory> {
    mainThread.confine()
    // Returns a copy, so callers cannot change the list or see later changes.
    return bills.toList()
  }

  fun getBill(id: BillHistoryId): BillHistory? {
    mainThread.confine()
    return billsMap[id.asKey()]
  }

  fun isEmpty(): Boolean {
    mainThread.confine()
    return bills.isEmpty()
  }

  /**
   * Adds the bill, or replaces a bill with the same id if one is already present. See
   * [safelyReplaceIfPresent] for when a present bill is replaced.
   */
  fun addOrSafelyReplace(bill: BillHistory) {
    mainThread.confine()
    addOrSafelyReplace(bill, true)
  }

  /**
   * Adds the bills, or replaces bills with the same ids if they are already present. See
   * [safelyReplaceIfPresent] for when a present bill is replaced.
   */
  fun addOrSafelyReplace(bills: Collection<BillHistory>) {
    mainThread.confine()
    // Batch adds skip sorting per bill and sort once at the end instead.
    addOrSafelyReplace(bills, false)
    sortBillsList()
  }

  /**
   * Replaces the bill with the same id if one is already present. A forwarded bill always
   * replaces the present one. Otherwise nothing is replaced if the present bill is forwarded, or
   * if the new bill is pending and the present one is not.
   *
   * @return `true` if the bill was replaced, `false` otherwise.
   */
  fun safelyReplaceIfPresent(bill: BillHistory): Boolean {
    mainThread.confine()
    return safelyReplaceIfPresent(bill, true)
  }

  /**
   * Replaces the pending bills with the given ones. Several store-and-forward versions of the same
   * payment may be present in [pendingBills]; a forwarded version wins over a stored one.
   */
  fun safelyReplacePendingBills(
    pendingBills: Collection<BillHistory>
  ) {
    mainThread.confine()

    // Insertion order of the first bill per id is kept, even when a later bill replaces it.
    val pendingBillsMap = LinkedHashMap<String, BillHistory>(pendingBills.size)

    // Bills sharing an id must both be store-and-forward bills.
    for (bill in pendingBills) {
      val previousBill = pendingBillsMap[bill.id.asKey()]
      if (previousBill != null) {
        verifyStoreAndForward(previousBill, bill)
        // A forwarded version, once kept, is never overwritten by a later bill with the same id.
        if (previousBill.storeAndForwardState == FORWARDED) {
          // Continue since we are not replacing an already forwarded bill with a new stored one.
          continue
        }
      }
      pendingBillsMap[bill.id.asKey()] = bill
    }

    // Remove any existing pending bills that:
    //  - are stored and have a forwarded version in the new list, or
    //  - are not stored and have no matching bill in the new list.
    bills.toMutableList()
      .filter { it.pending }
      .forEach { existingBill ->
        if (existingBill.storeAndForwardState == STORED) {
          // The filter runs over a copy of bills, so removeBill here does not disturb the
          // iteration.
          if (hasForwardedVersionOf(pendingBillsMap, existingBill)) {
            removeBill(existingBill)
          }
        } else {
          val matchingNewBill = pendingBillsMap[existingBill.id.asKey()]

          if (matchingNewBill == null) {
            removeBill(existingBill)
          }
        }
      }

    // Keep the pending current bill, as long as there are pending bills to add.
    val currentBillValue = currentBill.get()
    // With no pending bills to add, a pending current bill removed above is not restored.
    if (currentBillValue?.pending == true && pendingBillsMap.isNotEmpty()) {
      // Overwrites any version of the same id from pendingBills, so the current bill's value is
      // the one offered for adding.
      pendingBillsMap[currentBillValue.id.asKey()] = currentBillValue
    }
    addOrSafelyReplace(pendingBillsMap.values, false)
    sortBillsList()
  }

  /**
   * Records processed forwarded payments. Only calls [replaceBill] for payments whose bill in this
   * list is stored (STORED).
   */
  fun recordProcessedForwardedPayments(forwardedPayments: List<BillHistory>) {
    mainThread.confine()

    forwardedPayments
        .asSequence()
        .filter { getBill(it.id)?.storeAndForwardState == STORED }
        .forEach { replaceBill(it, false) }

    sortBillsList()
  }

  fun updateBillIdIfPresent(
    oldId: BillHistoryId,
    newId: BillHistoryId
  ) {
    mainThread.confine()
    val existingBill = getBill(oldId) ?: return

    val newBill = BillHistory.Builder(existingBill)
        .setId(newId)
        .build()

    if (alreadyPresent(oldId)) {
      removeBill(existingBill)
      // Sorts right away, since the new id can change the bill's position.
      addBill(newBill, true)
    }
  }

  fun clearNonPendingBills() {
    mainThread.confine()
    // filter keeps the sorted order, so re-adding these without sorting leaves the list sorted.
    val pendingBills = bills.filter { it.pending }
    clear()
    addBills(pendingBills, false)
  }

  fun addIfNotPresent(bill: BillHistory): Boolean {
    mainThread.confine()
    return addIfNotPresent(bill, true)
  }

  fun addIfNotPresent(newBills: Collection<BillHistory>): Boolean {
    mainThread.confine()
    // count() consumes the whole sequence, so every bill is tried rather than stopping at the
    // first one added.
    val didAddAtLeastOne = addIfNotPresent(newBills, false)
    sortBillsList()
    return didAddAtLeastOne
  }

  private fun alreadyPresent(id: BillHistoryId): Boolean {
    return billsMap.containsKey(id.asKey())
  }

  private fun hasForwardedVersionOf(
    billsMap: Map<String, BillHistory>,
    bill: BillHistory
  ): Boolean {
    val matchingBill = billsMap[bill.id.asKey()]
    return matchingBill?.storeAndForwardState == FORWARDED
  }

  private fun indexOfBill(id: BillHistoryId): Int {
    // Throws IllegalStateException for an unknown id. Callers check presence before calling.
    val existingBill = billsMap[id.asKey()] ?: error("Bill with id=${id.id} not in list")
    return bills.indexOf(existingBill)
  }

  private fun addOrSafelyReplace(
    bill: BillHistory,
    sortAfterAdding: Boolean
  ) {
    if (addIfNotPresent(bill, sortAfterAdding)) return
    safelyReplaceIfPresent(bill, sortAfterAdding)
  }

  private fun addOrSafelyReplace(bills: Collection<BillHistory>, sortAfterAddingEachBill: Boolean) {
    bills.forEach { addOrSafelyReplace(it, sortAfterAddingEachBill) }
  }

  private fun addIfNotPresent(
    bill: BillHistory,
    sortAfterAdding: Boolean
  ): Boolean {
    // Within one batch, the first bill with a given id is added and later ones are ignored.
    if (alreadyPresent(bill.id)) return false
    addBill(bill, sortAfterAdding)
    return true
  }

  private fun addIfNotPresent(
    newBills: Collection<BillHistory>,
    sortAfterAddingEachBill: Boolean
  ): Boolean {
    return newBills
        .asSequence()
        .filter { addIfNotPresent(it, sortAfterAddingEachBill) }
        .count() > 0
  }

  private fun addBill(
    bill: BillHistory,
    sortAfterAdding: Boolean
  ) {
    bills.add(bill)
    billsMap[bill.id.asKey()] = bill
    if (sortAfterAdding) sortBillsList()
  }

  private fun addBills(bills: Collection<BillHistory>, sortAfterAdding: Boolean) {
    // Does no duplicate check. Its only caller clears both collections first.
    this.bills.addAll(bills)
    bills.forEach {
      billsMap[it.id.asKey()] = it
    }
    if (sortAfterAdding) sortBillsList()
  }

  /**
   * Replaces the present bill with the same id as the given bill:
   * * always, if the given bill is forwarded;
   * * otherwise not, if the present bill is forwarded;
   * * otherwise not, if the given bill is pending and the present one is not.
   *
   * @return `true` if the bill was replaced, `false` otherwise.
   */
  private fun safelyReplaceIfPresent(
    bill: BillHistory,
    sortAfterReplacing: Boolean
  ): Boolean {
    if (!alreadyPresent(bill.id)) return false

    // A forwarded bill replaces even a bill that is already forwarded.
    if (bill.storeAndForwardState == FORWARDED) {
      replaceBill(bill, sortAfterReplacing)
      return true
    }

    val currentBillAtBillsList = getBill(bill.id)
        ?: error("Should never throw. See alreadyPresent(bill.id) above")

    // Don't replace if the bill already exists but has already been forwarded
    if (currentBillAtBillsList.storeAndForwardState == FORWARDED) {
      return false
    }

    // Don't replace a non-pending bill with a pending one
    if (bill.pending && currentBillAtBillsList.pending.not()) {
      return false
    }

    replaceBill(bill, sortAfterReplacing)
    return true
  }

  private fun replaceBill(
    bill: BillHistory,
    sortAfterReplacing: Boolean
  ) {
    val replacementKey = bill.id.asKey()
    bills[indexOfBill(bill.id)] = bill
    billsMap[replacementKey] = bill
    // Keeps the current bill in step with its replaced entry in this list.
    if (currentBill.isEqualTo(bill)) {
      currentBill.safelyReplace(bill)
    }
    if (sortAfterReplacing) sortBillsList()
  }

  private fun removeBill(bill: BillHistory) {
    bills.removeAt(indexOfBill(bill.id))
    billsMap.remove(bill.id.asKey())
  }

  /**
   * Sorts the bills with [BillHistoryComparator.COMPARATOR].
   */
  private fun sortBillsList() {
    // sortWith is stable, so bills that compare equal keep their relative order.
    bills.sortWith(BillHistoryComparator.COMPARATOR)
  }

  @VisibleForTesting
  fun clear() {
    mainThread.confine()
    bills.clear()
    billsMap.clear()
  }

  private fun BillHistory.asKey(): String = id.getPaymentId(false) ?: error(
      "At a minimum, client id should always be non-null"
  )

  /**
   * Ids are keyed by getPaymentId(false). A null id throws IllegalStateException.
   */
  private fun BillHistoryId.asKey(): String = getPaymentId(false) ?: error(
      "At a minimum, client id should always be non-null"
  )

  private fun verifyStoreAndForward(
    existingBill: BillHistory,
    newBill: BillHistory
  ) {
    // Throws IllegalStateException if either bill is not store-and-forward.
    check(existingBill.isStoreAndForward && newBill.isStoreAndForward) {
      "Two pending bills share an id but somehow are not both store-and-forward bills. " +
          "Existing bill = $existingBill (store-and-forward state = " +
          "${existingBill.storeAndForwardState}). New bill = $newBill (store-and-forward state = " +
          "${newBill.storeAndForwardState})."
    }
  }
}
