/*
 * Drives the full-screen attachment image preview: on attach it binds the action bar title and a
 * progress bar to streams from the attachments runner, then asks the runner to load the image into
 * the layout's image view. The filename and busy subscriptions are disposed when the view
 * detaches. The up button goes back to the runner to close the preview, and the primary button
 * opens the options sheet.
 */
package com.squareup.ui.crm.cards;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.ProfileAttachmentsScopeRunner;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;

public class ProfileAttachmentsImagePreviewCoordinator extends Coordinator {

  private final ProfileAttachmentsScopeRunner runner;

  @Inject
  public ProfileAttachmentsImagePreviewCoordinator(ProfileAttachmentsScopeRunner runner) {
    this.runner = runner;
  }

  @Override public void attach(View view) {
    super.attach(view);

    Resources res = view.getResources();

    // Setup action bar
    MarinActionBar actionBar = ActionBarView.findIn(view);

    // Each emitted filename replaces the up-button text, so the title follows renames made through
    // the runner while the preview is open.
    Rx2Views.disposeOnDetach(view, () -> runner.getFilename().subscribe(name -> {
      actionBar.setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW, name);
    }));

    actionBar.showUpButton(() -> {
      // The coordinator detaches from the view first, then the runner closes the screen.
      detach(view);
      runner.closePreviewScreen();
    });
    actionBar.setPrimaryButtonEnabled(true);
    actionBar.setPrimaryButtonText(res.getString(R.string.crm_profile_attachments_options));
    actionBar.showPrimaryButton(runner::showOverflowBottomSheet);

    ProgressBar progressBar = view.findViewById(
        R.id.crm_profile_attachments_image_preview_progress_bar);
    // A true value shows the spinner and false removes it from layout entirely (GONE), so the
    // image can use the space.
    Rx2Views.disposeOnDetach(view, () -> runner.isBusy().subscribe(isBusy -> {
      progressBar.setVisibility(isBusy ? View.VISIBLE : View.GONE);
    }));

    ImageView imageView = view.findViewById(R.id.crm_profile_attachments_image_preview_image);
    // The runner receives the progress bar directly here, as well as driving its visibility
    // through isBusy above.
    runner.loadImage(imageView, progressBar);
  }

}
