/*
 * Derives short uppercase initials for a customer avatar, either from a Contact's first and last
 * name or from a single name string. If either name part contains a CJK character, the
 * last-name-first style is used, taking up to two characters of the last name, or of the first
 * name when the last name is empty. Otherwise the first letters of the first and last names are
 * joined. Both styles fall back to a localized default string when neither name part has text.
 */
package com.squareup.crm.util

import com.squareup.protos.client.rolodex.Contact
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.util.containsChineseJapaneseOrKoreanCharacter
import java.util.Locale
import javax.inject.Inject

class CustomerInitialsHelper @Inject constructor(private val res: Res) {

  /**
   * Either part may be null; when built from a split name string, the parts are filled by token
   * position.
   */
  private data class FirstLastName(val firstName: String?, val lastName: String?)

  fun getInitials(contact: Contact): String {
    val firstLastName = FirstLastName(contact.getFirstName(), contact.getLastName())
    val containsLocalizedCharacter = firstLastName.containsChineseJapaneseOrKoreanCharacter()
    val defaultInitials = res.getString(R.string.crm_contact_default_display_initials)
    return if (containsLocalizedCharacter) {
      getInitialsLastNameFirstStyle(firstLastName, defaultInitials)
    } else {
      getInitialsFirstNameFirstStyle(firstLastName, defaultInitials)
    }
  }

  fun getInitials(name: String?): String {
    val defaultInitials = res.getString(R.string.crm_contact_default_display_initials)

    return when (name) {
      null -> defaultInitials
      else -> {
        val containsLocalizedCharacter = name.containsChineseJapaneseOrKoreanCharacter()
        // Splitting on single spaces and then dropping empty pieces lets "Ann  Lee" still give two
        // tokens, and a blank name gives an empty list and so the default initials.
        val splitNames = name.split(" ").filter { it.isNotEmpty() }
        if (containsLocalizedCharacter) {
          getInitialsLastNameFirstStyle(splitNames.parseLastNameFirstStyle(), defaultInitials)
        } else {
          getInitialsFirstNameFirstStyle(splitNames.parseFirstNameFirstStyle(), defaultInitials)
        }
      }
    }
  }

  private fun getInitialsLastNameFirstStyle(
    firstLastName: FirstLastName,
    defaultInitials: String
  ): String {
    val firstName = firstLastName.firstName
    val lastName = firstLastName.lastName
    return when {
      firstName.isNullOrEmpty() && lastName.isNullOrEmpty() -> defaultInitials
      // Example: last name "Wang" gives "WA" whatever the first name is; only an empty or null
      // last name falls through to the first name.
      !lastName.isNullOrEmpty() -> lastName.take(2).toUpperCase(Locale.getDefault())
      else -> (firstName ?: "").take(2).toUpperCase(Locale.getDefault())
    }
  }

  private fun getInitialsFirstNameFirstStyle(
    firstLastName: FirstLastName,
    defaultInitials: String
  ): String {
    val firstName = firstLastName.firstName
    val lastName = firstLastName.lastName
    return when {
      firstName.isNullOrEmpty() && lastName.isNullOrEmpty() -> defaultInitials
      else -> (firstName.firstOrEmpty() + lastName.firstOrEmpty()).toUpperCase(Locale.getDefault())
    }
  }

  /**
   * In this order the first token is the last name, so ["Wang", "Xiao", "Ming"] gives last name
   * "Wang" and first name "Xiao"; tokens after the second are ignored.
   */
  private fun List<String>.parseLastNameFirstStyle() =
      when (this.size) {
        1 -> FirstLastName(null, this.first())
        0 -> FirstLastName(null, null)
        else -> FirstLastName(this[1], this[0])
      }

  /**
   * A lone token counts as the first name; with three or more tokens only the first two are used.
   */
  private fun List<String>.parseFirstNameFirstStyle() =
      when (this.size) {
        1 -> FirstLastName(this.first(), null)
        0 -> FirstLastName(null, null)
        else -> FirstLastName(this[0], this[1])
      }

  private fun FirstLastName.containsChineseJapaneseOrKoreanCharacter() =
      (this.firstName?.containsChineseJapaneseOrKoreanCharacter() == true ||
          this.lastName?.containsChineseJapaneseOrKoreanCharacter() == true)

  /**
   * Yields the first character as a string, or "" for null or empty input.
   */
  private fun String?.firstOrEmpty() = this?.firstOrNull()?.toString() ?: ""
}
