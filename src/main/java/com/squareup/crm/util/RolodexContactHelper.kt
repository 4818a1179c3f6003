/*
 * Converts between rolodex Contact protos and cart BuyerInfo, builds new Contacts from free-text
 * search terms, and derives edited copies of a Contact. Every with* function returns a Contact
 * rebuilt through newBuilder and leaves the receiver untouched, and most return the receiver
 * itself when the value would not change. Attribute edits are positional and are steered by an
 * index plus a key check. The file also builds ContactSet selections and reads or writes
 * app-specific fields matched by AppSpecificDataType.asdName.
 */
@file:JvmName("RolodexContactHelper")

package com.squareup.crm.util

import com.squareup.address.Address
import com.squareup.crm.model.ContactAttribute
import com.squareup.crm.util.AppSpecificDataType.LOYALTY_ACCOUNT_PHONE_TOKEN
import com.squareup.crm.util.AppSpecificDataType.LOYALTY_ACCOUNT_TOKEN
import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.instruments.InstrumentSummary
import com.squareup.protos.client.rolodex.AppField
import com.squareup.protos.client.rolodex.AttributeSchema
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute
import com.squareup.protos.client.rolodex.AttributeSchema.Type
import com.squareup.protos.client.rolodex.BuyerSummary
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.ContactSet
import com.squareup.protos.client.rolodex.ContactSetType
import com.squareup.protos.client.rolodex.CustomerProfile
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.client.rolodex.GroupType
import com.squareup.protos.client.rolodex.InstrumentsOnFile
import com.squareup.protos.client.rolodex.Note
import com.squareup.protos.common.time.DateTime
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.sdk.reader.api.R
import com.squareup.ui.crm.flow.SaveCardSharedState
import com.squareup.util.Res
import com.squareup.util.Times
import java.text.ParseException
import java.util.Date

/**
 * A null receiver yields null. Otherwise customer_id becomes the contact token, and name, phone
 * token and last visit are copied only when display_details is present; last_visit goes through
 * toDateTime, which throws a RuntimeException on an unparsable date string.
 */
fun Cart.FeatureDetails.BuyerInfo?.toContact(): Contact? {
  if (this == null) {
    return null
  }
  val builder = newContactBuilder().contact_token(customer_id)
  display_details?.let { details ->
    builder.display_name(details.display_name)
    builder.phone_token(details.phone_token)
    details.last_visit?.let { lastVisit ->
      builder.buyer_summary(BuyerSummary.Builder().last_visit(lastVisit.toDateTime()).build())
    }
  }
  return builder.build()
}

/**
 * Returns null only when both inputs are null. A null contact with non-null instruments still
 * yields a BuyerInfo with null customer and display fields, and null instruments become an empty
 * list.
 */
fun Contact?.toBuyerInfo(
  customerInstruments: List<Cart.FeatureDetails.InstrumentDetails>?
): Cart.FeatureDetails.BuyerInfo? {
  if (this == null && customerInstruments == null) {
    return null
  }
  return Cart.FeatureDetails.BuyerInfo.Builder()
      .customer_id(this?.contact_token)
      .display_details(
          Cart.FeatureDetails.BuyerInfo.DisplayDetails.Builder()
              .display_name(this?.display_name)
              .phone_token(this?.phone_token)
              .last_visit(this?.buyer_summary?.last_visit?.toISO8601Date())
              .loyalty_account_phone_token(
                  this?.getAppSpecificData(LOYALTY_ACCOUNT_PHONE_TOKEN)?.text_value
              )
              .build()
      )
      .available_instrument_details(customerInstruments.orEmpty())
      .build()
}

fun newContactBuilder() = Contact.Builder()
/**
 * The phone check runs before the email check, so "555 1234" becomes a phone number, any term
 * containing @ becomes an email, and anything else is split into a name.
 */
fun newContactFromSearchTerm(searchTerm: String): Contact {
  return when {
    searchTerm matches SEARCH_TERM_IS_PHONE_REGEX -> {
      newContactBuilder()
          .profile(CustomerProfile.Builder().phone_number(searchTerm).build())
          .build()
    }
    searchTerm matches SEARCH_TERM_IS_EMAIL_REGEX -> {
      newContactBuilder()
          .profile(CustomerProfile.Builder().email_address(searchTerm).build())
          .build()
    }
    else -> builderForNameString(searchTerm).build()
  }
}

/**
 * Accepts only digits and whitespace, so "+1 555-1234" is not treated as a phone number. A
 * whitespace-only string also matches.
 */
private val SEARCH_TERM_IS_PHONE_REGEX = Regex("^[\\s\\d]+$")

/**
 * Matches any string that contains an @ anywhere.
 */
private val SEARCH_TERM_IS_EMAIL_REGEX = Regex("^.*@.*$")

fun newContactFromSearchTermOrGroup(
  searchTerm: String,
  group: Group?
): Contact {
  // Blank terms give an empty contact, so a whitespace-only term never reaches the phone regex.
  val contact = if (searchTerm.isBlank()) {
    newContactBuilder().build()
  } else {
    newContactFromSearchTerm(searchTerm)
  }

  if (group != null) {
    return contact.withAddedGroup(group)
  }
  return contact
}

/**
 * Lets callers edit a profile that may be absent by copying it or starting an empty builder.
 */
fun CustomerProfile?.rebuild(): CustomerProfile.Builder = this?.newBuilder() ?: CustomerProfile.Builder()

/**
 * When [nameString] contains a space, a best effort is made to break it up into first and
 * last name, with the first name coming before the space, and the last name coming after.
 *
 * If there is no space, all of [nameString] is entered as the first name and the last name is left
 * blank.
 */
fun builderForNameString(nameString: String): Contact.Builder {
  // With limit 2 only the first space splits, so "Mary Ann Smith" gives given name "Mary" and
  // surname "Ann Smith". The surname is trimmed of characters up to ' ', but the given name is not
  // trimmed.
  val splits = nameString.split(" ", limit = 2)
  return if (splits.size == 2) {
    newContactBuilder()
        .profile(
            CustomerProfile.Builder()
                .given_name(splits[0])
                .surname(splits[1].trim { it <= ' ' })
                .build()
        )
  } else {
    newContactBuilder()
        .profile(
            CustomerProfile.Builder()
                .given_name(nameString)
                .build()
        )
  }
}

/**
 * Copies only key, name, visibility and type; data and fallback_value are left unset for
 * getOrderedAttributes to fill.
 */
fun AttributeSchema.AttributeDefinition.toAttributeBuilder(): Attribute.Builder =
  Attribute.Builder()
      .key(key)
      .name(name)
      .is_visible_in_profile(is_visible_in_profile)
      .type(type)

fun Contact.withSchemaVersion(schemaVersion: String?): Contact = when {
  this.schema_version == schemaVersion -> this
  else -> newBuilder().schema_version(schemaVersion).build()
}

/**
 * The unchecked cast holds because the filter drops nulls. For example, given "Jane", a blank
 * surname and an email "j@x" give ["Jane", "j@x"]. A contact without a profile gives an empty
 * list.
 */
@Suppress("UNCHECKED_CAST")
fun Contact.contactToList(): List<String> = profile?.let {
  val name = listOf(it.given_name, it.surname).filter { !it.isNullOrBlank() }
      .joinToString(" ")
  val out = listOf(name, it.email_address, it.phone_number, it.company_name)
      .filter { !it.isNullOrBlank() } as List<String>
  out
} ?: listOf()

/**
 * Priority is display_name, then email, then phone, and the first non-blank one wins. Returns null
 * when all three are blank or null.
 */
fun Contact.getDisplayNameOrNull(): String? {
  val displayNames = listOf(
      this.display_name,
      this.profile?.email_address,
      this.profile?.phone_number
  )
  return displayNames.filter { !it.isNullOrBlank() }.firstOrNull()
}

// Returns a descriptive String for display.  In the case of search results, this will
// be display_name sent by the server, or the profile's email address or phone number as a backup.
// Will display [default] if there really is no way to display a name.
// This function should NOT be used when determining if a contact has a full name or email/phone.
@JvmOverloads
fun Contact.getNonEmptyDisplayName(default: String = " "): String =
  (getDisplayNameOrNull() ?: "").ifBlank { default }

fun Contact.getFirstName(): String? = this.profile?.given_name
/**
 * This and the following setters share one pattern: an equal value (including null against a
 * missing profile) returns the same instance; otherwise the profile is copied or created and only
 * that field is set.
 */
fun Contact.withFirstName(firstName: String?): Contact = when {
  this.profile?.given_name == firstName -> this
  else -> newBuilder().profile(this.profile.rebuild().given_name(firstName).build()).build()
}

fun Contact.getLastName(): String? = this.profile?.surname
fun Contact.withLastName(lastName: String?): Contact = when {
  this.profile?.surname == lastName -> this
  else -> newBuilder().profile(this.profile.rebuild().surname(lastName).build()).build()
}

/**
 * "Smith, Jane" is tried first as last-then-first. Otherwise the greedy first group makes "Mary
 * Ann Smith" into first "Mary Ann" and last "Smith". A single word matches neither pattern and
 * becomes only the last name, leaving the first name as it was.
 */
fun Contact.withName(name: String): Contact {
  val lastNameFirstMatch = LAST_NAME_FIRST.matchEntire(name)
  val newName = if (lastNameFirstMatch != null) {
    val matchResult = lastNameFirstMatch.destructured
    val (lastName, firstName) = matchResult
    withFirstName(firstName).withLastName(lastName)
  } else null

  if (newName != null) {
    return newName
  }
  return FIRST_NAME_FIRST.matchEntire(name)?.let { matchResult ->
    val (firstName, lastName) = matchResult.destructured
    withFirstName(firstName).withLastName(lastName)
  } ?: withLastName(name)
}
/**
 * The separators must be exactly ", " or a single space for these to match.
 */
private val LAST_NAME_FIRST = "^(.+), (.+)$".toRegex()
private val FIRST_NAME_FIRST = "^(.+) (.+)$".toRegex()

fun Contact.getEmail(): String? = this.profile?.email_address
fun Contact.withEmail(email: String?): Contact = when {
  this.profile?.email_address == email -> this
  else -> newBuilder().profile(this.profile.rebuild().email_address(email).build()).build()
}

fun Contact.getPhone(): String? = this.profile?.phone_number
fun Contact.withPhone(phone: String?): Contact = when {
  this.profile?.phone_number == phone -> this
  else -> newBuilder().profile(this.profile.rebuild().phone_number(phone).build()).build()
}

fun Contact.getCompany(): String? = this.profile?.company_name
fun Contact.withCompany(company: String?): Contact = when {
  this.profile?.company_name == company -> this
  else -> newBuilder().profile(this.profile.rebuild().company_name(company).build()).build()
}

fun Contact.getBirthday(): YearMonthDay? = this.profile?.birthday
/**
 * Unlike the neighbouring setters, this always rebuilds even when the birthday is unchanged.
 */
fun Contact.withBirthday(birthday: YearMonthDay?): Contact = newBuilder()
    .profile(this.profile.rebuild().birthday(birthday).build())
    .build()

fun Contact.getReferenceId(): String? = this.profile?.merchant_provided_id
fun Contact.withReferenceId(referenceId: String?): Contact = when {
  this.profile?.merchant_provided_id == referenceId -> this
  else -> newBuilder()
      .profile(this.profile.rebuild().merchant_provided_id(referenceId).build())
      .build()
}

fun Contact.getNote(): String? = this.profile?.memo
fun Contact.withNote(note: String?): Contact = when {
  this.profile?.memo == note -> this
  else -> newBuilder().profile(this.profile.rebuild().memo(note).build()).build()
}

/**
 * The new note is placed before the existing notes.
 */
fun Contact.withAddedNote(note: Note): Contact {
  return newBuilder()
      .note(listOf(note) + this.note)
      .build()
}

/**
 * Every note whose token matches is replaced in place. With no match the note is appended at the
 * end, unlike withAddedNote, which prepends.
 */
fun Contact.withUpdatedNote(newNote: Note): Contact {
  val currentNotes = this.note
  return newBuilder()
      .note(if (currentNotes.any { it.note_token == newNote.note_token }) {
        currentNotes.map {
          if (it.note_token == newNote.note_token) newNote else it
        }
      } else {
        currentNotes + newNote
      })
      .build()
}

/**
 * Drops every note carrying the token; with no match the result is an equal copy.
 */
fun Contact.withRemovedNote(noteToken: String): Contact {
  return newBuilder()
      .note(this.note.filterNot { it.note_token == noteToken })
      .build()
}

/**
 * Replaces the whole group list, passing null straight to the builder.
 */
fun Contact.withGroups(groups: List<Group>?): Contact {
  return newBuilder()
      .group(groups)
      .build()
}

fun Contact.withAddedGroup(group: Group): Contact {
  return newBuilder()
      .group(this.group.orEmpty() + group)
      .build()
}

/**
 * Null when the group list is null; otherwise the manual groups, in the order filterByTypeAndSort
 * returns, are joined by ", ".
 */
fun Contact.formatManualGroups(): String? = group?.let {
  it.filterByTypeAndSort(GroupType.MANUAL_GROUP).joinToString(", ") { it
      .display_name }
}

fun Contact.getAddress(): Address? = this.profile?.address?.toAddress()
/**
 * Always rebuilds, and a null address clears the profile address.
 */
fun Contact.withAddress(address: Address?): Contact = newBuilder()
    .profile(this.profile.rebuild().address(address?.toGlobalAddress()).build())
    .build()

/**
 * If two attributes share a key, the later one wins.
 */
fun Contact.getAttributeMapping(): Map<String, Attribute> = attributes.associateBy { it.key }

fun Contact.withAttributes(attributes: List<Attribute>): Contact =
  newBuilder().attributes(attributes).build()

/**
 * Out of range with a non-null attribute: append. In range with a matching key: null removes and
 * non-null replaces. In range with a different key and a non-null attribute: withUpsertedAttribute
 * appends. Every other case returns this. For example, with [a, b], index 5 and attribute c, the
 * result is [a, b, c].
 */
fun Contact.withUpdatedAttribute(attributeKey: String, attribute: Attribute?, index: Int): Contact {
  val initialSize = attributes.size
  when {
    // For a null attribute the if yields Unit, the when ends, and execution falls through to
    // return this.
    index < 0 || initialSize <= index -> if (attribute != null) {
      return withAppendedAttribute(attribute)
    }

    attributes[index].key == attributeKey -> return when (attribute) {
      null -> withRemovedAttribute(index)
      else -> withUpsertedAttribute(attribute, index)
    }

    attribute != null -> return withUpsertedAttribute(attribute, index)
  }

  return this
}

private fun Contact.withAppendedAttribute(attribute: Attribute): Contact {
  return withAttributes(attributes + attribute)
}

/**
 * Removes by position only, regardless of key.
 */
private fun Contact.withRemovedAttribute(index: Int): Contact {
  return withAttributes(attributes.filterIndexed { i, _ -> i != index })
}

@Suppress("ReplaceGetOrSet")
private fun Contact.withUpsertedAttribute(
  newAttribute: Attribute,
  index: Int
): Contact {
  // Replaces in place only when the key at index equals the new attribute's key; any other key
  // falls back to appending.
  return when {
    // This is an update not an append
    attributes[index].key == newAttribute.key -> {
      withAttributes(
          attributes.mapIndexed { i, attribute ->
            when {
              i == index -> newAttribute
              else -> attribute
            }
          })
    }

    else -> withAppendedAttribute(newAttribute)
  }
}

/**
 * The when is exhaustive over the enum, so a new Type constant needs its own branch before this
 * compiles.
 */
fun getAnalyticsNameForAttributeType(type: AttributeSchema.Type): String = when (type) {
  Type.UNKNOWN -> "Unknown"
  Type.NUMBER -> "Number"
  Type.BOOLEAN -> "Boolean"
  Type.TEXT -> "Text"
  Type.ENUM -> "Enum"
  Type.PHONE -> "Phone"
  Type.EMAIL -> "Email"
  Type.ADDRESS -> "Address"
  Type.DATE -> "Date"
}

/**
 * When checkedByDefault, the tokens are exclusions: ALL_CONTACTS when groupToken is null,
 * otherwise GROUP with that token. When not checked by default, the tokens are inclusions under
 * INCLUDED_CONTACTS and no group token is set. The count is set in both cases.
 */
fun buildContactSet(
  checkedByDefault: Boolean,
  groupToken: String?,
  contactCount: Int,
  xoredContactTokens: Collection<String>
): ContactSet {
  val contactSetBuilder = ContactSet.Builder()
      .contact_count(contactCount)

  if (checkedByDefault) {
    contactSetBuilder.type(
        when (groupToken) {
          null -> ContactSetType.ALL_CONTACTS
          else -> ContactSetType.GROUP
        }
    )
        .group_token(groupToken)
        .contact_tokens_excluded(xoredContactTokens.toList())
  } else {
    contactSetBuilder.type(ContactSetType.INCLUDED_CONTACTS)
        .contact_tokens_included(xoredContactTokens.toList())
        .contact_count(contactCount)
  }

  return contactSetBuilder.build()
}

/**
 * Returns the first app field whose name equals the type's asdName, or null.
 */
fun Contact.getAppSpecificData(type: AppSpecificDataType): AppField? =
  app_fields.find { type.asdName == it.name }

/**
 * An empty string stands for a missing loyalty token.
 */
fun Contact.getLoyaltyTokenForContact(): String = getAppSpecificData(LOYALTY_ACCOUNT_TOKEN)?.text_value ?: ""

/**
 * An existing field keeps its other data and gets only a new text_value; a missing field is
 * appended. The === check swaps just that exact instance, so other fields with the same name stay
 * as they are.
 */
fun Contact.withUpdatedLoyaltyToken(loyaltyToken: String): Contact {
  val oldField = getAppSpecificData(LOYALTY_ACCOUNT_TOKEN)
  val newField = if (oldField == null) {
    AppField.Builder()
        .name(LOYALTY_ACCOUNT_TOKEN.asdName)
        .text_value(loyaltyToken)
        .build()
  } else {
    oldField.newBuilder()
        .text_value(loyaltyToken)
        .build()
  }

  val newFields = if (oldField == null) {
    app_fields + newField
  } else {
    app_fields.map { if (it === oldField) newField else it }
  }
  return newBuilder().app_fields(newFields).build()
}

/**
 * Returns a name for the view that can be nothing when there's no name.
 */
fun Contact?.getFullNameOrNull(res: Res): String? {
  // Null contact or profile, or both names blank, gives null. With only one name, that name is
  // returned. With both, they are formatted through the resource phrase using the "first" and
  // "last" keys.
  val fullName = this?.profile?.run {
    when {
      // No name.
      given_name.isNullOrBlank() && surname.isNullOrBlank() -> null
      given_name.isNullOrBlank() -> surname
      surname.isNullOrBlank() -> given_name
      else -> res.phrase(R.string.customer_unit_contact_full_name_format)
          .put("first", given_name)
          .put("last", surname)
          .format().toString()
    }
  }
  return fullName
}

/**
 * Returns the contact's full name, or a default display name. Never returns null.
 */
fun Contact.getFullName(res: Res): String =
  (getFullNameOrNull(res) ?: "").ifBlank { res.getString(R.string.crm_contact_default_display_name) }

fun Contact.withAddedInstrument(instrument: InstrumentSummary): Contact {
  // The new instrument goes first and existing ones follow; a missing instruments_on_file counts
  // as empty. The rebuilt InstrumentsOnFile carries only the instrument list.
  val instruments = listOf(instrument) + instruments_on_file?.instrument.orEmpty()
  return newBuilder()
      .instruments_on_file(
          InstrumentsOnFile.Builder()
              .instrument(instruments)
              .build()
      )
      .build()
}

fun Contact.withUpdatedProfileFromState(
  state: SaveCardSharedState
): Contact {
  val oldProfile = profile
  // First and last names from the state are used only when there is no profile yet, and an
  // existing profile keeps its names. The email is always overwritten from the state.
  val profileBuilder = when (oldProfile) {
    null -> CustomerProfile.Builder()
        .given_name(state.firstName)
        .surname(state.lastName)
    else -> oldProfile.newBuilder()
  }
  return newBuilder().profile(
      profileBuilder
          .email_address(state.email)
          .build()
  ).build()
}

/**
 * Returns an ordered List of `ContactAttribute`'s based on the supplied `AttributeSchema`.
 * Each definition visible in the profile is filled in with the contact's matching attribute data.
 */
fun Contact.getOrderedAttributes(
  attributeSchema: AttributeSchema
): List<ContactAttribute> {
  // Output follows the schema's definition order with hidden definitions dropped. A definition
  // with no matching attribute is still built without data, and extractContactAttribute decides
  // whether it survives, since null results are removed.
  val attributesByKey = this.attributes.associateBy { it.key }
  return attributeSchema.attribute_definitions.filter { it.is_visible_in_profile }
      .map { definition ->
        val builder = definition.toAttributeBuilder()
        attributesByKey[definition.key]?.also {
          builder.data = it.data
          builder.fallback_value = it.fallback_value
        }
        builder.build() to definition
      }
      .mapNotNull { (attribute, definition) ->
        extractContactAttribute(attribute, definition)
      }
}

/**
 * Milliseconds from the parsed Date are multiplied by 1000 to give instant_usec, and a parse
 * failure is rethrown unchecked.
 */
private fun ISO8601Date.toDateTime(): DateTime = try {
  DateTime.Builder()
      .instant_usec(Times.parseIso8601Date(this.date_string).time * 1000)
      .build()
} catch (e: ParseException) {
  throw RuntimeException("Error reading timestamp as ISO8601 date.", e)
}

/**
 * Integer division drops sub-millisecond precision: 1_500_999 µs becomes 1500 ms.
 */
private fun DateTime.toISO8601Date(): ISO8601Date = ISO8601Date.Builder()
    .date_string(Times.asIso8601(Date(instant_usec / 1000)))
    .build()
