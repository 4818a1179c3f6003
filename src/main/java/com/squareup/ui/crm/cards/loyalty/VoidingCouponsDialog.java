package com.squareup.ui.crm.cards.loyalty;

import android.content.Context;

import com.squareup.dagger.Components;
import com.squareup.ui.crm.cards.ProgressGlyphDialog;

import javax.inject.Inject;

/**
 * The dialog of {@link VoidingCouponsScreen}: a spinner with a line of text while the selected
 * coupons are voided, then a glyph and the result text.
 * Its presenter runs the call and closes it.
 */
public class VoidingCouponsDialog extends ProgressGlyphDialog {
  @Inject VoidingCouponsPresenter presenter;

  public VoidingCouponsDialog(Context context) {
    super(context);
    Components.component(context, VoidingCouponsScreen.Component.class).inject(this);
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
