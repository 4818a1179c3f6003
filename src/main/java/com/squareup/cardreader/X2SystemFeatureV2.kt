/*
 * Holds a native system-feature pointer and sets the hardware platform feature to docked or
 * undocked from a Boolean. initialize() must assign the pointer before setDocked() runs, or the
 * lateinit access throws.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrsHardwarePlatformFeature
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_system_t
import com.squareup.cardreader.lcr.SystemFeatureNative

class X2SystemFeatureV2 {

  lateinit var featurePointer: SWIGTYPE_p_cr_system_t

  private fun initialize(systemFeaturePointer: SWIGTYPE_p_cr_system_t) {
    this.featurePointer = systemFeaturePointer;
  }

  private fun setDocked(isDocked: Boolean) {
    // true selects BRAN_DOCKED and false selects BRAN_UNDOCKED.
    if (isDocked) {
      SystemFeatureNative.cr_system_set_hardware_platform_feature(featurePointer,
          CrsHardwarePlatformFeature.CRS_HARDWARE_PLATFORM_FEATURE_BRAN_DOCKED);
    } else {
      SystemFeatureNative.cr_system_set_hardware_platform_feature(featurePointer,
          CrsHardwarePlatformFeature.CRS_HARDWARE_PLATFORM_FEATURE_BRAN_UNDOCKED);
    }
  }
}
