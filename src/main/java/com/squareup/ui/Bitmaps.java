package com.squareup.ui;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers. */
public final class Bitmaps {
  private Bitmaps() {
    throw new AssertionError();
  }

  /** The bitmap compressed in the given format (quality 0 to 100, where the format has one). */
  public static byte[] getByteArrayFromBitmap(Bitmap bitmap, Bitmap.CompressFormat format,
      int quality) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(format, quality, out);
    return out.toByteArray();
  }
}
