/*
 * Dialog screen key in the profile attachments scope. It parcels only that scope. Its Factory
 * builds a cancelable confirm alert from string resources, with the runner taken from the scope's
 * Component. The delete button passes the clicked dialog to runner.deleteAttachment, and the
 * cancel button has an empty listener.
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

/** Asks the seller to confirm deleting one of the customer's files. */
@DialogScreen(ProfileAttachmentsDeleteFileDialog.Factory.class)
public final class ProfileAttachmentsDeleteFileDialog extends InProfileAttachmentsScope {
  public ProfileAttachmentsDeleteFileDialog(ProfileAttachmentsScope profileAttachmentsPath) {
    super(profileAttachmentsPath);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // Writes the scope that CREATOR reads back to rebuild the key.
    dest.writeParcelable(profileAttachmentsPath, flags);
  }

  /**
   * Reads the one ProfileAttachmentsScope parcelable with that class's loader, matching
   * doWriteToParcel.
   */
  public static final Parcelable.Creator<ProfileAttachmentsDeleteFileDialog> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new ProfileAttachmentsDeleteFileDialog(
          in.readParcelable(ProfileAttachmentsScope.class.getClassLoader())));

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      // This screen declares no component of its own, so the runner comes from
      // ProfileAttachmentsScope's component, found through the context.
      ProfileAttachmentsScreen.Runner runner =
          Components.component(context, ProfileAttachmentsScope.Component.class).runner();
      // The dialog is built synchronously and returned as an already-completed Single. The delete
      // button hands the clicked DialogInterface to deleteAttachment.
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(context.getString(R.string.crm_profile_attachments_delete_title))
          .setMessage(context.getString(R.string.crm_profile_attachments_delete_message))
          .setPositiveButton(context.getString(R.string.crm_profile_attachments_delete),
              (dialog, which) -> runner.deleteAttachment(dialog))
          .setNegativeButton(context.getString(R.string.crm_cancel), (dialog, which) -> {
          })
          .setCancelable(true)
          .create());
    }
  }
}
