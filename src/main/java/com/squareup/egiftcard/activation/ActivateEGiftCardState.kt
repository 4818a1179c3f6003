/*
 * Models each step of activating an eGift card as a sealed state and turns any state into a
 * snapshot and back again. takeSnapshot writes the concrete class name first, then the config
 * bytes when there is a config, then that state's own fields in a fixed order. fromByteString
 * reads the name back, finds the class by reflection, and calls the private readers in the same
 * order. The writer and the reader must change together: if one state's field order differs
 * between them, restoring reads the wrong bytes or throws.
 */
package com.squareup.egiftcard.activation

import com.squareup.protos.client.giftcards.GiftCard
import com.squareup.protos.common.Money
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.readBooleanFromInt
import shadow.com.squareup.workflow.readByteStringWithLength
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeBooleanAsInt
import shadow.com.squareup.workflow.writeByteStringWithLength
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.BufferedSource
import shadow.okio.ByteString

sealed class ActivateEGiftCardState {
  abstract val config: EGiftCardConfig?

  fun takeSnapshot(): Snapshot = Snapshot.write { sink ->
    sink.writeUtf8WithLength(this.javaClass.name)
    // Only InitState has no config, so it writes nothing here. Every other state writes its config
    // at this point, which is why each reader branch other than InitState calls config(source)
    // first.
    config?.let { sink.writeByteStringWithLength(it.toByteString()) }
    when (val state = this) {
      // The class name and config already hold everything these two states carry, so nothing more
      // is written.
      InitState -> {}
      is ChoosingDesign -> {}
      is ChoosingAmount -> sink.writeUtf8WithLength(state.designId)
      is ChoosingCustomAmount -> sink.writeUtf8WithLength(state.designId)
      is ChoosingEmail -> {
        // The preset email is optional and written last, so its absence is detected by exhaustion.
        state.run {
          sink.writeUtf8WithLength(designId)
          sink.writeProtoWithLength(amount)
          if (maybePresetEmail != null) {
            sink.writeUtf8WithLength(maybePresetEmail)
          }
        }
      }
      is RegisteringEGiftCard -> state.run {
        sink.writeUtf8WithLength(designId)
        sink.writeProtoWithLength(amount)
        sink.writeUtf8WithLength(email)
        // The boolean is stored as an int and read back by readBooleanFromInt in autoClose.
        sink.writeBooleanAsInt(autoClose)
      }
      is SuccessRegistering -> state.run {
        // This state holds the gift card proto in place of a design id and email, so its field
        // layout differs from the states around it.
        sink.writeProtoWithLength(eGiftCard)
        sink.writeProtoWithLength(amount)
        sink.writeBooleanAsInt(autoClose)
      }
      is ErrorRegistering -> state.run {
        sink.writeUtf8WithLength(designId)
        sink.writeProtoWithLength(amount)
        sink.writeUtf8WithLength(email)
      }
    }
  }

  companion object {
    /**
     * A null snapshot gives null, with nothing read.
     */
    fun fromSnapshot(snapshot: Snapshot?): ActivateEGiftCardState? {
      snapshot?.bytes?.let {
        // The raw bytes go through a fresh Buffer to produce the ByteString that fromByteString
        // expects.
        val wrapped = Buffer().write(it).readByteString()
        return fromByteString(wrapped)
      }
      return null
    }

    @JvmStatic fun fromByteString(bytes: ByteString): ActivateEGiftCardState {
      val source = Buffer().write(bytes)
      val type = source.readUtf8WithLength()
      // Class.forName throws if the name matches no loadable class, while a class that loads but
      // is not listed below reaches the else branch.
      val clazz = Class.forName(type).kotlin
      return when (clazz) {
        InitState::class -> InitState
        ChoosingDesign::class -> ChoosingDesign(config(source))
        ChoosingAmount::class -> ChoosingAmount(config(source), designId(source))
        ChoosingCustomAmount::class ->
          ChoosingCustomAmount(config(source), designId(source))
        // maybePresetEmail has to be the last read, because it decides on null only by checking
        // for leftover bytes.
        ChoosingEmail::class -> ChoosingEmail(
            config(source),
            designId(source),
            amount(source),
            maybePresetEmail(source)
        )
        RegisteringEGiftCard::class -> RegisteringEGiftCard(
            config(source),
            designId(source),
            amount(source),
            email(source),
            autoClose(source)
        )
        SuccessRegistering::class -> SuccessRegistering(
            config(source),
            giftCard(source),
            amount(source),
            autoClose(source)
        )
        ErrorRegistering::class -> ErrorRegistering(
            config(source),
            designId(source),
            amount(source),
            email(source)
        )
        else -> throw IllegalArgumentException("Unknown type $type")
      }
    }

    private fun config(source: BufferedSource): EGiftCardConfig {
      return EGiftCardConfig.fromByteString(source.readByteStringWithLength())
    }

    private fun designId(source: BufferedSource) = source.readUtf8WithLength()

    private fun email(source: BufferedSource) = source.readUtf8WithLength()

    /**
     * For example, a ChoosingEmail without a preset email ends right after its amount, so
     * exhausted() is true here and the result is null.
     */
    private fun maybePresetEmail(source: BufferedSource): String? =
        if (source.exhausted()) null else source.readUtf8WithLength()

    private fun autoClose(source: BufferedSource) = source.readBooleanFromInt()
    /**
     * Both proto readers look up the Wire ProtoAdapter for the class and read a length-prefixed
     * message.
     */
    private fun amount(source: BufferedSource): Money {
      return source.readProtoWithLength(ProtoAdapter.get(Money::class.java))
    }

    private fun giftCard(source: BufferedSource): GiftCard {
      return source.readProtoWithLength(ProtoAdapter.get(GiftCard::class.java))
    }
  }

  object InitState : ActivateEGiftCardState() {
    /**
     * Typing config as Nothing? makes it null for this state, which matches the writer skipping
     * config when it is null.
     */
    override val config: Nothing? = null
  }

  data class ChoosingDesign(override val config: EGiftCardConfig) :
      ActivateEGiftCardState()

  data class ChoosingAmount(
    override val config: EGiftCardConfig,
    val designId: String
  ) : ActivateEGiftCardState()

  data class ChoosingCustomAmount(
    override val config: EGiftCardConfig,
    val designId: String
  ) : ActivateEGiftCardState()

  data class ChoosingEmail(
    override val config: EGiftCardConfig,
    val designId: String,
    val amount: Money,
    val maybePresetEmail: String? = null
  ) : ActivateEGiftCardState()

  data class RegisteringEGiftCard(
    override val config: EGiftCardConfig,
    val designId: String,
    val amount: Money,
    val email: String,
    val autoClose: Boolean = false
  ) : ActivateEGiftCardState()

  data class SuccessRegistering(
    override val config: EGiftCardConfig,
    val eGiftCard: GiftCard,
    val amount: Money,
    val autoClose: Boolean = false
  ) : ActivateEGiftCardState()

  data class ErrorRegistering(
    override val config: EGiftCardConfig,
    val designId: String,
    val amount: Money,
    val email: String
  ) : ActivateEGiftCardState()

}
