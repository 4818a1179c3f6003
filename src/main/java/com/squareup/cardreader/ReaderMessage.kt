/*
 * Defines the closed set of messages exchanged with a card reader, split into ReaderInput requests
 * and ReaderOutput events, each grouped into a sealed class per feature or backend. A handler can
 * route by group and then match exhaustively on the concrete message. Messages without data are
 * singleton objects compared by identity. Messages with data are data classes whose equality
 * follows their fields. Several outputs embed an input message next to a result, which ties the
 * outcome back to the kind of request it concerns.
 */
package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrAudioVisualId
import com.squareup.cardreader.lcr.CrCardreaderResult
import com.squareup.cardreader.lcr.CrCardreaderType
import com.squareup.cardreader.lcr.CrCommsVersionResult
import com.squareup.cardreader.lcr.CrFirmwareFeatureResult
import com.squareup.cardreader.lcr.CrPaymentCardAction
import com.squareup.cardreader.lcr.CrPaymentResult
import com.squareup.cardreader.lcr.CrPaymentTransactionType
import com.squareup.cardreader.lcr.CrSecureSessionMessageType
import com.squareup.cardreader.lcr.CrSecureSessionResult
import com.squareup.cardreader.lcr.CrSecureSessionServerError
import com.squareup.cardreader.lcr.CrSecureSessionUxHint
import com.squareup.cardreader.lcr.CrSystemResult
import com.squareup.cardreader.lcr.CrTamperStatus
import com.squareup.protos.logging.events.swipe_experience.SignalFound
import com.squareup.squarewave.gum.EventData
import java.nio.ByteBuffer

/**
 * Messages sent to the reader and events received from it.
 *
 * Sealed, so a `when` over these messages must cover every subclass; adding a message makes
 * existing exhaustive `when` expressions fail to compile until it is handled.
 */
sealed class ReaderMessage {
  /**
   * The top-level category of supported actions that can be sent to the reader.
   */
  sealed class ReaderInput : ReaderMessage() {

    /**
     * Groups the requests that create and tear down feature sets. CreateFeatures is itself sealed,
     * so a match on it covers exactly the BLE, audio and internal variants.
     */
    sealed class Lifecycle : ReaderInput() {

      sealed class CreateFeatures : Lifecycle() {

        object CreateBleFeatures : CreateFeatures()

        object CreateAudioFeatures : CreateFeatures()

        object CreateInternalFeatures : CreateFeatures()
      }

      /**
       * CleanupFeatures sits beside CreateFeatures rather than inside it, so a when over
       * CreateFeatures needs no branch for it.
       */
      object CleanupFeatures : Lifecycle()
    }

    sealed class CardReaderFeatureMessage : ReaderInput() {

      object Initialize : CardReaderFeatureMessage()
    }

    // region Ble-related messages
    sealed class BleBackendMessage : ReaderInput() {

      /**
       * In the generated equals and hashCode, a data class compares array fields by reference. Two
       * Initialize messages holding equal bytes in different arrays are therefore not equal. The
       * same holds for every ByteArray, ShortArray and Array field in this file.
       */
      data class Initialize(
        val commsVersion: ByteArray
      ) : BleBackendMessage()

      /**
       * A BLE message was received.
       */
      data class OnDataReceived(
        val value: ByteArray
      ) : BleBackendMessage()

      /**
       * The BLE transport acknowledged reception of data.
       */
      data class OnAckVectorReceived(val ackVector: Int) : BleBackendMessage()

      /**
       * The BLE transport layer negotiated MTU size.
       */
      data class OnMtuReceived(val mtu: Int) : BleBackendMessage()
    }

    // region Audio-related messages
    sealed class AudioBackendMessage : ReaderInput() {

      /**
       * The input and output sample rates are separate values and are not checked here. Any Int is
       * accepted, including zero or a negative number.
       */
      data class Initialize(val inputSampleRate: Int, val outputSampleRate: Int) : AudioBackendMessage()

      /**
       * An object carries no data, so it is one shared instance and can be matched with a plain is
       * or equality check.
       */
      object PowerOnReader : AudioBackendMessage()

      object OnResume : AudioBackendMessage()

      /** Contains audio samples and the number of bytes read into them. */
      data class FeedSamples(
        val samples: ByteBuffer,
        val bytesRead: Int
      ) : AudioBackendMessage()

      /** Sets the type of legacy reader hardware the data comes from. */
      data class SetLegacyReaderType(val readerType: SignalFound.ReaderType) : AudioBackendMessage()

      /** Asks for the associated R4 signal packet to be decoded. */
      data class DecodeR4Packet(
        val linkType: SignalFound.LinkType,
        val signal: ShortArray,
        val packetSequence: Int
      ) : AudioBackendMessage()
    }

    /**
     * Each core dump action here is a payload-free object. The outputs in CoreDumpFeatureOutput
     * report their results as raw Int values.
     */
    sealed class CoreDumpFeatureMessage : ReaderInput() {
      object Initialize : CoreDumpFeatureMessage()
      object TriggerCoreDump : CoreDumpFeatureMessage()
      object CheckForCoreDump : CoreDumpFeatureMessage()
      object RetrieveCoreDump : CoreDumpFeatureMessage()
      object EraseCoreDump : CoreDumpFeatureMessage()
    }

    /**
     * Event logging offers only an Initialize input. Its output side is OnEventLogReceived.
     */
    sealed class EventLogFeatureMessage : ReaderInput() {
      object Initialize : EventLogFeatureMessage()
    }

    sealed class FirmwareUpdateFeatureMessage : ReaderInput() {
      object Initialize : FirmwareUpdateFeatureMessage()
      object RequestManifest : FirmwareUpdateFeatureMessage()
      /**
       * The header, encrypted payload and block index table arrive as three separate arrays.
       * Nothing here checks their sizes or whether any of them is empty.
       */
      data class Update(
        val header: ByteArray,
        val encryptedData: ByteArray,
        val blockIndexTableBytes: ByteArray,
      ) : FirmwareUpdateFeatureMessage()
      object PauseUpdates : FirmwareUpdateFeatureMessage()
    }

    sealed class PaymentFeatureMessage : ReaderInput() {
      /**
       * Both codes are plain Int values passed on as given, with no range or lookup check in this
       * class.
       */
      data class InitializePayment(
        val mcc: Int,
        val currencyCode: Int,
      ) : PaymentFeatureMessage()

      /**
       * The local date and time come as six separate fields next to timeMillis. Nothing here
       * checks that they agree with each other, or that month, day, hour, minute and second are in
       * range, so a month of 13 is accepted.
       */
      data class StartEmvPaymentInteraction(
        val amountAuthorized: Long,
        val transactionType: CrPaymentTransactionType,
        val year: Int,
        val month: Int,
        val day: Int,
        val hour: Int,
        val minute: Int,
        val second: Int,
        val timeMillis: Long,
      ) : PaymentFeatureMessage()

      /**
       * amountAuthorized is a Long, the same type StartEmvPaymentInteraction uses for its amount.
       * transactionId is a free-form String.
       */
      data class StartTmnPaymentInteraction(
        val requestType: TmnRequestType,
        val transactionId: String,
        val brandId: TmnBrandId,
        val amountAuthorized: Long,
      ) : PaymentFeatureMessage()

      object CancelPayment : PaymentFeatureMessage()
      data class SelectApplication(val application: EmvApplication) : PaymentFeatureMessage()
      data class TmnSendBytesToReader(val tmnBytes: ByteArray) : PaymentFeatureMessage()
      data class ProcessARPC(val data: ByteArray) : PaymentFeatureMessage()
      object CheckCardPresence : PaymentFeatureMessage()
      data class EnableSwipePassthrough(val enable: Boolean) : PaymentFeatureMessage()
      /**
       * timeoutSeconds is passed through unchecked, and this class accepts zero or negative
       * values.
       */
      data class SendReaderPowerupHint(val timeoutSeconds: Int) : PaymentFeatureMessage()
      data class SelectAccountType(val accountType: PaymentAccountType) : PaymentFeatureMessage()
    }

    sealed class PowerFeatureMessage: ReaderInput() {
      object InitializePowerFeature : PowerFeatureMessage()
      object RequestPowerStatus : PowerFeatureMessage()
      object PowerOff : PowerFeatureMessage()
    }

    sealed class SecureSessionFeatureMessage: ReaderInput() {
      /**
       * minesweeperTicket is typed Any, so any object fits and the generated equals defers to that
       * object's own equals.
       */
      data class Initialize(val isReaderSdkApp: Boolean, val minesweeperTicket: Any) : SecureSessionFeatureMessage()
      data class ProcessServerMessage(val data: ByteArray) : SecureSessionFeatureMessage()
      object PinPadReset : SecureSessionFeatureMessage()
      /**
       * digit has no range check here, so values outside 0 to 9 are not rejected at this level.
       */
      data class OnPinDigitEntered(val digit: Int) : SecureSessionFeatureMessage()
      object SubmitPinBlock : SecureSessionFeatureMessage()
      object OnPinBypass : SecureSessionFeatureMessage()
    }

    sealed class SystemFeatureMessage : ReaderInput() {
      object Initialize : SystemFeatureMessage()

      /**
       * featureFlags is a List, so equals compares it by content, unlike the array fields
       * elsewhere in this file. An empty list is allowed.
       */
      data class SetFeatureFlags(val featureFlags: List<ReaderFeatureFlag>) : SystemFeatureMessage()

      object RequestSystemInfo : SystemFeatureMessage()
    }

    sealed class TamperFeatureMessage : ReaderInput() {
      object InitializeTamperFeature : TamperFeatureMessage()

      object RequestTamperStatus : TamperFeatureMessage()

      object RequestTamperData : TamperFeatureMessage()

      object ClearFlaggedStatus : TamperFeatureMessage()
    }

    sealed class UserInteractionFeatureMessage : ReaderInput() {
      object Initialize : UserInteractionFeatureMessage()

      object Identify : UserInteractionFeatureMessage()
    }

    sealed class SecureTouchFeatureMessage : ReaderInput() {
      object Initialize : SecureTouchFeatureMessage()
    }

    sealed class X2SystemFeatureMessage : ReaderInput()

  }

  /**
   * The top-level category of supported events the reader can generate.
   */
  sealed class ReaderOutput : ReaderMessage() {

    /**
     * Lifecycle events of the card reader.
     */
    sealed class Lifecycle : ReaderOutput() {
      /**
       * Both lifecycle errors sit under Error. A receiver can catch them with one is Error check
       * and still tell the two apart.
       */
      sealed class Error : Lifecycle() {
        object DuplicateCardreader : Error()

        object NonExistantCardReader : Error()
      }

      object CreatedFeatures : Lifecycle()
    }

    /**
     * Output events of the card reader feature.
     */
    sealed class CardReaderFeatureOutput : ReaderOutput() {
      object OnInitialized : CardReaderFeatureOutput()

      /**
       * OnFailed carries a CrCardreaderResult, whereas OnReaderError below carries no payload.
       */
      data class OnFailed(val error: CrCardreaderResult) : CardReaderFeatureOutput()

      object OnReaderError : CardReaderFeatureOutput()

      data class OnReaderReady(val readerType: CrCardreaderType) : CardReaderFeatureOutput()

      /**
       * resultValue and the three version numbers are independent fields. This class does not tie
       * the numbers to the result.
       */
      data class OnCommsVersionAcquired(
        val resultValue: CrCommsVersionResult,
        val transportVersion: Int,
        val appVersion: Int,
        val endpointVersion: Int
      ) : CardReaderFeatureOutput()

      data class OnReportError(val endPoint: Int, val message: String) : CardReaderFeatureOutput()

      object OnRpcCallbackRecvd : CardReaderFeatureOutput()
    }

    sealed class BleBackendOutput : ReaderOutput() {
      object OnInitialized : BleBackendOutput()

      data class WriteToCharacteristic(
        val data: ByteArray
      ) : BleBackendOutput()

      object ReadAckVector : BleBackendOutput()

      object ReadMtu : BleBackendOutput()
    }

    sealed class AudioBackendOutput : ReaderOutput() {

      object OnInitialized : AudioBackendOutput()

      object EnableTransmission : AudioBackendOutput()

      object NotifyTransmissionComplete : AudioBackendOutput()

      object StopSendingToReader : AudioBackendOutput()

      data class OnCarrierDetectEvent(
        val eventData: EventData
      ) : AudioBackendOutput()

      /**
       * loop and samples travel together. samples is a ShortArray, the same array type as the
       * signal in DecodeR4Packet.
       */
      data class SendToReader(
        val loop: Boolean,
        val samples: ShortArray
      ) : AudioBackendOutput()

      object OnConnectionTimeout : AudioBackendOutput()

      /**
       * Each rate comes as an Int paired with a String value. The two are independent fields, and
       * this class does not keep them consistent.
       */
      data class OnCommsRateUpdated(
        val inCommsRate: Int,
        val inCommsRateValue: String,
        val outCommsRate: Int,
        val outCommsRateValue: String
      ) : AudioBackendOutput()

      /**
       * packetSequence is abstract, so a receiver can read it from any response without first
       * checking whether it is NotReady or DecodedR4Packet. It is an Int, like the packetSequence
       * in DecodeR4Packet, so the two can be compared directly.
       */
      sealed class DecodeR4PacketResponse : AudioBackendOutput() {
        abstract val packetSequence: Int

        data class NotReady(
          override val packetSequence: Int
        ) : DecodeR4PacketResponse()

        /**
         * packet is typed Any, so a receiver must cast it before use, and equality defers to the
         * contained object's equals.
         */
        data class DecodedR4Packet(
          override val packetSequence: Int,
          val packet: Any
        ) : DecodeR4PacketResponse()
      }
    }

    sealed class CoreDumpFeatureOutput : ReaderOutput() {
      object OnInitialized : CoreDumpFeatureOutput()
      /**
       * The result is a raw Int under the field name given, not an enum, so converting it is left
       * to the receiver.
       */
      data class OnCheckForCoreDump(val crCoredumpResultSwigValue: Int) : CoreDumpFeatureOutput()
      data class OnRetrieveCoreDump(val crCoredumpResultSwigValue: Int) : CoreDumpFeatureOutput()
      data class OnCoreDumpTriggered(val wasTriggered: Boolean) : CoreDumpFeatureOutput()
      data class OnCoreDumpInfo(val isCoredump: Boolean) : CoreDumpFeatureOutput()
      data class OnCoreDumpReceived(val keyBytes: ByteArray, val dataBytes: ByteArray) : CoreDumpFeatureOutput()
      /**
       * The three progress counters are independent Ints. Nothing here checks that bytesSoFar
       * stays within bytesTotal or that bytesTotal is non-zero.
       */
      data class OnCoreDumpProgress(val bytesReceived: Int, val bytesSoFar: Int, val bytesTotal: Int) : CoreDumpFeatureOutput()
      object OnCoreDumpErased : CoreDumpFeatureOutput()
    }

    sealed class EventLogFeatureOutput : ReaderOutput() {
      /**
       * timestamp is a Long, while event and sourceCode are raw Ints. message can be any String,
       * including an empty one.
       */
      data class OnEventLogReceived(val timestamp: Long, val event: Int, val sourceCode: Int, val message: String): EventLogFeatureOutput()
    }

    sealed class FirmwareUpdateFeatureOutput : ReaderOutput() {
      /**
       * percentage is not clamped, so values outside 0 to 100 pass through unchanged.
       */
      data class UpdateProgress(
        val percentage: Int
      ) : FirmwareUpdateFeatureOutput()
      data class UpdateComplete(val result: Int) : FirmwareUpdateFeatureOutput()
      /**
       * The manifest bytes come with a required-update flag and a raw Int result, and these are
       * independent fields.
       */
      data class ReceivedManifest(
        val manifest: ByteArray,
        val requiredUpdate: Boolean,
        val result: Int
      ) : FirmwareUpdateFeatureOutput()

      data class OnVersionInfo(
        val firmwareVersions: Array<FirmwareAssetVersionInfo>
      ) : FirmwareUpdateFeatureOutput()

      data class OnFirmwareUpdateTmsCountryChanges(val countryCode: String) :
        FirmwareUpdateFeatureOutput()

      /**
       * Pairs a CrFirmwareFeatureResult with a FirmwareUpdateFeatureMessage. By matching on
       * message, a receiver can tell a result for RequestManifest from one for Update.
       */
      data class FirmwareUpdateResult(
        val result: CrFirmwareFeatureResult,
        val message: ReaderInput.FirmwareUpdateFeatureMessage
      ) : FirmwareUpdateFeatureOutput()
    }

    sealed class PaymentFeatureOutput : ReaderOutput() {
      /**
       * Uses the same pairing as FirmwareUpdateResult, here with a PaymentFeatureMessage, so a
       * result can be matched to a request such as CancelPayment or ProcessARPC.
       */
      data class PaymentFeatureResult(
        val result: CrPaymentResult,
        val message: ReaderInput.PaymentFeatureMessage
      ) : PaymentFeatureOutput()

      data class OnCardPresenceChanged(
        val present: Boolean,
        val willContinuePayment: Boolean
      ) : PaymentFeatureOutput()

      /**
       * cardAction here is the nested CardAction enum, whereas OnPaymentComplete carries a
       * CrPaymentCardAction instead.
       */
      data class OnCardActionRequired(
        val cardAction: CardAction,
        val stdMsg: StandardPaymentMessage
      ) : PaymentFeatureOutput()

      /**
       * applications is an Array, while OnAccountSelectionRequired uses Lists, which compare by
       * content.
       */
      data class OnApplicationSelectionRequired(val applications: Array<EmvApplication>) : PaymentFeatureOutput()
      data class OnAccountSelectionRequired(val accountTypes: List<PaymentAccountType>, val languagePrefs: List<String>, val applicationId: String) : PaymentFeatureOutput()
      /**
       * cardDescription is nullable here, unlike in the auth request messages, so a completed
       * payment can carry no card details.
       */
      data class OnPaymentComplete(
        val data: ByteArray,
        val paymentResult: PaymentResult,
        val approvedOffline: Boolean,
        val cardDescription: CardDescription?,
        val stdMsg: StandardPaymentMessage,
        val paymentTimingsArray: Array<PaymentTiming>,
        val cardAction: CrPaymentCardAction
      ) : PaymentFeatureOutput() {
        /**
         * Declaration order sets each result's ordinal: Terminated is 0 and TimedOut is 8.
         * Inserting a value in the middle shifts every later ordinal.
         */
        enum class PaymentResult {
          Terminated,
          SuccessIccApprove,
          SuccessIccApproveWithSignature,
          FailureIccDecline,
          FailureIccReverse,
          SuccessMagstripe,
          SuccessMagstripeSchemeFallback,
          SuccessMagstripeTechnicalFallback,
          TimedOut
        }
      }

      /**
       * Same ordering rule as [StandardPaymentMessage]. Add new actions at the end to keep existing positions.
       */
      enum class CardAction {
        // No action
        None,
        // Insert Card
        InsertCard,
        /**
         * ReinsertCard, RequestSwipeTechnical and RequestSwipeScheme take ordinals 2, 3 and 4,
         * between InsertCard at 1 and SwipeAgain at 5.
         */
        ReinsertCard,
        RequestSwipeTechnical,
        RequestSwipeScheme,
        // Swipe Card Again
        SwipeAgain,
        // Insert from Contactless
        InsertFromContactless,
        // Contactless failed - Select another card
        ContactlessErrorTryAnotherCard,
        ContactlessErrorTryAgain,
        ContactlessSeePhone,
        ContactlessPresentOnlyOne,
        ContactlessUnlockPhoneToPay,
        ContactlessCardLimitExceededTryAnotherCard,
        ContactlessLimitExceededInsertCard,
        /**
         * RequestTap is last, at ordinal 14. An action added after it gets 15, and no earlier
         * ordinal moves.
         */
        RequestTap
      }

      /**
       * Ordinals follow declaration order: None is 0, Amount is 1 and AmountOk is 2. New messages
       * go at the end so existing ordinals stay in place.
       */
      enum class StandardPaymentMessage {
        // No message
        None,
        Amount,
        // Amount ok
        AmountOk,
        // Approved
        Approved,
        // Call your bank
        CallYourBank,
        // Cancel or enter
        CancelOrEnter,
        // Card error
        CardError,
        // Declined
        Declined,
        // Enter amount
        EnterAmount,
        // Enter PIN
        EnterPin,
        // Incorrect PIN
        IncorrectPin,
        // Insert card
        InsertCard,
        // Not accepted
        NotAccepted,
        // PIN ok
        PinOk,
        // Please wait
        PleaseWait,
        // Processing error
        ProcessingError,
        // Remove card
        RemoveCard,
        // Use chip reader
        UseChipReader,
        // Use magstripe
        UseMagStrip,
        // Try again
        TryAgain,
        // Welcome
        Welcome,
        // Present card
        PresentCard,
        /**
         * Processing is at ordinal 22, directly after PresentCard at 21.
         */
        Processing,
        // Card read ok - remove card
        CardReadOkPlsRemoveCard,
        // Please - insert or swipe card
        PlsInsertOrSwipeCard,
        // Please - present one card
        PlsPresentOneCard,
        // Approved - please sign
        ApprovedPlsSign,
        // Authorising - please wait
        AuthorisingPlsWait,
        // Insert - swipe or try another card
        InsertSwipeOrTryAnotherCard,
        // Please - insert card
        PlsInsertCard,
        // No message
        NoMsg,
        // See phone for instructions
        SeePhoneForInstructions,
        /**
         * PresentCardAgain is at ordinal 32. None at 0 and NoMsg at 30 are distinct constants,
         * even though both are commented as no message.
         */
        PresentCardAgain,
        // Unlock phone to pay
        UnlockPhoneToPay,
        // Too many taps
        TooManyTap
      }

      data class OnEmvAuthRequest(
        val data: ByteArray,
        val cardPresenceRequired: Boolean,
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      /**
       * Has exactly the same fields as OnEmvAuthRequest, so only the type tells the two apart.
       * Matching must use the class, not the contents.
       */
      data class OnContactlessEmvAuthRequest(
        val data: ByteArray,
        val cardPresenceRequired: Boolean,
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      data class OnTmnAuthRequest(val data: ByteArray) : PaymentFeatureOutput()

      data class OnSwipePassthrough(
        val data: ByteArray,
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      data class OnCardholderNameReceived(
        val cardDescription: CardDescription
      ) : PaymentFeatureOutput()

      /**
       * transactionId is a String, the same type StartTmnPaymentInteraction sends.
       */
      data class OnTmnDataToTmn(val transactionId: String, val data: ByteArray) :
        PaymentFeatureOutput()

      data class OnTmnTransactionComplete(
        val tmnTransactionResult: TmnTransactionResult,
        val paymentTimingsArray: Array<PaymentTiming>
      ) : PaymentFeatureOutput()

      /**
       * amount and balance arrive as Strings, so no numeric parsing happens in this message.
       */
      data class OnDisplayRequest(
        val displayMessage: TmnMessage,
        val amount: String,
        val balance: String
      ) : PaymentFeatureOutput()

      data class OnAudioRequest(val audioMessage: TmnAudio) : PaymentFeatureOutput()
      object OnTmnWriteNotify : PaymentFeatureOutput()
      data class OnAudioVisualRequest(val audioVisualId: CrAudioVisualId) : PaymentFeatureOutput()
    }

    sealed class PowerFeatureOutput : ReaderOutput() {

      /**
       * Ordinals run from BATTERY_MODE_DISCHARGING at 0 to BATTERY_MODE_LOW_CRITICAL at 3.
       */
      enum class BatteryMode {
        BATTERY_MODE_DISCHARGING,
        BATTERY_MODE_CHARGING,
        BATTERY_MODE_CHARGED,
        BATTERY_MODE_LOW_CRITICAL
      }

      /**
       * isCritical and batteryMode are separate fields, and this class does not require isCritical
       * to be true when batteryMode is BATTERY_MODE_LOW_CRITICAL. percentage and the other
       * readings are unvalidated Ints.
       */
      data class OnPowerStatus(
        val percentage: Int,
        val current: Int,
        val voltage: Int,
        val temperature: Int,
        val isCritical: Boolean,
        val batteryMode: BatteryMode
      ) : PowerFeatureOutput()
    }

    /**
     * Output messages for the Secure Session feature.
     */
    sealed class SecureSessionFeatureOutput : ReaderOutput() {

      /**
       * The result of a secure session feature message.
       * @property result The result of the request.
       */
      data class SecureSessionResult internal constructor(
          val result: CrSecureSessionResult,
          val message: ReaderInput.SecureSessionFeatureMessage
      ) : SecureSessionFeatureOutput()

      /**
       * msgType travels with packet, so the bytes are tagged with their
       * CrSecureSessionMessageType.
       */
      data class OnSecureSessionSendToServer(
        val msgType: CrSecureSessionMessageType,
        val packet: ByteArray
      ) : SecureSessionFeatureOutput()

      /**
       * Sent when a secure session has been established and is valid.
       */
      data class OnSecureSessionValid(
          val sessionId: Long,
          val readerTransactionCount: Long,
          val readerUtcEpochTime: Long
      ) : SecureSessionFeatureOutput()

      /**
       * Sent when a secure session has been invalidated.
       */
      object OnSecureSessionInvalid : SecureSessionFeatureOutput()

      /**
       * Besides the raw result, carries a server error, a UX hint and localized title and
       * description strings, all as independent fields.
       */
      data class OnSecureSessionResult(
          val result: CrSecureSessionResult,
          val serverError: CrSecureSessionServerError,
          val uxHint: CrSecureSessionUxHint,
          val localizedTitle: String,
          val localizedDescription: String
      ) : SecureSessionFeatureOutput()

      /**
       * canSkip and finalPinAttempt are independent flags, so a request can be both skippable and
       * the last attempt.
       */
      data class OnPinRequested(
        val canSkip: Boolean,
        val cardDescription: CardDescription,
        val finalPinAttempt: Boolean
      ) : SecureSessionFeatureOutput()

    }

    /**
     * Output messages for the SecureTouch feature.
     */
    sealed class SecureTouchFeatureOutput : ReaderOutput()

    sealed class SystemFeatureOutput : ReaderOutput() {
      /**
       * Success is a payload-free object, while failure carries the CrSystemResult.
       */
      object FeatureFlagsSuccess : SystemFeatureOutput()
      data class FeatureFlagsFailed(val error: CrSystemResult) : SystemFeatureOutput()
    }

    sealed class TamperFeatureOutput : ReaderOutput() {
      /**
       * Status arrives as a typed CrTamperStatus, while OnTamperData carries raw bytes.
       */
      data class OnTamperStatus(val tamperStatus: CrTamperStatus) : TamperFeatureOutput()
      data class OnTamperData(val tamperData: ByteArray) : TamperFeatureOutput()
    }

    sealed class UserInteractionFeatureOutput : ReaderOutput() {

    }

    sealed class X2SystemFeatureOutput : ReaderOutput() {

    }

  }
}
