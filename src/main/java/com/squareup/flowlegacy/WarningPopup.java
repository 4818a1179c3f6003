/*
 * Shows one Warning at a time as an alert for a mortar PopupPresenter, and the dialog field is the
 * only record of what is up, which isShowing reads. show first closes any earlier alert, then
 * builds the new one and hooks its dismiss listener to clear the field and tell the presenter.
 */
package com.squareup.flowlegacy;

import android.app.Dialog;
import android.content.Context;

import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.dialog.ThemedAlertDialog;
import com.squareup.widgets.warning.Warning;

import shadow.com.squareup.mortar.Popup;
import shadow.com.squareup.mortar.PopupPresenter;

/**
 * Shows a {@link Warning}'s title and body in an alert with one OK button; however the alert goes
 * away, the presenter is told (with no result).
 */
public class WarningPopup implements Popup<Warning, Void> {
  private final Context context;
  private Dialog dialog;

  public WarningPopup(Context context) {
    this.context = context;
  }

  @Override public void show(Warning warning, boolean withFlourish,
      final PopupPresenter<Warning, Void> presenter) {
    dismiss();
    Warning.Strings strings = warning.getStrings(context.getResources());
    dialog = new ThemedAlertDialog.Builder(context)
        .setTitle(strings.title)
        .setMessage(strings.body)
        .setPositiveButton(R.string.ok, null)
        .create();
    dialog.setOnDismissListener(d -> {
      dialog = null;
      presenter.onDismissed(null);
    });
    dialog.show();
  }

  @Override public boolean isShowing() {
    return dialog != null;
  }

  @Override public void dismiss() {
    if (dialog != null) {
      Dialog showing = dialog;
      dialog = null;
      // The listener is detached before dismissing, so a dismissal from code, including the one at
      // the start of show, never calls the presenter.
      showing.setOnDismissListener(null);
      showing.dismiss();
    }
  }

  @Override public Context getContext() {
    return context;
  }
}
