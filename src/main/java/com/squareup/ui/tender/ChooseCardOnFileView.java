/*
 * A LinearLayout that shows the choose-card-on-file screen. It injects its presenter from the
 * screen component in its context and binds three child views once inflation finishes. It
 * registers with the presenter while attached to the window. The presenter drives it through the
 * show, add and hide methods, which write straight into the bound children, so those calls work
 * only after onFinishInflate has run.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.HasActionBar;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.Card;

public class ChooseCardOnFileView extends LinearLayout implements HasActionBar {

  @Inject
  ChooseCardOnFileScreen.Presenter presenter;

  TextView customerCardsLabel;
  ChooseCardOnFileRowView cardOnFileRowView;
  MessageView helpTextView;

  public ChooseCardOnFileView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens in the constructor, so presenter is set before any lifecycle callback uses
    // it. The context must carry a ChooseCardOnFileScreen component.
    Components.component(context, ChooseCardOnFileScreen.Component.class).inject(this);
  }

  @Override public MarinActionBar getActionBar() {
    return ActionBarView.findIn(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before the superclass detach runs, in the reverse order of takeView,
    // which follows the superclass attach.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  public void showCustomerCardsLabel(CharSequence cardsLabel) {
    customerCardsLabel.setText(cardsLabel);
  }

  // Without a brand and suffix, an empty-state row is shown instead of a card row.
  public void addCardOnFileCard(int cardNumber, boolean isEnabled, @Nullable Card.Brand cardBrand,
      @Nullable String panSuffix, boolean permissible) {
    // Both values are required. A brand with a blank suffix still falls through to an empty-state
    // row. The presenter's card type then picks which one: the gift card row only for GIFT_CARD,
    // the plain row for any other type.
    if (cardBrand != null && !Strings.isBlank(panSuffix)) {
      cardOnFileRowView.addCardRow(cardNumber, isEnabled, cardBrand, panSuffix, permissible);
    } else if (presenter.cardType() == ChooseCardOnFileScreen.CardType.GIFT_CARD) {
      cardOnFileRowView.addNoGiftCardsRow();
    } else {
      cardOnFileRowView.addNoCardsRow();
    }
  }

  public void showHelpText(CharSequence help) {
    helpTextView.setText(help);
  }

  private void bindViews() {
    customerCardsLabel = (TextView) Views.findById(this, R.id.choose_card_on_file_cards_label);
    cardOnFileRowView =
        (ChooseCardOnFileRowView) Views.findById(this, R.id.choose_card_on_file_cards);
    helpTextView = (MessageView) Views.findById(this, R.id.choose_card_on_file_help_text);
  }

  public void hideHelperText() {
    // GONE removes the help text from the layout, not just from sight, so it takes up no space.
    helpTextView.setVisibility(GONE);
  }
}
