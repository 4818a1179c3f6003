/*
 * Attaches a real SignCoordinator to sign_view, inflated in a Robolectric activity, and checks its
 * first render for a card payment. The screen data arrives as a single item on an RxJava 1
 * Observable, while the Device handed to AgreementBuilder uses RxJava 2. The event handler records
 * only updateSignature calls. After attach, the label holds the Visa wording with the refund link,
 * Done follows doneButtonEnabled, Clear is disabled, and one null signature has been reported.
 */
package com.squareup.ui.buyer.signature

import android.app.Activity
import android.os.Looper
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.squareup.log.OhSnapLogger
import com.squareup.money.MoneyLocaleHelper
import com.squareup.payment.RequiresCardAgreement
import com.squareup.protos.common.CurrencyCode
import com.squareup.sdk.reader.api.R
import com.squareup.signature.SignatureAsJson
import com.squareup.text.SelectableTextScrubber
import com.squareup.util.Device
import com.squareup.util.DeviceScreenSizeInfo
import com.squareup.util.Res
import com.squareup.util.findById
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.Observable
import shadow.com.squareup.Card
import shadow.com.squareup.picasso.LruCache

@RunWith(RobolectricTestRunner::class)
class SignCoordinatorTest {
  @Test fun cardPaymentShowsTheAgreementWithRefundLinkAndEnablesDone() {
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val view = LayoutInflater.from(activity).inflate(R.layout.sign_view, null)
    activity.setContentView(view)
    // Runs the work the main looper has queued since setup and setContentView, before the
    // coordinator attaches.
    shadowOf(Looper.getMainLooper()).idle()
    val device = object : Device {
      override val currentScreenSize = DeviceScreenSizeInfo(false, false, false, false, false)
      override val screenSize: io.reactivex.Observable<DeviceScreenSizeInfo> =
        io.reactivex.Observable.just(currentScreenSize)
    }
    val payment = object : RequiresCardAgreement {
      override fun getCard() = Card.Builder().pan("4111111111111111").brand(Card.Brand.VISA).build()
    }
    // A phone-sized device and a card payment give the short card wording. The expected link text,
    // "View Refund Policy", differs from returnPolicy, so the label takes the link wording from
    // resources rather than from the policy text.
    val data = SignScreenData(Res.RealRes(activity.resources), "$12.00", false,
        doneButtonEnabled = true, returnPolicy = "No refunds", cardPayment = payment)
    val signatures = mutableListOf<SignatureAsJson?>()
    val handler = object : SignCoordinator.EventHandler {
      override fun clearTip() {}
      override fun onCancelButtonPressed() {}
      override fun setCustomTip(tip: CharSequence) {}
      override fun setTip(index: Int) {}
      override fun showRefundPolicy() {}
      override fun signatureActions(signatureViewIsClearable: Boolean) {}
      // Every update is kept, nulls included, so the test can count exactly how many arrive.
      override fun updateSignature(signature: SignatureAsJson?) { signatures += signature }
      override fun finish() {}
    }
    // Both providers fail with error() if called, so the test passes only if no tip entry is
    // built.
    val moneyLocaleHelper = MoneyLocaleHelper(Provider<SelectableTextScrubber> { error("no tip") },
        Provider<DigitsKeyListener> { error("no tip") }, CurrencyCode.USD)

    SignCoordinator(Observable.just(data), handler, LruCache(activity), OhSnapLogger { _, _ -> },
        AgreementBuilder(device), moneyLocaleHelper, CurrencyCode.USD).attach(view)

    assertEquals("I agree to pay the total above with Visa \u2022\u2022\u2022\u2022 1111. View Refund Policy",
        view.findById<TextView>(R.id.agreement_label).text.toString())
    assertTrue(view.findById<Button>(R.id.sign_done_button).isEnabled)
    assertFalse(view.findById<Button>(R.id.sign_clear_button).isEnabled)
    // A new signature pad reports exactly one empty signature on attach.
    assertEquals(listOf<SignatureAsJson?>(null), signatures)
  }
}
