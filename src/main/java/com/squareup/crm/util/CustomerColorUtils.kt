/*
 * Picks an avatar circle color for a contact by hashing its token with MD5 and indexing into a
 * fixed palette of five colors, so a given token keeps the same color. The Contact overload hashes
 * an empty token when contact_token is null.
 */
package com.squareup.crm.util

import androidx.annotation.ColorInt
import com.squareup.protos.client.rolodex.Contact
import com.squareup.sdk.reader.api.R
import com.squareup.util.Res
import com.squareup.util.createMD5Hash

@ColorInt
fun getCircleColor(contact: Contact, res: Res): Int {
  return getCircleColor(contact.contact_token ?: "", res)
}

@ColorInt
fun getCircleColor(contactToken: String, res: Res): Int {
  val colors = circleColors(res)
  // The first byte of the token's MD5 hash picks the color.
  val hash = contactToken.createMD5Hash().substring(0, 2)
  // Two hex digits give a value from 0 to 255; for example "a3" parses to 163, and 163 % 5 = 3
  // selects the registerblue entry.
  return colors[Integer.parseInt(hash, 16) % colors.size]
}

private fun circleColors(res: Res) = intArrayOf(
    res.getColor(R.color.crm_initial_circle_blue),
    res.getColor(R.color.crm_initial_circle_azure),
    res.getColor(R.color.crm_initial_circle_purple),
    res.getColor(R.color.crm_initial_circle_registerblue),
    res.getColor(R.color.crm_initial_circle_registerbluepressed)
)
