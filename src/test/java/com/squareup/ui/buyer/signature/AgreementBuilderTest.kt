/*
 * Checks the card payment agreement text that AgreementBuilder produces from the real app
 * resources, once for a phone and once for a tablet. The builder helper fakes Device with a fixed
 * screen size whose second and third flags follow tablet, and emits that size once through
 * screenSize. On a phone with a Visa card, the card is named by brand and last four digits and the
 * link text follows. On a tablet with no payment and no link, the generic wording is used.
 */
package com.squareup.ui.buyer.signature

import com.squareup.payment.RequiresCardAgreement
import com.squareup.util.Device
import com.squareup.util.DeviceScreenSizeInfo
import com.squareup.util.Res
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import shadow.com.squareup.Card

@RunWith(RobolectricTestRunner::class)
class AgreementBuilderTest {
  private val res = Res.RealRes(RuntimeEnvironment.getApplication().resources)

  private fun builder(tablet: Boolean) = AgreementBuilder(object : Device {
    override val currentScreenSize = DeviceScreenSizeInfo(false, tablet, tablet, false, false)
    override val screenSize: Observable<DeviceScreenSizeInfo> = Observable.just(currentScreenSize)
  })

  @Test fun phoneNamesTheCardInShortThenTheRefundPolicyLink() {
    val payment = object : RequiresCardAgreement {
      // The last four digits of this number, 1111, are what the agreement prints after the four
      // bullets.
      override fun getCard() = Card.Builder().pan("4111111111111111").brand(Card.Brand.VISA).build()
    }
    assertEquals("I agree to pay the total above with Visa \u2022\u2022\u2022\u2022 1111. View refund policy",
        builder(false).buildCardPaymentAgreementForDevice(payment, "View refund policy", res).toString())
  }

  @Test fun tabletWithoutCardPaymentOrLink() {
    // Null payment and null link are accepted; the text then names "my card" and ends without a
    // link.
    assertEquals("I agree to pay the total above with my card according to my card issuer agreement.",
        builder(true).buildCardPaymentAgreementForDevice(null, null, res).toString())
  }
}
