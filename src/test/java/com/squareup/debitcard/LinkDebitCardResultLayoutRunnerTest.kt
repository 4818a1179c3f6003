/*
 * Drives LinkDebitCardResultLayoutRunner against the inflated result layout under Robolectric.
 * Each showRendering call pushes a LinkDebitCardResultScreen into the same view, and the test then
 * reads button text and visibility back from that view. Both renderings share one runner and one
 * view, so the second check sees the view as the first rendering left it.
 */
package com.squareup.debitcard

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.squareup.sdk.reader.api.R
import com.squareup.util.findById
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shadow.com.squareup.workflow.asViewRegistry
import shadow.com.squareup.workflow.ui.ContainerHints

@RunWith(RobolectricTestRunner::class)
class LinkDebitCardResultLayoutRunnerTest {
  /** A failed link offers another card on OK, which closes the flow; a blank title shows the spinner. */
  @Test fun failureOffersAnotherCardAndBlankTitleShowsLoading() {
    // An activity that has run through setup supplies the context for inflating; the layout is
    // inflated with a null parent, so the view stands alone without a container's layout params.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val view = LayoutInflater.from(activity).inflate(R.layout.link_debit_card_result_view, null)
    val runner = LinkDebitCardResultLayoutRunner(view)
    // showRendering needs container hints, so these wrap a view registry built from
    // RealVerifyCardChangeViewFactory.
    val hints = ContainerHints(RealVerifyCardChangeViewFactory().asViewRegistry())
    // Counts calls to onCancelLinkResultClicked; the primary and secondary callbacks do nothing,
    // so a click that landed on either would leave this at zero.
    var cancels = 0
    val failure = LinkDebitCardResultScreen(linkDebitCardFailed = true, actionBarTitle = "Link debit card",
        title = "Card not supported", showLearnMoreButton = true,
        onCancelLinkResultClicked = { cancels++ }, onPrimaryLinkButtonClicked = {},
        onSecondaryLinkButtonClicked = {})
    runner.showRendering(failure, hints)
    val ok = view.findById<Button>(R.id.instant_deposits_link_debit_card_ok_button)
    assertEquals("Try another debit card", ok.text.toString())
    assertEquals(View.VISIBLE, view.findById<View>(R.id.instant_deposits_link_debit_card_learn_more_button).visibility)
    ok.performClick()
    shadowOf(Looper.getMainLooper()).idle()   // re-enables the debounced clicks
    assertEquals(1, cancels)

    // copy keeps every other field of the failed rendering, so the emptied action bar title is the
    // only change between the two renderings.
    runner.showRendering(failure.copy(actionBarTitle = ""), hints)
    assertEquals(View.VISIBLE, view.findById<View>(R.id.instant_deposits_link_debit_card_progress).visibility)
    assertEquals(View.GONE, ok.visibility)
  }
}
