/*
 * Models the receipt-selection step as an immutable screen value that a workflow emits and a view
 * renders. It carries payment amounts (total, tendered, change, tip, remaining due), header and
 * image data, and nested sealed states that decide which optional controls appear. Each enabled or
 * showing variant holds its own (Unit) -> Unit callback, while Hidden and Disabled objects hold
 * none, so a view can wire a handler only when one exists. The companion supplies one legacy
 * screen key shared by all instances.
 */
package com.squareup.checkoutflow.receipt.receiptselection

import com.squareup.CountryCode
import com.squareup.checkoutflow.receipt.ReceiptScreenDataHelper
import com.squareup.container.ContainerTreeKey
import com.squareup.container.WorkflowTreeKey
import com.squareup.merchantimages.CuratedImage
import com.squareup.protos.common.Money
import com.squareup.util.Res
import kotlin.jvm.JvmStatic
import shadow.com.squareup.picasso.RequestCreator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.legacy.asLegacyScreenKey

/**
 * Because this is a data class, equals compares the lambda properties by reference, so two screens
 * built with fresh lambdas are unequal even when every amount matches. getRemainingBalanceText
 * takes Res, so the text is resolved from resources by whoever renders the screen.
 */
data class ReceiptSelectionScreen(
  val headerState: ReceiptScreenDataHelper.HeaderState,
  val displayName: String?,
  val countryCode: CountryCode,
  val change: Money?,
  val totalMoney: Money,
  val remainingAmountDue: Money?,
  val cashTenderedAmount: Money?,
  val tenderedAmount: Money,
  val getRemainingBalanceText: (Res) -> String,
  val tip: Money?,
  val isPaymentComplete: Boolean,
  val requestCreator: RequestCreator?,
  val curatedImage: CuratedImage,
  val callToActionState: CallToActionState,
  val receiptOptionsState: ReceiptOptionsState,
  val buyerLanguageState: BuyerLanguageState,
  val updateCustomerState: UpdateCustomerState,
  val addCardState: AddCardState,
  val onNewSaleClicked: (Unit) -> Unit,
  val onDeclineReceiptClicked: (Unit) -> Unit
) : V2Screen {

  enum class CallToActionState {
    REMOVE_CARD, RECEIPT_PROMPT
  }

  sealed class AddCardState {
    object Hidden : AddCardState()
    data class Showing(val onAddCardSelected: (Unit) -> Unit) : AddCardState()
  }

  /**
   * Three mutually exclusive cases: no customer control, an add action, or a view action, each
   * with its own handler.
   */
  sealed class UpdateCustomerState {
    object Hidden : UpdateCustomerState()
    data class AddCustomer(val onAddCustomerSelected: (Unit) -> Unit) : UpdateCustomerState()
    data class ViewCustomer(val onViewCustomerSelected: (Unit) -> Unit) : UpdateCustomerState()
  }

  sealed class BuyerLanguageState {
    object Hidden : BuyerLanguageState()
    data class Showing(
      val onBuyerLanguageSelected: (Unit) -> Unit
    ) : BuyerLanguageState()
  }

  /**
   * Groups one state per receipt channel. Email and SMS variants pair a nullable customer value
   * with their selection handler.
   */
  data class ReceiptOptionsState(
    val emailState: EmailState,
    val smsState: SmsState,
    val paperState: PaperState,
    val formalPaperState: FormalPaperState
  ) {

    sealed class EmailState {
      data class EmailEnabled(
        val emailForCustomer: String?,
        val onEmailSelected: (Unit) -> Unit
      ) : EmailState()
    }

    sealed class SmsState {
      data class SmsEnabled(
        val smsForCustomer: String?,
        val onSmsSelected: (Unit) -> Unit
      ) : SmsState()

      object SmsDisabled : SmsState()
    }

    sealed class PaperState {
      data class PaperEnabled(
        val onPaperSelected: (Unit) -> Unit
      ) : PaperState()

      object PaperDisabled : PaperState()
    }

    sealed class FormalPaperState {
      data class FormalPaperEnabled(
        val onFormalPaperSelected: (Unit) -> Unit
      ) : FormalPaperState()

      object FormalPaperDisabled : FormalPaperState()
    }
  }

  companion object {
    const val SHOWN = "Shown ReceiptSelectionScreen"

    /**
     * Built from the class, so it does not depend on any instance's data; isReceiptSelectionScreen
     * compares container keys against this value.
     */
    @JvmStatic val KEY: Screen.Key<ReceiptSelectionScreen, Any> = ReceiptSelectionScreen::class.asLegacyScreenKey()

    // True only for workflow keys whose screen key is this screen's key.
    @JvmStatic
    fun isReceiptSelectionScreen(key: ContainerTreeKey): Boolean =
        (key as? WorkflowTreeKey)?.screenKey == KEY
  }
}
