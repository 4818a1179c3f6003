/*
 * Shows a warning's title and body in a dialog and reports the choice to the presenter: true for
 * retry, false for dismiss.
 */
package com.squareup.caller;

import android.app.Dialog;
import android.content.Context;

import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.dialog.ThemedAlertDialog;
import com.squareup.widgets.warning.Warning;

import shadow.com.squareup.mortar.Popup;
import shadow.com.squareup.mortar.PopupPresenter;

/**
 * Mortar popup that shows why a request failed (a warning's title and message) and offers to try
 * again: its result is true for retry, false when dismissed.
 */
public class FailurePopup implements Popup<Warning, Boolean> {
  private final Context context;
  /**
   * Non-null from show until a button is pressed or dismiss runs, so isShowing reads it as the
   * showing flag.
   */
  private Dialog dialog;

  public FailurePopup(Context context) {
    this.context = context;
  }

  @Override public void show(Warning warning, boolean withFlourish,
      PopupPresenter<Warning, Boolean> presenter) {
    Warning.Strings strings = warning.getStrings(context.getResources());
    // setCancelable(false) means back or an outside tap cannot close it, so the only ways out are
    // the two buttons or dismiss().
    dialog = new ThemedAlertDialog.Builder(context)
        .setTitle(strings.title)
        .setMessage(strings.body)
        .setPositiveButton(context.getString(R.string.failure_popup_retry), (d, which) -> {
          // Cleared before the presenter hears the result, so isShowing is already false while it
          // handles it.
          dialog = null;
          presenter.onDismissed(true);
        })
        .setNegativeButton(context.getString(R.string.failure_popup_dismiss), (d, which) -> {
          dialog = null;
          presenter.onDismissed(false);
        })
        .setCancelable(false)
        .create();
    dialog.show();
  }

  @Override public boolean isShowing() {
    return dialog != null;
  }

  @Override public void dismiss() {
    // Closes without calling the presenter, so no result is reported; a second call does nothing.
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  @Override public Context getContext() {
    return context;
  }
}
