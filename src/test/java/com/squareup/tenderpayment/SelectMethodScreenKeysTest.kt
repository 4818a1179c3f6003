package com.squareup.tenderpayment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each tender of a split gets its own select method key, and those keys still count as the
 * primary or secondary screen, so the payment view factory's PRIMARY/SECONDARY layouts show them.
 */
@RunWith(RobolectricTestRunner::class)
class SelectMethodScreenKeysTest {
  @Test fun perTenderKeysAreTheirScreensAndStayApart() {
    val second = SelectMethodScreenKeys.primaryScreenKey(2)
    val more = SelectMethodScreenKeys.secondaryScreenKey(2)

    assertNotEquals(SelectMethodScreenKeys.primaryScreenKey(1), second)
    assertTrue(SelectMethodScreenKeys.isPrimaryScreenKey(second))
    assertFalse(SelectMethodScreenKeys.isSecondaryScreenKey(second))
    assertTrue(SelectMethodScreenKeys.isSecondaryScreenKey(more))
    assertTrue(SelectMethodScreenKeys.matchesSelectMethodScreenKey(more))
    // The binding's key takes the screen's own key, so the screen stream finds that screen.
    assertEquals(second, SelectMethodScreenKeys.PRIMARY.cast(second))
  }
}
