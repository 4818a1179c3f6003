/*
 * Pairs an added tender with its cart and bill ids, and copies the tender's id pair and type when
 * the object is built.
 */
package com.squareup.payment

import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.AddedTender
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.Tender
import kotlin.jvm.JvmField

data class AddedTenderEvent(
  val addedTender: AddedTender,
  val cart: Cart,
  @JvmField val billIdPair: IdPair
) {
  private val hasServerId: Boolean = addedTender.tender?.tender_id_pair?.server_id != null
  /**
   * Construction throws a NullPointerException if the tender, its id pair or its type is null.
   */
  @JvmField
  val tenderIdPair: IdPair = addedTender.tender!!.tender_id_pair!!
  val tenderType: Tender.Type = addedTender.tender!!.type!!

  fun hasServerId(): Boolean {
    return hasServerId
  }

}
