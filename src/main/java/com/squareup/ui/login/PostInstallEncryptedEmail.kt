package com.squareup.ui.login

import com.squareup.protos.client.multipass.DecryptEmailResponse
import io.reactivex.Maybe

/**
 * Source of an encrypted email that is available after install.
 */
interface PostInstallEncryptedEmail {
  /**
   * Null when no encrypted email is available.
   */
  val encryptedEmail: String?

  /** Decrypts the given encrypted email */
  fun decryptEmail(encryptedEmail: String): Maybe<DecryptEmailResponse>

  /** Clears the stored encrypted email */
  fun clearEncryptedEmail()

  /** An empty Post Install Email Source */
  object NoPostInstallLoginEncryptedEmail : PostInstallEncryptedEmail {
    override val encryptedEmail: String? = null

    // Maybe.never neither emits nor completes, so subscribers keep waiting instead of receiving an
    // empty result.
    override fun decryptEmail(encryptedEmail: String) = Maybe.never<DecryptEmailResponse>()

    override fun clearEncryptedEmail() {}
  }
}
