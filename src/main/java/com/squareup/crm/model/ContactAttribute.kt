package com.squareup.crm.model

import android.os.Parcelable
import com.squareup.address.Address
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute.Data
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition
import com.squareup.protos.client.rolodex.AttributeSchema.Type
import com.squareup.protos.client.rolodex.Group
import com.squareup.protos.common.location.GlobalAddress
import com.squareup.protos.common.time.DateTime
import com.squareup.protos.common.time.YearMonthDay
import kotlinx.android.parcel.Parcelize

/**
 * View object for a `ContactAttribute`, which specifies a piece of information about a contact.
 * Each one has a representation type, which is used for both display, and as the value type of
 * editable attributes.
 */
sealed class ContactAttribute : Parcelable {

  /**
   * Keys of the built-in attributes. Custom attributes take their key from the wrapped Attribute
   * instead.
   */
  companion object {
    const val DEFAULT_NAME_KEY = "default:name"
    const val DEFAULT_EMAIL_KEY = "default:email_address"
    const val DEFAULT_PHONE_KEY = "default:phone_number"

    const val DEFAULT_ADDRESS_KEY = "default:address"
    const val DEFAULT_BIRTHDAY_KEY = "default:birthday"
    const val DEFAULT_GROUPS_KEY = "default:groups"

    const val DEFAULT_COMPANY_KEY = "default:company"
    const val DEFAULT_REFERENCE_KEY = "default:reference_id"
  }

  /**
   * Built-in subclasses return one of the DEFAULT_*_KEY constants; custom subclasses return
   * Attribute.key.
   */
  abstract val key: String

  /** Special, hard-coded attribute for name. */
  @Parcelize
  data class NameAttribute(val firstName: String?, val lastName: String?) : ContactAttribute() {
    /**
     * Declared in the class body, so it is left out of equals, hashCode, copy() and the parcel,
     * and always comes back as the constant.
     */
    override val key = DEFAULT_NAME_KEY
  }

  /** Special, hard-coded attribute for phone. */
  @Parcelize
  data class PhoneAttribute(val phone: String?, val masked: Boolean) : ContactAttribute() {
    override val key = DEFAULT_PHONE_KEY
  }

  /** Special, hard-coded attribute for email. */
  @Parcelize
  data class EmailAttribute(val email: String?, val masked: Boolean) : ContactAttribute() {
    override val key = DEFAULT_EMAIL_KEY
  }

  /** Special, hard-coded attribute for address. */
  @Parcelize
  data class AddressAttribute(val address: Address?) : ContactAttribute() {
    override val key = DEFAULT_ADDRESS_KEY
  }

  /** Special, hard-coded attribute for groups. */
  @Parcelize
  data class GroupsAttribute(val groups: List<Group>?) : ContactAttribute() {
    override val key = DEFAULT_GROUPS_KEY
  }

  @Parcelize
  data class BirthdayAttribute(val date: YearMonthDay?) : ContactAttribute() {
    override val key = DEFAULT_BIRTHDAY_KEY
  }

  /** Special, hard-coded attribute for company name. */
  @Parcelize
  data class CompanyAttribute(val companyName: String?) : ContactAttribute() {
    override val key = DEFAULT_COMPANY_KEY
  }

  @Parcelize
  data class ReferenceAttribute(val referenceId: String?) : ContactAttribute() {
    override val key = DEFAULT_REFERENCE_KEY
  }

  /**
   * Wraps a schema Attribute. Each secondary constructor reads the slot of Attribute.data that
   * matches its type into value, and rejects an Attribute of any other Type.
   */
  sealed class CustomAttribute<out T : Any?> : ContactAttribute() {
    abstract val value: T?
    abstract val name: String

    /**
     * Copied from Attribute.fallback_value. It is never written back, because toAttribute starts
     * from original.
     */
    abstract val fallbackValue: String?

    protected abstract val original: Attribute
    /**
     * Builds from original, so type, key, name and fallback_value always come from it, and
     * changing those fields with copy() does not reach the result. Only data is replaced, and a
     * null value yields an Attribute with no data at all.
     */
    abstract fun toAttribute(): Attribute

    /**
     * This is a forward compatability type that saves both the rendered type
     * and the original Message so that it can be sent back and remain unchanged.
     */
    @Parcelize
    data class CustomUnknownAttribute(
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<String>() {
      /**
       * Reuses fallbackValue because an unknown type has no typed data slot to read. Declared in
       * the body, so it takes no part in equals or the parcel.
       */
      override val value = fallbackValue
      constructor(attribute: Attribute) : this(
        attribute.key,
        attribute.name,
        attribute.fallback_value,
        attribute
      ) {
        // Runs after the primary constructor has stored the fields. A mismatch throws
        // IllegalArgumentException from require, so no instance escapes.
        attribute.requireType(Type.UNKNOWN)
      }

      /**
       * Returned exactly as received, so attributes of unknown types survive a round trip
       * untouched.
       */
      override fun toAttribute() = original
    }

    /**
     * A `number` specific [CustomAttribute]. See [CustomUnknownAttribute] for more implementation
     * notes. This one always holds onto the following data as originals so these values are only
     * updated when they are edited:
     *  - key
     *  - name
     *  - fallback_value
     */
    @Parcelize
    data class CustomNumberAttribute(
      override val value: String?,
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<String?>() {
      constructor(attribute: Attribute) : this(
            attribute.data?.number_text,
            attribute.key,
            attribute.name,
            attribute.fallback_value,
            attribute
          ) {
        attribute.requireType(Type.NUMBER)
      }

      /**
       * For example, value "42" gives data holding only number_text = "42". Any other field that
       * original.data held is dropped.
       */
      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().number_text(it).build() })
            .build()
      }
    }

    /**
     * A `boolean` specific [CustomAttribute]. See [CustomUnknownAttribute] for more implementation
     * notes. This one always holds onto the following data as originals so these values are only
     * updated when they are edited:
     *  - key
     *  - name
     *  - fallback_value
     */
    @Parcelize
    data class CustomBooleanAttribute(
      override val value: Boolean?,
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<Boolean?>() {
      constructor(attribute: Attribute) : this(
            attribute.data?.boolean_,
            attribute.key,
            attribute.name,
            attribute.fallback_value,
            attribute
          ) {
        attribute.requireType(Type.BOOLEAN)
      }

      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().boolean_(it).build() })
            .build()
      }
    }

    /**
     * A `text` specific [CustomAttribute]. See [CustomUnknownAttribute] for more implementation
     * notes. This one always holds onto the following data as originals so these values are only
     * updated when they are edited:
     *  - key
     *  - name
     *  - fallback_value
     */
    @Parcelize
    data class CustomTextAttribute(
      override val value: String?,
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<String?>() {

      constructor(attribute: Attribute) : this(
          attribute.data?.text,
          attribute.key,
          attribute.name,
          attribute.fallback_value,
          attribute
      ) {
        attribute.requireType(Type.TEXT)
      }

      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().text(it).build() })
            .build()
      }
    }

    /**
     * An `enum` specific [CustomAttribute]. See [CustomUnknownAttribute] for more implementation
     * notes. This one always holds onto the following data as originals so these values are only
     * updated when they are edited:
     *  - key
     *  - name
     *  - enum definition
     *  - fallback_value
     */
    @Parcelize
    data class CustomEnumAttribute(
      override val value: List<String>?,
      val allValues: List<String>,
      val allowMultiple: Boolean,

      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<List<String>?>() {
      /**
       * allValues and allowMultiple come from the definition, not the attribute. A definition
       * without enum_values gives an empty list.
       */
      constructor(
        attribute: Attribute,
        definition: AttributeDefinition
      ) : this(
          attribute.data?.enum_values,
          definition.enum_values ?: emptyList(),
          definition.enum_allow_multiple,
          attribute.key,
          attribute.name,
          attribute.fallback_value,
          attribute
      ) {
        attribute.requireType(Type.ENUM)
      }

      /**
       * Writes only the selected values. allValues and allowMultiple are not stored in the
       * Attribute, and value is not checked against them here.
       */
      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().enum_values(it).build() })
            .build()
      }
    }

    @Parcelize
    data class CustomPhoneAttribute(
      override val value: String?,
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<String>() {
      constructor(attribute: Attribute) : this(
          attribute.data?.phone,
          attribute.key,
          attribute.name,
          attribute.fallback_value,
          attribute
      ) {
        attribute.requireType(Type.PHONE)
      }

      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().phone(it).build() })
            .build()
      }
    }

    @Parcelize
    data class CustomEmailAttribute(
      override val value: String?,
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<String>() {

      constructor(attribute: Attribute) : this(
          attribute.data?.email,
          attribute.key,
          attribute.name,
          attribute.fallback_value,
          attribute
      ) {
        attribute.requireType(Type.EMAIL)
      }

      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().email(it).build() })
            .build()
      }
    }

    @Parcelize
    data class CustomAddressAttribute(
      override val value: GlobalAddress?,
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<GlobalAddress?>() {

      constructor(attribute: Attribute) : this(
          attribute.data?.address,
          attribute.key,
          attribute.name,
          attribute.fallback_value,
          attribute
      ) {
        attribute.requireType(Type.ADDRESS)
      }

      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().address(it).build() })
            .build()
      }
    }

    @Parcelize
    data class CustomDateAttribute(
      override val value: DateTime?,
      override val key: String,
      override val name: String,

      override val fallbackValue: String?,

      override val original: Attribute
    ) : CustomAttribute<DateTime?>() {

      constructor(attribute: Attribute) : this(
          attribute.data?.date,
          attribute.key,
          attribute.name,
          attribute.fallback_value,
          attribute
      ) {
        attribute.requireType(Type.DATE)
      }

      override fun toAttribute(): Attribute {
        return original.newBuilder()
            .data(value?.let { Data.Builder().date(it).build() })
            .build()
      }
    }

    companion object {
      /**
       * Shared precondition for every typed constructor: the Attribute's Type must match the
       * subclass, e.g. Type.DATE for CustomDateAttribute.
       */
      private fun Attribute.requireType(type: Type) {
        require(this.type == type) { "Original attribute should be of type $type" }
      }
    }
  }
}
