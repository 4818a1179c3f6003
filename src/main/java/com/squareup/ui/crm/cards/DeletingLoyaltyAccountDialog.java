package com.squareup.ui.crm.cards;

import android.content.Context;

import com.squareup.dagger.Components;

import javax.inject.Inject;

/**
 * The dialog of {@link DeletingLoyaltyAccountScreen}: a spinner with a line of text while the
 * loyalty account is deleted, then a glyph and the result text.
 * Its presenter runs the call and closes it.
 */
public class DeletingLoyaltyAccountDialog extends ProgressGlyphDialog {
  @Inject DeletingLoyaltyAccountPresenter presenter;

  public DeletingLoyaltyAccountDialog(Context context) {
    super(context);
    Components.component(context, DeletingLoyaltyAccountScreen.Component.class).inject(this);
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
