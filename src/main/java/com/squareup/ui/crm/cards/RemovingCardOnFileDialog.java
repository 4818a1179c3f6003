package com.squareup.ui.crm.cards;

import android.content.Context;

import com.squareup.dagger.Components;

import javax.inject.Inject;

/**
 * The dialog of {@link RemovingCardOnFileScreen}: a spinner with a line of text while the card is
 * unlinked, then a glyph and the result text. Its presenter runs the unlink and closes it.
 */
public class RemovingCardOnFileDialog extends ProgressGlyphDialog {
  @Inject RemovingCardOnFilePresenter presenter;

  public RemovingCardOnFileDialog(Context context) {
    super(context);
    Components.component(context, RemovingCardOnFileScreen.Component.class).inject(this);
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
