/*
 * Binds the card for reviewing a customer before a merge. The action bar shows a back arrow titled
 * with the contact's full name plus a merge button, and a personal-information section renders
 * that contact's details. The contact is read from the runner once per attach, and that same
 * instance goes to mergeContact. Both the up button and the system back route to
 * cancelReviewCustomerForMergingScreen.
 */
package com.squareup.ui.crm.cards;

import android.view.View;

import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.v2.profile.PersonalInformationViewDataRenderer;
import com.squareup.ui.crm.v2.profile.SimpleSectionView;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class ReviewCustomerForMergingCoordinator extends Coordinator {

  private final ReviewCustomerForMergingScreen.Runner runner;
  private final Res res;
  private final PersonalInformationViewDataRenderer personalInformationViewDataRenderer;

  /**
   * Assigned in bindViews during attach; null until then.
   */
  private SimpleSectionView personalInfoSection;

  @Inject public ReviewCustomerForMergingCoordinator(
      ReviewCustomerForMergingScreen.Runner runner,
      Res res,
      PersonalInformationViewDataRenderer personalInformationViewDataRenderer) {
    this.runner = runner;
    this.res = res;
    this.personalInformationViewDataRenderer = personalInformationViewDataRenderer;
  }

  @Override public void attach(View view) {
    super.attach(view);
    // Must run before the subscription below, which writes into personalInfoSection.
    bindViews(view);

    MarinActionBar actionBar = ActionBarView.findIn(view);
    // Read once and captured by the merge lambda, so the merge acts on the contact that was
    // displayed at attach time.
    Contact contactForReviewCustomerForMergingScreen = runner.getContactForReviewCustomerForMergingScreen();
    actionBar.setConfig(
            new MarinActionBar.Config.Builder()
                .setUpButtonGlyphAndText(
                    GlyphTypeface.Glyph.BACK_ARROW,
                    RolodexContactHelper.getFullName(
                        contactForReviewCustomerForMergingScreen,
                        res))
                .showUpButton(runner::cancelReviewCustomerForMergingScreen)
                .setPrimaryButtonText(res.getString(R.string.crm_merge_label))
                .showPrimaryButton(() ->
                    runner.mergeContact(
                    contactForReviewCustomerForMergingScreen))
                .build());

    HandlesBack.Helper.setBackHandler(view, runner::cancelReviewCustomerForMergingScreen);

    // Renders the contact into section view data, passing false as the flag. The subscription is
    // dropped when the view detaches, so late emissions never reach a detached section.
    RxViews.unsubscribeOnDetach(view, () ->
        personalInformationViewDataRenderer.toViewData(
            contactForReviewCustomerForMergingScreen, false)
            .subscribe(
                personalInfoSection::setViewData
            )
    );
  }

  private void bindViews(View view) {
    personalInfoSection = Views.findById(view, R.id.crm_personal_information_section);
  }
}
