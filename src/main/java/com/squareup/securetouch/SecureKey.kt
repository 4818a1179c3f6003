package com.squareup.securetouch

/**
 * Keys of the secure touch keypad.
 */
enum class SecureKey {
  Cancel,
  Accessibility,
  Done,
  Clear,
  Delete,
  Zero,
  One,
  Two,
  Three,
  Four,
  Five,
  Six,
  Seven,
  Eight,
  Nine,
  EmptySpace,
  AccessibilityKeypadArea
  ;

  companion object {
    /**
     * Maps a keypad index to its key.
     */
    fun forKeypadIndex(index: Int) = when (index) {
      0 -> One
      1 -> Two
      2 -> Three
      3 -> Four
      4 -> Five
      5 -> Six
      6 -> Seven
      7 -> Eight
      8 -> Nine
      9 -> EmptySpace
      10 -> Zero
      11 -> Delete
      else -> error("Keypad index $index does not correspond to a secure touch key!")
    }
  }
}
