/*
 * Checks how the card preview formats the card number in its pan text view: one full number, then
 * two last-four values set in turn on the same view.
 */
package com.squareup.balance.core.views.cardpreview

import android.widget.TextView
import com.squareup.balance.core.views.cardpreview.SquareCardPreview.PanText.Full
import com.squareup.balance.core.views.cardpreview.SquareCardPreview.PanText.Last4
import com.squareup.sdk.reader.api.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SquareCardPreviewTest {
  @Test fun theCardNumberIsShownInBlocksOfFourOrAsItsLastFour() {
    val card = SquareCardPreview(RuntimeEnvironment.getApplication())
    val pan = card.findViewById<TextView>(R.id.pan)!!

    // Thirteen digits are grouped in fours from the left, so the last group holds the single
    // leftover "3".
    card.setPan(Full("1234567890123"))
    assertEquals("1234 5678 9012 3", pan.text.toString())
    // A blank last-four shows both groups as dots, the same as when no digits are known.
    card.setPan(Last4(" "))
    assertEquals("•••• ••••", pan.text.toString())
    card.setPan(Last4("4242"))
    assertEquals("•••• 4242", pan.text.toString())
  }
}
