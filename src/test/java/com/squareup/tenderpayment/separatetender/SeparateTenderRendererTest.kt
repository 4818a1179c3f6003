/*
 * Renders a SeparateTenderState for a 10.00 USD total with a chosen entered amount and screen, and
 * takes the rendering in the CARD layer. It then checks the screen key, plus the Done flag or the
 * remaining amount in the data.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.container.PosLayering
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.tenderpayment.separatetender.SeparateTender.SeparateTenderData
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.CustomAmountSplit
import com.squareup.tenderpayment.separatetender.SeparateTenderState.SeparateTenderScreen.CustomEvenSplit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shadow.com.squareup.workflow.legacy.WorkflowInput
import shadow.com.squareup.workflow.legacy.WorkflowPool

/** The separate-tender screens: Done only for an amount above zero; the even split on its own key. */
@RunWith(RobolectricTestRunner::class)
class SeparateTenderRendererTest {
  private fun usd(cents: Long) = Money(cents, CurrencyCode.USD)

  /**
   * The first amount is 1000 minus the entered cents, 750 when 250 is entered, and the even-split
   * case expects exactly that as amountRemainingAfterAmountEntered.
   */
  private fun render(entered: Long, screen: SeparateTenderState.SeparateTenderScreen) =
    SeparateTenderRenderer().render(
        SeparateTenderState(usd(1000 - entered), 4, usd(entered), usd(1000), usd(1000), emptyList(), emptyList(), screen),
        WorkflowInput.disabled(), WorkflowPool()
    ).getValue(PosLayering.CARD)

  @Test fun doneNeedsAnAmountAboveZero() {
    // Zero cents entered on the custom amount screen leaves Done off, while 250 turns it on.
    val none = render(0, CustomAmountSplit)
    assertEquals(SeparateTender.KEY, none.key)
    assertEquals(false, (none.data as SeparateTenderData).isDoneEnabled)
    assertEquals(true, (render(250, CustomAmountSplit).data as SeparateTenderData).isDoneEnabled)
    // The same state on the even split screen comes back under EVEN_SPLIT_KEY rather than KEY, and
    // the 750 passes through as the remaining amount.
    val even = render(250, CustomEvenSplit)
    assertEquals(SeparateTender.EVEN_SPLIT_KEY, even.key)
    assertEquals(usd(750), (even.data as SeparateTenderData).amountRemainingAfterAmountEntered)
  }
}
