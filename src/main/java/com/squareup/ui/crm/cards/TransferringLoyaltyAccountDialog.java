package com.squareup.ui.crm.cards;

import android.content.Context;

import com.squareup.dagger.Components;

import javax.inject.Inject;

/**
 * The dialog of {@link TransferringLoyaltyAccountScreen}: a spinner with a line of text while the
 * loyalty account moves to another customer, then a glyph and the result text. Its presenter runs
 * the transfer and closes it.
 */
public class TransferringLoyaltyAccountDialog extends ProgressGlyphDialog {
  @Inject TransferringLoyaltyAccountPresenter presenter;

  public TransferringLoyaltyAccountDialog(Context context) {
    super(context);
    Components.component(context, TransferringLoyaltyAccountScreen.Component.class).inject(this);
  }

  @Override protected void onStart() {
    super.onStart();
    presenter.takeView(this);
  }

  @Override protected void onStop() {
    presenter.dropView(this);
    super.onStop();
  }
}
