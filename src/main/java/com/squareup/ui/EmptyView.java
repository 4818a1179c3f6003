package com.squareup.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.squareup.marin.widgets.MarinGlyphMessage;

/** Stands in for an empty list: a glyph above a title and a message, each of which can be hidden. */
public class EmptyView extends MarinGlyphMessage {
  public EmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setGlyphVisibility(int visibility) {
    glyph.setVisibility(visibility);
  }

  public void setTitleVisibility(int visibility) {
    title.setVisibility(visibility);
  }

  public void setMessagePadding(int left, int top, int right, int bottom) {
    message.setPadding(left, top, right, bottom);
  }
}
