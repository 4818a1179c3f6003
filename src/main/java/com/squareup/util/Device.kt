package com.squareup.util

import io.reactivex.Observable

/**
 * Each deprecated property below reads currentScreenSize again, so combining two of them may mix
 * two snapshots. Read currentScreenSize once and test its fields instead.
 */
interface Device {
  val screenSize: Observable<DeviceScreenSizeInfo>
  /**
   * The size info at the moment of the call. Use screenSize to follow later changes.
   */
  val currentScreenSize: DeviceScreenSizeInfo

  /**
   * The deprecated getters only delegate to DeviceScreenSizeInfo, so their results always match
   * its derived properties.
   */
  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isTabletLessThan10Inches: Boolean get() = currentScreenSize.isTabletLessThan10Inches

  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isPhoneOrPortraitLessThan10Inches: Boolean get() = currentScreenSize.isPhoneOrPortraitLessThan10Inches

  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isPortrait: Boolean get() = currentScreenSize.isPortrait

  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isLandscape: Boolean get() = currentScreenSize.isLandscape

  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isPhone: Boolean get() = currentScreenSize.isPhone

  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isTablet: Boolean get() = currentScreenSize.isTablet

  /**
   * Only true when isTablet is also true, because DeviceScreenSizeInfo refuses any other
   * combination.
   */
  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isTabletAtLeast10Inches: Boolean get() = currentScreenSize.isTabletAtLeast10Inches

  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isLongTablet: Boolean get() = currentScreenSize.isLongTablet

  /**
   * [isLandscape] but on screens that count as a long tablet.
   */
  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isLandscapeLongTablet: Boolean get() = currentScreenSize.isLandscapeLongTablet

  /**
   * True if the window is wide enough to display master-detail,
   * false if not.
   *
   * Delegates to [DeviceScreenSizeInfo.isMasterDetail]
   */
  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isMasterDetail: Boolean get() = currentScreenSize.isMasterDetail

  /**
   * True only if we're running on Android O with a heightPixels / widthPixels
   * aspect ratio that is too tall or too wide.
   */
  @Deprecated(message = "Use screenSize or currentScreenSize instead.")
  val isAndroidOWithBadAspectRatio: Boolean get() = currentScreenSize.isAndroidOWithBadAspectRatio
}
