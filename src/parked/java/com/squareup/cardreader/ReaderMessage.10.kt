package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrAudioVisualId

/**
 * Sealed, so a `when` over every subtype can be exhaustive without an `else`. Adding a subtype
 * makes each such `when` fail to compile until it handles the new case.
 */
sealed class ReaderMessage {

    sealed class ReaderOutput : ReaderMessage() {
        sealed class PaymentFeatureOutput : ReaderOutput() {

            /**
             * `amount` and `balance` are carried as the Strings given, with no parsing or checks
             * here. Equality compares them as text.
             */
            data class OnDisplayRequest(
                val displayMessage: TmnMessage,
                val amount: String,
                val balance: String
            ) : PaymentFeatureOutput()

            data class OnAudioRequest(val audioMessage: TmnAudio) : PaymentFeatureOutput()
            /**
             * A single shared instance with no fields. Every notify is equal to every other one,
             * so it cannot be told apart from an earlier one.
             */
            object OnTmnWriteNotify : PaymentFeatureOutput()
            data class OnAudioVisualRequest(val audioVisualId: CrAudioVisualId) : PaymentFeatureOutput()

            /**
             * Entry order sets `ordinal` and the index in `values()`. Inserting or reordering
             * entries shifts every later position for any code that relies on them. `None` and
             * `NoMsg` are separate constants and never equal.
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

                PresentCardAgain,

                // Unlock phone to pay
                UnlockPhoneToPay,

                // Too many taps
                TooManyTap
            }

            /**
             * Same ordering rule as above. Add new actions at the end to keep existing positions.
             */
            enum class CardAction {

                // No action
                None,

                // Insert Card
                InsertCard,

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

                RequestTap
            }
        }

        sealed class PowerFeatureOutput : ReaderOutput() {

            /**
             * Nothing here ties `BATTERY_MODE_LOW_CRITICAL` to `isCritical` on `OnPowerStatus`.
             * The two can disagree.
             */
            enum class BatteryMode {
                BATTERY_MODE_DISCHARGING,
                BATTERY_MODE_CHARGING,
                BATTERY_MODE_CHARGED,
                BATTERY_MODE_LOW_CRITICAL
            }

            /**
             * Equality covers all six fields. Two reports that differ only in `temperature` are
             * unequal.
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
    }
}
