package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrPaymentCardAction

/**
 * Because the hierarchy is sealed, a `when` over it can be exhaustive without an else branch, and
 * adding a subclass makes such callers fail to compile until they handle it.
 */
sealed class ReaderMessage {

  sealed class ReaderOutput : ReaderMessage() {

    sealed class PaymentFeatureOutput : ReaderOutput() {

      data class OnCardActionRequired(
        val cardAction: CardAction,
        val stdMsg: StandardPaymentMessage
      ) : PaymentFeatureOutput()

      /**
       * Equality uses the array's identity, not its elements, so compare applications with
       * contentEquals.
       */
      data class OnApplicationSelectionRequired(val applications: Array<EmvApplication>) : PaymentFeatureOutput()
      data class OnAccountSelectionRequired(val accountTypes: List<PaymentAccountType>, val languagePrefs: List<String>, val applicationId: String) : PaymentFeatureOutput()
      /**
       * Generated equals and hashCode compare the ByteArray and Array fields by reference, so two
       * completions with identical bytes and timings are unequal. Note that cardAction here is
       * CrPaymentCardAction, not CardAction.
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

      enum class CardAction {
        None,
        InsertCard,
        ReinsertCard,
        RequestSwipeTechnical,
        RequestSwipeScheme,
        SwipeAgain,
        InsertFromContactless,
        ContactlessErrorTryAnotherCard,
        ContactlessErrorTryAgain,
        ContactlessSeePhone,
        ContactlessPresentOnlyOne,
        ContactlessUnlockPhoneToPay,
        ContactlessCardLimitExceededTryAnotherCard,
        ContactlessLimitExceededInsertCard,
        RequestTap
      }

      enum class StandardPaymentMessage {
        None,
        Amount,
        AmountOk,
        Approved,
        CallYourBank,
        CancelOrEnter,
        CardError,
        Declined,
        EnterAmount,
        EnterPin,
        IncorrectPin,
        InsertCard,
        NotAccepted,
        PinOk,
        PleaseWait,
        ProcessingError,
        RemoveCard,
        UseChipReader,
        UseMagStrip,
        TryAgain,
        Welcome,
        PresentCard,
        Processing,
        CardReadOkPlsRemoveCard,
        PlsInsertOrSwipeCard,
        PlsPresentOneCard,
        ApprovedPlsSign,
        AuthorisingPlsWait,
        InsertSwipeOrTryAnotherCard,
        PlsInsertCard,
        NoMsg,
        SeePhoneForInstructions,
        PresentCardAgain,
        UnlockPhoneToPay,
        TooManyTap
      }
    }
  }
}
