/*
 * Declares asynchronous card-linking and email-resending operations, each answering with one
 * State. State holds a progress enum per operation, an optional failure message and three flags.
 */
package com.squareup.debitcard

import com.squareup.protos.client.instantdeposits.LinkCardRequest
import com.squareup.receiving.FailureMessage
import io.reactivex.Single

interface DebitCardSettings {
  fun linkCard(linkCardRequest: LinkCardRequest): Single<State>

  fun resendEmail(): Single<State>

  enum class LinkCardState {
    INITIAL,
    PENDING,
    SUCCESS,
    FAILURE
  }

  enum class ResendEmailState {
    INITIAL,
    SENT,
    ALREADY_VERIFIED,
    FAILURE
  }

  /**
   * Every property has a default, so State() means nothing attempted and no failure.
   */
  data class State(
    @JvmField val linkCardState: LinkCardState = LinkCardState.INITIAL,
    @JvmField val resendEmailState: ResendEmailState = ResendEmailState.INITIAL,
    @JvmField val failureMessage: FailureMessage? = null,
    @JvmField val cardUnsupported: Boolean = false,
    @JvmField val clientUpgradeRequired: Boolean = false,
    @JvmField val attemptFailed: Boolean = false
  )
}
