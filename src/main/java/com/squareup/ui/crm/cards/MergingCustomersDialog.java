package com.squareup.ui.crm.cards;

import android.content.Context;

import com.squareup.dagger.Components;

import javax.inject.Inject;

/**
 * The dialog of {@link MergingCustomersScreen}: a spinner with a line of text while the customers
 * are merged, then a glyph and the result text. Its presenter runs the merge and closes it.
 */
public class MergingCustomersDialog extends ProgressGlyphDialog {
  @Inject MergingCustomersPresenter presenter;

  public MergingCustomersDialog(Context context) {
    super(context);
    Components.component(context, MergingCustomersScreen.Component.class).inject(this);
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
