/*
 * Builds the personal-information section of a customer profile as label/value rows taken from a
 * Contact proto. When both the custom-attribute flag and the reorder flag are on, toViewData waits
 * for the merchant's attribute schema from rolodexMerchantLoader. Otherwise it emits one result
 * straight away. viewData then picks customOrdering, where the schema sets the row order, or
 * defaultOrdering, which uses a fixed order and appends visible custom attributes. Both fill a new
 * list through the row extension functions, which add a row only when its value is neither null
 * nor blank and which set a row to EMAIL, PHONE or MAP only when the matching app flag is true.
 */
package com.squareup.ui.crm.v2.profile

import androidx.annotation.StringRes
import com.squareup.crm.RolodexMerchantLoader
import com.squareup.crm.model.ContactAttribute
import com.squareup.crm.util.filterByTypeAndSort
import com.squareup.crm.util.formatSingleLine
import com.squareup.crm.util.getFullNameOrNull
import com.squareup.crm.util.getOrderedAttributes
import com.squareup.crm.util.toAddress
import com.squareup.protos.client.rolodex.AttributeSchema
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.CustomerProfile
import com.squareup.protos.client.rolodex.GroupType
import com.squareup.protos.common.time.DateTime
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature
import com.squareup.text.LongForm
import com.squareup.text.PhoneNumberHelper
import com.squareup.ui.crm.annotations.EmailAppAvailable
import com.squareup.ui.crm.annotations.MapAppAvailable
import com.squareup.ui.crm.annotations.PhoneAppAvailable
import com.squareup.ui.crm.cards.birthday.BirthdayFormatter
import com.squareup.ui.crm.rows.ProfileLineRow
import com.squareup.ui.crm.rows.ProfileLineRow.ViewData.Type
import com.squareup.ui.crm.rows.ProfileSectionHeader.ActionButtonState
import com.squareup.util.nullIfEmpty
import com.squareup.util.ListPhrase
import com.squareup.util.ProtoTimes
import com.squareup.util.Res
import com.squareup.util.toV1Observable
import com.squareup.util.nullIfBlank
import io.reactivex.BackpressureStrategy
import java.text.DateFormat
import java.util.Locale
import javax.inject.Inject
import rx.Observable

/**
 * The three injected app-availability flags are fixed for the life of the instance, and they only
 * change a row's type, never whether the row appears.
 */
class PersonalInformationViewDataRenderer @Inject constructor(
  private val birthdayFormatter: BirthdayFormatter,
  @LongForm private val dateFormatCustomAttr: DateFormat,
  private val phoneHelper: PhoneNumberHelper,
  private val res: Res,
  private val locale: Locale,
  @EmailAppAvailable private val emailAppAvailable: Boolean,
  @PhoneAppAvailable private val phoneAppAvailable: Boolean,
  @MapAppAvailable private val geoAppAvailable: Boolean,
  private val features: Features,
  private val rolodexMerchantLoader: RolodexMerchantLoader
) {

  /**
   * Takes separate two-item, middle and final separators, so that group names read as a natural
   * list, for example "A and B" or "A, B and C".
   */
  private val listPhraseWithAnd = ListPhrase.from(
      res.getString(R.string.list_pattern_long_two_separator),
      res.getString(R.string.list_pattern_long_nonfinal_separator),
      res.getString(R.string.list_pattern_long_final_separator)
  )
  /**
   * Uses only the middle separator, so every pair of enum values is joined the same way with no
   * final connective.
   */
  private val simpleListPhrase = ListPhrase.from(res.getString(R.string.list_pattern_long_nonfinal_separator))

  fun toViewData(
    contact: Contact,
    editEnabled: Boolean,
  ): Observable<SimpleSectionView.ViewData> {
    // Both flags are read on each call, so changing a flag affects only later subscriptions.
    return if (reorderDefaultsEnabled()) {
      // One view data is emitted per merchant emission, and a missing okayResponse passes a null
      // schema, which falls back to default ordering in viewData. LATEST keeps only the newest
      // item when the subscriber falls behind.
      rolodexMerchantLoader
          .merchant()
          .map { viewData(contact, editEnabled, it.okayResponse?.attribute_schema) }
          .toV1Observable(BackpressureStrategy.LATEST)
    } else {
      // Emits once and completes, with no dependency on the merchant loader.
      Observable.just(viewData(contact, editEnabled))
    }
  }

  fun viewData(
    contact: Contact,
    editEnabled: Boolean,
    attributeSchema: AttributeSchema? = null,
  ): SimpleSectionView.ViewData {
    // The flags are checked again here and a null schema falls back, so viewData can be called
    // directly without a schema.
    val rows = if (reorderDefaultsEnabled() && attributeSchema != null) {
      customOrdering(contact, attributeSchema)
    } else {
      defaultOrdering(contact)
    }

    // When editing is disabled, the edit button is GONE rather than disabled, and the final
    // argument is always null.
    return SimpleSectionView.ViewData(
        res.getString(R.string.crm_personal_information_header_uppercase),
        res.getString(R.string.edit),
        if (editEnabled) ActionButtonState.ENABLED else ActionButtonState.GONE,
        rows,
        null
    )
  }

  private fun customOrdering(
    contact: Contact,
    attributeSchema: AttributeSchema
  ): List<ProfileLineRow.ViewData> {
    // The rows below are still built from the schema at hand during this call.
    if (contact.schema_version != attributeSchema.version) {
      // The contact was stored with another schema version; reload the merchant.
      rolodexMerchantLoader.refresh()
    }
    val orderedAttributes = contact.getOrderedAttributes(attributeSchema)
    return profileRows {
      // A contact without a profile yields an empty list, so even the name, group and custom rows
      // are skipped.
      val profile = contact.profile ?: return@profileRows

      for (attribute in orderedAttributes) {
        // Rows follow the schema order exactly. An attribute kind not listed here adds nothing,
        // and a repeated attribute would add a repeated row.
        when (attribute) {
          is ContactAttribute.NameAttribute -> fullNameRow(contact)
          is ContactAttribute.EmailAttribute -> emailRow(profile)
          is ContactAttribute.PhoneAttribute -> phoneRow(profile)
          is ContactAttribute.CompanyAttribute -> companyRow(profile)
          is ContactAttribute.GroupsAttribute -> groupsRow(contact)
          is ContactAttribute.ReferenceAttribute -> referenceIdRow(profile)
          is ContactAttribute.BirthdayAttribute -> birthdayRow(profile)
          is ContactAttribute.AddressAttribute -> addressRow(profile)
          is ContactAttribute.CustomAttribute<*> -> customTypedAttributeRow(attribute)
          else -> Unit
        }
      }
      // The memo always comes last, wherever the schema places other fields.
      memoRow(profile)
    }
  }

  private fun defaultOrdering(contact: Contact): List<ProfileLineRow.ViewData> {
    return profileRows {
      val profile = contact.profile

      // The standard rows need a profile, but custom attribute rows do not. They are appended
      // after the memo whenever CRM_CUSTOM_ATTRIBUTES is on.
      if (profile != null) {
        fullNameRow(contact)
        emailRow(profile)
        phoneRow(profile)
        companyRow(profile)
        groupsRow(contact)
        referenceIdRow(profile)
        birthdayRow(profile)
        addressRow(profile)
        memoRow(profile)
      }

      if (features.isEnabled(Feature.CRM_CUSTOM_ATTRIBUTES)) {
        customAttributesRows(contact)
      }
    }
  }

  /**
   * Schema ordering needs both flags, so the reorder flag on its own has no effect.
   */
  private fun reorderDefaultsEnabled() =
    features.isEnabled(Feature.CRM_CUSTOM_ATTRIBUTES) && features.isEnabled(Feature.CRM_REORDER_DEFAULT_PROFILE_FIELDS)


  private fun MutableList<ProfileLineRow.ViewData>.fullNameRow(contact: Contact) {
    maybeAddNewRow(R.string.crm_display_name_label, contact.getFullNameOrNull(res))
  }

  private fun MutableList<ProfileLineRow.ViewData>.emailRow(profile: CustomerProfile) {
    // Falls back to the masked address when the real one is null or blank. The row becomes EMAIL
    // only for a real, non-blank address with an email app present, so a masked value such as
    // "j***@x" shows as TEXT.
    val email = profile.email_address.nullIfBlank() ?: profile.masked_email_address.nullIfBlank()
    maybeAddNewRow(
        R.string.crm_email_hint,
        email,
        if (profile.email_address != null && profile.email_address!!.isNotBlank() && emailAppAvailable) Type.EMAIL else Type.TEXT
    )
  }

  private fun MutableList<ProfileLineRow.ViewData>.phoneRow(profile: CustomerProfile) {
    // The formatted number is used first, and the masked number is shown when formatting yields
    // null or blank. PHONE type still depends on the raw number being non-blank.
    val maybePhone = phoneHelper.format(profile.phone_number).nullIfBlank()
      ?: profile.masked_phone_number.nullIfBlank()
    maybeAddNewRow(
        R.string.crm_phone_hint,
        maybePhone,
        if (profile.phone_number != null && profile.phone_number!!.isNotBlank() && phoneAppAvailable) Type.PHONE else Type.TEXT
    )
  }


  private fun MutableList<ProfileLineRow.ViewData>.companyRow(profile: CustomerProfile) {
    maybeAddNewRow(R.string.crm_company_hint, profile.company_name)
  }

  private fun MutableList<ProfileLineRow.ViewData>.groupsRow(contact: Contact) {
    // Only audience and manual groups are kept, in the order the helper returns. An empty result
    // becomes null, so no row is added. With groups A, B and C, the names are joined by
    // listPhraseWithAnd and placed into the "grouped in" phrase.
    val groups = contact.group?.let {
      val audienceGroups = it.filterByTypeAndSort(
          GroupType.AUDIENCE_GROUP,
          GroupType.MANUAL_GROUP
      )
          ?.nullIfEmpty()
      audienceGroups?.let {
        res.phrase(R.string.crm_grouped_in_format)
            .put("groups", listPhraseWithAnd.format(audienceGroups.map { g -> g.display_name }).toString())
            .format()
            .toString()
      }
    }
    maybeAddNewRow(R.string.crm_groups_hint, groups)
  }

  private fun MutableList<ProfileLineRow.ViewData>.referenceIdRow(profile: CustomerProfile) {
    maybeAddNewRow(R.string.crm_reference_id_hint, profile.merchant_provided_id)
  }

  private fun MutableList<ProfileLineRow.ViewData>.birthdayRow(profile: CustomerProfile) {
    // A null result from the formatter, for example when there is no birthday, leaves birthday
    // null and drops the row.
    val birthday = birthdayFormatter.format(profile.birthday)?.let {
      res.phrase(R.string.crm_born_on_format)
          .put("birthday", it)
          .format()
          .toString()
    }
    maybeAddNewRow(R.string.crm_birthday_header, birthday)
  }

  private fun MutableList<ProfileLineRow.ViewData>.addressRow(profile: CustomerProfile) {
    // The proto address is converted and then flattened to one line, and a null address at either
    // step drops the row.
    val address = profile.address
        ?.let { it.toAddress() }
        ?.let { it.formatSingleLine() }
    // MAP type depends only on whether a map app is present, not on the content of the address.
    maybeAddNewRow(R.string.crm_address_header, address, if (geoAppAvailable) Type.MAP else Type.TEXT)
  }

  private fun MutableList<ProfileLineRow.ViewData>.memoRow(profile: CustomerProfile) {
    maybeAddNewRow(R.string.crm_note_header, profile.memo)
  }

  private fun MutableList<ProfileLineRow.ViewData>.customAttributesRows(contact: Contact) {
    // Only attributes whose is_visible_in_profile is exactly true are shown, so a null flag counts
    // as hidden. The order follows contact.attributes.
    contact.attributes?.filter { it.is_visible_in_profile == true }?.forEach { customAttributeRow(it) }
  }

  private fun MutableList<ProfileLineRow.ViewData>.customAttributeRow(attribute: AttributeSchema.Attribute) {
    // The attribute name is used as the label directly and must not be null, or the !! throws.
    maybeAddNewRow(attribute.name!!, getCustomerAttributeValue(attribute))
  }

  private fun MutableList<ProfileLineRow.ViewData>.customTypedAttributeRow(
    attribute: ContactAttribute.CustomAttribute<*>
  ) {
    // Returns early when there is no value. Blank values are still dropped later by
    // maybeAddNewRow.
    val value = getCustomerAttributeValue(attribute) ?: return
    maybeAddNewRow(attribute.name, value)
  }

  private inline fun profileRows(
    buildRows: MutableList<ProfileLineRow.ViewData>.() -> Unit
  ): List<ProfileLineRow.ViewData> {
    // Each call fills a new list. Because the function is inline, return@profileRows in a builder
    // leaves only the builder and returns the rows added so far.
    return mutableListOf<ProfileLineRow.ViewData>().apply(buildRows)
  }


  private fun MutableList<ProfileLineRow.ViewData>.maybeAddNewRow(
    @StringRes label: Int,
    maybeValue: String?,
    type: Type = Type.TEXT
  ) {
    // The label resource is resolved only when a row is actually added.
    if (!maybeValue.isNullOrBlank()) {
      add(ProfileLineRow.ViewData(res.getString(label), maybeValue, type))
    }
  }

  /**
   * Overload for labels that are already strings, such as custom attribute names from the schema.
   */
  private fun MutableList<ProfileLineRow.ViewData>.maybeAddNewRow(
    label: String,
    maybeValue: String?,
    type: Type = Type.TEXT
  ) {
    if (!maybeValue.isNullOrBlank()) {
      add(ProfileLineRow.ViewData(label, maybeValue, type))
    }
  }

  private fun getCustomerAttributeValue(
    attribute: AttributeSchema.Attribute,
  ): String? {
    // An attribute without data shows its fallback value, and a missing type is treated as
    // DEFAULT_TYPE. A date that cannot be formatted also falls back. A boolean shows "no" for both
    // false and null.
    val data = attribute.data ?: return attribute.fallback_value

    val type = attribute.type ?: AttributeSchema.Attribute.DEFAULT_TYPE
    return when (type) {
      AttributeSchema.Type.TEXT -> data.text
      AttributeSchema.Type.NUMBER -> data.number_text
      AttributeSchema.Type.PHONE -> data.phone
      AttributeSchema.Type.EMAIL -> data.email
      AttributeSchema.Type.DATE -> formatDate(data.date) ?: attribute.fallback_value
      AttributeSchema.Type.ENUM -> formatEnumValues(data.enum_values)
      AttributeSchema.Type.BOOLEAN -> if (data.boolean_ == true) res.getString(R.string.yes) else res.getString(R.string.no)
      AttributeSchema.Type.UNKNOWN -> attribute.fallback_value
      else -> attribute.fallback_value
    }
  }

  /**
   * Mirrors the proto-based version for typed attributes. Addresses are flattened to one line the
   * same way as the standard address row, and only dates fall back to fallbackValue.
   */
  private fun getCustomerAttributeValue(
    attribute: ContactAttribute.CustomAttribute<*>
  ): String? = when (attribute) {
    is ContactAttribute.CustomAttribute.CustomUnknownAttribute -> attribute.value
    is ContactAttribute.CustomAttribute.CustomTextAttribute -> attribute.value
    is ContactAttribute.CustomAttribute.CustomNumberAttribute -> attribute.value
    is ContactAttribute.CustomAttribute.CustomPhoneAttribute -> attribute.value
    is ContactAttribute.CustomAttribute.CustomEmailAttribute -> attribute.value
    is ContactAttribute.CustomAttribute.CustomAddressAttribute -> attribute.value
        ?.let { it.toAddress() }
        ?.let { it.formatSingleLine() }
    is ContactAttribute.CustomAttribute.CustomDateAttribute -> formatDate(attribute.value) ?: attribute.fallbackValue
    is ContactAttribute.CustomAttribute.CustomEnumAttribute -> formatEnumValues(attribute.value)
    is ContactAttribute.CustomAttribute.CustomBooleanAttribute ->
      if (attribute.value == true) res.getString(R.string.yes) else res.getString(R.string.no)
  }

  private fun formatEnumValues(enumValues: List<String>?): String {
    // A null list is formatted as an empty list rather than failing.
    return simpleListPhrase.format(enumValues.orEmpty()).toString()
  }

  private fun formatDate(date: DateTime?): String? {
    // Returns null when the DateTime or its instant_usec is missing, so callers can use a
    // fallback. Otherwise it formats with the injected long-form DateFormat, converting in the
    // injected locale.
    if (date == null || date.instant_usec == null) return null
    return dateFormatCustomAttr.format(ProtoTimes.asDate(date, locale))
  }

}
