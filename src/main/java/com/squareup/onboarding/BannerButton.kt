package com.squareup.onboarding

import android.content.res.Resources

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting

import com.squareup.sdk.reader.api.R

/**
 * A button to be put on a banner.
 */
data class BannerButton(@VisibleForTesting val kind: Kind) {
  enum class Kind(
    @StringRes internal val callToAction: Int, @StringRes internal val subtitle: Int,
    @StringRes internal val url: Int?
  ) {
    /**
     * Zero ids mark "no button". Check isPresent before calling subtitle or callToAction, because
     * getString throws for id 0.
     */
    NONE(0, 0, null),
    ACTIVATE_ACCOUNT(
        R.string.activation_account_title, R.string
        .activation_call_to_action_no_free_reader, null
    ),
    FINALIZE_ACCOUNT_SETUP(R.string.finalize_account_setup, R.string.world_finish_account_subtitle, null),
    LINK_BANK_ACCOUNT_IN_APP(R.string.add_bank_account, R.string.bank_call_to_action, null),
    /**
     * This is the only kind with a url resource, so url() returns non-null only here.
     */
    LINK_BANK_ACCOUNT_ON_WEB(R.string.add_bank_account, R.string.bank_call_to_action, R.string.link_bank_account_url)
  }

  /**
   * Computed once, when the button is built. Only NONE hides the banner button.
   */
  val isPresent: Boolean = kind != Kind.NONE

  /**
   * Text to be displayed on the banner, like "Activate your bank account."
   */
  fun subtitle(resources: Resources): String {
    return resources.getString(kind.subtitle)
  }

  /**
   * Text to be displayed on the button, like "Activate".
   */
  fun callToAction(resources: Resources): String {
    return resources.getString(kind.callToAction)
  }

  /**
   * A fully qualified URL for web activation, `null` if activation is handled in-app.
   */
  fun url(resources: Resources): String? {
    return kind.url?.let { resources.getString(it) }
  }
}
