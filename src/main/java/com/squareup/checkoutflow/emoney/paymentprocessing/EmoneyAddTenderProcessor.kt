/*
 * Adds a tapped e-money card as a tender on a bill payment, sends it for authorization and passes
 * each server reply on to observers of serverResponse. addTender converts the raw card bytes and
 * maps the brand before promoting the tender, then hands off to authorizeTender. The other public
 * methods drop the last added tender or start a fresh e-money tender of a given amount in the
 * shared TenderInEdit.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.checkoutflow.emoney.EmoneyBrandUtil
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.payment.BillPayment
import com.squareup.payment.TenderInEdit
import com.squareup.payment.tender.TenderFactory
import com.squareup.protos.client.bills.AddTendersResponse
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.bills.CardTender.Card.FelicaBrand.FELICA_ID
import com.squareup.protos.client.bills.CardTender.Card.FelicaBrand.FELICA_QP
import com.squareup.protos.client.bills.CardTender.Card.FelicaBrand.FELICA_TRANSPORTATION
import com.squareup.protos.common.Money
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import io.reactivex.Observable
import javax.inject.Inject
import shadow.okio.ByteString
import shadow.okio.ByteString.Companion.toByteString

class EmoneyAddTenderProcessor @Inject internal constructor(
  private val tenderFactory: TenderFactory,
  private val tenderInEdit: TenderInEdit
) {
  /**
   * A PublishRelay keeps no last value, so a subscriber that attaches after a reply has been
   * relayed never sees that reply.
   */
  private val _serverResponse: PublishRelay<SuccessOrFailure<AddTendersResponse>> =
    PublishRelay.create()

  /**
   * Exposed as a plain Observable so outside code can read replies but cannot push into the relay.
   */
  val serverResponse: Observable<SuccessOrFailure<AddTendersResponse>> = _serverResponse

  fun addTender(
    billPayment: BillPayment,
    cardData: ByteArray,
    amount: Money,
    brand: EmoneyBrand
  ) {
    billPayment.promoteEmoneyTender(
        convertCardData(cardData),
        amount,
        getServerEmoneyBrand(brand),
        EmoneyBrandUtil.getDisplayNameForBrand(brand)
    )
    authorizeTender(billPayment)
  }

  fun authorizeTender(billPayment: BillPayment) {
    // The reply stream is taken from prepareToAuthorize before authorize() runs, and every item it
    // emits is relayed to serverResponse.
    val serverResponse = billPayment.prepareToAuthorize()
    billPayment.authorize()
    serverResponse.subscribe { _serverResponse.accept(it) }
  }

  fun dropTender(billPayment: BillPayment) {
    billPayment.dropLastAddedTender(false)
  }

  fun resetTender(amount: Money) {
    val tenderBuilder = tenderFactory.createEmoney()
    tenderBuilder.setAmount(amount)
    tenderInEdit.editTender(tenderBuilder)
  }

  fun dropAndResetTender(
    billPayment: BillPayment,
    amount: Money
  ) {
    // Does nothing when no tender was added, so unlike resetTender no new tender is started in
    // that case.
    if (billPayment.hasLastAddedTender()) {
      billPayment.dropLastAddedTender(false)
      val tenderBuilder = tenderFactory.createEmoney()
      tenderBuilder.setAmount(amount)
      tenderInEdit.editTender(tenderBuilder)
    }
  }

  /**
   * The when has no else branch, so a new EmoneyBrand case will not compile until it gets a
   * mapping here; Suica is matched by type, Id and Quicpay by equality.
   */
  private fun getServerEmoneyBrand(brand: EmoneyBrand): CardTender.Card.FelicaBrand {
    return when (brand) {
      is EmoneyBrand.Suica -> FELICA_TRANSPORTATION
      EmoneyBrand.Id -> FELICA_ID
      EmoneyBrand.Quicpay -> FELICA_QP
    }
  }

  /**
   * Copies the whole array, from offset 0 up to its size, so an empty array gives an empty
   * ByteString.
   */
  private fun convertCardData(cardData: ByteArray): ByteString = cardData.toByteString(0, cardData.size)
}
