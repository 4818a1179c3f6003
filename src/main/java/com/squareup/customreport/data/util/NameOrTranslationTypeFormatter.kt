/*
 * Turns report labels that carry either a literal name or a translation type into text the user
 * can see. formatName uses the literal name whenever it is non-null. Only when the name is null
 * does it map the translation type to a string resource through the private resId extension, and
 * then resolve that resource with the injected Res. If the type is also null, it uses the
 * unknown-type resource instead. formatNameAndVariation runs formatName on an item label and a
 * variation label, then merges the two results into the cart variation phrase. The class and both
 * public methods are open, so a subclass can replace either formatting step.
 */
package com.squareup.customreport.data.util

import com.squareup.protos.beemo.translation_types.NameOrTranslationType
import com.squareup.protos.beemo.translation_types.TranslationType
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import javax.inject.Inject

/** Formats [NameOrTranslationType]s for display. */
open class NameOrTranslationTypeFormatter @Inject constructor(private val res: Res) {

  /** Unpacks [nameOrTranslationType] into a visible String. */
  open fun formatName(nameOrTranslationType: NameOrTranslationType): String =
    nameOrTranslationType.name ?: res.getString(
        nameOrTranslationType.translation_type?.resId()
            ?: R.string.translation_type_unknown
    )

  /**
   * Formats [itemNameOrTranslationType] and [variationNameOrTranslationType] into
   * a single string using the cart variation phrase.
   */
  open fun formatNameAndVariation(
    itemNameOrTranslationType: NameOrTranslationType,
    variationNameOrTranslationType: NameOrTranslationType
  ): String {
    // Each label is resolved on its own, so an item and its variation can mix literal and
    // translated forms. For example, an item named "Latte" with a variation whose name is null and
    // whose type is DEFAULT_ITEM_VARIATION yields "Latte" and the default-item-variation resource
    // text.
    val itemName = formatName(itemNameOrTranslationType)
    val variationName = formatName(variationNameOrTranslationType)

    // The phrase is filled by key, so the cart_variation pattern has to declare both name and
    // price_point. The variation label goes into the price_point slot, not a price.
    return res.phrase(R.string.cart_variation)
        .put("name", itemName)
        .put("price_point", variationName)
        .format()
        .toString()
  }

  /**
   * Only reached from formatName, after the literal name was found null. The when is used as a
   * return value and has no else branch, so it must cover every TranslationType constant. A
   * constant added to the enum stops this from compiling until it gets a resource here.
   */
  private fun TranslationType.resId(): Int {
    return when (this) {
      // Most branches pair a constant with the resource whose suffix repeats the constant's name
      // in lower case.
      TranslationType.CUSTOM_AMOUNT_ITEM -> R.string.translation_type_custom_amount_item
      TranslationType.UNITEMIZED_TAX -> R.string.translation_type_unitemized_tax
      TranslationType.DEFAULT_COMP_REASON -> R.string.translation_type_default_comp_reason
      TranslationType.DEFAULT_DISCOUNT -> R.string.translation_type_default_discount
      TranslationType.DEFAULT_ITEM -> R.string.translation_type_default_item
      TranslationType.DEFAULT_SALES_TAX -> R.string.translation_type_default_sales_tax
      TranslationType.DEFAULT_TIP -> R.string.translation_type_default_tip
      TranslationType.CHANGE -> R.string.translation_type_change
      TranslationType.REFUND -> R.string.translation_type_refund
      TranslationType.CASH_REFUND -> R.string.translation_type_cash_refund
      TranslationType.INCLUSIVE_TAX -> R.string.translation_type_inclusive_tax
      TranslationType.DEFAULT_ITEM_MODIFIER -> R.string.translation_type_default_item_modifier
      TranslationType.CREDIT -> R.string.translation_type_credit
      TranslationType.SWEDISH_ROUNDING -> R.string.translation_type_swedish_rounding
      // DEFAULT_DEVICE_CREDENTIAL further down points at this same resource, so both types render
      // the same text.
      TranslationType.DEFAULT_DEVICE -> R.string.translation_type_default_device
      TranslationType.NO_CATEGORY -> R.string.translation_type_no_category
      TranslationType.NO_COMP_REASON -> R.string.translation_type_no_comp_reason
      TranslationType.NO_DISCOUNT -> R.string.translation_type_no_discount
      TranslationType.NO_MODIFIER -> R.string.translation_type_no_modifier
      TranslationType.NO_SUBUNIT -> R.string.translation_type_no_subunit
      TranslationType.NO_MOBILE_STAFF -> R.string.translation_type_no_mobile_staff
      TranslationType.NO_EMPLOYEE -> R.string.translation_type_no_employee
      // Item variations that come from a custom amount get their own resource, separate from
      // CUSTOM_AMOUNT_ITEM above.
      TranslationType.CUSTOM_AMOUNT_ITEM_VARIATION ->
        R.string.translation_type_custom_amount_item_variation
      TranslationType.DEFAULT_ITEM_VARIATION -> R.string.translation_type_default_item_variation
      TranslationType.NO_MODIFIER_SET -> R.string.translation_type_no_modifier_set
      TranslationType.DEFAULT_MODIFIER_SET -> R.string.translation_type_default_modifier_set
      TranslationType.NO_TAX -> R.string.translation_type_no_tax
      TranslationType.NO_DINING_OPTION -> R.string.translation_type_no_dining_option
      TranslationType.NO_GIFT_CARD -> R.string.translation_type_no_gift_card
      TranslationType.NO_VENDOR -> R.string.translation_type_no_vendor
      TranslationType.NO_VOID_REASON -> R.string.translation_type_no_void_reason
      TranslationType.NO_COMP -> R.string.translation_type_no_comp
      TranslationType.NO_TICKET_GROUP -> R.string.translation_type_no_ticket_group
      TranslationType.TICKET_GROUP_NAME -> R.string.translation_type_ticket_group_name
      TranslationType.TICKET_NAME -> R.string.translation_type_ticket_name
      // Reuses the DEFAULT_DEVICE resource rather than a credential-specific one, so a changed
      // wording there shows up for both types.
      TranslationType.DEFAULT_DEVICE_CREDENTIAL -> R.string.translation_type_default_device
      TranslationType.NO_DEVICE_CREDENTIAL -> R.string.translation_type_no_device_credential
      TranslationType.NO_EMPLOYEE_ROLE -> R.string.translation_type_no_employee_role
      TranslationType.EMPLOYEE_ROLE_ACCOUNT_OWNER_ROLE ->
        R.string.translation_type_employee_role_account_owner_role
      TranslationType.EMPLOYEE_ROLE_OWNER_ROLE ->
        R.string.translation_type_employee_role_owner_role
      TranslationType.EMPLOYEE_ROLE_DELETED_ROLE ->
        R.string.translation_type_employee_role_deleted_role
      TranslationType.EMPLOYEE_ROLE_MOBILE_STAFF_ROLE ->
        R.string.translation_type_employee_role_mobile_staff_role
      TranslationType.NO_CONVERSATIONAL_MODE -> R.string.translation_type_no_conversational_mode
      // The plain NO_TICKET_TEMPLATE case uses the resource with the new_sales suffix. The
      // custom-check variant just below keeps its own resource.
      TranslationType.NO_TICKET_TEMPLATE -> R.string.translation_type_no_ticket_template_new_sales
      TranslationType.NO_TICKET_TEMPLATE_CUSTOM_CHECK ->
        R.string.translation_type_no_ticket_template_custom_check
      TranslationType.NO_PAYMENT_SOURCE_NAME -> R.string.translation_type_no_payment_source_name
      // The resource name adds a _name suffix that the constant lacks, so a search by constant
      // name alone will not find it.
      TranslationType.NO_CONTACT_TOKEN -> R.string.translation_type_no_contact_token_name
      TranslationType.UNKNOWN_PAYMENT_SOURCE_NAME ->
        R.string.translation_type_unknown_payment_source_name
      TranslationType.NO_REPORTING_GROUP -> R.string.translation_type_no_reporting_group
      TranslationType.NO_SURCHARGE -> R.string.translation_type_no_surcharge
      // SURCHARGE_AUTO_GRATUITY maps to a resource without the surcharge prefix. SURCHARGE,
      // NO_SURCHARGE and DEFAULT_SURCHARGE_NAME each keep separate resources.
      TranslationType.SURCHARGE_AUTO_GRATUITY -> R.string.translation_type_auto_gratuity
      TranslationType.DEFAULT_SURCHARGE_NAME -> R.string.translation_type_default_surcharge
      // From here through ORDER_SOURCE_REGISTER_HARDWARE, each order-source constant has its own
      // order_source resource; none share one.
      TranslationType.DEFAULT_ORDER_SOURCE_NAME -> R.string.translation_type_default_order_source_name
      TranslationType.ORDER_SOURCE_REGISTER -> R.string.translation_type_order_source_register
      TranslationType.ORDER_SOURCE_MARKET -> R.string.translation_type_order_source_market
      TranslationType.ORDER_SOURCE_ORDER -> R.string.translation_type_order_source_order
      TranslationType.ORDER_SOURCE_EXTERNAL_API -> R.string.translation_type_order_source_external_api
      TranslationType.ORDER_SOURCE_APPOINTMENTS -> R.string.translation_type_order_source_appointments
      TranslationType.ORDER_SOURCE_INVOICES -> R.string.translation_type_order_source_invoices
      TranslationType.ORDER_SOURCE_BILLING -> R.string.translation_type_order_source_billing
      TranslationType.ORDER_SOURCE_STORE -> R.string.translation_type_order_source_store
      TranslationType.ORDER_SOURCE_ONLINE_STORE -> R.string.translation_type_order_source_online_store
      TranslationType.ORDER_SOURCE_STARBUCKS -> R.string.translation_type_order_source_starbucks
      TranslationType.ORDER_SOURCE_WHITE_LABEL -> R.string.translation_type_order_source_white_label
      TranslationType.ORDER_SOURCE_PAYROLL -> R.string.translation_type_order_source_payroll
      TranslationType.ORDER_SOURCE_CAPITAL -> R.string.translation_type_order_source_capital
      TranslationType.ORDER_SOURCE_TERMINAL -> R.string.translation_type_order_source_terminal
      TranslationType.ORDER_SOURCE_EGIFTING -> R.string.translation_type_order_source_egifting
      TranslationType.ORDER_SOURCE_CASH -> R.string.translation_type_order_source_cash
      TranslationType.ORDER_SOURCE_REGISTER_HARDWARE ->
        R.string.translation_type_order_source_register_hardware
      // Measurement units, surcharges, menus and vendors follow the order sources. Any later enum
      // constant must be mapped somewhere in this when for the code to build.
      TranslationType.DEFAULT_MEASUREMENT_UNIT -> R.string.translation_type_default_measurement_unit
      TranslationType.SURCHARGE -> R.string.translation_type_surcharge
      TranslationType.NO_MENU -> R.string.translation_type_no_menu
      TranslationType.UNKNOWN_VENDOR -> R.string.translation_type_unknown_vendor
    }
  }
}
