/*
 * Bound, mutable property reference to featurePointer on one SecureSessionFeatureV2 instance; get
 * and set cast the stored receiver back and access the property directly.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_securesession_feature_t
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SecureSessionFeatureV2ResetIfInitilized1(
  receiver: SecureSessionFeatureV2
) : MutablePropertyReference0Impl(
    receiver,
    SecureSessionFeatureV2::class.java,
    "featurePointer",
    "getFeaturePointer()Lcom/squareup/cardreader/lcr/SWIGTYPE_p_cr_securesession_feature_t;",
    0
) {
  public override fun get(): Any? =
      (receiver as SecureSessionFeatureV2).featurePointer

  /**
   * A null or differently typed value makes the cast throw.
   */
  public override fun set(value: Any?) {
    (receiver as SecureSessionFeatureV2).featurePointer =
        value as SWIGTYPE_p_cr_securesession_feature_t
  }
}
