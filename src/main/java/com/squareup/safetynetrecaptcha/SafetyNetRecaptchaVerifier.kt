package com.squareup.safetynetrecaptcha

import io.reactivex.Single

/**
 * Each call yields one CaptchaResult, as Single allows.
 */
interface SafetyNetRecaptchaVerifier {
  /**
   * Verifies the user using reCAPTCHA. If the user passes verification, the result will be
   * [CaptchaResult.Success] and will contain a token.
   */
  fun verifyWithRecaptcha(apiKey: String): Single<CaptchaResult>
}
