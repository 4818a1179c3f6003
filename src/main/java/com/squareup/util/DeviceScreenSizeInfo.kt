package com.squareup.util

data class DeviceScreenSizeInfo(
  val isPortrait: Boolean,
  val isTablet: Boolean,
  val isTabletAtLeast10Inches: Boolean,
  val isWidescreen: Boolean,
  val isAndroidOWithBadAspectRatio: Boolean
) {
  /**
   * Throws IllegalArgumentException for a phone marked as a 10-inch tablet, so the derived flags
   * never see that combination.
   */
  init {
    require(isTablet || !isTabletAtLeast10Inches) {
      "isTablet==false, expected isTabletAtLeast10Inches to also be false."
    }
  }

  val isTabletLessThan10Inches: Boolean get() = isTablet && !isTabletAtLeast10Inches
  /**
   * True for any phone, and for a small tablet in portrait. It is false for a small tablet in
   * landscape and for any 10-inch tablet, and those are the cases where isMasterDetail is true.
   */
  val isPhoneOrPortraitLessThan10Inches: Boolean get() = isPhone || (isPortrait && isTabletLessThan10Inches)

  /**
   * True if we're in landscape, false if we're in portrait.
   */
  val isLandscape get() = !isPortrait

  /**
   * True if we're running on any phone, false if no.
   */
  val isPhone get() = !isTablet

  /**
   * True if we're running on any sort of tablet and the screen
   * is wide enough to qualify as "wide".
   */
  val isLongTablet get() = isTablet && isWidescreen

  /**
   * True if this tablet is both in landscape mode and wide
   * enough to count as a longTablet.
   */
  val isLandscapeLongTablet get() = isLandscape && isLongTablet

  /**
   * True if the horizontal size of the window is large enough to show both a master & detail view
   * side by side, as opposed to only one at a time.
   */
  val isMasterDetail get() = !isPhoneOrPortraitLessThan10Inches
}
