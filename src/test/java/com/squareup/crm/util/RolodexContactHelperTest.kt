/*
 * Builds one schema and one contact and reads the contact's attributes through it. The schema
 * holds a visible default email definition, a hidden default company definition and a visible
 * custom number definition. The contact's profile holds only a masked email, and its attribute
 * data holds one shoe_size number. The test reads getOrderedAttributes, then writes an edited
 * attribute back with withContactAttribute.
 */
package com.squareup.crm.util

import com.squareup.crm.model.ContactAttribute
import com.squareup.protos.client.rolodex.AttributeSchema
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition
import com.squareup.protos.client.rolodex.AttributeSchema.Type
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.client.rolodex.CustomerProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A contact's profile attributes follow the schema: hidden definitions are left out, default ones
 * read the profile (a masked email when the real one is blank), custom ones read the contact's
 * attribute data, and an edited custom attribute is written back in place.
 */
@RunWith(RobolectricTestRunner::class)
class RolodexContactHelperTest {
  /**
   * Schema order is email, company, shoe_size; the result keeps that order with the hidden company
   * left out.
   */
  private val schema = AttributeSchema.Builder()
      .attribute_definitions(listOf(
          definition("default:email_address", Type.EMAIL, isDefault = true),
          definition("default:company", Type.TEXT, isDefault = true, visible = false),
          definition("shoe_size", Type.NUMBER, isDefault = false)
      ))
      .build()

  /**
   * The profile sets no plain email, so the email attribute is built from the masked address and
   * flagged as masked.
   */
  private val contact = Contact.Builder()
      .profile(CustomerProfile.Builder().masked_email_address("a***@example.com").build())
      .attributes(listOf(Attribute.Builder()
          .key("shoe_size").name("Shoe size").type(Type.NUMBER)
          .data(Attribute.Data.Builder().number_text("42").build())
          .build()))
      .build()

  @Test fun orderedAttributesFollowTheSchema() {
    val attributes = contact.getOrderedAttributes(schema)

    // Three definitions minus the hidden company leave 2 attributes.
    assertEquals(2, attributes.size)
    assertEquals(ContactAttribute.EmailAttribute("a***@example.com", masked = true), attributes[0])
    // The cast fails if a NUMBER definition is read as any other attribute kind.
    val shoeSize = attributes[1] as ContactAttribute.CustomAttribute.CustomNumberAttribute
    assertEquals("42", shoeSize.value)

    // copy changes only the value. The result still holds one attribute, so the edit replaces the
    // stored shoe_size rather than adding a second.
    val edited = contact.withContactAttribute(shoeSize.copy(value = "43"))
    assertEquals(1, edited.attributes.size)
    assertEquals("43", edited.attributes[0].data.number_text)
  }

  /**
   * Each definition's display name equals its key, and it is visible in the profile unless visible
   * is passed as false.
   */
  private fun definition(key: String, type: Type, isDefault: Boolean, visible: Boolean = true) =
    AttributeDefinition.Builder()
        .key(key).name(key).type(type).is_default(isDefault).is_visible_in_profile(visible)
        .build()
}
