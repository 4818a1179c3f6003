/*
 * Declares the card screen that shows one attachment image, nested under the profile attachments
 * scope. It names the layout, slides in from the right, and gets its coordinator from the scope's
 * Dagger component, which it finds through the view. Parcelling writes the parent scope path so
 * that CREATOR can rebuild the screen from it.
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

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@CardScreen
public class ProfileAttachmentsImagePreviewScreen extends InProfileAttachmentsScope implements
    CoordinatorProvider, LayoutScreen, HasSpot {

  @Inject public ProfileAttachmentsImagePreviewScreen(ProfileAttachmentsScope parentScope) {
    super(parentScope);
  }

  @Override public int screenLayout() {
    return R.layout.crm_profile_attachments_image_preview;
  }

  @NonNull @Override public Spot getSpot(Context context) {
    // Enters from the right, the same as the upload screen, while the list screen grows over
    // instead.
    return Spots.RIGHT;
  }

  /**
   * The scope component must already be reachable from the view's context; the preview coordinator
   * is built there with its runner injected.
   */
  @Nullable @Override public Coordinator provideCoordinator(View view) {
    return Components.component(view, ProfileAttachmentsScope.Component.class)
        .profileAttachmentsPreviewCoordinator();
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    // CREATOR below reads this scope back as the parent, so the write and the read must stay in
    // step.
    out.writeParcelable(profileAttachmentsPath, flags);
  }

  public static final Parcelable.Creator<ProfileAttachmentsImagePreviewScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel((in) -> {
        // The scope's own class loader is used so its parcelable type can be resolved when
        // reading.
        ProfileAttachmentsScope scope = in.readParcelable(
            ProfileAttachmentsScope.class.getClassLoader());
        return new ProfileAttachmentsImagePreviewScreen(scope);
      });
}
