package com.squareup.ui.crm.cards;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

/**
 * The dialog of {@link DeletingLoyaltyAccountScreen}: a spinner with a line of text while the
 * loyalty account is deleted, then a glyph and the result text.
 * Its presenter runs the call and closes it.
 */
public class DeletingLoyaltyAccountDialog extends Dialog {
  @Inject DeletingLoyaltyAccountPresenter presenter;

  private final View view;
  private final View progress;
  private final SquareGlyphView glyph;
  private final TextView text;

  public DeletingLoyaltyAccountDialog(Context context) {
    super(context);
    Components.component(context, DeletingLoyaltyAccountScreen.Component.class).inject(this);
    view = LayoutInflater.from(context).inflate(R.layout.crm_progress_glyph_dialog, null);
    setContentView(view);
    setCancelable(false);
    progress = Views.findById(view, R.id.crm_dialog_progress);
    glyph = Views.findById(view, R.id.crm_dialog_glyph);
    text = Views.findById(view, R.id.crm_dialog_text);
  }

  @Override protected void onStart() {
    super.onStart();
    presenter.takeView(this);
  }

  @Override protected void onStop() {
    presenter.dropView(this);
    super.onStop();
  }

  /** The dialog's content, whose detach ends what the presenter subscribed for it. */
  View getView() {
    return view;
  }

  void showText(String message) {
    text.setText(message);
  }

  void hideProgress() {
    progress.setVisibility(View.GONE);
  }

  void showGlyph(GlyphTypeface.Glyph resultGlyph) {
    glyph.setGlyph(resultGlyph);
    glyph.setVisibility(View.VISIBLE);
  }
}
