/*
 * Defines the events of the eGift card activation flow and a byte encoding that turns each event
 * into bytes and back. toByteString and fromByteString form a pair: for each subclass,
 * fromByteString must read the same fields, in the same order and encoding, that toByteString
 * wrote. If the two drift apart, decoding misreads the bytes or fails.
 */
package com.squareup.egiftcard.activation

import com.squareup.protos.common.Money
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.readByteStringWithLength
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeBooleanAsInt
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.ByteString

sealed class ActivateEGiftCardEvent {
  data class InitEvent(val eGiftCardConfig: EGiftCardConfig) : ActivateEGiftCardEvent()
  object ExitEntireFlow : ActivateEGiftCardEvent()
  object BackPressed : ActivateEGiftCardEvent()
  object CustomAmount : ActivateEGiftCardEvent()
  data class EmailSelected(val email: String, val autoClose: Boolean) : ActivateEGiftCardEvent()
  data class DesignSelected(val designId: String) : ActivateEGiftCardEvent()
  data class AmountSelected(val amount: Money) : ActivateEGiftCardEvent()

  // Serialized form: the event's class name, followed by the event's own fields.
  fun toByteString(): ByteString {
    val buffer = Buffer()
    /**
     * For a nested subclass this is the JVM binary name, including the enclosing class, which is
     * the form Class.forName expects when decoding.
     */
    val name = javaClass.name
    buffer.writeUtf8WithLength(name)

    when (this) {
      is InitEvent -> {
        buffer.writeByteStringWithLength(eGiftCardConfig.toByteString())
      }
      // Objects carry no fields, so only the class name is written for them.
      BackPressed, ExitEntireFlow -> Unit
      is EmailSelected -> {
        buffer.writeUtf8WithLength(email)
        // The Boolean is stored as an int, so decoding must use readBooleanFromInt.
        buffer.writeBooleanAsInt(autoClose)
      }
      is DesignSelected -> {
        buffer.writeUtf8WithLength(designId)
      }
      is AmountSelected -> {
        buffer.writeProtoWithLength(amount)
      }
      CustomAmount -> Unit
    }

    return buffer.readByteString()
  }

  companion object {
    @JvmStatic
    fun fromByteString(bytes: ByteString): ActivateEGiftCardEvent {
      val buffer = Buffer().write(bytes)

      val rawType = buffer.readUtf8WithLength()
      // A name that no class on the classpath matches makes Class.forName throw before the when
      // below runs.
      val type = Class.forName(rawType).kotlin

      // Object cases return the existing singleton, so decoded objects compare identical to the
      // originals.
      return when (type) {
        InitEvent::class -> {
          InitEvent(EGiftCardConfig.fromByteString(buffer.readByteStringWithLength()))
        }
        BackPressed::class -> BackPressed
        ExitEntireFlow::class -> ExitEntireFlow
        DesignSelected::class -> {
          DesignSelected(buffer.readUtf8WithLength())
        }
        AmountSelected::class -> {
          AmountSelected(buffer.readProtoWithLength(ProtoAdapter.get(Money::class.java)))
        }
        CustomAmount::class -> CustomAmount
        EmailSelected::class -> {
          // Named arguments are evaluated in the order written here, which matches the write
          // order: email, then autoClose.
          EmailSelected(
            email = buffer.readUtf8WithLength(),
            autoClose = buffer.readBooleanFromInt()
          )
        }
        else -> throw IllegalArgumentException("Unknown type $rawType")
      }
    }
  }
}
