/*
 * Models one notification as an immutable value; @Parcelize generates Parcel code for it and every
 * nested type, so it can travel in a Bundle.
 */
package com.squareup.notificationcenterdata

import android.os.Parcelable
import com.squareup.communications.Message
import com.squareup.protos.client.ClientAction
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.Instant

@Parcelize data class Notification(
  val id: String,
  val requestToken: String,
  val title: String,
  val content: String,
  val state: State,
  val priority: Priority,
  val displayType: DisplayType,
  val destination: Destination,
  val source: Source,
  val createdAt: Instant,
  val messageType: Message.Type
) : Parcelable {

  @Parcelize enum class State : Parcelable { UNREAD, READ, DISMISSED }

  sealed class Priority : Parcelable {
    @Parcelize object Important : Priority()
    @Parcelize object General : Priority()
  }

  sealed class DisplayType : Parcelable {
    @Parcelize object WarningBanner : DisplayType()
    @Parcelize object Normal : DisplayType()
  }

  /**
   * Variants differ only in payload: a client action, a URL, both, a URL with dialog text, or
   * nothing for Nowhere.
   */
  sealed class Destination : Parcelable {
    @Parcelize data class ExternalUrl(
      val url: String,
      val openInBrowserDialogBody: String
    ) : Destination()

    @Parcelize data class UrlBackedSupportedClientAction(
      val clientAction: ClientAction,
      val url: String
    ) : Destination()

    @Parcelize data class SupportedClientAction(
      val clientAction: ClientAction
    ) : Destination()

    @Parcelize data class UnsupportedClientAction(
      val clientAction: ClientAction
    ) : Destination()

    @Parcelize data class UrlBackedUnsupportedClientAction(
      val clientAction: ClientAction,
      val url: String
    ) : Destination()

    @Parcelize object Nowhere : Destination()
  }
  /**
   * Source is stored as plain data; no code here branches on it.
   */
  @Parcelize enum class Source : Parcelable { LOCAL, REMOTE }
}
