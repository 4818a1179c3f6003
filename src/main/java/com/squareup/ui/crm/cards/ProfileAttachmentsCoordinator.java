/*
 * Sets up the profile attachments screen: an action bar whose back button closes the screen and
 * whose Upload button opens the upload bottom sheet, a list whose adapter also receives the
 * runner, and a progress bar. Loader results refill the list, and the runner's busy state toggles
 * the progress bar and whether the view is enabled. Both subscriptions end when the view detaches.
 */
package com.squareup.ui.crm.cards;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.flow.ProfileAttachmentsScopeRunner;
import com.squareup.util.rx2.Rx2Views;

import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;

public class ProfileAttachmentsCoordinator extends Coordinator {
  private final ProfileAttachmentsScopeRunner runner;

  @Inject public ProfileAttachmentsCoordinator(ProfileAttachmentsScopeRunner runner) {
    this.runner = runner;
  }

  @Override public void attach(View view) {
    super.attach(view);
    Resources resources = view.getResources();
    MarinActionBar actionBar = ActionBarView.findIn(view);
    actionBar.setUpButtonGlyphAndText(GlyphTypeface.Glyph.BACK_ARROW,
        resources.getString(R.string.crm_profile_attachments_header));
    actionBar.showUpButton(runner::closeProfileAttachmentsScreen);
    actionBar.setPrimaryButtonEnabled(true);
    actionBar.setPrimaryButtonText(resources.getString(R.string.upload));
    actionBar.showPrimaryButton(runner::showUploadBottomSheet);

    RecyclerView recyclerView = view.findViewById(R.id.crm_profile_attachments_list);
    final ProgressBar progressBar = view.findViewById(R.id.crm_profile_attachments_progress_bar);

    final ProfileAttachmentsRecyclerViewAdapter adapter =
        new ProfileAttachmentsRecyclerViewAdapter(runner);
    recyclerView.setAdapter(adapter);
    Rx2Views.disposeOnDetach(view, () ->
        runner.getLoaderResults()
            .subscribe(result -> {
              // Only the first entry of the result's items is used, as the whole attachment list;
              // notifyDataSetChanged then rebinds every row.
              adapter.setAttachments((List) result.getItems().get(0));
              adapter.notifyDataSetChanged();
            })
    );
    Rx2Views.disposeOnDetach(view, () ->
        runner.isBusy()
            .distinctUntilChanged()
            .subscribe(isBusy -> {
              view.setEnabled(!isBusy);
              progressBar.setVisibility(isBusy ? View.VISIBLE : View.GONE);
            }));
  }
}
