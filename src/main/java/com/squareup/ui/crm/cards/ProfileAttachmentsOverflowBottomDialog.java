/*
 * Offers two actions for a customer's file, rename and delete, as a cancellable list dialog, and
 * passes the one picked to the attachments runner. The key class carries only the attachments
 * scope: it writes the scope to a parcel, and CREATOR reads it back to rebuild the dialog. The
 * Factory looks up the runner through the context's component each time it builds the dialog. The
 * runner calls carry no file, so they act on whichever file the runner already holds.
 */
package com.squareup.ui.crm.cards;

import android.app.Dialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.layer.DialogScreen;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.InProfileAttachmentsScope;
import com.squareup.ui.crm.flow.ProfileAttachmentsScope;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

/** What can be done with one of the customer's files: rename it or delete it. */
@DialogScreen(ProfileAttachmentsOverflowBottomDialog.Factory.class)
public final class ProfileAttachmentsOverflowBottomDialog extends InProfileAttachmentsScope {
  public ProfileAttachmentsOverflowBottomDialog(ProfileAttachmentsScope profileAttachmentsPath) {
    super(profileAttachmentsPath);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // CREATOR reads back only this one scope after the parent's data, so what is written here must
    // stay in step with it.
    dest.writeParcelable(profileAttachmentsPath, flags);
  }

  public static final Parcelable.Creator<ProfileAttachmentsOverflowBottomDialog> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new ProfileAttachmentsOverflowBottomDialog(
          in.readParcelable(ProfileAttachmentsScope.class.getClassLoader())));

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      ProfileAttachmentsScreen.Runner runner =
          Components.component(context, ProfileAttachmentsScope.Component.class).runner();
      String[] choices = {
          context.getString(R.string.crm_profile_attachments_rename),
          context.getString(R.string.crm_profile_attachments_delete)
      };
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setItems(choices, (dialog, which) -> {
            // Index 0 is the first entry of choices, rename. Every other index goes to delete, so
            // a third entry added to choices would also delete unless this branch changes.
            if (which == 0) {
              runner.showRenameFileDialog();
            } else {
              runner.showDeleteFileConfirmation();
            }
          })
          .setCancelable(true)
          .create());
    }
  }
}
