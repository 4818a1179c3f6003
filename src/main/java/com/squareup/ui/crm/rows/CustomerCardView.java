/*
 * Shows either a customer's saved card or a card entry editor, and reports editor events through
 * three Rx relays. setCardData switches to display mode: it hides and clears the editor and
 * detaches its listener, so no more editor events reach the relays. showCardEntry switches back,
 * attaching a fresh CardListener. That listener forwards valid cards, PAN warnings and the charge
 * action to onCardValid, onCardInvalid and onCardEntryDone. The remove button on a saved card
 * calls showCardEntry, so removing a card re-enters entry mode.
 */
package com.squareup.ui.crm.rows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.CountryCode;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marin.widgets.MarinGlyphTextView;
import com.squareup.register.widgets.card.CardEditor;
import com.squareup.register.widgets.card.CardPanValidationStrategy;
import com.squareup.register.widgets.card.OnCardListener;
import com.squareup.register.widgets.card.PartialCard;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.Card;

/**
 * View that allows you to either see an existing card that is saved to a customer, or enter
 * a new card.
 */
public class CustomerCardView extends LinearLayout {

  private final CardEditor cardEditor;
  private final MarinGlyphTextView cardNameNumberTextView;
  private final SquareGlyphView removeButton;
  /**
   * PublishRelay sends only to observers subscribed at the moment of the call and keeps no last
   * value, so subscribers must be attached before any card events happen.
   */
  private final PublishRelay<Card> onCardValid = PublishRelay.create();
  private final PublishRelay<Card.PanWarning> onCardInvalid = PublishRelay.create();
  private final PublishRelay<Unit> onCardEntryDone = PublishRelay.create();

  public CustomerCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
    inflate(context, R.layout.crm_customer_card_view, this);
    cardEditor = Views.findById(this, R.id.crm_card_input_row_editor);
    cardNameNumberTextView = Views.findById(this, R.id.crm_save_card_name_number);
    removeButton = Views.findById(this, R.id.crm_save_card_remove_button);
  }

  public void initCardEditor(CountryCode countryCode) {
    // Sets up the editor for the given country with a PAN validation strategy; the false argument
    // is passed through unchanged.
    cardEditor.init(countryCode, false, new CardPanValidationStrategy());
  }

  public void setHint(@StringRes int hint) {
    cardEditor.setCardInputHint(hint);
  }

  public void setCardData(GlyphTypeface.Glyph cardIcon, CharSequence cardNameNumber) {
    cardEditor.setVisibility(GONE);
    // The listener is detached before clear() so that clearing the editor cannot emit stale events
    // through the relays while a saved card is shown.
    cardEditor.setOnCardListener(null);
    cardEditor.clear();
    cardNameNumberTextView.setVisibility(VISIBLE);
    removeButton.setVisibility(VISIBLE);
    cardNameNumberTextView.setGlyph(cardIcon, 0);
    cardNameNumberTextView.setText(cardNameNumber);
    // The debounced listener guards against repeated taps switching modes more than once.
    removeButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        showCardEntry();
      }
    });
  }

  public void showCardEntry() {
    // Send a null card to clear whatever card we have selected.
    if (!cardEditor.hasCard()) onCardValid.call(null);
    cardEditor.setVisibility(VISIBLE);
    // A new CardListener is attached on each switch because setCardData sets the listener to null.
    cardEditor.setOnCardListener(new CardListener());
    cardNameNumberTextView.setVisibility(GONE);
    removeButton.setVisibility(GONE);
  }

  public Observable<Card> onCardValid() {
    return onCardValid;
  }

  public Observable<Card.PanWarning> onCardInvalid() {
    return onCardInvalid;
  }

  public Observable<Unit> onCardEntryDone() {
    return onCardEntryDone;
  }

  private class CardListener implements OnCardListener {
    /**
     * Charging the card emits the card first and then the done signal. Observers can therefore
     * read the final card before reacting to entry being finished.
     */
    @Override public void onChargeCard(Card card) {
      onCardValid.call(card);
      onCardEntryDone.call(Unit.INSTANCE);
    }

    @Override public boolean onPanValid(Card card, boolean canAutomaticallyJumpToNextPage) {
      // Returning false for every valid PAN tells the editor not to treat it as handled here.
      return false;
    }

    @Override public void onCardValid(Card card) {
      onCardValid.call(card);
    }

    @Override public void onCardInvalid(Card.PanWarning panWarning) {
      onCardInvalid.call(panWarning);
    }

    @Override public void onCardChanged(PartialCard partialCard) {
    }
  }

}
