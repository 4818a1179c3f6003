package com.squareup.ui.crm.cards;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

/**
 * A customer card's progress dialog: a spinner with a line of text while its presenter's call
 * runs, then a glyph and the result text. Each subclass hands itself to its own presenter.
 */
public abstract class ProgressGlyphDialog extends Dialog {
  private final View view;
  private final View progress;
  private final SquareGlyphView glyph;
  private final TextView text;

  protected ProgressGlyphDialog(Context context) {
    super(context);
    view = LayoutInflater.from(context).inflate(R.layout.crm_progress_glyph_dialog, null);
    setContentView(view);
    setCancelable(false);
    progress = Views.findById(view, R.id.crm_dialog_progress);
    glyph = Views.findById(view, R.id.crm_dialog_glyph);
    text = Views.findById(view, R.id.crm_dialog_text);
  }

  /** The dialog's content, whose detach ends what the presenter subscribed for it. */
  public View getView() {
    return view;
  }

  public void showText(String message) {
    text.setText(message);
  }

  public void hideProgress() {
    progress.setVisibility(View.GONE);
  }

  public void showGlyph(GlyphTypeface.Glyph resultGlyph) {
    glyph.setGlyph(resultGlyph);
    glyph.setVisibility(View.VISIBLE);
  }
}
