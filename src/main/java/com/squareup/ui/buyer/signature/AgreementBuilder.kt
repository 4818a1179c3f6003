package com.squareup.ui.buyer.signature

import android.text.SpannableStringBuilder
import com.squareup.payment.RequiresCardAgreement
import com.squareup.sdk.reader.api.R
import com.squareup.text.Cards
import com.squareup.util.Device
import com.squareup.util.Res
import javax.inject.Inject

/** Builds the agreement the buyer signs on the sign screen. */
class AgreementBuilder @Inject constructor(
  private val device: Device
) {
  /**
   * The agreement to pay with the card (its brand and last digits; "my card" while no card
   * payment is known), in short on a phone, followed by the refund policy link when there is one.
   */
  fun buildCardPaymentAgreementForDevice(
    cardPayment: RequiresCardAgreement?,
    refundPolicyLink: CharSequence?,
    res: Res
  ): CharSequence {
    val card = if (cardPayment == null) {
      res.getString(R.string.buyer_card_agreement_my_card)
    } else {
      Cards.formattedBrandAndUnmaskedDigits(res, cardPayment.card)
    }
    val pattern =
      if (device.currentScreenSize.isPhone) R.string.buyer_card_agreement_short else R.string.buyer_card_agreement
    val agreement = SpannableStringBuilder(res.phrase(pattern).put("card", card).format())
    if (refundPolicyLink != null) {
      agreement.append(' ').append(refundPolicyLink)
    }
    return agreement
  }
}
