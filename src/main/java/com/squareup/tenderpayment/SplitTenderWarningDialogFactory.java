/*
 * Shows the split tender unavailable alert for the first screen emitted by the given stream. The
 * alert is wired so that cancelling it and pressing OK both send the same dismissed event back to
 * that screen's workflow.
 */
package com.squareup.tenderpayment;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Observable;
import io.reactivex.Single;

import kotlin.Unit;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.com.squareup.workflow.legacy.Screen;

class SplitTenderWarningDialogFactory implements DialogFactory {

  private final Observable<Screen<Unit, SplitTenderWarningDialog.SplitTenderWarningDismissed>> screens;

  SplitTenderWarningDialogFactory(Observable<Screen<Unit, SplitTenderWarningDialog.SplitTenderWarningDismissed>> screens) {
    this.screens = screens;
  }

  @Override @NonNull public Single<Dialog> create(@NonNull Context context) {
    // firstOrError takes only the first screen and ends the subscription. If the stream completes
    // without emitting, the Single fails with a NoSuchElementException instead of building a
    // dialog. Since the Single is lazy, each subscription to it subscribes to screens again and
    // builds a new dialog.
    return screens.firstOrError()
        .map(screen -> new ThemedAlertDialog.Builder(context)
            .setTitle(R.string.split_tender_unavailable_title)
            .setMessage(R.string.split_tender_unavailable_message)
            .setOnCancelListener(
                dialog -> screen.workflow.sendEvent(SplitTenderWarningDialog.SplitTenderWarningDismissed.INSTANCE))
            .setPositiveButton(R.string.ok,
                (dialog, which) -> screen.workflow.sendEvent(SplitTenderWarningDialog.SplitTenderWarningDismissed.INSTANCE))
            .create());
  }
}
