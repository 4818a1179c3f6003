/*
 * Represents a contactless FeliCa e-money card payment as a card tender. The Builder collects card
 * bytes, masked number, brand, terminal id and a display string resource, and the constructor
 * copies them. getMethod packs the brand, masked number and terminal id into a contactless card
 * tender proto, while getPaymentInstrument wraps the raw card bytes as R12 reader data. Tips,
 * signatures, paper signature and quick capture are all turned off. The receipt name and the
 * terminal id getter read values back from the tender proto rather than from the builder fields.
 */
package com.squareup.payment.tender

import androidx.annotation.StringRes
import com.squareup.log.fastcheckout.CheckoutInformationEvent.TenderType
import com.squareup.protos.client.bills.CardData
import com.squareup.protos.client.bills.CardData.R12Card
import com.squareup.protos.client.bills.CardData.ReaderType
import com.squareup.protos.client.bills.CardTender
import com.squareup.protos.client.bills.CardTender.Card.EntryMethod.CONTACTLESS
import com.squareup.protos.client.bills.CardTender.Card.FelicaBrand.FELICA_ID
import com.squareup.protos.client.bills.CardTender.Card.FelicaBrand.FELICA_QP
import com.squareup.protos.client.bills.CardTender.Card.FelicaBrand.FELICA_TRANSPORTATION
import com.squareup.protos.client.bills.PaymentInstrument
import com.squareup.protos.client.bills.Tender
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import shadow.com.squareup.Card
import shadow.com.squareup.Card.Brand.FELICA
import shadow.okio.ByteString

class EmoneyTender(builder: EmoneyTender.Builder) : BaseCardTender(builder) {
  /**
   * Each !! here throws NullPointerException if the Builder left that value null, so brand,
   * cardData and brandDisplay must be set before build.
   */
  val brand: CardTender.Card.FelicaBrand = builder.brand!!
  private val cardData: ByteString = builder.cardData!!
  private var maskedCardNumber: String? = builder.maskedCardNumber
  private var terminalId: String? = builder.terminalId
  @StringRes private val brandDisplay: Int = builder.brandDisplay!!

  /**
   * A new value only shows up in later getMethod calls, which write it as felica_sprwid;
   * getTerminalId reads the tender proto, not this field.
   */
  fun setTerminalId(terminalId: String?) {
    this.terminalId = terminalId
  }

  override fun getMethod(): Tender.Method {
    return Tender.Method.Builder()
        .card_tender(
            CardTender.Builder()
                .card(
                    CardTender.Card.Builder()
                        .entry_method(CONTACTLESS)
                        .felica_brand(brand)
                        .felica_masked_card_number(maskedCardNumber)
                        .felica_sprwid(terminalId)
                        .build()
                )
                .build()
        )
        .build()
  }

  override fun getPaymentInstrument(): PaymentInstrument {
    // The first R12Card argument is left null; only the stored card bytes are sent.
    val cardData = CardData.Builder()
        .reader_type(ReaderType.R12)
        .r12_card(R12Card(null, this.cardData))
        .build()
    return PaymentInstrument.Builder()
        .card_data(cardData)
        .build()
  }

  override fun getTenderTypeForLogging(): TenderType {
    return TenderType.EMONEY
  }

  override fun supportsPaperSigAndTip(): Boolean = false

  override fun canQuickCapture(): Boolean = false

  override fun getCard(): Card {
    return Card.Builder()
        .brand(FELICA)
        .build()
  }

  override fun getShortTenderMessage(): String = res.getString(brandDisplay)

  /**
   * Known FeliCa brands map to their own receipt strings and any other brand falls back to the
   * base name; a space and the masked number from the tender proto are then appended, e.g. the QP
   * string, then " ", then the number.
   */
  override fun getReceiptTenderName(res: Res): String {
    return (when (brand) {
      FELICA_QP -> res.getString(R.string.receipt_tender_felica_qp)
      FELICA_ID -> res.getString(R.string.receipt_tender_felica_id)
      FELICA_TRANSPORTATION -> res.getString(R.string.receipt_tender_felica_suica)
      else -> super.getReceiptTenderName(res)
    }) + " " + getMaskedCardNumber()
  }

  /**
   * Reads the number back through the tender proto, so it is null while tender or any nested field
   * along the chain is null.
   */
  private fun getMaskedCardNumber(): String? {
    return tender?.method?.card_tender?.card?.felica_masked_card_number
  }

  fun getTerminalId(): String? {
    return tender?.method?.card_tender?.card?.felica_sprwid
  }

  override fun askForTip(): Boolean {
    return false
  }

  override fun askForSignature(): Boolean {
    return false
  }

  class Builder(factory: TenderFactory, clientId: String?): BaseCardTender.Builder(factory, clientId) {
    var cardData: ByteString? = null
    var maskedCardNumber: String? = null
    var brand: CardTender.Card.FelicaBrand? = null
    var terminalId: String? = null
    @StringRes var brandDisplay: Int? = null

    override fun build(): EmoneyTender {
      return EmoneyTender(this)
    }
  }
}
