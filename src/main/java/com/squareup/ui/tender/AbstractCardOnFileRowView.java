package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.marin.widgets.MarinGlyphTextView;
import com.squareup.marketfont.MarketTextView;
import com.squareup.noho.NohoLinearLayout;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.util.Device;
import com.squareup.util.ProtoGlyphs;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/**
 * The view that displays the actual row in the card on file screen that contains each individual
 * card or the error message.
 */
public abstract class AbstractCardOnFileRowView extends NohoLinearLayout {

  @Inject CurrencyCode currencyCode;
  @Inject Device device;
  @Inject Features features;

  public AbstractCardOnFileRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
  }

  /** Add a row with a card on file with an optional charge button in it. */
  void addCardRow(final int instrumentIndex, boolean enabled, @Nullable Card.Brand brand,
      @Nullable final String cardNameAndNumber, boolean expired) {
    // Inflated before any clearing, then added explicitly below; the new row is never removed by
    // the clear that follows.
    View cardRow = Views.inflate(R.layout.pay_card_on_file_card_row, this);

    // Index 0 (or negative) starts a new list by dropping every earlier child, including a
    // no-cards, offline or error row. Higher indexes append, so rows must be added in index order
    // starting at 0.
    if (instrumentIndex <= 0) {
      removeAllViews();
    }
    addView(cardRow);

    final MarinGlyphTextView nameAndNumber =
        Views.findById(cardRow, R.id.card_on_file_card_name_number);
    View chargeButton = Views.findById(cardRow, R.id.card_on_file_charge_button);
    View expiredError = Views.findById(cardRow, R.id.card_on_file_card_expired_text);

    // The brand may be null; the glyph also depends on the injected currency.
    nameAndNumber.setGlyph(ProtoGlyphs.card(brand, currencyCode), 0);

    // The expired message and the charge button are mutually exclusive: an expired card can never
    // be charged from this row.
    Views.setVisibleOrGone(expiredError, expired);
    Views.setVisibleOrGone(chargeButton, !expired);

    // A disabled row shows the name only as a hint, and its charge button gets no click listener.
    if (!enabled) {
      nameAndNumber.setHint(cardNameAndNumber);
      nameAndNumber.setEnabled(false);

      chargeButton.setEnabled(false);
    } else {
      nameAndNumber.setText(cardNameAndNumber);
      // The listener keeps this row's index and name, so a click reports the card it was built
      // for. Debouncing drops rapid repeat taps.
      chargeButton.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
          // The keyboard is hidden before the subclass handles the charge.
          Views.hideSoftKeyboard(AbstractCardOnFileRowView.this);
          onChargeCardOnFileClicked(instrumentIndex, cardNameAndNumber);
        }
      });
    }
  }

  /** Add a row that says "No Cards on File" */
  void addNoCardsRow() {
    removeAllViews();
    // Passing this view as root attaches the inflated layout, so no addView call is needed.
    inflate(getContext(), R.layout.customer_no_cards_on_file_row, this);
  }

  /** Add a row that says "No Gift Cards on File" */
  void addNoGiftCardsRow() {
    removeAllViews();
    inflate(getContext(), R.layout.customer_no_cards_on_file_row, this);
    // Reuses the no-cards layout and only swaps its text.
    MarketTextView textView = Views.findById(this, R.id.customer_cards_on_file);
    textView.setText(R.string.customer_no_gift_cards_on_file);
  }

  /** Add a row that says "Not available offline" */
  void addOfflineRow() {
    removeAllViews();
    inflate(getContext(), R.layout.card_on_file_offline_not_available, this);
  }

  /** Adds a row with just text. Useful for informational rows. */
  MarinGlyphTextView addCustomerRow(CharSequence text) {
    // An informational row has no glyph and no chevron. Its text is set as a hint, and the row is
    // disabled so it cannot be tapped.
    MarinGlyphTextView customerRow = newCustomerRow();
    customerRow.removeAllGlyphs();
    customerRow.setChevronVisibility(ChevronVisibility.GONE);
    customerRow.setHint(text);
    customerRow.setText(null);
    customerRow.setEnabled(false);
    return customerRow;
  }

  /** Adds a row with just text. Useful for informational rows. */
  MarinGlyphTextView addCustomerRow(@StringRes int id) {
    MarinGlyphTextView customerSelect = newCustomerRow();
    customerSelect.setText(id);
    return customerSelect;
  }

  /** Inflates a customer row and makes it the only child of this view. */
  private MarinGlyphTextView newCustomerRow() {
    // Inflated before the clear; it then becomes the only child.
    MarinGlyphTextView customerRow =
        (MarinGlyphTextView) Views.inflate(R.layout.customer_card_on_file_row, this);
    removeAllViews();
    addView(customerRow);
    return customerRow;
  }

  /**
   * Called from an enabled row's debounced charge button, after the keyboard is hidden.
   */
  protected abstract void onChargeCardOnFileClicked(final int instrumentIndex,
      final String cardNameAndNumber);
}
