/*
 * A container key for a dialog saying a file cannot be shown, with the reason held as a
 * FileErrorType. The key is parcelled by writing the type's name after the base fields, and that
 * name is read back with valueOf. The Factory named in the DialogScreen annotation builds the
 * dialog from the key it finds in the context, using the type's title and message strings.
 */
package com.squareup.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Says that a file (an image, a PDF, another kind) cannot be shown: no app on the device opens
 * that kind of file, or the file could not be loaded.
 */
@DialogScreen(FileViewerErrorDialog.Factory.class)
public final class FileViewerErrorDialog extends RegisterTreeKey {
  /** Why the file cannot be shown, by kind of file. */
  public enum FileErrorType {
    /**
     * The no-viewer cases share one title and the load cases another; only the message names the
     * kind of file.
     */
    NO_PDF_VIEWER(R.string.file_viewer_error_no_viewer_title, R.string.file_viewer_error_no_pdf_viewer),
    LOAD_PDF_ERROR(R.string.file_viewer_error_load_title, R.string.file_viewer_error_load_pdf),
    NO_IMAGE_VIEWER(R.string.file_viewer_error_no_viewer_title,
        R.string.file_viewer_error_no_image_viewer),
    LOAD_IMAGE_ERROR(R.string.file_viewer_error_load_title, R.string.file_viewer_error_load_image),
    DEFAULT_NO_VIEWER(R.string.file_viewer_error_no_viewer_title,
        R.string.file_viewer_error_no_viewer),
    LOAD_DEFAULT_ERROR(R.string.file_viewer_error_load_title, R.string.file_viewer_error_load);

    final int titleId;
    final int messageId;

    FileErrorType(int titleId, int messageId) {
      this.titleId = titleId;
      this.messageId = messageId;
    }
  }

  private final FileErrorType errorType;

  public FileViewerErrorDialog(FileErrorType errorType) {
    this.errorType = errorType;
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Stored by name, so renaming a constant makes valueOf throw when a parcel written before the
    // rename is read back.
    dest.writeString(errorType.name());
  }

  /**
   * Reads back the name written in doWriteToParcel.
   */
  public static final Parcelable.Creator<FileViewerErrorDialog> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(
          parcel -> new FileViewerErrorDialog(FileErrorType.valueOf(parcel.readString())));

  public static class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      FileViewerErrorDialog screen = RegisterTreeKey.get(context);
      // The OK button's listener is empty because the alert dialog dismisses itself on the tap;
      // setCancelable also lets the back button close it.
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(context.getString(screen.errorType.titleId))
          .setMessage(context.getString(screen.errorType.messageId))
          .setPositiveButton(context.getString(R.string.file_viewer_error_ok), (d, which) -> {
          })
          .setCancelable(true)
          .create());
    }
  }
}
