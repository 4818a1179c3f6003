/*
 * Declares the card screen that lists a customer's attachments, and the Runner contract that the
 * attachment coordinators call. The screen itself only supplies its layout, grow-over placement
 * and its coordinator from the scope component, and it parcels its parent scope so it can be
 * recreated. The Runner covers the whole attachment flow: loading the list, choosing a source,
 * uploading with observable status, previewing, renaming, deleting and downloading. Busy state and
 * the filename are exposed as streams for the views to follow.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.datafetch.AbstractLoader;
import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.InProfileAttachmentsScope;
import com.squareup.ui.crm.flow.ProfileAttachmentsScope;

import io.reactivex.Observable;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

/**
 * Shows a list of attachments for a Customer and allows a user to upload new attachments.
 */
@CardScreen
public class ProfileAttachmentsScreen extends InProfileAttachmentsScope
    implements CoordinatorProvider, LayoutScreen, HasSpot {

  public ProfileAttachmentsScreen(ProfileAttachmentsScope parentScope) {
    super(parentScope);
  }

  @Nullable @Override public Coordinator provideCoordinator(View view) {
    return Components.component(view, ProfileAttachmentsScope.Component.class)
        .profileAttachmentsCoordinator();
  }

  @Override public int screenLayout() {
    return R.layout.crm_profile_attachments_view;
  }

  @NonNull @Override public Spot getSpot(Context context) {
    // Grows over the current card rather than sliding in from the right as the upload and preview
    // screens do.
    return Spots.GROW_OVER;
  }

  @Override
  protected void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    // The same scope path is read back by CREATOR as the parent of the rebuilt screen.
    out.writeParcelable(profileAttachmentsPath, flags);
  }

  public static final Parcelable.Creator<ProfileAttachmentsScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel((in) -> {
        // Reads the scope in the same position that doWriteToParcel writes it, and uses it as the
        // parent of a fresh screen.
        ProfileAttachmentsScope parentScope = in.readParcelable(
            ProfileAttachmentsScope.class.getClassLoader());
        return new ProfileAttachmentsScreen(parentScope);
      });

  /**
   * Abstraction for exchanging data between {@link ProfileAttachmentsScreen} and its coordinator.
   */
  public interface Runner {
    /**
     * Emits loaded attachments keyed by String, in the result form produced by the data-fetch
     * loader.
     */
    Observable<AbstractLoader.LoaderState.Results<String, Attachment>> getLoaderResults();

    /**
     * Stream of upload states; the upload coordinator switches its visible views on each value.
     */
    Observable<ProfileAttachmentsUploadState.UploadState> getUploadState();

    /**
     * A one-off read of the current filename, alongside the getFilename stream that the preview
     * coordinator uses for its title.
     */
    String getCurrentFilename();

    Observable<String> getFilename();

    void setAttachment(Attachment attachment);

    void showUploadBottomSheet();

    void openCamera();

    void openGallery();

    void closeUploadScreen();

    void uploadFile(Context context);

    /**
     * Builds the title text for a given state; the upload coordinator passes in the glyph view
     * that will display it.
     */
    CharSequence getUploadStatusText(View successView,
        ProfileAttachmentsUploadState.UploadState uploadState);

    void showRenameFileDialog();

    void showDeleteFileConfirmation();

    /**
     * Both dialog actions take the dialog that triggered them, so the runner can deal with it
     * after acting.
     */
    void deleteAttachment(DialogInterface dialog);

    void renameFile(DialogInterface dialog, String newName);

    void setSuccess();

    void setFailure();

    String getAttachmentToken();

    void closeProfileAttachmentsScreen();

    /**
     * Paired with isBusy below: values set here are what the preview coordinator observes to show
     * or hide its spinner.
     */
    void setBusy(Boolean isBusy);

    Observable<Boolean> isBusy();

    /**
     * Loads into the given image view; the preview coordinator also hands over its progress bar.
     */
    void loadImage(ImageView imageToLoadInto, ProgressBar progressBar);

    String getContactName();

    String getFormattedDateTime(DateTime dateTime);

    void closePreviewScreen();

    void downloadFile(Context context);

    void showOverflowBottomSheet();

    void showPreviewScreen(Attachment attachment);
  }
}
