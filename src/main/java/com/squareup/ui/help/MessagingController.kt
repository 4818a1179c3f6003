/*
 * Declares the scoped contract for support messaging in the help area: view states, opening the
 * messaging screen, unread counts and capability checks. It also holds an injectable
 * implementation for when messaging is disabled. That implementation answers every capability
 * check with false and reports a badge count of zero. Its open, launch and count-update calls do
 * nothing, and messagingViewState is the only member that throws.
 */
package com.squareup.ui.help

import android.os.Handler
import io.reactivex.Observable
import javax.inject.Inject
import shadow.flow.Flow
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

interface MessagingController : Scoped {
  fun messagingViewState(requireInstall: Boolean): Observable<MessagingViewState>
  fun openMessagingActivity(messagingViewState: MessagingViewState)
  fun openMessagingActivity(
    messagingViewState: MessagingViewState,
    flow: Flow
  )

  /** @param count Number of unread messages. */
  fun updateUnreadMessagesCount(count: Int)

  /** Indicates that an unread messages count is needed. */
  fun getNotificationCount(successHandler: Handler)
  fun badgeCount(): Observable<Int>
  fun launchMessagingActivity()
  fun useHelpshift(): Boolean
  fun helpshiftSDKInstalled(): Boolean

  fun showMessagingIcon(): Boolean
  fun helpshiftConversationActive(): Boolean

  /** Disabled implementation of MessagingController. */
  class NoMessagingController @Inject constructor() : MessagingController {
    override fun messagingViewState(requireInstall: Boolean): Observable<MessagingViewState> {
      // This throws as soon as it is called, before any Observable exists, so the error is not
      // delivered through a subscriber's onError.
      throw NotImplementedError()
    }

    override fun openMessagingActivity(messagingViewState: MessagingViewState) {
    }

    override fun openMessagingActivity(
      messagingViewState: MessagingViewState,
      flow: Flow
    ) {
    }

    override fun launchMessagingActivity() {
    }

    /**
     * Nothing is posted to successHandler, so a caller waiting on it never gets a callback.
     */
    override fun getNotificationCount(successHandler: Handler) {
    }

    override fun updateUnreadMessagesCount(count: Int) {
    }

    override fun showMessagingIcon(): Boolean = false
    override fun useHelpshift(): Boolean = false
    override fun helpshiftSDKInstalled(): Boolean = false
    override fun helpshiftConversationActive(): Boolean = false
    /**
     * Emits one 0 and then completes, which matches false from showMessagingIcon.
     */
    override fun badgeCount(): Observable<Int> = Observable.just(0)
    override fun onEnterScope(scope: MortarScope) {
    }

    override fun onExitScope() {
    }
  }
}
