/*
 * Decrypts the encrypted email saved from the install referral through the public API.
 * encryptedEmail reads the stored setting and clearEncryptedEmail removes it. decryptEmail sends
 * the request and waits at most three seconds. It drops server failures and keeps only responses
 * whose decrypted email passes Emails.isValid. It logs an analytics action for each checked
 * response and delivers on the main scheduler.
 */
package com.squareup.ui.login

import com.squareup.analytics.Analytics
import com.squareup.analytics.RegisterActionName
import com.squareup.protos.client.multipass.DecryptEmailRequest
import com.squareup.protos.client.multipass.DecryptEmailResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.server.PublicApiService
import com.squareup.settings.LocalSetting
import com.squareup.text.Emails
import com.squareup.thread.Main
import io.reactivex.Maybe
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Reads the encrypted email stored from the install referral and decrypts it through the
 * public API, emitting the response only when it holds a valid email address.
 */
class RealPostInstallEncryptedEmail @Inject constructor(
  @Main private val mainScheduler: Scheduler,
  private val publicService: PublicApiService,
  private val postInstallEncryptedEmailSetting: LocalSetting<PostInstallEncryptedEmailFromReferral>,
  private val analytics: Analytics
) : PostInstallEncryptedEmail {

  /**
   * Null when the setting holds no stored value.
   */
  override val encryptedEmail: String?
    get() = postInstallEncryptedEmailSetting.get()?.encryptedEmail

  override fun clearEncryptedEmail() {
    postInstallEncryptedEmailSetting.remove()
  }

  override fun decryptEmail(encryptedEmail: String): Maybe<DecryptEmailResponse> {
    // A ShowFailure result and an invalid email both end as an empty Maybe, with no error. If no
    // result arrives within three seconds, the timeout signals an error instead.
    return publicService.decryptEmail(
        DecryptEmailRequest.Builder()
            .encrypted_email(encryptedEmail)
            .build()
    )
      .successOrFailure()
      .timeout(3, TimeUnit.SECONDS)
      .flatMapMaybe { t ->
        when (t) {
          is SuccessOrFailure.HandleSuccess ->
            Maybe.just(t.response)
          is SuccessOrFailure.ShowFailure ->
            Maybe.empty()
        }
      }
      .filter {
        // Logging happens inside the filter, so only responses that reach it are counted: server
        // failures and timeouts log nothing.
        isValid(it).also { isValid ->
          logAnalytics(isValid)
        }
      }
      .observeOn(mainScheduler)
  }

  private fun isValid(response: DecryptEmailResponse): Boolean {
    return Emails.isValid(response.decrypted_email)
  }

  private fun logAnalytics(isValid: Boolean) {
    analytics.logAction(
      if (isValid) {
        RegisterActionName.SIGN_IN_SHOWED_EMAIL
      } else {
        RegisterActionName.SIGN_IN_DECRYPT_FAIL
      }
    )
  }
}
