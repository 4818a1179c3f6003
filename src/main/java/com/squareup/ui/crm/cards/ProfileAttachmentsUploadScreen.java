/*
 * Declares the upload card screen within the profile attachments scope. It names the upload
 * layout, enters from the right, and pulls its coordinator from the scope's Dagger component
 * reached through the view. Parcelling writes the parent scope path, and CREATOR rebuilds the
 * screen from it.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.InProfileAttachmentsScope;
import com.squareup.ui.crm.flow.ProfileAttachmentsScope;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen
public class ProfileAttachmentsUploadScreen extends InProfileAttachmentsScope
    implements CoordinatorProvider, LayoutScreen, HasSpot {

  public ProfileAttachmentsUploadScreen(ProfileAttachmentsScope parentScope) {
    super(parentScope);
  }

  @Override public int screenLayout() {
    return R.layout.crm_profile_attachments_upload;
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.RIGHT;
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    // The upload coordinator starts the upload when it attaches, so showing this screen begins an
    // upload.
    return Components.component(view, ProfileAttachmentsScope.Component.class)
        .profileAttachmentsUploadCoordinator();
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    // Must match CREATOR, which reads exactly this scope as the new screen's parent.
    out.writeParcelable(profileAttachmentsPath, flags);
  }

  public static final Parcelable.Creator<ProfileAttachmentsUploadScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel((in) -> {
        // Reads back the scope written by doWriteToParcel and makes it the parent of a new screen.
        ProfileAttachmentsScope scope = in.readParcelable(
            ProfileAttachmentsScope.class.getClassLoader());
        return new ProfileAttachmentsUploadScreen(scope);
      });
}
