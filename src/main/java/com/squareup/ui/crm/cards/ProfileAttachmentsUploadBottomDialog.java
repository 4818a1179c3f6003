/*
 * Shows a titled, cancellable list of two upload sources and starts the chosen one through the
 * attachments runner. As with the other attachments dialogs, the key class only carries the scope
 * through a parcel. The Factory looks up the runner from the context's component each time it
 * builds the dialog.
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

/** Where the file to upload to the customer's profile comes from: the camera or the gallery. */
@DialogScreen(ProfileAttachmentsUploadBottomDialog.Factory.class)
public final class ProfileAttachmentsUploadBottomDialog extends InProfileAttachmentsScope {
  public ProfileAttachmentsUploadBottomDialog(ProfileAttachmentsScope profileAttachmentsPath) {
    super(profileAttachmentsPath);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    // This must stay in step with CREATOR, which rebuilds the key from this one scope.
    dest.writeParcelable(profileAttachmentsPath, flags);
  }

  public static final Parcelable.Creator<ProfileAttachmentsUploadBottomDialog> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new ProfileAttachmentsUploadBottomDialog(
          in.readParcelable(ProfileAttachmentsScope.class.getClassLoader())));

  public static final class Factory implements DialogFactory {
    @Override public Single<Dialog> create(Context context) {
      ProfileAttachmentsScreen.Runner runner =
          Components.component(context, ProfileAttachmentsScope.Component.class).runner();
      String[] choices = {
          context.getString(R.string.crm_profile_attachments_take_photo),
          context.getString(R.string.crm_profile_attachments_choose_from_gallery)
      };
      return Single.just(new ThemedAlertDialog.Builder(context)
          .setTitle(context.getString(R.string.crm_profile_attachments_upload))
          .setItems(choices, (dialog, which) -> {
            // Position 0 is the first entry of choices, take photo, and any other position opens
            // the gallery. Reordering choices therefore changes which action each row starts.
            if (which == 0) {
              runner.openCamera();
            } else {
              runner.openGallery();
            }
          })
          .setCancelable(true)
          .create());
    }
  }
}
