/*
 * Pairs each of a bill's first-bill tenders with its customer contact and wraps the pairs with the
 * bill. Lookups run concurrently through flatMapSingle, so they finish in any order and are sorted
 * newest first afterwards.
 */
package com.squareup.ui.activity.billhistory

import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.TenderHistory
import com.squareup.crm.RolodexServiceHelper
import com.squareup.protos.client.rolodex.Contact
import com.squareup.receiving.StandardReceiver
import com.squareup.util.Optional
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.comparisons.compareValues

/**
 * With no tenders, the Single still succeeds, holding an empty list.
 */
fun BillHistory.addTendersCustomerInfo(rolodex: RolodexServiceHelper): Single<BillHistoryWithTendersContactInfo> =
    tendersAsObservable()
        .flatMapSingle { tender ->
          rolodex.optionalContactFor(tender).map {
            TenderWithCustomerInfo(tender, it.valueOrNull)
          }
        }
        // Newest tenders first.
        .toSortedList { o1, o2 ->
          compareValues(o2.tender.timestamp, o1.tender.timestamp)
        }
        .map { BillHistoryWithTendersContactInfo(this, it) }

private fun BillHistory.tendersAsObservable() = Observable.fromIterable(firstBillTenders)

/**
 * A missing contact token or a ShowFailure gives an empty Optional, so one failed lookup yields a
 * null contact and does not fail the whole Single.
 */
private fun RolodexServiceHelper.optionalContactFor(tender: TenderHistory): Single<Optional<Contact>> {
  return if (tender.contactToken != null) {
    getContact(tender.contactToken).map { success ->
      when (success) {
        is StandardReceiver.SuccessOrFailure.HandleSuccess -> Optional.of(success.response.contact)
        is StandardReceiver.SuccessOrFailure.ShowFailure -> Optional.empty()
      }
    }
  } else {
    Single.just(Optional.empty())
  }
}
