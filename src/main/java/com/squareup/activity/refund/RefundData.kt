package com.squareup.activity.refund

import com.squareup.activity.refund.RefundMode.AMOUNT
import com.squareup.activity.refund.RefundMode.ITEMS
import com.squareup.api.items.CalculationPhase
import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.TenderHistory.Type.CASH
import com.squareup.calc.constants.RoundingType
import com.squareup.checkout.OrderVariationNamer
import com.squareup.checkout.ReturnCart
import com.squareup.checkout.ReturnCartItem
import com.squareup.checkout.ReturnTip
import com.squareup.cogs.Cogs
import com.squareup.money.MoneyMath
import com.squareup.payment.SwedishRounding
import com.squareup.protos.client.BatchAdjustVariationInventoryRequest
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.bills.CardData
import com.squareup.protos.client.bills.Cart.ReturnLineItems.ReturnItemization
import com.squareup.protos.client.bills.GetResidualBillResponse
import com.squareup.protos.client.bills.Refund
import com.squareup.protos.client.bills.ReturnTipLineItem
import com.squareup.protos.client.bills.RoundingAdjustmentLineItem
import com.squareup.protos.client.cashdrawers.CashDrawerShift
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.quantity.isUnitPriced
import com.squareup.quantity.PerUnitFormatter
import com.squareup.shared.catalog.Catalog
import com.squareup.shared.catalog.CatalogTask
import com.squareup.shared.catalog.models.CatalogItem
import com.squareup.shared.catalog.models.CatalogItemVariation
import com.squareup.shared.catalog.models.CatalogObject
import com.squareup.util.BigDecimals
import com.squareup.util.Res
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID
import kotlin.jvm.JvmStatic
import rx.Single
import shadow.com.squareup.Card
import shadow.okio.ByteString

/**
 * Data used to drive refund logic.
 */
data class RefundData(
  /**
   * Everything residual on a bill.
   */
  val residualBillResponse: GetResidualBillResponse,

  /**
   * Refundable itemization details, including tips.
   */
  val itemizationDetails: List<ItemizationDetails> = emptyList(),

  /**
   * Itemization details of what has already been refunded, for analogy with
   * [itemizationDetails].
   */
  val refundedItemizationDetails: List<ItemizationDetails> = emptyList(),

  /**
   * Tenders to be refunded.
   */
  val tenderDetails: List<TenderDetails> = emptyList(),

  /**
   * The total amount that can still be refunded.
   */
  val refundableAmount: Money,

  /**
   * The current refund mode.
   */
  val refundMode: RefundMode = RefundMode.ITEMS,

  /**
   * True if this bill cannot be refunded by items.
   *
   * See [GetResidualBillResponse.can_only_issue_amount_based_refund].
   */
  val canOnlyIssueAmountBasedRefund: Boolean,

  /**
   * Id Pair for the source bill.
   */
  val sourceBillId: IdPair,

  /**
   * Non-null if the refund is already authorized by an employee.
   */
  val authorizedEmployeeToken: String? = null,

  /**
   * The all-purpose client ID for things that need them.
   */
  val clientToken: String,

  /**
   * The stock-adjusting request, if there is one.
   */
  val restockRequest: BatchAdjustVariationInventoryRequest? = null,

  /**
   * The refund reason text, if one has been given.
   */
  val refundReason: String? = null,

  /**
   * The selected refund reason option.
   */
  val reasonOption: Refund.ReasonOption,

  /**
   * The reason text when [reasonOption] is [Refund.ReasonOption.OTHER_REASON].
   */
  val otherReason: String,

  /**
   * The refund amount chosen in [RefundMode.AMOUNT] mode.
   */
  val amountRefundMoney: Money,

  /**
   * Map of [TenderDetails.sourceTenderToken] to money of previously refunded amounts.
   */
  val previouslyRefundedTenders: Map<String, Money>,

  /**
   * Item catalog tokens by variation catalog token.
   */
  val itemTokensByVariationTokens: Map<String, String>? = null,

  val catalogVersion: Long? = null,

  /**
   * Should be set to true if user marked tender to refund to gift card.
   */
  val isRefundingToGiftCard: Boolean = false,

  /**
   * Current gift card.
   */
  val destinationGiftCard: Card = Card.Builder().build(),

  /**
   * User swipe paired with a [destinationGiftCard].
   */
  val destinationGiftCardSwipe: ByteString = ByteString.EMPTY,

  /**
   * True if refunding to a gift card should be offered.
   */
  val shouldShowRefundGiftCard: Boolean = false,

  /**
   * True if its a single tender bill, false otherwise.
   */
  val isSingleTender: Boolean = false,

  /**
   * True if data for a valid gift card is loaded, false otherwise.
   */
  val hasResolvedGiftCard: Boolean = false,

  /**
   * True if user tried to scan a gift card but we fail to load one, false otherwise.
   */
  val hasInvalidGiftCard: Boolean = false,

  /**
   * True if this refund flow is part of an exchange.
   */
  val isExchange: Boolean = false,

  /**
   * The amount of money in the cash drawer, before any refunds have been processed.
   */
  private val currentCashDrawerMoney: Money? = null,

  private val selectedItemIndices: List<Int>,
  private val selectedItemForRestockIndices: List<Int>,

  private val mathRoundingMode: RoundingMode,

  /**
   * The refund amount of an exchange, used in place of the computed refund money.
   */
  private val exchangeRefundMoney: Money? = null
) {

  val hasItemizationsFromMultipleSourceBills: Boolean
  val hasSelectedIndices: Boolean
  val hasDisabledIndices: Boolean

  /**
   * These flags are fixed when each instance is built, and every copy recomputes them.
   * hasDisabledIndices is true only when itemizations span more than one source bill and something
   * is selected. Both selection flags are false in AMOUNT mode, because selectedIndices is empty
   * there.
   */
  init {
    // We have multiple source bills if we have more than one distinct source bill server token.
    hasItemizationsFromMultipleSourceBills = itemizationDetails.groupBy {
      it.sourceBillServerToken
    }
        .size > 1
    hasSelectedIndices = selectedIndices.isNotEmpty()
    hasDisabledIndices = hasItemizationsFromMultipleSourceBills && hasSelectedIndices
  }

  /**
   * The three-letter ISO currency code.
   */
  val currencyCode: CurrencyCode
    get() = refundableAmount.currency_code

  /**
   * The amount to dispose back to the source tender - either the sum of all refunds if refunding
   * items or the chosen amount if refunding amount.
   */
  val refundMoney: Money
    get() = exchangeRefundMoney ?: getRefundAmount(selectedItemIndices)

  /**
   * The amount to be displayed to the user: [refundMoney], Swedish-rounded when only cash tenders
   * have residual money.
   */
  val displayRefundMoney: Money
    get() = exchangeRefundMoney ?: when {
      // Rounding applies only while refundMoney is below refundableAmount; otherwise
      // refundableAmount is shown, which caps the display. Swedish rounding is used only when
      // every tender with residual money is cash. An exchange amount overrides both.
      MoneyMath.greaterThan(refundableAmount, refundMoney) -> if (tendersWithResidualMoney.any { it.type != CASH }) {
        refundMoney
      } else {
        SwedishRounding.apply(refundMoney)
      }
      else -> refundableAmount
    }

  /**
   * The amount remaining to be assigned: [displayRefundMoney] less the refund money of all tender
   * details.
   */
  val remainingRefundMoney: Money
    get() = tenderDetails.map(TenderDetails::refundMoney)
        .fold(displayRefundMoney) { accumulator, money -> MoneyMath.subtract(accumulator, money) }

  /**
   * Tenders with positive [TenderDetails.residualRefundableMoney].
   */
  val tendersWithResidualMoney: List<TenderDetails>
    get() = tenderDetails.filter {
      // Tenders with zero or negative residuals are excluded.
      it.residualRefundableMoney.amount > 0
    }

  /**
   * Returns true if the currently selected itemizations indicate that at least one is taxed.
   */
  val isTaxableItemSelected: Boolean
    get() = isItemizedAndAnyTaxIncluded(selectedIndices)

  /**
   * Uses the currency of refundableAmount.
   */
  val zeroMoney: Money
    get() = Money(0, currencyCode)

  /**
   * Returns the refund amount associated with the first tender.
   */
  val firstTenderRefundAmount: Money
    get() = tenderDetails[0].refundMoney

  val shouldShowEnabledGiftCardButton: Boolean
    get() = shouldShowRefundGiftCard && isSingleTender

  /**
   * Shown when a gift card refund is offered but the bill has more than one residual tender.
   */
  val shouldShowDisabledGiftCardButton: Boolean
    get() = shouldShowRefundGiftCard && !isSingleTender

  val shouldShiftTendersToGiftCard: Boolean
    get() = shouldShowRefundGiftCard && isRefundingToGiftCard

  /**
   * Returns the amount of cash expected to be in the cash drawer after all cash tenders have been
   * refunded. Returns zero if the current cash drawer money is unknown.
   */
  val cashDrawerMoneyAfterRefund: Money
    get() = currentCashDrawerMoney?.let {
      // The expected drawer amount is left unchanged when refunding to a gift card.
      if (isRefundingToGiftCard) {
        it
      } else {
        MoneyMath.subtract(it, refundableCashTendersMoney)
      }
    } ?: zeroMoney

  /**
   * Sums what is being refunded to cash tenders now, not their residual.
   */
  private val refundableCashTendersMoney: Money
    get() = tenderDetails
        .filter { it.type == CASH }
        .map { it.refundMoney }
        .fold(zeroMoney) { y, x -> MoneyMath.sum(y, x) }

  /**
   * Taken from the first selected detail only. With no selection, which is always the case in
   * AMOUNT mode, it falls back to the source bill's server id.
   */
  val selectedBillServerToken: String?
    get() = selectedIndices.firstOrNull()?.let {
      itemizationDetails[it].sourceBillServerToken
    } ?: sourceBillId.server_id

  /**
   * Restock indices are positions within the old selection, so they are cleared rather than
   * carried over. The tender split is computed from the new indices under the current mode.
   */
  fun copyWithSelectedItemIndices(indices: List<Int>) = copy(
      tenderDetails = resetTenderDetails(getRefundAmount(indices)),
      selectedItemIndices = indices,
      selectedItemForRestockIndices = emptyList()
  )

  fun copyWithSelectedItemForRestockIndices(indices: List<Int>) =
    copy(selectedItemForRestockIndices = indices)

  fun copyWithRefundAmount(refundAmount: Money) = copy(
      tenderDetails = resetTenderDetails(refundAmount),
      amountRefundMoney = refundAmount
  )

  /**
   * The mode is applied first so that refundMoney, and the tender split derived from it, follow
   * the new mode rather than the old one.
   */
  fun copyWithRefundMode(refundMode: RefundMode): RefundData {
    val updatedRefundData = copy(refundMode = refundMode)
    return updatedRefundData.copy(tenderDetails = updatedRefundData.resetTenderDetails(
        updatedRefundData.refundMoney))
  }

  fun copyWithRefundReason(
    reasonText: String,
    reasonOption: Refund.ReasonOption
  ): RefundData {

    when (reasonOption) {
      // Only OTHER_REASON updates otherReason, so choosing another option keeps the last custom
      // text.
      Refund.ReasonOption.OTHER_REASON -> return copy(
              refundReason = reasonText,
              reasonOption = reasonOption,
              otherReason = reasonText
      )
      else -> return copy(
              refundReason = reasonText,
              reasonOption = reasonOption
      )
    }

  }

  fun copyWithTenderDetails(tenderDetail: TenderDetails) = copy(
      tenderDetails = tenderDetails.map {
        // Tenders are matched by source tender token; all other tenders are kept as they are.
        if (it.sourceTenderToken == tenderDetail.sourceTenderToken) {
          tenderDetail
        } else {
          it
        }
      }
  )

  fun copyWithAuthorizationData(
    readerType: CardData.ReaderType,
    cardData: ByteString
  ) = firstTenderRequiringCardAuthorization.let { tenderRequiringAuthorization ->
    copy(
        tenderDetails = tenderDetails.map {
          // Matches by equality with the first tender that needs authorization. That lookup throws
          // NoSuchElementException when there is none.
          if (it == tenderRequiringAuthorization) {
            it.copyWithCardData(readerType, cardData)
          } else {
            it
          }
        }
    )
  }

  fun copyClearingAuthorizationData() =
    copy(tenderDetails = tenderDetails.map(TenderDetails::copyClearingCardData))

  fun copyWithRestockRequest(restockRequest: BatchAdjustVariationInventoryRequest) =
    copy(restockRequest = restockRequest)

  fun copyWithGiftCard(
    isRefundingToGiftCard: Boolean,
    destinationGiftCard: Card,
    hasResolvedGiftCard: Boolean
  ) = copy(
      isRefundingToGiftCard = isRefundingToGiftCard,
      destinationGiftCard = destinationGiftCard,
      destinationGiftCardSwipe = ByteString.EMPTY,
      hasResolvedGiftCard = hasResolvedGiftCard,
      hasInvalidGiftCard = false
  )

  fun copyWithIsGiftCardAndSwipe(
    isRefundingToGiftCard: Boolean,
    destinationGiftCard: Card,
    encryptedSwipe: ByteString
  ) = copy(
      isRefundingToGiftCard = isRefundingToGiftCard,
      destinationGiftCard = destinationGiftCard,
      destinationGiftCardSwipe = encryptedSwipe,
      hasResolvedGiftCard = true,
      hasInvalidGiftCard = false
  )

  fun copyWithInvalidGiftCard(destinationGiftCard: Card) =
    copy(
        destinationGiftCard = destinationGiftCard,
        hasResolvedGiftCard = false,
        hasInvalidGiftCard = true
    )

  /**
   * A null shift keeps the current drawer money as it was rather than clearing it.
   */
  fun copyWithCashDrawerShift(cashDrawerShift: CashDrawerShift?) = cashDrawerShift?.let {
    copy(currentCashDrawerMoney = it.expected_cash_money)
  } ?: this

  /**
   * Without an exchange amount the bill is still marked as an exchange, and refundMoney keeps
   * coming from the selection or the chosen amount.
   */
  fun copyAsExchange(exchangeRefundMoney: Money?) = exchangeRefundMoney?.let {
    copy(
        tenderDetails = resetTenderDetails(it),
        isExchange = true,
        exchangeRefundMoney = it
    )
  } ?: copy(isExchange = true)

  /**
   * Only itemization details count here; tips go through getReturnTips. The !! throws if a
   * selected detail's token pair has no residual itemization.
   */
  fun getReturnItemizations(indices: List<Int>): List<ReturnItemization> =
    when (refundMode) {
      AMOUNT -> emptyList()
      ITEMS ->
        indices
            .map { itemizationDetails[it] }
            .filter { it.isItemization }
            .groupBy { it.sourceItemizationTokenPair }
            .map { entry ->
              val residualItemization = residualItemsBySourceToken[entry.key]!!
              // A unit-priced itemization returns its whole residual quantity, however many of its
              // details were selected. Other itemizations return one per selected detail, so
              // selecting two of three details gives 2.
              val returnQuantity = residualItemization.unitQuantityOrNull ?: entry.value.size.toBigDecimal()
              residualItemization.createReturnItemization(
                  returnQuantity,
                  mathRoundingMode
              )
            }
    }

  fun getReturnTips(indices: List<Int>): List<ReturnTipLineItem> =
    when (refundMode) {
      AMOUNT -> emptyList()
      ITEMS -> {
        // The !! throws if a selected tip's tender token has no residual tip.
        indices
            .map { itemizationDetails[it] }
            .filter { it.isTip }
            .map { details ->
              residualTipsByTenderToken[details.sourceTipTenderToken]!!
                  .createReturnTip()
            }
      }
    }

  /**
   * Returns the selected indices remapped for the current mode.
   */
  val selectedIndices: List<Int>
    get() = when (refundMode) {
      AMOUNT -> emptyList()
      ITEMS -> selectedItemIndices
    }

  /**
   * Returns the indices for items to restock, remapped for the current mode.
   */
  val restockIndices: List<Int>
    get() =
      when (refundMode) {
        AMOUNT -> emptyList()
        ITEMS -> selectedItemForRestockIndices
      }

  /**
   * Returns true if any tenders that need card data authorization exist.
   */
  fun hasTenderRequiringCardAuthorization(): Boolean =
    tenderDetails.any(TenderDetails::requiresCardAuthorization)

  /**
   * Returns the first tender that needs card data authorization. Will throw if there isn't one.
   */
  val firstTenderRequiringCardAuthorization: TenderDetails
    get() = tenderDetails.first(TenderDetails::requiresCardAuthorization)

  /**
   * Returns true if there are no reasons the refund can't be made, including a negative balance
   * remaining to be paid, not enough cash refunds, etc.
   */
  val isReadyForRefund: Boolean
    get() = when {
      // The checks run in order and the first match decides. Any of these blocks the refund before
      // the balance is examined: a missing reason, an empty OTHER_REASON text, a cash amount that
      // still needs Swedish rounding, or a tender refunding more than its residual.
      refundReason == null -> false
      // refundReason is known to be non-null here because of the branch above.
      reasonOption == Refund.ReasonOption.OTHER_REASON && refundReason.isEmpty() -> false
      tenderDetails.any { it.type == CASH && SwedishRounding.isRequired(it.refundMoney) } -> false
      tenderDetails.any { it.residualAfterThisRefund.amount < 0 } -> false
      // Everything has been assigned to tenders.
      remainingRefundMoney.amount == 0L -> true
      // Ready when the refund exceeds what all tenders together still hold and every tender is
      // drained to exactly zero. Otherwise it is ready only if no non-cash tender has residual
      // money and the unassigned amount rounds to zero.
      tenderDetails.map {
        it.residualRefundableMoney
      }.fold(Money(0, refundMoney.currency_code)) { y, x -> MoneyMath.sum(y, x) }.amount <
          refundMoney.amount && tenderDetails.all { it.residualAfterThisRefund.amount == 0L } -> true
      else -> tendersWithResidualMoney.none { it.type != CASH } &&
          SwedishRounding.apply(remainingRefundMoney).amount == 0L
    }

  /**
   * Returns whether or not a restock request is present.
   */
  val isProcessingRestock: Boolean
    get() = restockRequest != null

  /**
   * Returns true if the tender's refund amount is positive, or if it is zero while nothing is
   * refundable and the tender has not been previously refunded.
   */
  fun canRefundTender(tenderDetail: TenderDetails): Boolean =
    if (tenderDetail.refundMoney.amount == 0L) {
      // A zero refund counts only when the bill has nothing left to refund and this tender was
      // never part of an earlier refund bill.
      MoneyMath.isZero(refundableAmount) && !tenderHasBeenAtLeastPartiallyRefunded(tenderDetail)
    } else {
      tenderDetail.refundMoney.amount > 0
    }

  /**
   * Returns whether or not the given tender was at least partially transferred to a previous refund
   * bill.
   */
  fun tenderHasBeenAtLeastPartiallyRefunded(tenderDetail: TenderDetails) =
    previouslyRefundedTenders.get(tenderDetail.sourceTenderToken) != null

  /**
   * Returns any restockable item indices within the current selection
   */
  fun getIndicesOfRestockableSelectedItems(): List<Int> = when(refundMode) {
    AMOUNT -> emptyList()
    // Returns positions within selectedItemIndices, not indices into itemizationDetails. With a
    // selection of [4, 7] where only detail 7 is restockable, the result is [1].
    ITEMS -> selectedItemIndices.indices.filter { index ->
      (itemizationDetails[selectedItemIndices[index]].run {
        isItemization && isInventoryTracked && merchantCatalogToken != null
      })
    }
  }

  /**
   * Returns a list of item names which correspond to [itemizationDetails].
   */
  fun getItemNames() = itemizationDetails.map {
    it.name
  }.toTypedArray()

  fun createCartReturnData(
    res: Res,
    namer: OrderVariationNamer,
    isOfflineMode: Boolean
  ): ReturnCart {
    // Throws IllegalStateException when neither a selected detail nor the source bill supplies a
    // server token.
    val billServerTokenNotNull = checkNotNull(selectedBillServerToken) {
      "Cannot create a ReturnCart with a null billServerId"
    }
    return ReturnCart(billServerTokenNotNull,
        currencyCode,
        getRefundAmount(selectedIndices),
        ReturnCartItem.fromProtos(getReturnItemizations(selectedIndices), res, namer,
            isOfflineMode),
        ReturnTip.fromReturnTipLineItems(getReturnTips(selectedIndices)))
  }

  /**
   * Returns a Swedish rounding adjustment for the difference between the tenders' refund money and
   * [refundMoney], or null if there is no difference.
   */
  val roundingAdjustment: RoundingAdjustmentLineItem?
    get() {
      // The sum of the tenders' refunds less refundMoney. Tenders totalling 100 against a
      // refundMoney of 98 give an adjustment of 2 in minor units. Each read creates a new client
      // ID.
      val adjustmentMoney = MoneyMath.subtract(
          tenderDetails.map { it.refundMoney }
              .fold(Money(0, refundMoney.currency_code)) { y, x -> MoneyMath.sum(y, x) },
          refundMoney
      )
      if (adjustmentMoney.amount == 0L) {
        return null
      }
      return RoundingAdjustmentLineItem.Builder()
          .amounts(RoundingAdjustmentLineItem.Amounts.Builder().applied_money(adjustmentMoney).build())
          .calculation_phase(CalculationPhase.SWEDISH_ROUNDING_PHASE)
          .rounding_adjustment_line_item_id_pair(
              IdPair.Builder().client_id(UUID.randomUUID().toString()).build())
          .build()
    }

  /**
   * Looks up each itemization's catalog variation to fill in its merchant catalog token and
   * whether it is inventory tracked, along with the item tokens by variation token and the
   * catalog version.
   */
  private fun populateCatalogInfo(cogs: Cogs): Single<RefundData> {
    // Details without a cogs ID are skipped, and duplicate IDs collapse.
    val cogsIds = itemizationDetails.mapNotNull { it.cogsId }.toSet()
    return cogs.asSingle(object : CatalogTask<RefundData> {
      override fun perform(local: Catalog.Local): RefundData {
        val readAppliedServerVersion = local.readAppliedServerVersion()
        val catalogItemVariationTable = local.findObjectsByIds(
            CatalogItemVariation::class.java, cogsIds)

        // If two variations share a merchant token, toMap keeps the later entry.
        val catalogItemVariationTokens = catalogItemVariationTable.entries.map {
          val itemVariationToken = it.value.merchantCatalogObjectToken

          val localCatalogItem: CatalogObject<*> = local.findById(
              CatalogItem::class.java, it.value.itemId)
          val itemToken = (localCatalogItem as CatalogItem).merchantCatalogObjectToken
          itemVariationToken to itemToken
        }.toMap()

        val updatedItemizationDetails = mutableListOf<ItemizationDetails>()
        itemizationDetails.forEach {
          // A detail whose variation is not found locally gets a null catalog token and counts as
          // untracked, so it is never offered for restock.
          val isInventoryTracked = catalogItemVariationTable[it.cogsId]?.isInventoryTracked ?: false
          updatedItemizationDetails.add(
              it.copy(merchantCatalogToken = catalogItemVariationTable[it.cogsId]?.merchantCatalogObjectToken,
                  isInventoryTracked = isInventoryTracked)
          )
        }

        // Builds a new RefundData inside the catalog task; this instance is not changed.
        return copy(itemizationDetails = updatedItemizationDetails,
            itemTokensByVariationTokens = catalogItemVariationTokens,
            catalogVersion = readAppliedServerVersion)
      }
    })
  }

  /**
   * Recomputed on every access. If several residual itemizations share a token pair, only the
   * first is used.
   */
  private val residualItemsBySourceToken
    get() = residualBillResponse.residual_itemization.groupBy {
      it.source_itemization_token_pair
    }
        .mapValues { it.value.first() }

  /**
   * Recomputed on every access. If several residual tips share a tender token, only the first is
   * used.
   */
  private val residualTipsByTenderToken
    get() = residualBillResponse.residual_tip.groupBy {
      it.residual_tip.tender_server_token
    }
        .mapValues { it.value.first() }

  /**
   * Returns the refund amount for the remapped selected indices - the total of all itemizations
   * and tips in the [RefundMode.ITEMS] mode, or the amount chosen in [RefundMode.AMOUNT] mode.
   */
  private fun getRefundAmount(remappedIndices: List<Int>): Money = when (refundMode) {
    AMOUNT -> amountRefundMoney
    ITEMS -> MoneyMath.sum(
        getRefundAmountForItemizationList(getReturnItemizations(remappedIndices)),
        getReturnTips(remappedIndices)
            .map { it.tip_line_item.amounts.applied_money }
            .fold(Money(0, currencyCode)) { y, x -> MoneyMath.sum(y, x) })
  }

  /**
   * Returns true if itemization is selected and taxable.
   */
  private fun isItemizedAndAnyTaxIncluded(remappedIndices: List<Int>): Boolean = when (refundMode) {
    AMOUNT -> false
    // Counts as taxed only when tax_money is strictly positive. Always false in AMOUNT mode.
    ITEMS -> getReturnItemizations(remappedIndices).any { it.itemization.amounts.tax_money.amount > 0 }
  }

  /**
   * Returns the total money amount for a list of item
   */
  private fun getRefundAmountForItemizationList(itemizationList:
      List<ReturnItemization>): Money =
      itemizationList
          .map { it.itemization.amounts.total_money }
          .fold(Money(0, currencyCode)) { y, x -> MoneyMath.sum(y, x) }

  /**
   * Distribute the money to be refunded across the tenders.
   */
  private fun resetTenderDetails(refundAmount: Money): List<TenderDetails> =
    if (MoneyMath.greaterThanOrEqualTo(refundAmount, refundableAmount) ||
        MoneyMath.isZero(refundAmount) ||
        tendersWithResidualMoney.size == 1) {
      // Used when the refund covers everything refundable, is zero, or only one tender has
      // residual money. Each tender gets the lesser of the refund and its own residual, not what
      // is left after earlier tenders. A full refund of 50 over tenders holding 30 and 20 gives 30
      // and 20. Cash amounts are then Swedish-rounded.
      tenderDetails.map { it.copy(
          refundMoney = MoneyMath.min(refundAmount, it.residualRefundableMoney).let { amount ->
            if (it.type == CASH) SwedishRounding.apply(amount) else amount
          },
          isRefundDisabled = false
      ) }
    } else {
      // A partial amount across several tenders is never split automatically. Every tender is
      // zeroed and disabled instead.
      tenderDetails.map { it.copy(
          refundMoney = Money(0, currencyCode),
          isRefundDisabled = true
      ) }
    }

  companion object {
    /**
     * Builds refund data from a source bill and its residual bill.
     */
    @JvmStatic
    fun fromResidualBill(
      authorizedEmployeeToken: String?,
      clientToken: String,
      sourceBill: BillHistory,
      residualBillResponse: GetResidualBillResponse,
      roundingType: RoundingType,
      res: Res,
      perUnitFormatter: PerUnitFormatter,
      shouldShowRefundGiftCard: Boolean,
      itemizationMaxReturnableQuantity: Map<String, BigDecimal>?
    ): RefundData {
      val itemizationDetails = mutableListOf<ItemizationDetails>()
      val refundedItemizationDetails = mutableListOf<ItemizationDetails>()
      val tenderDetails = mutableListOf<TenderDetails>()

      val mathRoundingMode = roundingTypeToMathRoundingMode(roundingType)

      val zeroMoney = Money(0, sourceBill.total.currency_code)

      val allRelatedRefundBills = sourceBill.relatedRefundBills
      val refundedTenderDetails = previouslyRefundedTenders(allRelatedRefundBills)

      // The refundable total is the sum of residual tender totals, independent of itemizations.
      val refundableAmount = residualBillResponse.residual_tender.map {
        it.tender.amounts.total_money
      }.fold(zeroMoney) { y, x -> MoneyMath.sum(y, x) }

      // The mode stays AMOUNT unless the server allows item refunds and at least one residual
      // itemization has a nonzero quantity. Itemization and tip details are built only in that
      // case, so amount-only bills have none.
      var refundModeToUse = RefundMode.AMOUNT
      val canOnlyIssueAmountBasedRefund =
        when (residualBillResponse.can_only_issue_amount_based_refund
            || residualBillResponse.residual_itemization.isEmpty()
            || residualBillResponse.residual_itemization.all {
              BigDecimals.isZero(BigDecimal(it.itemization.quantity))
            }) {
        true -> true
        else -> {
          refundModeToUse = RefundMode.ITEMS

          // This call filters out itemizations whose token has no reported return quantity.
          residualBillResponse.residual_itemization
              .filter {
                itemizationMaxReturnableQuantity == null
                    || it.source_itemization_token_pair == null
                    || itemizationMaxReturnableQuantity.containsKey(it.source_itemization_token_pair.client_id)
                    || itemizationMaxReturnableQuantity.containsKey(it.source_itemization_token_pair.server_id)
              }
            .forEach {
            val maxReturnableQuantity = maxReturnableQuantity(
                it, itemizationMaxReturnableQuantity
            )
            val list = ItemizationDetails.ofRefundableItemization(
                it, maxReturnableQuantity, mathRoundingMode, res, perUnitFormatter
            )
            itemizationDetails.addAll(list)
            // Throws if the residual itemization's token pair is absent from the source bill's
            // related itemizations.
            val sourceItemization = sourceBill
                .getAllRelatedItemizations()
                .firstOrNull { itemization ->
                  itemization.itemization_id_pair == it.source_itemization_token_pair
                } ?: throw IllegalArgumentException(
                "ResidualItemization token ${it.source_itemization_token_pair} not found in source " +
                    "bill's cart"
            )

            // The refunded quantity is the max returnable quantity less what remains: the unit
            // quantity if unit-priced, otherwise one per refundable itemization detail.
            val quantity = (it.unitQuantityOrNull
                ?: list.size.toBigDecimal()).let { recalculated ->
              maxReturnableQuantity.subtract(recalculated)
            }
            // A max of 5 with 3 details remaining records 2 as refunded. A unit-priced max of 2.5
            // with 1.5 remaining records 1.0.
            refundedItemizationDetails.addAll(
                ItemizationDetails.ofRefundedItemization(
                    it, sourceItemization, quantity, mathRoundingMode, res, perUnitFormatter
                )
            )
          }
          residualBillResponse.residual_tip.forEach {
            // Each residual tip must match a residual tender by server token, otherwise
            // IllegalArgumentException is thrown.
            val sourceTender = residualBillResponse.residual_tender.firstOrNull { tender ->
              tender.source_tender_server_token == it.residual_tip.tender_server_token
            } ?: throw IllegalArgumentException(
                "ResidualTip tender server token ${
                  it.residual_tip.tender_server_token
                } not found in residual tender"
            )
            itemizationDetails.addAll(ItemizationDetails.ofRefundableTip(it, sourceTender, res))
            refundedItemizationDetails.addAll(ItemizationDetails.ofRefundedTip(it, sourceTender, res))
          }
          false
        }
      }

      // Tender details cover every residual tender in both modes.
      residualBillResponse.residual_tender.forEach {
        tenderDetails.add(
            TenderDetails.of(
                it, sourceBill, res,
                true
            )
        )
      }

      val sourceBillId = sourceBill.sourceBillId
      // Counts all residual tenders, including any with no residual money left.
      val isSingleTender = tenderDetails.size == 1
      return RefundData(
          residualBillResponse = residualBillResponse,
          itemizationDetails = itemizationDetails,
          refundedItemizationDetails = refundedItemizationDetails,
          tenderDetails = tenderDetails,
          refundableAmount = refundableAmount,
          refundMode = refundModeToUse,
          canOnlyIssueAmountBasedRefund = canOnlyIssueAmountBasedRefund,
          sourceBillId = sourceBillId,
          authorizedEmployeeToken = authorizedEmployeeToken,
          clientToken = clientToken,
          reasonOption = Refund.ReasonOption.UNKNOWN_REASON,
          otherReason = "",
          amountRefundMoney = zeroMoney,
          previouslyRefundedTenders = refundedTenderDetails,
          shouldShowRefundGiftCard = shouldShowRefundGiftCard,
          isSingleTender = isSingleTender,
          selectedItemIndices = emptyList(),
          selectedItemForRestockIndices = emptyList(),
          mathRoundingMode = mathRoundingMode
      )
    }

    @JvmStatic
    fun fromResidualBillAndCatalog(
      authorizedEmployeeToken: String?,
      clientToken: String,
      sourceBill: BillHistory,
      residualBillResponse: GetResidualBillResponse,
      roundingType: RoundingType,
      res: Res,
      perUnitFormatter: PerUnitFormatter,
      cogs: Cogs,
      shouldShowRefundGiftCard: Boolean,
      itemizationMaxReturnableQuantity: Map<String, BigDecimal>?
    ): Single<RefundData> = fromResidualBill(authorizedEmployeeToken,
        clientToken,
        sourceBill,
        residualBillResponse,
        roundingType,
        res,
        perUnitFormatter,
        shouldShowRefundGiftCard,
        itemizationMaxReturnableQuantity
    ).populateCatalogInfo(cogs)

    private fun maxReturnableQuantity(
      it: GetResidualBillResponse.ResidualItemization,
      itemizationMaxReturnableQuantity: Map<String, BigDecimal>?
    ): BigDecimal = when {
      // With no map, the source itemization quantity is the limit. The client ID is checked before
      // the server ID.
      itemizationMaxReturnableQuantity == null ->
        it.source_itemization_quantity.toBigDecimal()
      itemizationMaxReturnableQuantity.containsKey(it.source_itemization_token_pair.client_id) ->
        itemizationMaxReturnableQuantity.getValue(it.source_itemization_token_pair.client_id)
      itemizationMaxReturnableQuantity.containsKey(it.source_itemization_token_pair.server_id) ->
        itemizationMaxReturnableQuantity.getValue(it.source_itemization_token_pair.server_id)
      else -> throw IllegalStateException(
          "Expected max returnable to be present in itemizationMaxReturnableQuantity."
      )
    }

    /**
     * Null for itemizations that are not unit-priced, so callers fall back to counting details.
     */
    private val GetResidualBillResponse.ResidualItemization.unitQuantityOrNull
      get() = if (itemization.isUnitPriced()) {
        itemization.quantity.toBigDecimal()
      } else {
        null
      }

  }
}
