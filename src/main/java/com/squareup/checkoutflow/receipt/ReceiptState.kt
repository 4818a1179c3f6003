/*
 * Models the receipt step's screen state and converts it to and from workflow snapshots.
 * ReceiptState.start picks the first screen: a restored snapshot, a completed receipt, or the
 * selection screen. toSnapshot writes the state's class name and then that state's fields in a
 * fixed order. fromByteStringSnapshot reads the name, picks the matching branch and reads the
 * fields back in the same order, so the writer and the reader must change together.
 */
package com.squareup.checkoutflow.receipt

import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.DigitalDestination
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelection.DigitalReceipt.SmsMarketingResult
import com.squareup.checkoutflow.receipt.ReceiptResult.ReceiptSelectionType
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.SmsMarketing.SmsMarketingLoading
import com.squareup.checkoutflow.receipt.ReceiptState.ReceiptScreenState.SmsMarketing.SmsMarketingPrompt
import com.squareup.checkoutflow.receipt.receiptsmsmarketingprompt.ReceiptSmsMarketingPromptScreen.CouponInfo
import com.squareup.protos.postoffice.sms.Subscriber
import shadow.com.squareup.picasso.RequestCreator
import shadow.com.squareup.wire.ProtoAdapter
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.readProtoWithLength
import shadow.com.squareup.workflow.readUtf8WithLength
import shadow.com.squareup.workflow.writeEnumByOrdinal
import shadow.com.squareup.workflow.writeProtoWithLength
import shadow.com.squareup.workflow.writeUtf8WithLength
import shadow.okio.Buffer
import shadow.okio.ByteString

/**
 * requestCreator is never written to a snapshot, so a state rebuilt by start leaves it at its null
 * default.
 */
data class ReceiptState(
  val receiptScreenState: ReceiptScreenState,
  val requestCreator: RequestCreator? = null
) {
  companion object {
    /**
     * The checks run in order: a non-null snapshot wins even when isReceiptComplete is true, and
     * the selection screen is the fallback only when neither applies.
     */
    fun start(
      snapshot: Snapshot?,
      isReceiptComplete: Boolean,
      email: String?
    ) = when {
      snapshot != null -> ReceiptState(ReceiptScreenState.start(snapshot))
      // A null email yields DeclineReceipt rather than an email receipt.
      isReceiptComplete -> ReceiptState(ReceiptScreenState.getReceiptCompleteState(email))
      else -> ReceiptState(ReceiptScreenState.ReceiptSelection)
    }
  }

  sealed class ReceiptScreenState {
    object ReceiptSelection : ReceiptScreenState()

    data class ReceiptComplete(val receiptSelection: ReceiptResult.ReceiptSelection) : ReceiptScreenState()

    /**
     * The wrapped input state is serialized inside this state, so only EmailInput or SmsInput can
     * be restored into it.
     */
    data class InvalidInput(val previousInputState: InputState) : ReceiptScreenState()

    sealed class SmsMarketing : ReceiptScreenState() {
      /**
       * Both snapshot branches cast this destination to SmsDestination, because the serialized
       * form only stores an SMS destination's value and manualInput flag.
       */
      abstract val digitalDestination: DigitalDestination

      data class SmsMarketingLoading(
        override val digitalDestination: DigitalDestination,
        val acceptLanguage: String
      ) : SmsMarketing()

      data class SmsMarketingPrompt(
        override val digitalDestination: DigitalDestination,
        val couponInfo: CouponInfo,
        val subscriber: Subscriber,
        val invitationId: String
      ) : SmsMarketing()
    }

    sealed class InputState : ReceiptScreenState() {
      object EmailInput : InputState()
      object SmsInput : InputState()
    }

    // Writes the class name of the state first, followed by the fields of that state.
    fun toSnapshot(): Snapshot {
      return Snapshot.write { sink ->
        sink.writeUtf8WithLength(javaClass.name)
        when (this) {
          is ReceiptComplete -> {
            // The reader turns this ordinal back into a constant by position in declaration order,
            // so reordering ReceiptSelectionType changes how existing snapshots decode.
            sink.writeEnumByOrdinal(receiptSelection.receiptSelectionType)
            if (receiptSelection is ReceiptResult.ReceiptSelection.DigitalReceipt) {
              sink.writeUtf8WithLength(receiptSelection.digitalDestination.destinationValue)
              // This flag tells the reader which destination to build: 1 means email with nothing
              // after it, and 0 means SMS followed by a manualInput int. A manually typed SMS
              // number writes 0 then 1.
              when (receiptSelection.digitalDestination) {
                is DigitalDestination.EmailDestination -> sink.writeInt(1)
                is DigitalDestination.SmsDestination -> {
                  sink.writeInt(0)
                  sink.writeInt(
                    if (receiptSelection.digitalDestination.manualInput) {
                      1
                    } else {
                      0
                    }
                  )
                }
              }

              // These fixed codes must match the reader's mapping. Any other value read back
              // raises IllegalArgumentException.
              val mappedValue = when (receiptSelection.smsMarketingResult) {
                SmsMarketingResult.NoSmsMarketing -> 0
                SmsMarketingResult.SmsMarketingDeclined -> 1
                SmsMarketingResult.SmsMarketingAccepted -> 2
              }
              sink.writeInt(mappedValue)
            }
          }
          // The nested snapshot is written without a length and read back as the remaining bytes.
          is InvalidInput -> sink.write(previousInputState.toSnapshot().bytes)
          is SmsMarketingLoading -> {
            // The layout is the value, the manualInput int, then acceptLanguage. The reader
            // rebuilds an SmsDestination from the first two.
            sink.writeUtf8WithLength(digitalDestination.destinationValue)
            sink.writeInt(
              if ((digitalDestination as DigitalDestination.SmsDestination).manualInput) {
                1
              } else {
                0
              }
            )
            sink.writeUtf8WithLength(acceptLanguage)
          }
          is SmsMarketingPrompt -> {
            // The four CouponInfo strings are written in constructor order and are followed by the
            // length-prefixed Subscriber proto. The reader consumes them in exactly this sequence.
            sink.writeUtf8WithLength(digitalDestination.destinationValue)
            sink.writeInt(
              if ((digitalDestination as DigitalDestination.SmsDestination).manualInput) {
                1
              } else {
                0
              }
            )
            sink.writeUtf8WithLength(couponInfo.receiptDestination)
            sink.writeUtf8WithLength(couponInfo.discount)
            sink.writeUtf8WithLength(couponInfo.discountReason)
            sink.writeUtf8WithLength(couponInfo.couponTerms)
            sink.writeProtoWithLength(subscriber)
            sink.writeUtf8WithLength(invitationId)
          }
          // The selection and input states carry no fields: the class name is all there is.
          else -> Unit
        }
      }
    }

    companion object {
      internal fun start(snapshot: Snapshot) =
        fromByteStringSnapshot(
          snapshot.bytes
        )

      /**
       * Each branch reads from a fresh Buffer that holds the whole byte string. The name read
       * first determines how the rest of the bytes are read.
       */
      private fun fromByteStringSnapshot(byteString: ByteString): ReceiptScreenState = with(
        Buffer()
          .write(byteString)
      ) {
        // Names are JVM binary names, in which nested classes are joined with '$'. Renaming or
        // moving a state class makes older snapshots fall through to the exception below.
        when (val className = readUtf8WithLength()) {
          ReceiptSelection::class.java.name -> ReceiptSelection
          InputState.EmailInput::class.java.name -> InputState.EmailInput
          InputState.SmsInput::class.java.name -> InputState.SmsInput
          ReceiptComplete::class.java.name -> {
            // An out-of-range stored ordinal fails with an index error before the when is reached.
            val type = ReceiptSelectionType::class.java.enumConstants[readInt()]

            val selection = when (type) {
              ReceiptSelectionType.NO_RECEIPT -> ReceiptResult.ReceiptSelection.DeclineReceipt
              ReceiptSelectionType.PAPER -> ReceiptResult.ReceiptSelection.PaperReceipt
              ReceiptSelectionType.FORMAL_PAPER -> ReceiptResult.ReceiptSelection.FormalPaperReceipt
              ReceiptSelectionType.DIGITAL -> {
                val value = readUtf8WithLength()
                val digitalDest =
                  if (readInt() == 1) {
                    DigitalDestination.EmailDestination(value)
                  } else {
                    DigitalDestination.SmsDestination(value, readInt() == 1)
                  }
                val smsMarketingResult = when (val readInt = readInt()) {
                  0 -> SmsMarketingResult.NoSmsMarketing
                  1 -> SmsMarketingResult.SmsMarketingDeclined
                  2 -> SmsMarketingResult.SmsMarketingAccepted
                  else -> throw IllegalArgumentException("Invalid SmsMarketingResult class: $readInt")
                }
                ReceiptResult.ReceiptSelection.DigitalReceipt(digitalDest, smsMarketingResult)
              }
              else -> throw IllegalArgumentException("Invalid ReceiptSelectionType: $type")
            }
            ReceiptComplete(selection)
          }
          // readByteString takes every byte that is left, which holds the nested snapshot
          // including its own class name. That snapshot is decoded recursively, and the cast fails
          // if it is not an input state.
          InvalidInput::class.java.name ->
            InvalidInput(
              fromByteStringSnapshot(
                readByteString()
              ) as InputState
            )
          SmsMarketingLoading::class.java.name ->
            SmsMarketingLoading(
              DigitalDestination.SmsDestination(readUtf8WithLength(), readInt() == 1),
              readUtf8WithLength()
            )
          SmsMarketingPrompt::class.java.name ->
            SmsMarketingPrompt(
              DigitalDestination.SmsDestination(readUtf8WithLength(), readInt() == 1),
              CouponInfo(readUtf8WithLength(), readUtf8WithLength(), readUtf8WithLength(),
                readUtf8WithLength()),
              readProtoWithLength(ProtoAdapter.get(Subscriber::class.java)),
              readUtf8WithLength()
            )
          else -> throw IllegalArgumentException(
            "Invalid ReceiptScreenState.State class: $className"
          )
        }
      }

      /**
       * Rebuilds a completed state without a snapshot. A known email becomes an email receipt with
       * no SMS marketing.
       */
      internal fun getReceiptCompleteState(email: String?): ReceiptComplete {
        return if (email != null) {
          ReceiptComplete(
            ReceiptResult.ReceiptSelection.DigitalReceipt(
              DigitalDestination.EmailDestination(email),
              SmsMarketingResult.NoSmsMarketing
            )
          )
        } else {
          ReceiptComplete(ReceiptResult.ReceiptSelection.DeclineReceipt)
        }
      }
    }
  }
}
