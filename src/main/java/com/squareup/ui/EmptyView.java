package com.squareup.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTextView;

/** Stands in for an empty list: a glyph above a title and a message, each of which can be hidden. */
public class EmptyView extends LinearLayout {
  private final SquareGlyphView glyph;
  private final MarketTextView title;
  private final MarketTextView message;

  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    glyph = new SquareGlyphView(context);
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
  }

  public void setGlyph(GlyphTypeface.Glyph glyph) {
    this.glyph.setGlyph(glyph);
    this.glyph.setVisibility(VISIBLE);
  }

  public void setGlyphVisibility(int visibility) {
    glyph.setVisibility(visibility);
  }

  public void setTitle(@StringRes int title) {
    this.title.setText(title);
  }

  public void setTitleVisibility(int visibility) {
    title.setVisibility(visibility);
  }

  public void setMessage(@StringRes int message) {
    this.message.setText(message);
  }

  public void setMessagePadding(int left, int top, int right, int bottom) {
    message.setPadding(left, top, right, bottom);
  }
}
