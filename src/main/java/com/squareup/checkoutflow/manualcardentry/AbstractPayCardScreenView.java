/*
 * Runs the manual card-entry screen by connecting a card editor to a presenter that each subclass
 * supplies. Card events go from the editor to this view, which enables or disables the charge
 * button and hides the keyboard, and then on to the presenter. Child views are looked up only on
 * attach or state restore, so the editor, action bar and helper-text fields are null until then.
 * The warning popup is made once per view and is lent to the presenter's invalid-card presenter
 * only while the view is attached.
 */
package com.squareup.checkoutflow.manualcardentry;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.squareup.CountryCode;
import com.squareup.flowlegacy.WarningPopup;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.noho.NohoLinearLayout;
import com.squareup.register.widgets.card.CardEditor;
import com.squareup.register.widgets.card.OnCardListener;
import com.squareup.register.widgets.card.PanValidationStrategy;
import com.squareup.register.widgets.card.PartialCard;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import shadow.com.squareup.Card;
import shadow.com.squareup.workflow.ui.HandlesBack;

public abstract class AbstractPayCardScreenView extends NohoLinearLayout
    implements OnCardListener, HandlesBack, PayCardPresenter.PayCardView {
  /**
   * Read once from the construction context and never recomputed for this instance.
   */
  final boolean portrait;

  /**
   * Owned by this view for its whole life; the presenter holds it only between takeView on attach
   * and dropView on detach.
   */
  final WarningPopup invalidCardPopup;
  private ActionBarView actionBarView;
  private CardEditor editor;
  private MessageView helperTextView;

  public AbstractPayCardScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);

    portrait = Views.isPortrait(context);

    invalidCardPopup = new WarningPopup(context);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Views are looked up on attach or state restore, so the editor and helper fields stay null until then.
    bindViews();
    editor.showSoftKeyboard();
    // The validation strategy comes from the presenter on every attach, so each subclass decides
    // how the editor validates card numbers.
    editor.setStrategy(getPresenter().getStrategy());
    editor.setOnCardListener(this);

    getPresenter().invalidCardPresenter.takeView(invalidCardPopup);
  }

  @Override protected void onDetachedFromWindow() {
    // Dropped before super.onDetachedFromWindow so the presenter stops showing warnings in this
    // popup before the view leaves the window.
    getPresenter().invalidCardPresenter.dropView(invalidCardPopup);
    super.onDetachedFromWindow();
  }

  MarinActionBar getActionBar() {
    return actionBarView.getPresenter();
  }

  boolean isCardBlank() {
    return editor.getPartialCard().isBlank();
  }

  /**
   * The subclass disables charging and the keyboard is hidden before the presenter starts on the
   * card.
   */
  @Override public void onChargeCard(Card card) {
    updateChargeButton(false);
    hideSoftKeyboard();
    getPresenter().onChargeCard(card);
  }

  @Override public boolean onPanValid(Card card, boolean keyedInPan) {
    return getPresenter().onPanValid(card, keyedInPan);
  }

  /**
   * The charge button changes only while the editor is visible, but the presenter hears of every
   * valid card.
   */
  @Override public void onCardValid(Card card) {
    if (editor.getVisibility() == VISIBLE) {
      updateChargeButton(true);
    }
    getPresenter().onCardValid(card);
  }

  @Override public void onCardInvalid(Card.PanWarning warning) {
    if (editor.getVisibility() == VISIBLE) {
      updateChargeButton(false);
    }
    getPresenter().onCardInvalid(warning);
  }

  @Override public void onCardChanged(PartialCard newCard) {
    getPresenter().onCardChanged(newCard);
  }

  /**
   * Returning false leaves the back press unconsumed, so it continues past this view after the
   * editor's focus handling is suspended.
   */
  @Override public boolean onBackPressed() {
    editor.ignoreFocusChange();
    hideSoftKeyboard();
    return false;
  }

  /**
   * The subclass decides how charging is shown as available or not.
   */
  abstract void updateChargeButton(boolean enable);

  @Override public void clearCard() {
    // A null partial card empties every field of the editor.
    editor.setPartialCard(null);
  }

  @Override public void initCardEditor(
      CountryCode countryCode,
      boolean requirePostalCode,
      PanValidationStrategy panValidationStrategy) {
    editor.init(countryCode, requirePostalCode, panValidationStrategy);
  }

  @Override protected void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
    // Views are rebound and the strategy is applied again so the fields point at the restored
    // children.
    bindViews();
    editor.setStrategy(getPresenter().getStrategy());
  }

  abstract PayCardPresenter<?> getPresenter();

  Card getCard() {
    return editor.getCard();
  }

  boolean hasCard() {
    return editor.hasCard();
  }

  void hideGlyphBasedOnHint(boolean hasHint) {
    editor.hideGlyphBasedOnHint(hasHint);
  }

  void requestInitialFocus() {
    // Posted so that the focus request runs after the work already queued on the editor's message
    // loop.
    editor.post(new Runnable() {
      @Override public void run() {
        // The editor may no longer be visible by the time this runs.
        if (editor.getVisibility() == VISIBLE) editor.requestFocus();
      }
    });
  }

  void hideSoftKeyboard() {
    Views.hideSoftKeyboard(this);
  }

  void setHint(CharSequence hint) {
    editor.setCardInputHint(hint);
  }

  void setHelperText(CharSequence text) {
    helperTextView.setText(text);
  }

  /**
   * Each id must resolve to a child of the cast type, or the later editor and helper calls fail.
   */
  private void bindViews() {
    actionBarView = (ActionBarView) Views.findById(this, R.id.stable_action_bar);
    editor = (CardEditor) Views.findById(this, R.id.card_editor);
    helperTextView = (MessageView) Views.findById(this, R.id.pay_card_screen_helper_text);
  }
}
