/*
 * Derives plain strings from a notification destination: a name for its client action, its URL,
 * and a browser dialog body. Each property switches on the destination's subtype and falls back to
 * an empty string where that subtype carries no such value. Client action names come from a
 * private lookup that checks the action's fields in a fixed order.
 */
@file:JvmName("DestinationsKt")

package com.squareup.notificationcenterdata.utils

import com.squareup.notificationcenterdata.Notification
import com.squareup.protos.client.ClientAction

/**
 * Only the four client-action subtypes yield a name; for example, a SupportedClientAction whose
 * action has view_invoice set gives "ViewInvoice", while ExternalUrl and Nowhere give an empty
 * string.
 */
val Notification.Destination.clientActionString: String
  get() = when (this) {
    is Notification.Destination.UrlBackedSupportedClientAction -> clientAction.getString()
    is Notification.Destination.SupportedClientAction -> clientAction.getString()
    is Notification.Destination.UnsupportedClientAction -> clientAction.getString()
    is Notification.Destination.UrlBackedUnsupportedClientAction -> clientAction.getString()
    is Notification.Destination.ExternalUrl -> ""
    is Notification.Destination.Nowhere -> ""
  }

/**
 * Url-backed client actions and ExternalUrl return their url; the rest return an empty string.
 */
val Notification.Destination.urlString: String
  get() = when (this) {
    is Notification.Destination.UrlBackedSupportedClientAction -> url
    is Notification.Destination.SupportedClientAction -> ""
    is Notification.Destination.UnsupportedClientAction -> ""
    is Notification.Destination.UrlBackedUnsupportedClientAction -> url
    is Notification.Destination.ExternalUrl -> url
    is Notification.Destination.Nowhere -> ""
  }

/**
 * Only an ExternalUrl can supply the body; any other subtype, or a null body, yields an empty
 * string.
 */
val Notification.Destination.browserDialogBody: String
  get() = (this as? Notification.Destination.ExternalUrl)?.openInBrowserDialogBody ?: ""

/**
 * The first non-null field in this order wins, so an action with both view_invoices_applet and
 * view_invoice set reports "ViewInvoicesApplet"; with none set the result is empty.
 */
private fun ClientAction.getString(): String {
  return when {
    view_checkout_applet != null -> "ViewCheckoutApplet"
    view_orders_applet != null -> "ViewOrdersApplet"
    view_invoices_applet != null -> "ViewInvoicesApplet"
    view_all_invoices != null -> "ViewAllInvoices"
    view_invoice != null -> "ViewInvoice"
    view_transactions_applet != null -> "ViewTransactionsApplet"
    view_reports_applet != null -> "ViewReportsApplet"
    view_sales_report != null -> "ViewSalesReport"
    view_all_disputes != null -> "ViewAllDisputes"
    view_dispute != null -> "ViewDispute"
    view_deposits_applet != null -> "ViewDepositsApplet"
    view_all_deposits != null -> "ViewAllDeposits"
    view_customers_applet != null -> "ViewCustomersApplet"
    view_customer_message_center != null -> "ViewCustomerMessageCenter"
    view_customer_conversation != null -> "ViewCustomerConversation"
    view_items_applet != null -> "ViewItemsApplet"
    create_item != null -> "CreateItem"
    view_settings_applet != null -> "ViewSettingsApplet"
    view_bank_account != null -> "ViewBankAccount"
    view_support_applet != null -> "ViewSupportApplet"
    view_support_message_center != null -> "ViewSupportMessageCenter"
    view_tutorials_and_tours != null -> "ViewTutorialsAndTours"
    view_deposits_settings != null -> "ViewDepositsSettings"
    view_overdue_invoices != null -> "ViewOverdueInvoices"
    view_free_processing != null -> "ViewFreeProcessing"
    else -> ""
  }
}
