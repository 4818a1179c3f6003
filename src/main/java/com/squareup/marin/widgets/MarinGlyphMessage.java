/*
 * Builds a vertical, centered stack of glyph, title, message and button, all created in code and
 * added in that order, which is also their order from top to bottom. The glyph and button start
 * hidden and the message starts shown. Each setter changes only its own child, and the show and
 * hide methods only switch visibility, so callers choose what appears by which of them they call.
 */
package com.squareup.marin.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketTextView;

/** A centered message: a glyph above a title and the message text. */
public class MarinGlyphMessage extends LinearLayout {
  protected final SquareGlyphView glyph;
  protected final MarketTextView title;
  protected final MarketTextView message;
  /** An action under the message, hidden until shown. */
  protected final MarketButton button;

  public MarinGlyphMessage(Context context) {
    this(context, null);
  }

  public MarinGlyphMessage(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Vertical orientation with centered gravity keeps every child in one column in the middle of
    // the view, whatever the view's size.
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    glyph = new SquareGlyphView(context);
    // Stays hidden until setGlyph or setVector gives it something to draw, so a message without a
    // glyph leaves no gap above the title.
    glyph.setVisibility(GONE);
    title = new MarketTextView(context);
    title.setWeight(MarketFont.Weight.MEDIUM);
    title.setGravity(Gravity.CENTER);
    title.setTextColor(Color.DKGRAY);
    message = new MarketTextView(context);
    message.setGravity(Gravity.CENTER);
    addView(glyph);
    addView(title);
    addView(message);
    button = new MarketButton(context);
    button.setVisibility(GONE);
    addView(button);
  }

  public void setGlyph(GlyphTypeface.Glyph glyph) {
    this.glyph.setGlyph(glyph);
    this.glyph.setVisibility(VISIBLE);
  }

  /** Shows the drawable {@code vectorId} in place of a glyph; null shows none. */
  public void setVector(@Nullable @DrawableRes Integer vectorId) {
    // The vector is drawn as the view's background, so any glyph is cleared first to keep the two
    // from drawing over each other.
    this.glyph.setGlyph(null);
    if (vectorId == null) {
      this.glyph.setVisibility(GONE);
    } else {
      this.glyph.setBackgroundResource(vectorId);
      this.glyph.setVisibility(VISIBLE);
    }
  }

  public CharSequence getTitle() {
    return title.getText();
  }

  public void setTitle(CharSequence title) {
    this.title.setText(title);
  }

  public void setTitle(@StringRes int title) {
    this.title.setText(title);
  }

  public CharSequence getMessage() {
    return message.getText();
  }

  /**
   * Shows the message again, since hideMessage may have hidden it earlier.
   */
  public void setMessage(CharSequence message) {
    this.message.setText(message);
    this.message.setVisibility(VISIBLE);
  }

  public void setMessage(@StringRes int message) {
    this.message.setText(message);
    this.message.setVisibility(VISIBLE);
  }

  public void hideMessage() {
    message.setVisibility(GONE);
  }

  public void clearGlyph() {
    glyph.setGlyph(null);
    glyph.setVisibility(GONE);
  }

  /**
   * Setting the text leaves the button hidden; showButton must also be called for it to appear.
   */
  public void setButtonText(@StringRes int text) {
    button.setText(text);
  }

  public void setButtonOnClickListener(OnClickListener listener) {
    button.setOnClickListener(listener);
  }

  public void showButton() {
    button.setVisibility(VISIBLE);
  }

  public void hideButton() {
    button.setVisibility(GONE);
  }
}
