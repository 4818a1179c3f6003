/*
 * Converts between a Contact and typed ContactAttribute values. extractContactAttribute reads one
 * attribute against its schema definition: default attributes are recognized by a fixed key and
 * filled from the contact's profile and groups, while custom attributes are wrapped according to
 * their schema type. withContactAttributes and withContactAttribute work the other way, folding
 * attributes into a Contact one at a time. Standard fields go through dedicated with-calls, and
 * custom attributes are written back by key.
 */
@file:JvmName("RolodexAttributeHelper")

package com.squareup.crm.util

import com.squareup.crm.model.ContactAttribute
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition
import com.squareup.protos.client.rolodex.AttributeSchema.Type
import com.squareup.protos.client.rolodex.Contact

/** Generate a [ContactAttribute] from this [Attribute], if possible
 * @return the appropriate contact attribute, or null if a default attribute has no key or an unknown key
 */
fun Contact.extractContactAttribute(
  attribute: Attribute,
  definition: AttributeDefinition
): ContactAttribute? {
  // is_default must be non-null here; a null value throws instead of returning.
  return if(definition.is_default!!) {
    // For default attributes only the key is read from the attribute itself; the values come from
    // the contact's profile.
    when (attribute.key ?: return null) {
      "default:name" -> ContactAttribute.NameAttribute(
          firstName = profile?.given_name,
          lastName = profile?.surname
      )
      "default:email_address" -> {
        val realEmail = profile?.email_address
        // A blank real email falls back to the masked one, and masked is true exactly when that
        // fallback is taken; for example, an email_address of "" with a masked address present
        // returns the masked string with masked = true.
        val emailString = if (realEmail.isNullOrBlank()) {
          profile?.masked_email_address
        } else {
          realEmail
        }
        val isTemporary = profile?.email_address.isNullOrBlank()
        ContactAttribute.EmailAttribute(email = emailString, masked = isTemporary)
      }
      "default:phone_number" -> {
        val realPhone = profile?.phone_number
        // This uses the same fallback as the email branch: a blank phone_number uses
        // masked_phone_number and sets masked to true.
        val phoneString = if (realPhone.isNullOrBlank()) {
          profile?.masked_phone_number
        } else {
          realPhone
        }
        val isTemporary = profile?.phone_number.isNullOrBlank()
        ContactAttribute.PhoneAttribute(phone = phoneString, masked = isTemporary)
      }
      "default:address" -> ContactAttribute.AddressAttribute(
          address = profile?.address?.toAddress()
      )
      "default:birthday" -> ContactAttribute.BirthdayAttribute(
          date = profile?.birthday
      )
      "default:company" -> ContactAttribute.CompanyAttribute(
          companyName = profile?.company_name
      )
      "default:reference_id" -> ContactAttribute.ReferenceAttribute(
          referenceId = profile?.merchant_provided_id
      )
      "default:groups" -> ContactAttribute.GroupsAttribute(group)
      else -> null
    }
  } else {
    // Custom attributes are wrapped by their type; only ENUM also receives the definition, and a
    // null type or any other type becomes an unknown attribute.
    when (attribute.type) {
      Type.TEXT -> ContactAttribute.CustomAttribute.CustomTextAttribute(attribute)
      Type.ADDRESS -> ContactAttribute.CustomAttribute.CustomAddressAttribute(attribute)
      Type.PHONE -> ContactAttribute.CustomAttribute.CustomPhoneAttribute(attribute)
      Type.EMAIL -> ContactAttribute.CustomAttribute.CustomEmailAttribute(attribute)
      Type.BOOLEAN -> ContactAttribute.CustomAttribute.CustomBooleanAttribute(attribute)
      Type.NUMBER -> ContactAttribute.CustomAttribute.CustomNumberAttribute(attribute)
      Type.DATE -> ContactAttribute.CustomAttribute.CustomDateAttribute(attribute)
      Type.ENUM -> ContactAttribute.CustomAttribute.CustomEnumAttribute(attribute, definition)
      else -> ContactAttribute.CustomAttribute.CustomUnknownAttribute(attribute)
    }
  }
}

/** Return a new Contact with the desired attributes set
 * @param attributes a collection of ContactAttributes to set
 * @return A new Contact with the desired attributes set
 */
fun Contact.withContactAttributes(attributes: Collection<ContactAttribute>): Contact {
  // Each attribute is applied to the result of the previous one in the collection's iteration
  // order, and an empty collection returns this contact unchanged.
  var result = this
  attributes.forEach { result = result.withContactAttribute(it) }
  return result
}

/** Return a new Contact with the desired [ContactAttribute] set
 * @param attribute the new attribute to set
 * @return A new Contact with the desired attribute set
 */
fun Contact.withContactAttribute(attribute: ContactAttribute): Contact {
  // With no else branch, this when compiles only while it covers every ContactAttribute subtype,
  // so a new subtype needs a branch here.
  return when (attribute) {
    is ContactAttribute.NameAttribute -> this
        .withFirstName(attribute.firstName)
        .withLastName(attribute.lastName)
    is ContactAttribute.PhoneAttribute -> this.withPhone(attribute.phone)
    is ContactAttribute.EmailAttribute -> this.withEmail(attribute.email)
    is ContactAttribute.AddressAttribute -> this.withAddress(attribute.address)
    is ContactAttribute.GroupsAttribute -> this.withGroups(attribute.groups)
    is ContactAttribute.BirthdayAttribute -> this.withBirthday(attribute.date)
    is ContactAttribute.CompanyAttribute -> this.withCompany(attribute.companyName)
    is ContactAttribute.ReferenceAttribute -> this.withReferenceId(attribute.referenceId)
    is ContactAttribute.CustomAttribute<*> -> this.withUpdatedAttribute(
        attribute.key,
        attribute.toAttribute(),
        this.attributeIndex(attribute.key)
    )
  }
}

/**
 * Returns the position of the first attribute with a matching key, or -1 when none matches; with
 * duplicate keys, the first one is used.
 */
private fun Contact.attributeIndex(key: String): Int =
    this.attributes.indexOfFirst { it.key == key }
