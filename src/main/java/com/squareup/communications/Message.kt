/*
 * Holds one communication message as a Parcelable value, so it can be passed through Android
 * bundles and intents. Its state, kind and payload are sealed hierarchies, and every subtype
 * carries its own @Parcelize so any combination can be written to a Parcel.
 */
package com.squareup.communications

import android.os.Parcelable
import com.squareup.protos.client.ClientAction
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.Instant

/**
 * A generic data type for representing communication messages.
 */
@Parcelize
data class Message(
  val id: String,
  val requestToken: String,
  val content: Content,
  val state: State,
  val type: Type,
  val createdAt: Instant
) : Parcelable {
  /**
   * Sealed with payload-free objects, so a when over State is exhaustive across Unread, Read and
   * Dismissed without an else branch.
   */
  sealed class State : Parcelable {
    @Parcelize
    object Unread : State()
    @Parcelize
    object Read : State()
    @Parcelize
    object Dismissed : State()
  }

  /**
   * An exhaustive when over Type must also handle Unsupported alongside the nine named kinds.
   */
  sealed class Type : Parcelable {
    @Parcelize
    object AlertCustomerComms : Type()
    @Parcelize
    object AlertHighPriority : Type()
    @Parcelize
    object AlertResolveDispute : Type()
    @Parcelize
    object AlertSetupPos : Type()
    @Parcelize
    object AlertSupportCenter : Type()
    @Parcelize
    object MarketingToCustomersYouWantToAcquire : Type()
    @Parcelize
    object MarketingToYourExistingCustomers : Type()
    @Parcelize
    object NonUrgentBusinessNoticesForSellers : Type()
    @Parcelize
    object AlertToCompleteOrders : Type()
    @Parcelize
    object Unsupported: Type()
  }

  sealed class Content : Parcelable {
    @Parcelize
    object UnsupportedContent : Content()

    @Parcelize
    data class DefaultContent(
      val body: String
    ) : Content()

    /**
     * The last three fields default to null, so consumers must handle a notification with only a
     * title and body.
     */
    @Parcelize
    data class NotificationContent(
      val title: String,
      val body: String,
      val url: String? = null,
      val clientAction: ClientAction? = null,
      val openInBrowserDialogBody: String? = null
    ) : Content()
  }
}
