/*
 * Binds one tender's refund row, showing its glyph, name, an editable refund amount and a help
 * message. Each bind stores the tender detail, caps the amount field through the scrubber, and
 * sets the field's text while the watcher is detached. It then reattaches the watcher, which
 * parses typed text and sends the event handler a copy of the tender detail carrying the new
 * refund amount.
 */
package com.squareup.activity.refund

import android.text.Editable
import android.view.View
import android.view.ViewGroup
import com.squareup.billhistory.model.TenderHistory
import com.squareup.glyph.GlyphTypeface
import com.squareup.glyph.SquareGlyphView
import com.squareup.marketfont.MarketTextView
import com.squareup.money.MaxMoneyScrubber
import com.squareup.money.MoneyMath
import com.squareup.money.PriceLocaleHelper
import com.squareup.phrase.Phrase
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.EmptyTextWatcher
import com.squareup.text.Formatter
import com.squareup.ui.LinkSpan
import com.squareup.util.findById
import com.squareup.widgets.MessageView
import com.squareup.widgets.OnScreenRectangleEditText

internal class TenderDetailRowHolder(
  val view: ViewGroup,
  val priceLocaleHelper: PriceLocaleHelper,
  val moneyFormatter: Formatter<Money>,
  val eventHandler: IssueRefundCoordinator.IssueRefundEventHandler
) {

  val tenderGlyph = view.findById<SquareGlyphView>(R.id.tender_type)
  val tenderName = view.findById<MarketTextView>(R.id.tender_name)
  val inlineAmount = view.findById<OnScreenRectangleEditText>(R.id.inline_amount)
  val helpText = view.findById<MessageView>(R.id.help_text)
  /**
   * Starts with a zero cap in the default currency; each bind replaces the cap with the computed
   * max.
   */
  val moneyScrubber = MaxMoneyScrubber(
      priceLocaleHelper, moneyFormatter, Money(0L, Money.DEFAULT_CURRENCY_CODE)
  )
  /**
   * Set at the start of bind; the watcher is only attached later in bind, so it never reads this
   * before it is set.
   */
  lateinit var tenderDetail: TenderDetails
  val textWatcher = object : EmptyTextWatcher() {
    override fun afterTextChanged(editable: Editable?) {
      // Text that does not parse to money yields null, and no change event is sent.
      priceLocaleHelper.extractMoney("$editable")?.let {
        eventHandler.onTenderDetailChanged(tenderDetail.copyWithRefundAmount(it))
      }
    }
  }

  init {
    // Runs once per holder, so the scrubber is added to the field only once across rebinds.
    priceLocaleHelper.configure(inlineAmount).addScrubber(moneyScrubber)
  }

  fun bind(
    data: TenderDetails,
    remainingAmount: Money,
    taxInformationLocation: TaxesInformation,
    hasInsufficientCashDrawer: Boolean
  ) {
    this.tenderDetail = data

    // Display the insufficient drawer warning only on the cash tender.
    if (hasInsufficientCashDrawer && tenderDetail.isCashTenderWithRefundMoney()) {
      tenderGlyph.setGlyph(GlyphTypeface.Glyph.WARNING_SMALL)
      tenderGlyph.setGlyphColorRes(R.color.marin_orange)
    } else {
      tenderGlyph.setGlyph(tenderDetail.glyph)
      tenderGlyph.setGlyphColorRes(R.color.marin_medium_gray)
    }

    tenderName.text = tenderDetail.name

    // Remove text watcher before we set any text.
    inlineAmount.removeTextChangedListener(textWatcher)
    // Example: residual 10.00, remaining 3.00 and current refund 2.00 give min(10.00, 3.00 + 2.00)
    // = 5.00.
    val max =
        MoneyMath.min(
            tenderDetail.residualRefundableMoney,
            MoneyMath.sum(remainingAmount, tenderDetail.refundMoney)
        )
    moneyScrubber.setMaxForRefundTender(max, tenderDetail)
    inlineAmount.isEnabled = tenderDetail.editable
    inlineAmount.setHint(moneyFormatter.format(Money(0L, tenderDetail.refundMoney.currency_code)))

    // Show the refund amount, unless a refundable tender has nothing refunded yet.
    if (tenderDetail.residualRefundableMoney.amount == 0L ||
      tenderDetail.refundMoney.amount != 0L
    ) {
      val formattedMoney = moneyFormatter.format(tenderDetail.refundMoney)
      inlineAmount.setText(formattedMoney)
      // Puts the cursor after the formatted amount.
      inlineAmount.setSelection(formattedMoney.length)
    }

    // Reattached only after setText, so programmatic text does not fire onTenderDetailChanged.
    inlineAmount.addTextChangedListener(textWatcher)

    if (tenderDetail.residualRefundableMoney.amount == 0L ||
      !tenderDetail.editable
    ) {
      helpText.visibility = View.GONE
    } else if (helpText.text.isEmpty()) {
      helpText.text = when (taxInformationLocation) {
        TaxesInformation.ON_TENDERS -> LinkSpan.Builder(helpText.context)
            .pattern(
                R.string.refund_with_max_amount_with_tax_info_help,
                "learn_more"
            )
            .url(R.string.refund_help_text_url)
            .clickableText(R.string.learn_more)
            .asPhrase()
            .put("amount", moneyFormatter.format(max))
            .put("tender", tenderDetail.name)
            .format()
        else -> Phrase.from(helpText.resources, R.string.refund_with_max_amount_help)
            .put("amount", moneyFormatter.format(max))
            .put("tender", tenderDetail.name)
            .format()
      }
    }
  }

  /**
   * True only for a cash tender whose refund amount is above zero.
   */
  private fun TenderDetails.isCashTenderWithRefundMoney(): Boolean =
    type == TenderHistory.Type.CASH && MoneyMath.isPositive(refundMoney)
}
