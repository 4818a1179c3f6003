/*
 * Holds what an eMoney tap screen shows: the current ScreenState, paired with the TransactionType
 * (payment, miryō or balance check) and the EmoneyBrand. Each ScreenState variant carries only the
 * data and callbacks its stage needs, and every callback takes Unit. The Processing variants are
 * data-free objects. MiryoError nests a second sealed set that decides which of retry and back it
 * offers.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.checkoutflow.emoney.EmoneyErrorMessage
import com.squareup.checkoutflow.emoney.EmoneyIconFactory
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Prompt the buyer to tap for various eMoney operations (payment, miryō, balance check).
 *
 * @property [state] [EmoneyPaymentProcessingScreen.ScreenState] of this screen.
 * @property [transactionType] [EmoneyPaymentProcessingScreen.TransactionType]
 * @property [brand] [com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand]
 */
data class EmoneyPaymentProcessingScreen(
  val state: ScreenState,
  val transactionType: TransactionType,
  val brand: EmoneyBrand
) : V2Screen {
  companion object {
    /**
     * The key comes from the class alone, so every instance shares one key whatever its state,
     * brand or transaction.
     */
    val KEY = EmoneyPaymentProcessingScreen::class.asLegacyScreenKey()
  }

  sealed class ScreenState {
    /**
     * Callbacks are typed (Unit) -> Unit, so callers invoke them with Unit.
     */
    data class StartingReader(val onBackPressed: (Unit) -> Unit) : ScreenState()
    data class ReaderNotConnected(val onBackPressed: (Unit) -> Unit) : ScreenState()
    data class ReadyForTap(
      val onBackPressed: (Unit) -> Unit,
      val emoneyIconFactory: EmoneyIconFactory
    ) : ScreenState()

    /**
     * Retap offers no back callback, and its errorMessage may be null.
     */
    data class Retap(
      val errorMessage: EmoneyErrorMessage?,
      val emoneyIconFactory: EmoneyIconFactory
    ) : ScreenState()

    sealed class Processing : ScreenState() {
      object Generic : Processing()
      object Online : Processing()
      object Authorizing : Processing()
      object ReceivingError : Processing()
      object CheckingBalance : Processing()
      object Cancelling : Processing()
    }

    /**
     * Balance here is nullable, unlike BalanceComplete, whose balance is always present.
     */
    data class Complete(
      val balance: Money?,
      val fromMiryo: Boolean,
      val onContinue: (Unit) -> Unit
    ) : ScreenState()

    data class BalanceComplete(
      val balance: Money,
      val onBackPressed: (Unit) -> Unit
    ) : ScreenState()

    /**
     * RetryableError offers both retry and back; FatalError offers only cancel.
     */
    data class RetryableError(
      val balance: Money?,
      val errorMessage: EmoneyErrorMessage,
      val onRetry: (Unit) -> Unit,
      val onBackPressed: (Unit) -> Unit,
    ) : ScreenState()

    data class FatalError(
      val balance: Money?,
      val errorMessage: EmoneyErrorMessage,
      val onCancel: (Unit) -> Unit
    ) : ScreenState()

    data class MiryoError(
      val previousBalance: Money,
      val miryoInteractions: MiryoInteractions
    ) : ScreenState() {
      /**
       * HasNotAttemptedMiryo offers only retry, NoValidReaderConnected only back, and
       * HasAttemptedMiryo both.
       */
      sealed class MiryoInteractions {
        data class HasNotAttemptedMiryo(
          val onRetry: (Unit) -> Unit
        ) : MiryoInteractions()

        data class NoValidReaderConnected(
          val onBackPressed: (Unit) -> Unit
        ) : MiryoInteractions()

        data class HasAttemptedMiryo(
          val onRetry: (Unit) -> Unit,
          val onBackPressed: (Unit) -> Unit
        ) : MiryoInteractions()
      }
    }
  }

  sealed class TransactionType {
    data class Payment(val money: Money) : TransactionType()
    /**
     * showingBalanceCheck is true unless the caller passes false.
     */
    data class Miryo(
      val money: Money,
      val showingBalanceCheck: Boolean = true
    ) : TransactionType()

    /**
     * CheckBalance carries no amount, unlike Payment and Miryo.
     */
    object CheckBalance : TransactionType()
  }
}
