package com.squareup.ui.crm.cards.birthday;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.squareup.sdk.reader.api.R;

import shadow.com.squareup.mortar.Popup;
import shadow.com.squareup.mortar.PopupPresenter;

/**
 * A date picker for a customer's birthday. The result is the picked birthday; null means no
 * birthday, either because the seller removed it or because none was set and the picker was
 * cancelled. Cancelling keeps a birthday that was set.
 */
public class BirthdayPopup implements Popup<BirthdayInfo, BirthdayInfo> {
  private final Context context;
  private DatePickerDialog dialog;

  public BirthdayPopup(Context context) {
    this.context = context;
  }

  @Override public void show(BirthdayInfo info, boolean withFlourish,
      PopupPresenter<BirthdayInfo, BirthdayInfo> presenter) {
    if (dialog != null) dismiss();
    BirthdayInfo keep = info.monthAndDateAreKnown ? info : null;
    DatePickerDialog picker = new DatePickerDialog(context, (view, year, month, day) -> {
      // A year the picker only opened at stays unknown unless the seller changed it.
      boolean yearIsKnown = info.yearIsKnown || year != info.year;
      finish(presenter, new BirthdayInfo(year, month, day, true, yearIsKnown));
    }, info.year, info.month, info.day);
    picker.setOnCancelListener(d -> finish(presenter, keep));
    if (info.monthAndDateAreKnown) {
      picker.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.crm_birthday_remove),
          (d, which) -> finish(presenter, null));
    }
    dialog = picker;
    picker.show();
  }

  private void finish(PopupPresenter<BirthdayInfo, BirthdayInfo> presenter, BirthdayInfo result) {
    if (dialog == null) return;
    dialog = null;
    presenter.onDismissed(result);
  }

  @Override public boolean isShowing() {
    return dialog != null;
  }

  @Override public void dismiss() {
    if (dialog != null) {
      DatePickerDialog showing = dialog;
      dialog = null;
      showing.dismiss();
    }
  }

  @Override public Context getContext() {
    return context;
  }

  public Bundle onSaveInstanceState() {
    return dialog.onSaveInstanceState();
  }

  public void onRestoreInstanceState(Bundle state) {
    dialog.onRestoreInstanceState(state);
  }
}
