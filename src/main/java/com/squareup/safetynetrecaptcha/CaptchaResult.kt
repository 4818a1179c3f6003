package com.squareup.safetynetrecaptcha

/**
 * Outcome of a reCAPTCHA check; only Success carries a token.
 */
sealed class CaptchaResult {
  /**
   * Holds the token returned by a successful verification.
   */
  data class Success(val token: String) : CaptchaResult()

  object NetworkError : CaptchaResult()

  object Error : CaptchaResult()
}
