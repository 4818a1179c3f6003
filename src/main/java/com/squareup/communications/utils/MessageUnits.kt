/*
 * Converts a message-service MessageUnit proto into the app's Message model. The tokens are copied
 * unchanged. State and message class are translated by the private when-mappings, and the content
 * property picks which format becomes the message body.
 */
package com.squareup.communications.utils

import com.squareup.communications.Message
import com.squareup.protos.messageservice.service.MessageClass
import com.squareup.protos.messageservice.service.MessageUnit
import com.squareup.protos.messageservice.service.State
import org.threeten.bp.Instant

/**
 * Converts a MessageUnit to a Message, reading created_at as epoch milliseconds. It maps
 * DO_NOT_USE_MESSAGE_CLASS to Unsupported.
 */
fun MessageUnit.toMessage() = Message(
    message_unit_token,
    request_token,
    content,
    state.toMessageState(),
    message_class.toType(),
    Instant.ofEpochMilli(created_at)
)

/**
 * This has no else branch, so it must cover every State constant; adding a constant to State stops
 * this from compiling until it is mapped here.
 */
private fun State.toMessageState(): Message.State = when (this) {
    State.UNREAD -> Message.State.Unread
    State.READ -> Message.State.Read
    State.DISMISSED -> Message.State.Dismissed
}

/**
 * Unlike the state mapping, any class not listed here, including ones added later, falls through
 * to Unsupported instead of failing to compile.
 */
private fun MessageClass.toType(): Message.Type = when (this) {
    MessageClass.ALERT_COMPLETE_ORDERS -> Message.Type.AlertToCompleteOrders
    MessageClass.ALERT_CUSTOMER_COMMS -> Message.Type.AlertCustomerComms
    MessageClass.ALERT_HIGH_PRIORITY -> Message.Type.AlertHighPriority
    MessageClass.ALERT_RESOLVE_DISPUTE -> Message.Type.AlertResolveDispute
    MessageClass.ALERT_SETUP_POS -> Message.Type.AlertSetupPos
    MessageClass.ALERT_SUPPORT_CENTER -> Message.Type.AlertSupportCenter
    MessageClass.MARKETING_TO_CUSTOMERS_YOU_WANT_TO_ACQUIRE -> Message.Type.MarketingToCustomersYouWantToAcquire
    MessageClass.MARKETING_TO_YOUR_EXISTING_CUSTOMERS -> Message.Type.MarketingToYourExistingCustomers
    MessageClass.NON_URGENT_BUSINESS_NOTICES_FOR_SELLERS -> Message.Type.NonUrgentBusinessNoticesForSellers
    else -> Message.Type.Unsupported
}

/**
 * Picks one content source in priority order. The notification format is used only when both its
 * title and its body are non-null and non-empty. Otherwise the default format is used if its body
 * is non-empty, and otherwise UnsupportedContent is returned. For example, a notification format
 * with title "Hi" but an empty body is skipped in favour of the default format.
 */
private val MessageUnit.content: Message.Content
    get() {
        return if (notification_message_format != null && !notification_message_format.title.isNullOrEmpty()
            && !notification_message_format.body.isNullOrEmpty()
        ) {
            // The condition above has already checked that these values are non-null, so the !!
            // assertions here succeed. The url, client_action and browser_dialog_body fields are
            // passed through without checks.
            val format = notification_message_format!!
            Message.Content.NotificationContent(
                format.title!!, format.body!!,
                format.url,
                format.client_action,
                format.browser_dialog_body
            )
        } else {
            if (default_format != null && !default_format.body.isNullOrEmpty()) {
                Message.Content.DefaultContent(default_format.body!!)
            } else {
                Message.Content.UnsupportedContent
            }
        }
    }
