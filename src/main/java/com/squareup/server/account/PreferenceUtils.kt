/*
 * Turns a PreferencesRequest into a Preferences and overlays it on existing Preferences, copying
 * each setting field by field. Custom tip percentages arrive as a JSON array of strings and are
 * parsed into doubles through a shared Gson instance. Bad input is logged remotely rather than
 * thrown. EMPTY_PREFERENCES offers a defaults-populated starting value.
 */
package com.squareup.server.account

import com.squareup.logging.RemoteLog
import com.squareup.server.account.protos.Preferences
import com.squareup.server.account.protos.PreferencesRequest
import com.squareup.util.Percentage
import kotlin.jvm.JvmField
import shadow.com.google.gson.Gson
import shadow.com.google.gson.JsonParseException

object PreferenceUtils {
  /**
   * Built once when the object is loaded, from an empty builder passed through populateDefaults,
   * and shared by every reader.
   */
  @JvmField val EMPTY_PREFERENCES = Preferences.Builder().build().populateDefaults()
}

/**
 * One Gson instance reused by every listFromJson call.
 */
private val gson = Gson()

/**
 * Overlays the values of [overlay] onto this [Preferences].
 */
fun Preferences.overlayPreferences(overlay: PreferencesRequest): Preferences {
  return this.overlay(overlay.toPreferences())
}

/**
 * Fields copy one to one except in two cases. The custom tip percentages are parsed from JSON.
 * requires_employee_logout_after_completed_transaction feeds the setter with the
 * employee_management_ prefix. If parsing fails, orEmpty turns the null into an empty list.
 */
private fun PreferencesRequest.toPreferences(): Preferences {
  return Preferences.Builder()
      .tipping_enabled(this.tipping_enabled)
      .tipping_use_custom_percentages(this.tipping_use_custom_percentages)
      .tipping_use_manual_tip_entry(this.tipping_use_manual_tip_entry)
      .tipping_custom_percentages(listFromJson(tipping_custom_percentages).orEmpty())
      .skip_signature(this.skip_signature)
      .store_and_forward_enabled(this.store_and_forward_enabled)
      .store_and_forward_single_transaction_limit(this.store_and_forward_single_transaction_limit)
      .use_curated_image_for_receipt(this.use_curated_image_for_receipt)
      .use_separate_tipping_screen(this.use_separate_tipping_screen)
      .open_tickets_enabled(this.open_tickets_enabled)
      .use_paper_signature(this.use_paper_signature)
      .for_paper_signature_always_print_customer_copy(this.for_paper_signature_always_print_customer_copy)
      .for_paper_signature_use_quick_tip_receipt(this.for_paper_signature_use_quick_tip_receipt)
      .for_paper_signature_print_additional_auth_slip(this.for_paper_signature_print_additional_auth_slip)
      .employee_management_enabled_for_account(this.employee_management_enabled_for_account)
      .employee_management_enabled_for_device(this.employee_management_enabled_for_device)
      .employee_management_inactivity_timeout(this.employee_management_inactivity_timeout)
      .employee_management_tracking_level(this.employee_management_tracking_level)
      .employee_management_requires_employee_logout_after_completed_transaction(
          this.requires_employee_logout_after_completed_transaction)
      .use_allow_swipe_for_chip_cards(this.use_allow_swipe_for_chip_cards)
      .tipping_calculation_phase(this.tipping_calculation_phase)
      .custom_tender_options_proto(this.custom_tender_options_proto)
      .skip_signature_always(this.skip_signature_always)
      .use_open_tickets_menu_as_home_screen(this.use_open_tickets_menu_as_home_screen)
      .use_predefined_tickets(this.use_predefined_tickets)
      .cash_management_enabled(this.cash_management_enabled)
      .cash_management_email_report(this.cash_management_email_report)
      .cash_management_print_report(this.cash_management_print_report)
      .cash_management_default_starting_amount(this.cash_management_default_starting_amount)
      .cash_management_report_recipient_email(this.cash_management_report_recipient_email)
      .customer_management_collect_before_checkout(
          this.customer_management_collect_before_checkout)
      .customer_management_collect_after_checkout(
          this.customer_management_collect_after_checkout)
      .customer_management_use_card_on_file(
          this.customer_management_use_card_on_file)
      .customer_management_show_save_card_button_after_checkout(
          this.customer_management_show_save_card_button_after_checkout)
      .customer_management_show_email_collection_screen(
          this.customer_management_show_email_collection_screen)
      .allow_instant_deposit(this.allow_instant_deposit)
      .terminal_connected_mode_enabled(this.terminal_connected_mode_enabled)
      .build()
}

/**
 * Parses a JSON array of tip percentage strings into a list of doubles.
 *
 * Returns null if the JSON can't be parsed. Entries that aren't valid percentages are logged
 * and skipped.
 */
fun listFromJson(customTippingPercentages: String?): List<Double>? {
  val json = try {
    // Gson returns null for null input, which the safe calls below turn into a null result.
    // Malformed JSON, or JSON that isn't an array, throws a JsonParseException subclass and also
    // yields null after logging.
    gson.fromJson(customTippingPercentages, Array<String>::class.java) // could be null
  } catch (e: JsonParseException) {
    RemoteLog.w(e)
    return null
  }
  // Null array entries are dropped first. For example, ["10", null, "x"] keeps "10"; if
  // Percentage.fromString rejects "x" with NumberFormatException, that entry is logged and
  // dropped, giving a one-element list.
  return json?.filterNotNull()?.mapNotNull {
    try {
      Percentage.fromString(it).toDouble()
    } catch (e: NumberFormatException) {
      RemoteLog.w(e, "Unable to parse tip percentage $it")
      null
    }
  }
}
