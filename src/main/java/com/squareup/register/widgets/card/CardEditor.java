package com.squareup.register.widgets.card;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.CountryCode;
import com.squareup.address.CountryResources;
import com.squareup.dagger.Components;
import com.squareup.giftcard.GiftCards;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.CardPostalScrubber;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.text.ExpirationDateScrubber;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.util.Views;
import com.squareup.widgets.SelectableEditText;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/**
 * The editor of a card's number, expiry, CVV and postal code. It tells its {@link OnCardListener}
 * about each change, when the number becomes valid, when the whole card is valid or no longer is,
 * and when the user asks to go on (the keyboard's done action) with a valid card.
 */
public class CardEditor extends LinearLayout {
  @Inject CurrencyCode currency;

  private final GiftCards giftCards = new GiftCards();

  private final SquareGlyphView glyphView;
  private final EditText panField;
  private final SelectableEditText expirationField;
  private final EditText cvvField;
  private final SelectableEditText postalField;

  private PanValidationStrategy strategy = new CardPanValidationStrategy();
  private boolean requirePostalCode;
  @Nullable private OnCardListener listener;
  @Nullable private Card card;
  private boolean panValid;
  private boolean ignoreFocusChange;

  public CardEditor(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    inflate(context, R.layout.card_editor, this);
    glyphView = Views.findById(this, R.id.card_editor_glyph);
    panField = Views.findById(this, R.id.card_editor_pan);
    expirationField = Views.findById(this, R.id.card_editor_expiration);
    cvvField = Views.findById(this, R.id.card_editor_cvv);
    postalField = Views.findById(this, R.id.card_editor_postal);
    if (!isInEditMode()) {
      Components.component(context, ParentComponent.class).inject(this);
    }

    panField.setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
      StringBuilder kept = new StringBuilder();
      for (int i = start; i < end; i++) {
        if (strategy.panCharacterValid(source.charAt(i))) kept.append(source.charAt(i));
      }
      return kept.length() == end - start ? null : kept;
    }});
    expirationField.addTextChangedListener(
        new ScrubbingTextWatcher(new ExpirationDateScrubber(), expirationField));
    postalField.addTextChangedListener(
        new ScrubbingTextWatcher(new CardPostalScrubber(), postalField));

    EmptyTextWatcher onChange = new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        onFieldChanged();
      }
    };
    panField.addTextChangedListener(onChange);
    expirationField.addTextChangedListener(onChange);
    cvvField.addTextChangedListener(onChange);
    postalField.addTextChangedListener(onChange);

    panField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId));
    expirationField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId));
    cvvField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId));
    postalField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId));
    showFields();
  }

  /**
   * Sets the rules of the number and whether the card needs a postal code; without one the postal
   * field is hidden and not checked.
   */
  public void init(CountryCode countryCode, boolean requirePostalCode,
      PanValidationStrategy strategy) {
    this.strategy = strategy;
    this.requirePostalCode = requirePostalCode;
    if (countryCode != null) {
      postalField.setHint(CountryResources.postalCardHint(countryCode));
    }
    showFields();
    onFieldChanged();
  }

  /** Sets the rules the number is checked against, keeping the postal code setting. */
  public void setStrategy(PanValidationStrategy strategy) {
    this.strategy = strategy;
    showFields();
    onFieldChanged();
  }

  public void setCardInputHint(@StringRes int hint) {
    panField.setHint(hint);
  }

  public void setCardInputHint(CharSequence hint) {
    panField.setHint(hint);
  }

  public void setOnCardListener(@Nullable OnCardListener listener) {
    this.listener = listener;
  }

  /** Empties every field. */
  public void clear() {
    panField.setText("");
    expirationField.setText("");
    cvvField.setText("");
    postalField.setText("");
  }

  /** What the fields hold now. */
  public PartialCard getPartialCard() {
    return new PartialCard(panField.getText().toString(),
        expirationField.getText().toString().replaceAll("[^0-9]", ""),
        cvvField.getText().toString(), postalField.getText().toString());
  }

  /** Fills the fields with a partial card; null empties them. */
  public void setPartialCard(@Nullable PartialCard partialCard) {
    if (partialCard == null) {
      clear();
      return;
    }
    panField.setText(partialCard.pan);
    expirationField.setText(partialCard.expiration);
    cvvField.setText(partialCard.cvv);
    postalField.setText(partialCard.postalCode);
  }

  /** Focuses the number field and shows the keyboard. */
  public void showSoftKeyboard() {
    panField.requestFocus();
    Views.showSoftKeyboard(panField);
  }

  /** From now on the editor no longer moves the focus from field to field by itself. */
  public void ignoreFocusChange() {
    ignoreFocusChange = true;
  }

  /** A hint that names the card's kind stands in for the card glyph. */
  public void hideGlyphBasedOnHint(boolean hasHint) {
    glyphView.setVisibility(hasHint ? GONE : VISIBLE);
  }

  /** The whole, valid card, or null. */
  @Nullable public Card getCard() {
    return card;
  }

  public boolean hasCard() {
    return card != null;
  }

  private void showFields() {
    boolean details = !strategy.validateOnlyPan();
    panField.setInputType(strategy.getInputType());
    panField.setImeOptions(details ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
    expirationField.setVisibility(details ? VISIBLE : GONE);
    cvvField.setVisibility(details ? VISIBLE : GONE);
    cvvField.setImeOptions(
        requirePostalCode ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
    postalField.setVisibility(details && requirePostalCode ? VISIBLE : GONE);
  }

  private boolean onEditorAction(int actionId) {
    if (actionId != EditorInfo.IME_ACTION_DONE) return false;
    if (card != null && listener != null) {
      listener.onChargeCard(card);
    }
    return true;
  }

  private void onFieldChanged() {
    String pan = panField.getText().toString();
    String expiration = expirationField.getText().toString().replaceAll("[^0-9]", "");
    String cvv = cvvField.getText().toString();
    String postal = postalField.getText().toString();

    Card.Brand brand = giftCards.isSquareGiftCard(pan)
        ? Card.Brand.SQUARE_GIFT_CARD_V2 : strategy.getBrand(pan);
    glyphView.setGlyph(pan.isEmpty() ? strategy.getDefaultGlyph(currency)
        : strategy.getGlyph(brand, currency));
    cvvField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(brand.cvvLength())});

    if (listener != null) {
      listener.onCardChanged(new PartialCard(pan, expiration, cvv, postal));
    }

    CardNumberState state = strategy.determineCardNumberState(pan, brand, false);
    Card panCard = state == CardNumberState.VALID
        ? strategy.validateAndBuildCard(pan, giftCards) : null;

    boolean wasPanValid = panValid;
    panValid = panCard != null;
    if (panValid && !wasPanValid) {
      boolean handled = listener != null
          && listener.onPanValid(panCard, !strategy.validateOnlyPan());
      if (!handled && !ignoreFocusChange && !strategy.validateOnlyPan() && panField.hasFocus()) {
        expirationField.requestFocus();
      }
    }
    if (!ignoreFocusChange && expirationField.hasFocus() && strategy.expirationValid(expiration)) {
      cvvField.requestFocus();
    }

    Card newCard;
    if (panCard == null) {
      newCard = null;
    } else if (strategy.validateOnlyPan()) {
      newCard = panCard;
    } else {
      newCard = strategy.validateAndContinueBuildingCard(panCard, giftCards, cvv, postal,
          expiration, !requirePostalCode);
    }

    Card oldCard = card;
    card = newCard;
    if (listener == null) return;
    if (newCard != null) {
      listener.onCardValid(newCard);
    } else if (oldCard != null || state == CardNumberState.INVALID) {
      listener.onCardInvalid(panWarning(state, brand, pan));
    }
  }

  /** A 16-digit Visa number that fails its check digit is the one number that gets a warning. */
  @Nullable private static Card.PanWarning panWarning(CardNumberState state, Card.Brand brand,
      String pan) {
    if (state == CardNumberState.INVALID && brand == Card.Brand.VISA && pan.length() == 16) {
      return Card.PanWarning.VISA_INVALID_16_DIGIT_PAN;
    }
    return null;
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
    void inject(CardEditor editor);
  }
}
