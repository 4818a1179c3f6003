package com.squareup.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import shadow.com.squareup.picasso.Transformation;

/** Draws one color (with its alpha) over the whole image, such as a translucent black to darken it. */
public class OverlayTransformation implements Transformation {
  private final int color;

  public OverlayTransformation(int color) {
    this.color = color;
  }

  @Override public Bitmap transform(Bitmap source) {
    Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
    new Canvas(result).drawColor(color);
    source.recycle();
    return result;
  }

  @Override public String key() {
    return "overlay-" + Integer.toHexString(color);
  }
}
