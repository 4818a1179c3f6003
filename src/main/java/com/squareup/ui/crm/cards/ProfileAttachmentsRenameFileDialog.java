/*
 * Shows a cancellable dialog with a one-line text field prefilled with the current file name from
 * the runner. Saving hands the dialog and the trimmed text to the runner's renameFile. The cancel
 * button does no work of its own. The file to rename is not passed here, so the runner acts on the
 * file it already holds.
 */
package com.squareup.ui.crm.cards;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.InProfileAttachmentsScope;
import com.squareup.ui.crm.flow.ProfileAttachmentsScope;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

/** Renames one of the customer's files: its current name, to edit. */
@DialogScreen(ProfileAttachmentsRenameFileDialog.Factory.class)
public final class ProfileAttachmentsRenameFileDialog extends InProfileAttachmentsScope {
  public ProfileAttachmentsRenameFileDialog(ProfileAttachmentsScope profileAttachmentsPath) {
    super(profileAttachmentsPath);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // CREATOR rebuilds the key from this one scope alone, so what is written after the parent's
    // data must match what it reads.
    dest.writeParcelable(profileAttachmentsPath, flags);
  }

  public static final Parcelable.Creator<ProfileAttachmentsRenameFileDialog> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new ProfileAttachmentsRenameFileDialog(
          in.readParcelable(ProfileAttachmentsScope.class.getClassLoader())));

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      ProfileAttachmentsScreen.Runner runner =
          Components.component(context, ProfileAttachmentsScope.Component.class).runner();
      // A fresh field is made per create call. The save listener captures it and reads its text
      // only when save is pressed, so it gets the edited name.
      EditText name = new EditText(context);
      name.setSingleLine(true);
      name.setText(runner.getCurrentFilename());
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(context.getString(R.string.crm_profile_attachments_rename))
          .setView(name)
          .setPositiveButton(context.getString(R.string.crm_profile_attachments_save),
              (dialog, which) -> runner.renameFile(dialog, name.getText().toString().trim()))
          .setNegativeButton(context.getString(R.string.crm_cancel), (dialog, which) -> {
          })
          .setCancelable(true)
          .create());
    }
  }
}
