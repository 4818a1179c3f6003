package com.squareup.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog shown over the app's glass layer, in the given theme. */
public class GlassDialog extends Dialog {
  public GlassDialog(Context context, int theme) {
    super(context, theme);
  }
}
