/*
 * Carries what a card read reports (brand, last four digits, name, EMV application, magswipe track
 * bitmask and cardholder verification result) and answers questions about it. The secondary
 * constructors map a numeric issuer code or a short code to a Card.Brand through the companion
 * helpers, then delegate to the primary one. Track checks test single bits of the mask, and the
 * signature check reads the converted verification result.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrCardholderVerificationPerformed
import com.squareup.cardreader.lcr.CrCardholderVerificationPerformed.CR_CARDHOLDER_VERIFICATION_PERFORMED_OFFLINE_ENCIPHERED_PIN_AND_SIGNATURE
import com.squareup.cardreader.lcr.CrCardholderVerificationPerformed.CR_CARDHOLDER_VERIFICATION_PERFORMED_OFFLINE_PLAINTEXT_PIN_AND_SIGNATURE
import com.squareup.cardreader.lcr.CrCardholderVerificationPerformed.CR_CARDHOLDER_VERIFICATION_PERFORMED_SIGNATURE
import com.squareup.cardreader.lcr.CrMagswipeTrackTypeBitmask
import shadow.com.squareup.Card

class CardInfo(
    val brand: Card.Brand,
    val last4: String,
    val name: String,
    val application: EmvApplication?,
    val magSwipeTrackMask: Int?,
    cvmPerformedCode: Int?
) {
  /**
   * Converted once at construction and left null when no code was given.
   */
  val cvmPerformed: CrCardholderVerificationPerformed? =
      if (cvmPerformedCode == null) null
      else CrCardholderVerificationPerformed.swigToEnum(cvmPerformedCode)

  constructor(
    brandIdCode: Int,
    last4: String,
    name: String,
    application: EmvApplication,
    magSwipeTrackMask: Int,
    cvmPerformedCode: Int
  ) : this(issuerIdToBrand(brandIdCode), last4, name, application, magSwipeTrackMask, cvmPerformedCode)


  constructor(
      brandShortCode: String,
      last4: String,
      name: String,
      application: EmvApplication,
      magSwipeTrackMask: Int,
      cvmPerformedCode: Int
  ) : this(shortCodeToBrand(brandShortCode), last4, name, application, magSwipeTrackMask,
      cvmPerformedCode)

  fun hasTrack1Data(): Boolean {
    // The mask must be non-null and have the track-one bit set; a null mask returns false.
    return magSwipeTrackMask != null && magSwipeTrackMask and CrMagswipeTrackTypeBitmask.CR_MAGSWIPE_TRACK_TYPE_BITMASK_ONE.swigValue() ==
        CrMagswipeTrackTypeBitmask.CR_MAGSWIPE_TRACK_TYPE_BITMASK_ONE.swigValue()
  }

  fun hasTrack2Data(): Boolean {
    return magSwipeTrackMask != null && magSwipeTrackMask and CrMagswipeTrackTypeBitmask.CR_MAGSWIPE_TRACK_TYPE_BITMASK_TWO.swigValue() ==
        CrMagswipeTrackTypeBitmask.CR_MAGSWIPE_TRACK_TYPE_BITMASK_TWO.swigValue()
  }

  /**
   * Only the three verification results that include a signature return true; a null or any other
   * result returns false.
   */
  fun requiresSignature(): Boolean {
    if (cvmPerformed == null) {
      return false
    }
    when (cvmPerformed) {
      CR_CARDHOLDER_VERIFICATION_PERFORMED_OFFLINE_PLAINTEXT_PIN_AND_SIGNATURE,
      CR_CARDHOLDER_VERIFICATION_PERFORMED_OFFLINE_ENCIPHERED_PIN_AND_SIGNATURE,
      CR_CARDHOLDER_VERIFICATION_PERFORMED_SIGNATURE -> return true
      else -> {}
    }
    return false
  }

  companion object {
    @JvmStatic
    fun issuerIdToBrand(brandIdCode: Int): Card.Brand {
      // toByte keeps only the low eight bits, so 257 maps to the same brand as 1.
      return Card.Brand.fromSqLinkCode(brandIdCode.toByte())
    }

    @JvmStatic
    fun shortCodeToBrand(shortCode: String): Card.Brand {
      return Card.Brand.fromShortCode(shortCode)
    }
  }
}
