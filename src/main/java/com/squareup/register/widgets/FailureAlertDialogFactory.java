/*
 * A parcelable description of an error alert with a title, message, dismiss button and optional
 * retry button. Instances come only from the two static factories, and noRetry leaves the retry
 * name null. createFailureAlertDialog builds a themed AlertDialog that runs onDismiss from the
 * dismiss button and from cancelling. It runs onRetry from a retry button, shown only when the
 * retry name is not blank. The four strings define equality, hashing and the parcel layout.
 */
package com.squareup.register.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.util.Objects;
import com.squareup.util.Strings;
import com.squareup.widgets.dialog.ThemedAlertDialog;

public class FailureAlertDialogFactory implements Parcelable {

  private final String errorTitle;
  private final String errorMessage;
  private final String dismissButtonName;
  private final String retryButtonName;

  public static FailureAlertDialogFactory noRetry(String errorTitle, String errorMessage,
      String dismissButtonName) {
    return new FailureAlertDialogFactory(errorTitle, errorMessage, dismissButtonName, null);
  }

  public static FailureAlertDialogFactory retry(String errorTitle, String errorMessage,
      String dismissButtonName, String retryButtonName) {
    return new FailureAlertDialogFactory(errorTitle, errorMessage, dismissButtonName,
        retryButtonName);
  }

  private FailureAlertDialogFactory(String errorTitle, String errorMessage,
      String dismissButtonName, String retryButtonName) {
    this.errorTitle = errorTitle;
    this.errorMessage = errorMessage;
    this.dismissButtonName = dismissButtonName;
    this.retryButtonName = retryButtonName;
  }

  public AlertDialog createFailureAlertDialog(Context context) {
    // With no callbacks, both buttons only close the dialog.
    return createFailureAlertDialog(context, null, null);
  }

  /**
   * Dismissing the dialog either by hitting the "dismiss" button or
   * canceling the dialog will cause the provided {@code onDismiss}
   * to run.
   */
  public AlertDialog createFailureAlertDialog(Context context,
      @Nullable Runnable onDismiss,
      @Nullable Runnable onRetry) {

    ThemedAlertDialog.Builder builder = new ThemedAlertDialog.Builder(context).setTitle(errorTitle)
        .setMessage(errorMessage)
        .setNeutralButton(dismissButtonName,
            (dialog, which) -> {
              if (onDismiss != null) {
                onDismiss.run();
              }
            });

    // Registered only when a callback exists, so cancelling with back or an outside touch runs the
    // same callback the dismiss button does.
    if (onDismiss != null) {
      builder.setOnCancelListener(dialog -> onDismiss.run());
    }

    // Null (as set by noRetry) or blank names give a dialog with only the dismiss button.
    if (!Strings.isBlank(retryButtonName)) {
      builder.setPositiveButton(retryButtonName,
          (dialog, which) -> {
            if (onRetry != null) {
              onRetry.run();
            }
          });
    }

    return builder.create();
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    FailureAlertDialogFactory that = (FailureAlertDialogFactory) o;
    // True only when all four strings match.
    return !(!Objects.equal(errorTitle, that.errorTitle)
        || !Objects.equal(errorMessage, that.errorMessage)
        || !Objects.equal(dismissButtonName, that.dismissButtonName)
        || !Objects.equal(retryButtonName, that.retryButtonName));
  }

  @Override public int hashCode() {
    return Objects.hashCode(errorTitle, errorMessage, dismissButtonName, retryButtonName);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(errorTitle);
    dest.writeString(errorMessage);
    dest.writeString(dismissButtonName);
    dest.writeString(retryButtonName);
  }

  public static final Creator<FailureAlertDialogFactory> CREATOR =
      new Creator<FailureAlertDialogFactory>() {
        @Override public FailureAlertDialogFactory createFromParcel(Parcel source) {
          // Reads the four strings in the order writeToParcel writes them, so a null retry name
          // comes back null and the dialog again has no retry button.
          return new FailureAlertDialogFactory(
              source.readString(),
              source.readString(),
              source.readString(),
              source.readString());
        }

        @Override public FailureAlertDialogFactory[] newArray(int size) {
          return new FailureAlertDialogFactory[size];
        }
      };
}
