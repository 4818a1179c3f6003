/*
 * Holds the eGift card ordering settings and converts them to and from an okio ByteString.
 * toByteString writes the token, then a count-prefixed list of themes, then a count-prefixed list
 * of denomination amounts, and finally the minimum and maximum amounts. fromByteString reads the
 * fields back in exactly that order, so any change to one side must be mirrored on the other.
 */
package com.squareup.egiftcard.activation

import com.squareup.protos.client.giftcards.EGiftTheme
import com.squareup.protos.common.Money
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.ByteString

data class EGiftCardConfig(
  var hostUnitToken: String,
  var enabledThemes: List<EGiftTheme>,
  var denominationAmounts: List<Money>,
  var minLoadAmount: Money,
  var maxLoadAmount: Money
) {

  fun toByteString(): ByteString = Buffer().apply {
    writeUtf8WithLength(hostUnitToken)
    // The 4-byte count goes before the items so the reader knows how many length-prefixed protos
    // follow.
    writeInt(enabledThemes.size)
    enabledThemes.forEach { theme ->
      writeProtoWithLength(theme)
    }
    writeInt(denominationAmounts.size)
    denominationAmounts.forEach { denominationAmount ->
      writeProtoWithLength(denominationAmount)
    }
    writeProtoWithLength(minLoadAmount)
    writeProtoWithLength(maxLoadAmount)
  }.readByteString()

  companion object {
    fun fromByteString(str: ByteString): EGiftCardConfig = Buffer().write(str).run {
      val hostUnitToken = readUtf8WithLength()
      // List(n) reads one theme per index; if the count does not match the number written, every
      // later field is read from the wrong bytes.
      val enabledThemes = List(readInt()) { _ ->
        readProtoWithLength(ProtoAdapter.get(EGiftTheme::class.java))
      }
      val denominationAmounts = List(readInt()) { _ ->
        readProtoWithLength(ProtoAdapter.get(Money::class.java))
      }
      // Minimum comes before maximum, matching the write order.
      val minLoadAmount = readProtoWithLength(ProtoAdapter.get(Money::class.java))
      val maxLoadAmount = readProtoWithLength(ProtoAdapter.get(Money::class.java))
      return@run EGiftCardConfig(
          hostUnitToken,
          enabledThemes,
          denominationAmounts,
          minLoadAmount,
          maxLoadAmount
      )
    }
  }
}
