package com.squareup.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** An alert dialog shown over the app's glass layer, in the given theme. */
public class GlassAlertDialog extends AlertDialog {
  protected GlassAlertDialog(Context context, int theme) {
    super(context, theme);
  }
}
