/*
 * Runs the upload card. On attach it sets up a back button, looks up the success glyph, failure
 * glyph, progress bar and title, shows the in-progress title, subscribes to the runner's upload
 * state and then starts the upload. Each state changes which of those views is visible, and the
 * subscription ends when the view detaches.
 */
package com.squareup.ui.crm.cards;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marin.widgets.MarinGlyphMessage;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.ProfileAttachmentsScopeRunner;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;

public class ProfileAttachmentsUploadCoordinator extends Coordinator {

  /**
   * Typed as the screen's Runner interface even though the scope runner is injected, so only
   * Runner methods are used here.
   */
  private final ProfileAttachmentsScreen.Runner runner;
  private MarinGlyphMessage successView;
  private MarinGlyphMessage failView;
  private ProgressBar inProgressView;
  private TextView uploadText;

  @Inject
  public ProfileAttachmentsUploadCoordinator(ProfileAttachmentsScopeRunner runner) {
    this.runner = runner;
  }

  @Override public void attach(View view) {
    super.attach(view);

    // Setup action bar
    MarinActionBar actionBar = ActionBarView.findIn(view);
    // Null text leaves only the back arrow on the up button.
    actionBar.setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, null);
    actionBar.showUpButton(runner::closeUploadScreen);

    successView = view.findViewById(R.id.success_glyph_message);
    failView = view.findViewById(R.id.failed_glyph_message);
    inProgressView = view.findViewById(R.id.crm_profile_attachments_upload_progress_bar);
    uploadText = view.findViewById(R.id.crm_profile_attachments_upload_title);
    // Set before subscribing, so the in-progress title is in place before any state arrives.
    uploadText.setText(R.string.crm_profile_attachments_upload_in_progress);

    Rx2Views.disposeOnDetach(view, () -> runner.getUploadState().subscribe(uploadState -> {
      switch (uploadState) {
        case SUCCESS:
          setSuccess();
          break;
        case FAILURE:
          setFailure();
          break;
        // Any state other than SUCCESS or FAILURE shows the progress bar.
        default:
          setInProgress();
      }
    }));

    // Called after the subscription exists, and on every attach, so each time the view is attached
    // a new upload is started.
    runner.uploadFile(view.getContext());
  }

  /**
   * Success and failure both hide the title as well as the other two result views.
   */
  private void setSuccess() {
    successView.setTitle(
        runner.getUploadStatusText(successView, ProfileAttachmentsUploadState.UploadState.SUCCESS));
    successView.setVisibility(View.VISIBLE);

    failView.setVisibility(View.GONE);
    inProgressView.setVisibility(View.GONE);
    uploadText.setVisibility(View.GONE);
  }

  private void setFailure() {
    failView.setTitle(
        runner.getUploadStatusText(failView, ProfileAttachmentsUploadState.UploadState.FAILURE));
    failView.setVisibility(View.VISIBLE);

    successView.setVisibility(View.GONE);
    inProgressView.setVisibility(View.GONE);
    uploadText.setVisibility(View.GONE);
  }

  /**
   * Leaves the title's visibility as it is and only swaps the progress bar in for the two glyph
   * messages.
   */
  private void setInProgress() {
    inProgressView.setVisibility(View.VISIBLE);
    failView.setVisibility(View.GONE);

    successView.setVisibility(View.GONE);
  }
}
