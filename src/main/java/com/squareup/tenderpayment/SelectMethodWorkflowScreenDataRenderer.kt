/*
 * Builds the select-method screen's ScreenData from a long list of flat workflow values. Callers
 * go through createSelectMethodScreenData or the same-signature extension, and both forward by
 * position into the private screenData. screenData builds tender rows twice through
 * getTenderViewData, once for primary and once for secondary options. It then asks the injected
 * SelectMethodWorkflowRenderer for the charge-range check, prompt texts, quick cash amounts and
 * cards on file, and packs them into one ScreenData. The renderer is the only state the class
 * holds, so each call is computed only from its arguments.
 */
package com.squareup.tenderpayment

import com.squareup.CountryCode
import com.squareup.cardreader.CardReaderHubUtils
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOption
import com.squareup.payment.CardOptionEnabled
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.common.Money

import java.util.EnumSet

import javax.inject.Inject

import shadow.com.squareup.workflow.legacy.WorkflowInput

/**
 * Holds only the renderer; all text, rows and range checks come from it, and this class only
 * selects and routes arguments into the right slots.
 */
open class SelectMethodWorkflowScreenDataRenderer @Inject constructor(
  private val renderer: SelectMethodWorkflowRenderer
) {

  /**
   * The screen data, with the arguments as SelectMethodStateWorkflow names them (in the order of
   * [screenData]'s, whose names RealSelectMethodWorkflow's extension below takes in turn).
   */
  fun createSelectMethodScreenData(
    startArgs: SelectMethodScreenWorkflow.StartArgs,
    events: WorkflowInput<SelectMethod.Event>,
    nfcState: RealSelectMethodWorkflow.NfcState,
    displayedAmount: Money,
    isConnectedToNetwork: Boolean,
    toastData: SelectMethod.ToastData,
    readerCapabilities: EnumSet<CardReaderHubUtils.ConnectedReaderCapabilities>,
    buyerCheckoutEnabled: Boolean,
    fullAmount: Money,
    maxAmount: Money,
    minAmount: Money,
    amountDueIsZero: Boolean,
    hasMultipleSplits: Boolean,
    showContactless: Boolean,
    showGiftCard: Boolean,
    hasSplitTenderBillPayment: Boolean,
    nextTender: Long,
    numSplitsTotal: Long,
    splitTenderState: SelectMethod.SplitTenderState,
    splitTenderLabel: SelectMethod.TextData,
    creditCardOption: CardOptionEnabled,
    isHodor: Boolean,
    countryCode: CountryCode,
    isTablet: Boolean,
    savedGiftCard: List<Cart.FeatureDetails.InstrumentDetails>?,
    savedNonGiftCard: List<Cart.FeatureDetails.InstrumentDetails>?,
    isInOfflineMode: Boolean
  ): SelectMethod.ScreenData = screenData(
      startArgs, events, nfcState, displayedAmount, isConnectedToNetwork, toastData,
      readerCapabilities, buyerCheckoutEnabled, fullAmount, maxAmount, minAmount, amountDueIsZero,
      hasMultipleSplits, showContactless, showGiftCard, hasSplitTenderBillPayment, nextTender,
      numSplitsTotal, splitTenderState, splitTenderLabel, creditCardOption, isHodor, countryCode,
      isTablet, savedGiftCard, savedNonGiftCard, isInOfflineMode
  )

  /**
   * Parameters are filled only by position from createSelectMethodScreenData, whose names differ,
   * so a value keeps its slot, not its name; adding, removing or reordering a parameter here needs
   * the same change at the call site, or values shift into the wrong fields without any compile
   * error when the types match.
   */
  private fun screenData(
    startArgs: SelectMethodScreenWorkflow.StartArgs,
    selectMethodInput: WorkflowInput<SelectMethod.Event>,
    nfcState: RealSelectMethodWorkflow.NfcState,
    displayedAmount: Money,
    isConnectedToNetwork: Boolean,
    toast: SelectMethod.ToastData,
    readerCapabilities: EnumSet<CardReaderHubUtils.ConnectedReaderCapabilities>,
    isCheckoutEnabled: Boolean,
    billAmount: Money,
    transactionMaximum: Money,
    transactionMinimum: Money,
    isSplitTenderEnabled: Boolean,
    isSplitTenderAvailable: Boolean,
    showContactlessRow: Boolean,
    hasCustomer: Boolean,
    hasSplitTenderBillPayment: Boolean,
    timeoutMillis: Long,
    previousTimeoutMillis: Long,
    splitTenderState: SelectMethod.SplitTenderState,
    splitTenderLabel: SelectMethod.TextData,
    cardOption: CardOptionEnabled,
    isCardOptionEnabled: Boolean,
    userCountryCode: CountryCode,
    isCustomerGiftCardEnabled: Boolean,
    customerGiftCardInstrumentDetails: List<Cart.FeatureDetails.InstrumentDetails>?,
    customerCardInstrumentDetails: List<Cart.FeatureDetails.InstrumentDetails>?,
    isInOfflineMode: Boolean
  ): SelectMethod.ScreenData {
    // Primary options are the only rows allowed to carry the contactless row, hence
    // checkContactless = true; every other argument matches the secondary call, so both lists
    // agree on amount, limits, network and offline state.
    val primaryTenderViewData = getTenderViewData(
        selectMethodInput = selectMethodInput,
        tenders = startArgs.tenderOptions.primaryOptions,
        displayedAmount = displayedAmount,
        isConnectedToNetwork = isConnectedToNetwork,
        checkContactless = true,
        showContactlessRow = showContactlessRow,
        hasCustomer = hasCustomer,
        hasSplitTenderBillPayment = hasSplitTenderBillPayment,
        customerGiftCardInstrumentDetails = customerGiftCardInstrumentDetails,
        transactionMaximum = transactionMaximum,
        transactionMinimum = transactionMinimum,
        isInOfflineMode = isInOfflineMode
    )

    // With checkContactless = false the renderer receives false for the contactless flag even when
    // showContactlessRow is true.
    val secondaryTenderViewData = getTenderViewData(
        selectMethodInput = selectMethodInput,
        tenders = startArgs.tenderOptions.secondaryOptions,
        displayedAmount = displayedAmount,
        isConnectedToNetwork = isConnectedToNetwork,
        checkContactless = false,
        showContactlessRow = showContactlessRow,
        hasCustomer = hasCustomer,
        hasSplitTenderBillPayment = hasSplitTenderBillPayment,
        customerGiftCardInstrumentDetails = customerGiftCardInstrumentDetails,
        transactionMaximum = transactionMaximum,
        transactionMinimum = transactionMinimum,
        isInOfflineMode = isInOfflineMode
    )

    // Computed once and reused for two consecutive ScreenData slots below; it depends only on
    // displayedAmount against the transaction maximum and minimum.
    val canCharge =
      renderer.isPaymentInRange(
          displayedAmount, transactionMaximum, transactionMinimum
      )

    val actionablePromptText = renderer.actionablePromptText(
        selectMethodInput,
        nfcState,
        isConnectedToNetwork,
        displayedAmount,
        transactionMaximum,
        transactionMinimum,
        isSplitTenderEnabled,
        showContactlessRow,
        isCheckoutEnabled
    )
    // Takes the finished primary and secondary row lists, so both getTenderViewData calls must run
    // before it.
    val paymentPromptText = renderer.paymentPromptText(
        startArgs.readerPaymentsEnabled,
        isConnectedToNetwork,
        displayedAmount,
        transactionMaximum,
        transactionMinimum,
        readerCapabilities,
        startArgs.tenderOptions.primaryOptions,
        primaryTenderViewData,
        secondaryTenderViewData,
        showContactlessRow,
        isCheckoutEnabled,
        isCardOptionEnabled,
        userCountryCode
    )
    // Quick cash buttons are derived from displayedAmount alone, not from billAmount.
    val quickCashOptions = renderer.getQuickCashAmounts(displayedAmount)

    // The same renderer.cardsOnFile conversion is applied to the non-gift and the gift card
    // instrument lists, either of which may be null; getTenderViewData also runs it on the gift
    // card list to test for emptiness.
    val cardsOnFile = renderer.cardsOnFile(customerCardInstrumentDetails)
    val giftCardsOnFile = renderer.cardsOnFile(customerGiftCardInstrumentDetails)

    // ScreenData is built by position: canCharge fills two slots in a row and a literal false
    // follows isCustomerGiftCardEnabled, so a change to ScreenData's constructor means recounting
    // these arguments.
    return SelectMethod.ScreenData(
        displayedAmount,
        billAmount,
        isSplitTenderAvailable,
        splitTenderLabel,
        canCharge,
        canCharge,
        splitTenderState,
        primaryTenderViewData,
        secondaryTenderViewData,
        actionablePromptText,
        paymentPromptText,
        quickCashOptions,
        cardsOnFile,
        giftCardsOnFile,
        isCustomerGiftCardEnabled,
        false,
        toast,
        timeoutMillis,
        previousTimeoutMillis,
        cardOption
    )
  }

  /**
   * Reduces the gift card list to a has-cards flag and gates the contactless flag, then forwards
   * everything else unchanged to renderer.tenderViewData.
   */
  private fun getTenderViewData(
    selectMethodInput: WorkflowInput<SelectMethod.Event>,
    tenders: List<TenderOption>,
    displayedAmount: Money,
    isConnectedToNetwork: Boolean,
    checkContactless: Boolean,
    showContactlessRow: Boolean,
    hasCustomer: Boolean,
    hasSplitTenderBillPayment: Boolean,
    customerGiftCardInstrumentDetails: List<Cart.FeatureDetails.InstrumentDetails>?,
    transactionMaximum: Money,
    transactionMinimum: Money,
    isInOfflineMode: Boolean
  ): List<SelectMethod.TenderViewData> {
    // The renderer takes isInOfflineMode before the two limits, unlike this method's own parameter
    // order, so keep the call order as written when editing.
    return renderer.tenderViewData(
        selectMethodInput,
        tenders,
        displayedAmount,
        isConnectedToNetwork,
        // We don't show contactless on the secondary row. So we don't need to check it.
        if (checkContactless) showContactlessRow else false,
        hasCustomer,
        hasSplitTenderBillPayment,
        renderer.cardsOnFile(customerGiftCardInstrumentDetails).isNotEmpty(),
        isInOfflineMode,
        transactionMaximum,
        transactionMinimum
    )
  }
}

/**
 * The screen data, with the arguments as RealSelectMethodWorkflow names them, in the same order as
 * the renderer's own.
 */
fun SelectMethodWorkflowScreenDataRenderer.createSelectMethodScreenData(
  startArgs: SelectMethodScreenWorkflow.StartArgs,
  selectMethodInput: WorkflowInput<SelectMethod.Event>,
  nfc: RealSelectMethodWorkflow.NfcState,
  due: Money,
  isOnline: Boolean,
  toast: SelectMethod.ToastData,
  cardReaderConnectedState: EnumSet<CardReaderHubUtils.ConnectedReaderCapabilities>,
  buyerCheckoutEnabled: Boolean,
  amountDue: Money,
  transactionLimit: Money,
  transactionMinimum: Money,
  amountDueZero: Boolean,
  showClearTickets: Boolean,
  showContactlessRow: Boolean,
  showRuseTipButton: Boolean,
  hasBillPayment: Boolean,
  currentNumSplit: Long,
  numSplitsTotal: Long,
  splitTenderState: SelectMethod.SplitTenderState,
  splitTenderLabel: SelectMethod.TextData,
  cardOptionEnabled: CardOptionEnabled,
  isHodor: Boolean,
  countryCode: CountryCode,
  isTablet: Boolean,
  customerGiftCardInstrumentDetails: List<Cart.FeatureDetails.InstrumentDetails>?,
  customerNonGiftCardInstrumentDetails: List<Cart.FeatureDetails.InstrumentDetails>?,
  isOffline: Boolean
): SelectMethod.ScreenData = createSelectMethodScreenData(
    startArgs, selectMethodInput, nfc, due, isOnline, toast, cardReaderConnectedState,
    buyerCheckoutEnabled, amountDue, transactionLimit, transactionMinimum, amountDueZero,
    showClearTickets, showContactlessRow, showRuseTipButton, hasBillPayment, currentNumSplit,
    numSplitsTotal, splitTenderState, splitTenderLabel, cardOptionEnabled, isHodor, countryCode,
    isTablet, customerGiftCardInstrumentDetails, customerNonGiftCardInstrumentDetails, isOffline
)
