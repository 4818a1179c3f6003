/*
 * Renders the update-customer screen. attach binds the action bar, progress bar and contact
 * editor, wires each user action to the UpdateCustomerScopeRunner, and wires each runner stream
 * back to the views. Two relays turn the action bar's save and up-button callbacks into streams,
 * so they are handled like the other subscriptions, and every subscription ends when the view
 * detaches. ScreenData from the runner drives enabled states, progress, editor visibility and the
 * error bar through update, while edits in ContactEditView flow back to the runner. bindViews must
 * run first, because every later step reads the fields it sets.
 */
package com.squareup.ui.crm.v2;

import android.view.View;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.crm.rows.EditDateAttributeRow;
import com.squareup.ui.crm.rows.EnumAttribute;
import com.squareup.ui.crm.v2.flow.UpdateCustomerScopeRunner;
import com.squareup.ui.crm.v2.profile.ContactEditView;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;
import com.squareup.util.Views;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.x2.MaybeX2SellerScreenRunner;
import com.squareup.x2.customers.CustomerInfoWithState;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Renderer for {@link UpdateCustomerScreenV2}.
 */
public class UpdateCustomerCoordinator extends Coordinator {

  /**
   * Read once from the platform's config_shortAnimTime resource and used as the duration of every
   * fade in showProgress and showContactEdit.
   */
  private final int shortAnimTimeMs;
  /**
   * Fired by the action bar's primary button; the subscription in attach hides the keyboard and
   * then asks the runner to save.
   */
  private final PublishRelay<Unit> onSaveClicked = PublishRelay.create();
  /**
   * Fired by the up button; handled like the back handler, except that the keyboard is hidden
   * first.
   */
  private final PublishRelay<Unit> onCloseClicked = PublishRelay.create();

  private final UpdateCustomerScopeRunner runner;
  private final ErrorsBarPresenter errorBarPresenter;
  private final Res res;
  private final Features features;
  private final MaybeX2SellerScreenRunner x2ScreenRunner;

  /**
   * Set in bindViews during attach and null before that, so update and the show helpers must not
   * run before attach.
   */
  private MarinActionBar actionBar;
  private View progressBar;
  private ContactEditView contactEdit;

  @Inject
  public UpdateCustomerCoordinator(UpdateCustomerScopeRunner runner, Res res, Features features,
      ErrorsBarPresenter errorBarPresenter, MaybeX2SellerScreenRunner x2ScreenRunner) {
    this.runner = runner;
    this.errorBarPresenter = errorBarPresenter;
    this.res = res;
    this.features = features;
    this.x2ScreenRunner = x2ScreenRunner;
    shortAnimTimeMs = res.getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override public void attach(View view) {
    super.attach(view);

    bindViews(view);

    // Save is the primary button and the X up button closes; the secondary button is added only in
    // the branch below.
    MarinActionBar.Config.Builder config = new MarinActionBar.Config.Builder() //
        .setPrimaryButtonText(res.getString(R.string.save)) //
        .showPrimaryButton(() -> onSaveClicked.call(Unit.INSTANCE)) //
        .showUpButton(() -> onCloseClicked.call(Unit.INSTANCE));

    // The display-to-customer button exists only when Bran is ready at attach time; it starts
    // disabled and becomes enabled only through ScreenData.x2DisplayToCustomerEnabled in update.
    if (x2ScreenRunner.isBranReady()) {
      config.showSecondaryButton(() -> {
        runner.X2displayCustomerDetailsOnBran(CustomerInfoWithState.State.EDITING);
      })
          .setSecondaryButtonEnabled(false)
          .setSecondaryButtonTextNoGlyph(res.getString(R.string.crm_display_to_customer))
          .setSecondaryButtonTextColors(R.color.marin_text_selector_blue_disabled_light_gray);
    }
    actionBar.setConfig(config.build());
    actionBar.setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, runner.getTitle());

    // Seeds the editor with the runner's current contact before the contact() subscription starts
    // pushing edits back.
    contactEdit.setContact(runner.getContact());

    contactEdit.setAnalyticsPathType(runner.analyticsPathName(), runner.getType());

    // Attach subscriptions

    Rx2Views.disposeOnDetach(view, () -> runner.getScreenData()
        .subscribe(data -> UpdateCustomerCoordinator.this.update(data)));

    // When a dialog screen changes the contact, the editor is reloaded from runner.getContact(),
    // replacing whatever it showed.
    Rx2Views.disposeOnDetach(view,
        () -> runner.contactChangedByDialogScreen()
            .subscribe(unit -> contactEdit.setContact(runner.getContact())));

    // Every edit in the editor is pushed to the runner, so the runner's copy is what saveContact
    // later saves.
    RxViews.unsubscribeOnDetach(view,
        () -> contactEdit.contact().subscribe(runner::onContactUpdated));

    RxViews.unsubscribeOnDetach(view, () -> onSaveClicked.subscribe(unit -> {
      Views.hideSoftKeyboard(view);
      runner.saveContact();
    }));

    // The address-book button is shown, and its clicks are observed, only when the runner asks for
    // it.
    if (runner.shouldShowAddressBookButton()) {
      contactEdit.showAddFromAddressBookButton();
      RxViews.unsubscribeOnDetach(view,
          () -> contactEdit.onAddFromAddressBookClicked().subscribe(unit -> {
            runner.addressBookClicked();
          }));
    }

    RxViews.unsubscribeOnDetach(view,
        () -> contactEdit.onGroupsClicked().subscribe(unit -> {
          Views.hideSoftKeyboard(view);
          runner.showChooseGroupsScreen();
        }));

    // The enum and date custom-attribute pickers are wired only while the CRM_CUSTOM_ATTRIBUTES
    // feature is on; otherwise their clicks go unobserved.
    if (features.isEnabled(Features.Feature.CRM_CUSTOM_ATTRIBUTES)) {
      RxViews.unsubscribeOnDetach(view, () ->
          contactEdit.onEnumAttributeClicked().subscribe((EnumAttribute attribute) -> {
            Views.hideSoftKeyboard(view);
            runner.showChooseEnumAttributeScreen(attribute);
          }));
      RxViews.unsubscribeOnDetach(view, () ->
          contactEdit.onDateAttributeClicked()
              .subscribe((EditDateAttributeRow.DateAttribute attribute) -> {
                Views.hideSoftKeyboard(view);
                runner.showChooseCustomDateAttributeScreen(attribute);
              }));
    }

    RxViews.unsubscribeOnDetach(view,
        () -> onCloseClicked
            .subscribe(unit -> {
              Views.hideSoftKeyboard(view);
              runner.closeUpdateCustomerScreen();
            }));

    // System back calls closeUpdateCustomerScreen directly and does not hide the keyboard the way
    // the up button does.
    HandlesBack.Helper.setBackHandler(view, runner::closeUpdateCustomerScreen);
  }

  @Override
  public void detach(View view) {
    super.detach(view);
  }

  private void bindViews(View view) {
    this.actionBar = ActionBarView.findIn(view);
    this.progressBar = Views.findById(view, R.id.crm_progress_bar);
    this.contactEdit = (ContactEditView) Views.findById(view, R.id.crm_contact_edit);
  }

  /**
   * Applies one complete ScreenData. For example, loading=true with showContactEdit=false disables
   * the up button, fades the progress bar in, and both hides and disables the editor.
   */
  private void update(UpdateCustomerScreenV2.ScreenData data) {
    actionBar.setUpButtonEnabled(!data.loading);
    actionBar.setPrimaryButtonEnabled(data.saveButtonEnabled);
    actionBar.setSecondaryButtonEnabled(data.x2DisplayToCustomerEnabled);
    showProgress(data.loading);

    showContactEdit(data.showContactEdit);
    contactEdit.setEnabled(data.showContactEdit);

    // Add and remove use the same key, so an empty message clears an error that an earlier update
    // added.
    if (Strings.isEmpty(data.errorMessage)) {
      errorBarPresenter.removeError("");
    } else {
      errorBarPresenter.addError("", data.errorMessage);
    }
  }

  private void showProgress(boolean show) {
    if (show) {
      Views.fadeIn(progressBar, shortAnimTimeMs);
    } else {
      Views.fadeOutToGone(progressBar, shortAnimTimeMs);
    }
  }

  /**
   * Showing fades the editor in, but hiding sets it GONE at once with no fade, unlike
   * showProgress.
   */
  private void showContactEdit(boolean show) {
    if (show) {
      Views.fadeIn(contactEdit, shortAnimTimeMs);
    } else {
      contactEdit.setVisibility(View.GONE);
    }
  }
}
