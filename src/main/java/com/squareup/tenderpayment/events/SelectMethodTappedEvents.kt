package com.squareup.tenderpayment.events

import com.squareup.analytics.RegisterTapName
import com.squareup.analytics.RegisterViewName
import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent
import com.squareup.protos.common.Money

// The select method screen's taps, each logged under its tap name with the sale's order
// identifier (as InvoiceTappedEvent is).

/** The card on file payment type was tapped. */
class CardOnFileTapped(
  private val event_id: String
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_CARD_ON_FILE.value)

/** The keyed-in card (card not present) payment type was tapped. */
class CnpTappedEvent(
  private val event_id: String
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_CNP.value)

/** Cash of a custom amount was tapped. */
class CustomCashTappedEvent(
  private val event_id: String
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_CUSTOM_CASH.value)

/** The gift card payment type was tapped. */
class GiftCardTappedEvent(
  private val event_id: String
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_GIFT_CARD.value)

/** The select method screen's header button (back) was tapped. */
class HeaderButtonTapped(
  private val event_id: String
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.SELECT_METHOD_HEADER_BUTTON.value)

/** The secondary payment types were asked for. */
class MorePaymentOptionsTappedEvent :
  EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_MORE_OPTIONS.value)

/** An other tender was tapped, with the name it is shown by. */
class OtherTappedEvent(
  private val tender_name: String,
  private val event_id: String
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_OTHER.value)

/** A quick cash amount was tapped, with the amount tendered. */
class QuickCashTappedEvent(
  private val event_id: String,
  private val tendered_amount: Money
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_QUICK_CASH.value)

/** Split tender was tapped. */
class SplitTenderTappedEvent :
  EventStreamEvent(EventStream.Name.TAP, RegisterTapName.SPLIT_TENDER.value)

/** The warning shown before a split tender bill with a tender on it is cancelled. */
class SplitTenderCancelWarningShown :
  EventStreamEvent(EventStream.Name.VIEW, RegisterViewName.SPLIT_TENDER_CANCEL_WARNING.value)
