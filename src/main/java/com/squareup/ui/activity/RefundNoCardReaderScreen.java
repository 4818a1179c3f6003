/*
 * Shows a dialog in the refund flow saying that no reader is connected and a contactless reader is
 * required. The screen carries only its parent refund scope, which it parcels and reads back. Its
 * Factory builds the dialog from string resources with one dismiss button that sends Flow back a
 * step, and returns the finished dialog wrapped in a Single.
 */
package com.squareup.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.flow.Flow;

@DialogScreen(RefundNoCardReaderScreen.Factory.class)
public final class RefundNoCardReaderScreen extends InIssueRefundScope {
  public static final Parcelable.Creator<RefundNoCardReaderScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(parcel -> {
        IssueRefundScope parent = parcel.readParcelable(
            RefundNoCardReaderScreen.class.getClassLoader());
        return new RefundNoCardReaderScreen(parent);
      });

  RefundNoCardReaderScreen(IssueRefundScope parent) {
    super(parent);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    dest.writeParcelable(parentKey, flags);
  }

  public static class Factory implements DialogFactory {
    @Override public @NonNull Single<Dialog> create(@NonNull Context context) {
      // Not cancelable, so the back key does not close it; the dismiss button, which calls Flow
      // goBack, is the way out.
      Dialog dialog = new ThemedAlertDialog.Builder(context)
          .setPositiveButton(
              R.string.dismiss,
              (dialog1, which) -> Flow.get(context).goBack()
          )
          .setCancelable(false)
          .setTitle(R.string.no_reader_connected)
          .setMessage(R.string.contactless_reader_required)
          .create();

      return Single.just(dialog);
    }
  }
}
