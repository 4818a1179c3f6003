/*
 * Drives a customer profile screen. On attach it finds the child views, configures the action bar
 * and subscribes each profile section to the runner's contact stream, so every section re-renders
 * whenever a new Contact is emitted. A derived canEditContact boolean stream gates whether
 * drop-down items, exposed actions and footer buttons are enabled. It combines a valid load state,
 * a non-read-only screen and, when transferring loyalty, a contact with no loyalty token.
 * Subscriptions are tied to the view through unsubscribeOnDetach or disposeOnDetach, so they end
 * when the view detaches. Feature flags, settings, device size and the runner's path type decide
 * which sections and actions appear.
 */
package com.squareup.ui.crm.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.checkout.HoldsCoupons;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.crm.viewcustomerconfiguration.api.ViewCustomerConfiguration;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.noho.NohoButton;
import com.squareup.noho.NohoButtonType;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.protos.client.loyalty.RewardTier;
import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Note;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.ui.DropDownContainer;
import com.squareup.ui.ErrorsBarPresenter;
import com.squareup.ui.crm.flow.AbstractCrmScopeRunner.ContactLoadingState;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.CrmScopeTypeKt;
import com.squareup.ui.crm.rows.ProfileLineRow;
import com.squareup.ui.crm.rows.ProfileSectionHeader;
import com.squareup.ui.crm.v2.profile.ActivityListSectionView;
import com.squareup.ui.crm.v2.profile.AppointmentsSectionView;
import com.squareup.ui.crm.v2.profile.BuyerSummaryDataRenderer;
import com.squareup.ui.crm.v2.profile.CardOnFileSectionRunner;
import com.squareup.ui.crm.v2.profile.CardOnFileSectionView;
import com.squareup.ui.crm.v2.profile.CardOnFileViewDataRenderer;
import com.squareup.ui.crm.v2.profile.FrequentItemsSectionDataRenderer;
import com.squareup.ui.crm.v2.profile.FrequentItemsSectionView;
import com.squareup.ui.crm.v2.profile.InvoicesSectionDataRenderer;
import com.squareup.ui.crm.v2.profile.InvoicesSectionRunner;
import com.squareup.ui.crm.v2.profile.LoyaltySectionView;
import com.squareup.ui.crm.v2.profile.NotesSectionDataRenderer;
import com.squareup.ui.crm.v2.profile.NotesSectionView;
import com.squareup.ui.crm.v2.profile.PersonalInformationViewDataRenderer;
import com.squareup.ui.crm.v2.profile.ProfileAttachmentsSectionView;
import com.squareup.ui.crm.v2.profile.RewardsSectionView;
import com.squareup.ui.crm.v2.profile.SimpleSectionView;
import com.squareup.util.Clock;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.util.RxTuples;
import com.squareup.util.ShortTimes;
import com.squareup.util.Views;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import org.threeten.bp.Instant;

import rx.Observable;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.retrofit.RetrofitError;

import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_ADD_CARD;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_ADD_FILES;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_ADD_NOTE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_EDIT_NOTE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_EDIT_PERSONAL;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_ADD_APPOINTMENT;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_ADD_CARD;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_ADD_NOTE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_ADD_TO_SALE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_DELETE_CUSTOMER;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_EDIT;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_MERGE_PROFILE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_NEW_SALE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_REMOVE_FROM_ESTIMATE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_REMOVE_FROM_INVOICE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_REMOVE_FROM_SALE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_SEND_MESSAGE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_MENU_UPLOAD_FILE;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_REMOVE_CARD;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_TRANSFER_LOYALTY;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_VIEW_ALL_ACTIVITY;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_VIEW_ALL_COUPONS;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_VIEW_ALL_FILES;
import static com.squareup.analytics.RegisterActionName.CRM_V2_VIEW_PROFILE_VIEW_ALL_FREQUENT_ITEMS;
import static com.squareup.glyph.GlyphTypeface.Glyph.X;
import static com.squareup.settings.server.Features.Feature.CRM_DISABLE_BUYER_PROFILE;
import static com.squareup.settings.server.Features.Feature.CRM_MERGE_CONTACTS;
import static com.squareup.settings.server.Features.Feature.CRM_MESSAGING;
import static com.squareup.settings.server.Features.Feature.CRM_NOTES;
import static com.squareup.settings.server.Features.Feature.CUSTOMERS_ACTIVITY_LIST;
import static com.squareup.ui.crm.flow.AbstractCrmScopeRunner.ContactLoadingState.VALID;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET;
import static com.squareup.ui.crm.rows.ProfileLineRow.ViewData.Type.TEXT;
import static com.squareup.util.RxViews.debouncedOnClicked;
import static com.squareup.util.RxViews.unsubscribeOnDetach;
import static com.squareup.util.Views.findById;
import static com.squareup.util.Views.setVisibleOrGone;
import static com.squareup.util.rx2.Rx2Views.disposeOnDetach;
import static shadow.com.squareup.workflow.ui.HandlesBack.Helper.setBackHandler;

/**
 * Coordinator that stays stateless between attaches apart from view references. Every view field
 * below is reassigned on each attach, by bindViews or, when the profile is disabled, by
 * hideProfile.
 */
public class ViewCustomerCoordinator extends Coordinator {
  /**
   * Shared tag for the load-failure message, so the ERROR branch can add it and the VALID branch
   * can remove exactly that entry from the errors bar.
   */
  private static final String ERROR_TAG_LOAD_FAILED = "Load";

  private final Clock clock;
  private final CustomerManagementSettings customerManagementSettings;
  private final Device device;
  private final ErrorsBarPresenter errorBarPresenter;
  private final Features features;
  private final Res res;
  private final LoyaltySettings loyaltySettings;
  private final Analytics analytics;
  private final PersonalInformationViewDataRenderer personalInformationViewDataRenderer;
  private final CardOnFileViewDataRenderer cardOnFileViewDataRenderer;
  private final NotesSectionDataRenderer notesSectionDataRenderer;
  private final InvoicesSectionDataRenderer invoicesSectionDataRenderer;
  private final BuyerSummaryDataRenderer buyerSummaryDataRenderer;
  private final ViewCustomerConfiguration viewCustomerConfiguration;
  /**
   * The view fields from here down are null until attach fills them. Any attach helper that
   * dereferences them must run after bindViews.
   */
  private MarinActionBar actionBar;
  private View progressBar;
  private View contentContainer;
  private SimpleSectionView personalInfoSection;
  private CardOnFileSectionView cardOnFileSection;
  private NotesSectionView notesSection;
  private AppointmentsSectionView upcomingAppointmentsSection;
  private AppointmentsSectionView pastAppointmentsSection;
  private SimpleSectionView invoicesSection;
  private LoyaltySectionView loyaltySection;
  private RewardsSectionView rewardsSection;
  private SimpleSectionView buyerSummarySection;
  private ActivityListSectionView activityListSection;
  private DropDownContainer dropDownContainer;
  private ViewGroup profileContainer;
  private ProfileAttachmentsSectionView profileAttachmentsSection;
  private SimpleSectionView additionalInfoSection;
  private final FrequentItemsSectionDataRenderer frequentItemsSectionDataRenderer;
  private FrequentItemsSectionView frequentItemsSection;
  private View footerButtonContainer;
  private NohoButton messageFooterButton;
  private NohoButton addToSaleFooterButton;
  /**
   * Host-side collaborator that supplies the contact, load state, path type and navigation. It is
   * package-private rather than private.
   */
  final Runner runner;

  @Inject public ViewCustomerCoordinator(
      Runner runner,
      Device device,
      CustomerManagementSettings customerManagementSettings,
      Res res,
      Features features,
      Clock clock,
      LoyaltySettings loyaltySettings,
      Analytics analytics,
      ErrorsBarPresenter errorBarPresenter,
      PersonalInformationViewDataRenderer personalInformationViewDataRenderer,
      CardOnFileViewDataRenderer cardOnFileViewDataRenderer,
      NotesSectionDataRenderer notesSectionDataRenderer,
      ViewCustomerConfiguration viewCustomerConfiguration,
      InvoicesSectionDataRenderer invoicesSectionDataRenderer,
      BuyerSummaryDataRenderer buyerSummaryDataRenderer,
      FrequentItemsSectionDataRenderer frequentItemsSectionDataRenderer) {
    this.runner = runner;
    this.device = device;
    this.customerManagementSettings = customerManagementSettings;
    this.res = res;
    this.features = features;
    this.clock = clock;
    this.loyaltySettings = loyaltySettings;
    this.analytics = analytics;
    this.errorBarPresenter = errorBarPresenter;
    this.personalInformationViewDataRenderer = personalInformationViewDataRenderer;
    this.cardOnFileViewDataRenderer = cardOnFileViewDataRenderer;
    this.notesSectionDataRenderer = notesSectionDataRenderer;
    this.viewCustomerConfiguration = viewCustomerConfiguration;
    this.buyerSummaryDataRenderer = buyerSummaryDataRenderer;
    this.invoicesSectionDataRenderer = invoicesSectionDataRenderer;
    this.frequentItemsSectionDataRenderer = frequentItemsSectionDataRenderer;
    // Limits the injected errors bar presenter to one message, so the load error is never stacked
    // with other entries from this screen.
    this.errorBarPresenter.setMaxMessages(1);
  }

  /**
   * Order matters here: views are bound first, then the action bar and load state are set up, then
   * the menu actions and sections are bound. Every helper below reads fields that bindViews
   * assigns.
   */
  @Override public void attach(View view) {
    // With buyer profiles disabled, only back handling and an untitled action bar are set up. No
    // streams are subscribed, so the profile content never loads.
    if (features.isEnabled(CRM_DISABLE_BUYER_PROFILE)) {
      hideProfile(view);
      return;
    }

    // Local alias for this, used by the lambdas below.
    ViewCustomerCoordinator coordinator = this;

    // Must come before updateActionBar and every attach helper, since they all dereference the
    // fields assigned here.
    coordinator.bindViews(view);
    setBackHandler(view, runner::goBackFromViewCustomer);

    // Sets the up-button state right away with no title. The title subscription further down
    // replaces it as soon as runner.title() emits.
    coordinator.updateActionBar(null);

    // Maps each load state to visibility. UNINITIALIZED and LOADING show only the spinner. VALID
    // clears the load error and shows content. ERROR posts the error and hides both spinner and
    // content. The switch has no default branch, so any other state leaves visibility unchanged.
    unsubscribeOnDetach(
        view, () -> coordinator.runner.contactLoadingState().subscribe(state -> {
      switch (state) {
        case UNINITIALIZED:
        case LOADING:
          setVisibleOrGone(coordinator.progressBar, true);
          setVisibleOrGone(coordinator.contentContainer, false);
          return;
        case VALID:
          coordinator.errorBarPresenter.removeError(ERROR_TAG_LOAD_FAILED);
          setVisibleOrGone(coordinator.progressBar, false);
          setVisibleOrGone(coordinator.contentContainer, true);
          return;
        case ERROR:
          coordinator.errorBarPresenter.addError(ERROR_TAG_LOAD_FAILED, //
              coordinator.res.getString(R.string.crm_contact_loading_error));
          setVisibleOrGone(coordinator.progressBar, false);
          setVisibleOrGone(coordinator.contentContainer, false);
          return;
      }
    }));

    Observable<Contact> contactObservable = coordinator.runner.contactForViewCustomerScreen();

    // True only when the contact has loaded as VALID and the screen is not read-only. Example:
    // LOADING gives false, then VALID gives true, and a second VALID is dropped by
    // distinctUntilChanged. The read-only flag is read again on every state emission.
    Observable<Boolean> canEditContact = coordinator.runner
        .contactLoadingState()
        .map(state -> state == VALID)
        .map(validContactLoaded -> validContactLoaded && !coordinator.runner
            .isViewCustomerReadOnly())
        .distinctUntilChanged();
    // For a loyalty transfer, editing also requires that the current contact has no loyalty token.
    // withLatestFrom drops state emissions that arrive before the first contact, so
    // startWith(false) supplies an initial disabled value. distinctUntilChanged then removes
    // repeats.
    if (coordinator.runner.isForTransferringLoyalty()) {
      canEditContact = canEditContact.withLatestFrom(contactObservable, RxTuples.toPair())
          .map(pair ->
              pair.getFirst()
                  && RolodexContactHelper.getLoyaltyTokenForContact(pair.getSecond()).isEmpty())
          .startWith(false)
          .distinctUntilChanged();
    }

    // Every title emission rebuilds the up button through updateActionBar, keeping the glyph
    // choice consistent with the new text.
    unsubscribeOnDetach(view, () -> coordinator.runner.title().subscribe(coordinator::updateActionBar));

    // Exposed actions are bound before the drop-down items. Both paths share bindDropDownAction
    // and the same canEditContact stream.
    this.bindExposedActions(view, canEditContact);

    // Edit is always shown; only its enabled state follows canEditContact.
    bindDropDownAction(view,
        Views.findById(view, R.id.crm_profile_action_edit),
        true,
        canEditContact, coordinator.runner::showUpdateCustomerV2,
        CRM_V2_VIEW_PROFILE_MENU_EDIT);

    // Shown only when card on file is enabled in customer management settings.
    bindDropDownAction(view,
        Views.findById(view, R.id.crm_profile_action_add_card_on_file),
        coordinator.customerManagementSettings.isCardOnFileEnabled(),
        canEditContact, coordinator.runner::showSaveCardToCustomerScreenV2,
        CRM_V2_VIEW_PROFILE_MENU_ADD_CARD);

    // Shown only when the notes feature is on.
    bindDropDownAction(view,
        Views.findById(view, R.id.crm_profile_action_add_note),
        coordinator.features.isEnabled(CRM_NOTES),
        canEditContact, coordinator.runner::showCreateNoteScreen,
        CRM_V2_VIEW_PROFILE_MENU_ADD_NOTE);

    // Uses the same runner check that decides whether the attachments section is shown.
    bindDropDownAction(view,
        Views.findById(view, R.id.crm_profile_action_upload_file),
        coordinator.runner.showProfileAttachmentsSection(),
        canEditContact, coordinator.runner::showUploadFileBottomSheet,
        CRM_V2_VIEW_PROFILE_MENU_UPLOAD_FILE);

    // Messaging also needs the contact's direct-messaging permission. combineLatest emits nothing
    // until both streams have produced a value, so startWith(false) keeps the item disabled in the
    // meantime.
    bindDropDownAction(view,
        Views.findById(view, R.id.crm_profile_action_send_message),
        coordinator.features.isEnabled(CRM_MESSAGING),
        Observable.combineLatest(canEditContact, contactObservable,
            (canEdit, contact) -> canEdit && coordinator.canMessageContact(contact))
            .startWith(false),
        coordinator.runner::showSendMessageScreen, CRM_V2_VIEW_PROFILE_MENU_SEND_MESSAGE);

    // Merging needs the feature flag and one of the two applet path types. In any other path the
    // item is gone.
    bindDropDownAction(view,
        Views.findById(view, R.id.crm_profile_action_merge_customer),
        coordinator.features.isEnabled(CRM_MERGE_CONTACTS)
            && (coordinator.runner.getPathType() == VIEW_CUSTOMER_PROFILE_IN_APPLET
            || coordinator.runner.getPathType() == VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET),
        canEditContact,
        coordinator.runner::showMergeContacts,
        CRM_V2_VIEW_PROFILE_MENU_MERGE_PROFILE);

    // Deleting is offered only in the two applet path types, with no feature flag involved.
    bindDropDownAction(
        view,
        Views.findById(view, R.id.crm_profile_action_delete_customer),
        coordinator.runner.getPathType() == VIEW_CUSTOMER_PROFILE_IN_APPLET
            || coordinator.runner.getPathType() == VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET,
        canEditContact,
        coordinator.runner::showDeleteSingleCustomerScreen,
        CRM_V2_VIEW_PROFILE_MENU_DELETE_CUSTOMER);

    // Each section helper subscribes to contactObservable on its own, so one Contact emission fans
    // out to every visible section.
    attachPersonalInformationSection(view, contactObservable);

    attachCardOnFile(view, contactObservable);

    attachNoteSection(view, contactObservable);

    attachAppointmentsSections(view, contactObservable);

    attachProfileAttachmentsSection(view, contactObservable);

    attachInvoicesSection(view, contactObservable);

    attachLoyaltySection(view, contactObservable);

    attachRewardsSection(view, contactObservable);

    attachBuyerSummary(view, contactObservable);

    attachActivityList(view, contactObservable);

    attachAdditionalInfo(view, contactObservable);

    attachFrequentItemsSection(view, contactObservable);

    // startWith(false) gives the footer's combineLatest an immediate edit value, so the footer
    // renders on the first contact with messaging disabled until canEditContact reports true.
    attachFooterButton(view, contactObservable, canEditContact.startWith(false));
  }

  /**
   * The renderer returns an Observable per contact. switchMap drops the previous contact's inner
   * stream when a new contact arrives, so stale data cannot overwrite newer data. The section is
   * editable exactly when the screen is not read-only.
   */
  private void attachPersonalInformationSection(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    unsubscribeOnDetach(view, () -> {
      Func1<Contact, Observable<SimpleSectionView.ViewData>> toViewData =
          contact -> coordinator.personalInformationViewDataRenderer.toViewData(contact,
              !coordinator.runner.isViewCustomerReadOnly());
      return contactObservable
          .switchMap(toViewData)
          .subscribe(coordinator.personalInfoSection::setViewData);
    });

    // Tapping edit logs the analytics action and then opens the update-customer flow, the same
    // destination as the Edit drop-down item.
    disposeOnDetach(view, () -> coordinator.personalInfoSection.onEditButtonClicked().subscribe(nothing -> {
      coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_EDIT_PERSONAL);
      coordinator.runner.showUpdateCustomerV2();
    }));
  }

  /**
   * When card on file is disabled, the section is hidden and no stream or click subscriptions are
   * made. When enabled, it is explicitly made visible after binding.
   */
  private void attachCardOnFile(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    if (coordinator.customerManagementSettings.isCardOnFileEnabled()) {
      unsubscribeOnDetach(view, () -> {
        // A synchronous map: each contact is turned into card view data immediately, with
        // editability inverted from the read-only flag.
        Func1<Contact, CardOnFileSectionView.ViewData> cardViewData =
            contact -> coordinator.cardOnFileViewDataRenderer.viewData(contact,
                !coordinator.runner.isViewCustomerReadOnly());
        return contactObservable
            .map(cardViewData)
            .subscribe(coordinator.cardOnFileSection::setViewData);
      });

      disposeOnDetach(view, () -> coordinator.cardOnFileSection.addCardClicked().subscribe(nothing -> {
        coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_ADD_CARD);
        coordinator.runner.showSaveCardToCustomerScreenV2();
      }));
      // Each unlink click carries the chosen instrument through to the runner's confirmation
      // dialog; nothing is removed without that dialog.
      disposeOnDetach(view, () -> coordinator.cardOnFileSection
          .unlinkInstrumentClicked()
          .subscribe(instrument -> {
            coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_REMOVE_CARD);
            coordinator.runner.showConfirmUnlinkInstrumentDialog(instrument);
          }));
      coordinator.cardOnFileSection.setVisibility(View.VISIBLE);
    } else {
      coordinator.cardOnFileSection.setVisibility(View.GONE);
    }
  }

  /**
   * With notes off, the section is hidden and none of its four subscriptions are created.
   */
  private void attachNoteSection(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    if (coordinator.features.isEnabled(CRM_NOTES)) {
      unsubscribeOnDetach(view, () -> {
        // Plain map rather than switchMap, because the renderer returns view data directly.
        final Func1<Contact, NotesSectionView.ViewData> mapToViewData =
            coordinator.notesSectionDataRenderer::generateViewData;
        return contactObservable.map(mapToViewData).subscribe(coordinator.notesSection::setViewData);
      });

      disposeOnDetach(view, () -> coordinator.notesSection
          .onNoteClicked()
          .subscribe(note -> {
            coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_EDIT_NOTE);
            coordinator.runner.showViewNoteScreen(note);
          }));

      // Viewing all notes is the only note interaction here that logs no analytics action.
      disposeOnDetach(view, () -> coordinator.notesSection
          .onAllNotesClicked()
          .subscribe(__ -> coordinator.runner.showAllNotesScreen()));

      disposeOnDetach(view, () -> coordinator.notesSection.onAddNoteClicked().subscribe(__ -> {
        coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_ADD_NOTE);
        coordinator.runner.showCreateNoteScreen();
      }));
    } else {
      coordinator.notesSection.setVisibility(View.GONE);
    }
  }

  /**
   * The appointment renderer uses RxJava 2, so the RxJava 1 contact stream is converted first.
   * switchMap on the contact token cancels an in-flight summary load when a newer contact arrives.
   * One summary model feeds both the upcoming and the past section.
   */
  private void attachAppointmentsSections(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;

    disposeOnDetach(view, () -> RxJavaInterop.toV2Observable(contactObservable)
        .map(contact -> contact.contact_token)
        .switchMap(coordinator.viewCustomerConfiguration.getCrmAppointmentsDataRenderer()::getAppointmentSummaryData)
        .subscribe(model -> {
          // The path type is read on each emission and handed to both sections along with their
          // lists.
          final CrmScopeType pathType = coordinator.runner.getPathType();
          coordinator.upcomingAppointmentsSection.setViewData(model.upcomingAppointments, pathType);
          coordinator.pastAppointmentsSection.setViewData(model.pastAppointments, pathType);
        }));
    disposeOnDetach(view, () -> coordinator.upcomingAppointmentsSection.getSectionHeaderActionClicked()
            .subscribe(__ -> coordinator.runner.showCreateAppointment()));
    // Clicks from both sections are merged so one handler opens appointment detail using the
    // clicked model's id and occurrence start.
    disposeOnDetach(view, () -> io.reactivex.Observable.merge(
        coordinator.upcomingAppointmentsSection.getAppointmentClicked(),
        coordinator.pastAppointmentsSection.getAppointmentClicked())
        .subscribe(model -> coordinator.runner.showAppointmentDetail(model.appointmentId, model.occurrenceStart)));
    disposeOnDetach(view, () -> coordinator.upcomingAppointmentsSection.getOnViewAllClicked()
            .subscribe(__ -> coordinator.runner.showAllUpcomingAppointmentsScreen()));
    disposeOnDetach(view, () -> coordinator.pastAppointmentsSection.getOnViewAllClicked()
            .subscribe(__ -> coordinator.runner.showAllPastAppointmentsScreen()));
  }

  /**
   * Unlike most sections, this one has no feature gate: it is always bound and left at its layout
   * visibility.
   */
  private void attachFrequentItemsSection(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    unsubscribeOnDetach(view, () -> {
      final Func1<Contact, FrequentItemsSectionView.ViewData> mapToViewData =
          coordinator.frequentItemsSectionDataRenderer::generateViewData;
      return contactObservable
          .map(mapToViewData)
          .subscribe(coordinator.frequentItemsSection::setViewData);
    });

    unsubscribeOnDetach(view, () -> coordinator.frequentItemsSection.onViewAllClicked().subscribe(
        __ -> {
          coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_VIEW_ALL_FREQUENT_ITEMS);
          coordinator.runner.showAllFrequentItemsScreen();
        }));
  }

  /**
   * Attachments are shown only when the runner allows it. Otherwise the section is hidden and its
   * upload and view-all streams are never subscribed.
   */
  private void attachProfileAttachmentsSection(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    if (coordinator.runner.showProfileAttachmentsSection()) {
      unsubscribeOnDetach(view, () -> {
        Action1<Contact> setContact =
            contact -> coordinator.profileAttachmentsSection.setContact(contact);
        return contactObservable.subscribe(setContact);
      });

      unsubscribeOnDetach(view,
          () -> coordinator.profileAttachmentsSection.getOnUploadFilesClicked().subscribe(__ -> {
            coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_ADD_FILES);
            coordinator.runner.showUploadFileBottomSheet();
          }));

      unsubscribeOnDetach(view,
          () -> coordinator.profileAttachmentsSection.getOnViewAllClicked().subscribe(__ -> {
            coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_VIEW_ALL_FILES);
            coordinator.runner.showProfileAttachmentsScreen();
          }));
    } else {
      coordinator.profileAttachmentsSection.setVisibility(View.GONE);
    }
  }

  /**
   * Invoice linking is read once at attach and passed to the renderer for every emission, so a
   * flag change takes effect only on the next attach.
   */
  private void attachInvoicesSection(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    boolean invoiceLinkingEnabled =
        features.isEnabled(Features.Feature.CUSTOMER_INVOICE_LINKING);

    // Any error terminates this subscription. A RetrofitError ends it without output, while other
    // errors are rethrown wrapped in OnErrorNotImplementedException.
    unsubscribeOnDetach(view, () -> contactObservable
        .switchMap(coordinator.runner::getInvoiceMetrics)
        .map(resp -> coordinator.invoicesSectionDataRenderer.generateViewData(resp,
            invoiceLinkingEnabled))
        .subscribe(coordinator.invoicesSection::setViewData, e -> {
          if (!(e instanceof RetrofitError)) {
            throw new OnErrorNotImplementedException(e);
          }
        }));

    disposeOnDetach(view, () -> coordinator.invoicesSection.getCtaButtonClicked().subscribe(__ -> {
      coordinator.runner.showCustomerInvoiceScreen();
    }));

    // With linking enabled, every contact token is handed to the runner's invoice loader,
    // including repeats of the same token.
    if (invoiceLinkingEnabled) {
      unsubscribeOnDetach(view, () -> contactObservable
          .map(contact -> contact.contact_token)
          .subscribe(coordinator.runner::setInvoiceLoaderToken));
    }
  }

  /**
   * Only decides visibility; nothing is subscribed here. The section is hidden if loyalty
   * management in the directory is off, the merchant has no loyalty program, or the path is an
   * invoice path. Otherwise it keeps its layout visibility.
   */
  private void attachLoyaltySection(View view, Observable<Contact> contactObservable) {
    if (!features.isEnabled(Features.Feature.CRM_MANAGE_LOYALTY_IN_DIRECTORY)
        || !loyaltySettings.hasLoyaltyProgram()
        || CrmScopeTypeKt.isInvoicePath(runner.getPathType())) {
      loyaltySection.setVisibility(View.GONE);
    }
  }

  /**
   * Rewards are bound unconditionally. The section receives every contact and exposes manage and
   * view-all clicks, and only view-all logs analytics.
   */
  private void attachRewardsSection(View view, Observable<Contact> contactObservable) {
    unsubscribeOnDetach(view, () -> {
      final Action1<Contact> setContact = rewardsSection::setContact;
      return contactObservable.subscribe(setContact);
    });

    disposeOnDetach(view,
        () -> rewardsSection.manageClicked()
            .subscribe(__ -> runner.showManageCouponsAndRewardsScreen()));

    disposeOnDetach(view,
        () -> rewardsSection.onViewAllClicked().subscribe(__ -> {
          analytics.logAction(CRM_V2_VIEW_PROFILE_VIEW_ALL_COUPONS);
          runner.showAllCouponsAndRewardsScreen();
        }));
  }

  /**
   * Maps each contact through the buyer summary renderer with no gating or error handling.
   */
  private void attachBuyerSummary(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    unsubscribeOnDetach(view, () -> {
      final Func1<Contact, SimpleSectionView.ViewData> mapToViewData =
          coordinator.buyerSummaryDataRenderer::generateViewData;
      return contactObservable
          .map(mapToViewData)
          .subscribe(coordinator.buyerSummarySection::setViewData);
    });
  }

  /**
   * With the activity list off, the section is hidden and none of its click streams are
   * subscribed.
   */
  private void attachActivityList(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    if (coordinator.features.isEnabled(CUSTOMERS_ACTIVITY_LIST)) {
      unsubscribeOnDetach(view, () -> {
        final Action1<Contact> setContact = coordinator.activityListSection::setContact;
        return contactObservable.subscribe(setContact);
      });

      // Conversation clicks are wired only when messaging is on. Otherwise any conversation clicks
      // the section emits go unobserved.
      if (coordinator.features.isEnabled(CRM_MESSAGING)) {
        disposeOnDetach(view, () -> coordinator.activityListSection
            .onConversationClicked()
            .subscribe(coordinator.runner::showConversationScreen));
      }

      // Payment clicks pass the clicked item's title and token through to the bill history screen.
      disposeOnDetach(view, () -> coordinator.activityListSection
          .onPaymentClicked()
          .subscribe(
              details -> coordinator.runner.showBillHistoryScreen(details.title, details.token)));

      disposeOnDetach(view, () -> coordinator.activityListSection.onViewAllClicked().subscribe(__ -> {
        coordinator.analytics.logAction(CRM_V2_VIEW_PROFILE_VIEW_ALL_ACTIVITY);
        coordinator.runner.showCustomerActivityScreen();
      }));
    } else {
      coordinator.activityListSection.setVisibility(View.GONE);
    }
  }

  /**
   * Rebuilds the additional-info rows from scratch on each contact. Example: a contact with
   * created_at_ms set and creation_source null yields two rows, a relative created time and the
   * unknown-source string. Without created_at_ms only the source row appears.
   */
  private void attachAdditionalInfo(View view, Observable<Contact> contactObservable) {
    ViewCustomerCoordinator coordinator = this;
    unsubscribeOnDetach(view, () -> {
      final Action1<Contact> setContact = contact -> {
        List<ProfileLineRow.ViewData> additionalInfo = new ArrayList<>();
        if (contact.created_at_ms != null) {
          // Formats the time elapsed from created_at_ms to the clock's current time, with DAY as
          // the largest unit allowed.
          final String createdAt = ShortTimes.shortTimeSince(coordinator.res,
              coordinator.clock.getCurrentTimeMillis(), contact.created_at_ms, true,
              ShortTimes.MaxUnit.DAY, true);
          additionalInfo.add(new ProfileLineRow.ViewData(
              coordinator.res.getString(R.string.crm_created),
              createdAt,
              TEXT));
        }
        // The creation-source row is always added, with a localized placeholder when the contact
        // has no source.
        additionalInfo.add(new ProfileLineRow.ViewData(
            coordinator.res.getString(R.string.crm_creation_source_title),
            contact.creation_source != null ? contact.creation_source
                : coordinator.res.getString(R.string.crm_creation_source_unknown),
            TEXT));
        // Section has a fixed title, no header action button and the rows built above. The two
        // null arguments leave the remaining view-data fields unset.
        coordinator.additionalInfoSection.setViewData(new SimpleSectionView.ViewData(
            coordinator.res.getString(R.string.crm_additional_info_title), null,
            ProfileSectionHeader.ActionButtonState.GONE, additionalInfo, null));
      };
      return contactObservable.subscribe(setContact);
    });
  }

  /**
   * The footer exists only in the retail home applet path; elsewhere its container is hidden once.
   * There, the container turns visible on the first contact and edit-state pair and stays hidden
   * before that.
   */
  private void attachFooterButton(View view, Observable<Contact> contactObservable, Observable<Boolean> canEditContact) {
    if (runner.getPathType() == VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET) {
      ViewCustomerCoordinator coordinator = this;
      unsubscribeOnDetach(view, () -> Observable.combineLatest(contactObservable, canEditContact, RxTuples.toPair())
          .subscribe(RxTuples.expandPair((contact, canEdit) -> {
            coordinator.footerButtonContainer.setVisibility(View.VISIBLE);

            // Visibility follows the messaging flag, while enabled state needs both edit
            // permission and the contact's messaging permission.
            setVisibleOrGone(coordinator.messageFooterButton,
                coordinator.features.isEnabled(CRM_MESSAGING));
            coordinator.messageFooterButton.setEnabled(canEdit && coordinator.canMessageContact(contact));
            // Edge settings are reapplied on every emission so the button keeps a consistent look
            // across re-renders.
            coordinator.messageFooterButton.configureEdges(painter -> {
              painter.setEdges(2);
              return Unit.INSTANCE;
            });
            coordinator.messageFooterButton.setOnClickListener(v ->
                coordinator.runner.showSendMessageScreen());

            // Chooses remove or add by whether this contact's token is already on the sale. Text,
            // style, edges and click listener are all replaced on each emission, so switching
            // between states fully resets the button.
            if (coordinator.runner.isCustomerAddedToSale(contact.contact_token)) {
              coordinator.addToSaleFooterButton.setText(R.string.crm_remove_customer_from_sale);
              coordinator.addToSaleFooterButton.apply(NohoButtonType.TERTIARY);
              coordinator.addToSaleFooterButton.configureEdges(painter -> {
                painter.setEdges(2);
                return Unit.INSTANCE;
              });
              coordinator.addToSaleFooterButton.setOnClickListener(v ->
                  coordinator.runner.removeThisCustomer());
            } else {
              coordinator.addToSaleFooterButton.setText(R.string.crm_add_customer_title);
              coordinator.addToSaleFooterButton.apply(NohoButtonType.PRIMARY);
              coordinator.addToSaleFooterButton.configureEdges(painter -> {
                painter.setEdges(0);
                return Unit.INSTANCE;
              });
              coordinator.addToSaleFooterButton.setOnClickListener(v ->
                  coordinator.runner.addThisCustomerToSale());
            }
          })));
    } else {
      footerButtonContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Null-safe check: missing subscriptions or a null permission flag count as false. The Boolean
   * is unboxed only after both null checks pass.
   */
  private boolean canMessageContact(Contact contact) {
    return contact.email_subscriptions != null
        && contact.email_subscriptions.can_receive_direct_messaging != null
        && contact.email_subscriptions.can_receive_direct_messaging;
  }

  /**
   * Adds nothing beyond the base class; the detach helpers used in attach end the subscriptions.
   */
  @Override public void detach(View view) {
    super.detach(view);
  }

  /**
   * Assigns every view field used by the attach helpers, then installs an overflow icon as the
   * action bar's custom view. Tapping the icon toggles the drop-down. buildUpon keeps the bar's
   * existing configuration and changes only the custom view and, for retail home, the background.
   */
  private void bindViews(View view) {
    actionBar = ActionBarView.findIn(view);
    progressBar = findById(view, R.id.crm_progress_bar);
    contentContainer = findById(view, R.id.crm_content_container);
    personalInfoSection =
        findById(view, R.id.crm_personal_information_section);
    cardOnFileSection = findById(view, R.id.crm_section_card_on_file);
    notesSection = findById(view, R.id.crm_section_notes);
    upcomingAppointmentsSection = findById(view, R.id.crm_upcoming_appointments_section);
    pastAppointmentsSection = findById(view, R.id.crm_past_appointments_section);
    profileAttachmentsSection = findById(view, R.id.crm_section_files);
    invoicesSection = findById(view, R.id.crm_invoices_summary_section);
    loyaltySection = findById(view, R.id.crm_section_loyalty);
    rewardsSection = findById(view, R.id.crm_section_rewards);
    buyerSummarySection = findById(view, R.id.crm_buyer_summary_section);
    activityListSection = findById(view, R.id.crm_activity_list_section);
    additionalInfoSection = findById(view, R.id.crm_additional_info_section);
    frequentItemsSection = findById(view, R.id.crm_section_frequent_items);
    dropDownContainer = findById(view, R.id.crm_drop_down_container);
    footerButtonContainer = findById(view, R.id.crm_profile_footer_button_container);
    messageFooterButton = findById(view, R.id.crm_profile_footer_message_button);
    addToSaleFooterButton = findById(view, R.id.crm_profile_footer_add_or_remove_button);

    // A new icon view is created on each bind and returned by the custom-view factory, ignoring
    // the context it is given.
    ImageView overflowIcon = new ImageView(view.getContext(), null);
    overflowIcon.setImageResource(R.drawable.crm_action_overflow);
    overflowIcon.setScaleType(ImageView.ScaleType.CENTER);
    MarinActionBar.Config.Builder builder = actionBar.getConfig()
        .buildUpon()
        .setCustomView(context -> overflowIcon, res.getString(R.string.open_menu));
    if (runner.getPathType() == VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET) {
      builder.setBackground(R.drawable.marin_white_border_bottom_light_gray_1px);
    }
    actionBar.setConfig(builder
        .showCustomView(dropDownContainer::toggleDropDown)
        .build());
  }

  /**
   * Minimal setup for the disabled-profile case. The content container is hidden, but back
   * handling and the up button are still configured so the user can leave. updateActionBar reads
   * only runner and device state, so it works without bindViews.
   */
  private void hideProfile(View view) {
    profileContainer = findById(view, R.id.crm_profile_container);
    profileContainer.setVisibility(View.GONE);

    setBackHandler(view, runner::goBackFromViewCustomer);
    actionBar = ActionBarView.findIn(view);
    updateActionBar(null);
  }

  /**
   * Shows the button only when enabled. For a hidden button no subscriptions are made, so its
   * canEditContact stream is never subscribed. On a debounced click the drop-down closes first,
   * then the analytics action is logged, then the action runs.
   */
  private void bindDropDownAction(
      View view,
      View button,
      boolean enabled,
      Observable<Boolean> canEditContact,
      Action0 action,
      RegisterActionName registerActionName) {
    ViewCustomerCoordinator coordinator = this;
    setVisibleOrGone(button, enabled);

    if (enabled) {
      unsubscribeOnDetach(
          view, () -> canEditContact.distinctUntilChanged().subscribe(button::setEnabled));
      unsubscribeOnDetach(view, () -> debouncedOnClicked(button).subscribe(__ -> {
        coordinator.dropDownContainer.closeDropDown();
        coordinator.analytics.logAction(registerActionName);
        action.call();
      }));
    }
  }

  /**
   * Example: on a tablet in the plain applet path, hasBackButton is false, so the title is shown
   * with no glyph and the up button is hidden. On a phone, or any other path, an X glyph is used
   * for read-only, applet-card, retail-home or loyalty-transfer screens, and a back arrow
   * otherwise.
   */
  private void updateActionBar(@Nullable String title) {
    if (hasBackButton()) {
      if (usesXGlyphUpButton()) {
        actionBar.setUpButtonGlyphAndText(X, title);
      } else {
        actionBar.setUpButtonTextBackArrow(title);
      }
      actionBar.setUpButtonEnabled(true);
      actionBar.showUpButton(runner::goBackFromViewCustomer);
    } else {
      actionBar.setUpButtonGlyphAndText(null, title);
      actionBar.hideUpButton();
    }
  }

  /**
   * Places at most two exposed actions. A read-only screen hides the overflow icon, secondary
   * button and both text views. A null or empty list hides the secondary button and the text
   * views. On wide devices the first action goes to the action bar's secondary button with its
   * short title and a second goes into the drop-down. On narrow devices both go into the
   * drop-down.
   */
  private void bindExposedActions(View view, Observable<Boolean> canEditContact) {
    TextView actionExposedActionView = findById(view, R.id.crm_profile_action_exposed_action);
    TextView actionNewSaleView = findById(view, R.id.crm_profile_action_new_sale);

    ViewCustomerCoordinator coordinator = this;
    if (!showsOverflow()) {
      coordinator.actionBar.setConfig(
          coordinator.actionBar.getConfig().buildUpon().hideCustomView().build());
      coordinator.actionBar.hideSecondaryButton();
      actionExposedActionView.setVisibility(View.GONE);
      actionNewSaleView.setVisibility(View.GONE);
      return;
    }

    // getExposedActions returns null for paths without exposed actions, and may return an empty
    // list for the applet path when neither appointment nor sale actions apply.
    List<ExposedAction> exposedActions = getExposedActions();
    if (exposedActions == null || exposedActions.isEmpty()) {
      coordinator.actionBar.hideSecondaryButton();
      actionExposedActionView.setVisibility(View.GONE);
      actionNewSaleView.setVisibility(View.GONE);
      return;
    }
    if (enoughRoomForExposedAction()) {
      // Example: applet path on a tablet with both checks true gives [NewAppointment, NewSale].
      // NewAppointment's short title goes in the action bar and NewSale's long title goes in the
      // drop-down.
      ExposedAction exposedAction = exposedActions.get(0);
      coordinator.actionBar.setSecondaryButtonTextNoGlyph(
          res.getString(exposedAction.shortTitle));
      // The secondary button logs the action's analytics name before running it, matching what the
      // drop-down items do.
      coordinator.actionBar.showSecondaryButton(() -> {
        analytics.logAction(exposedAction.registerActionName);
        getExposedActionAction(exposedAction).call();
      });
      // The secondary button's enabled state tracks canEditContact with the same gating as the
      // drop-down items.
      unsubscribeOnDetach(view,
          () -> canEditContact.distinctUntilChanged()
              .subscribe(coordinator.actionBar::setSecondaryButtonEnabled));

      if (exposedActions.size() == 1) {
        actionExposedActionView.setVisibility(View.GONE);
        actionNewSaleView.setVisibility(View.GONE);
      } else if (exposedActions.size() >= 2) {
        ExposedAction exposedAction2 = exposedActions.get(1);
        actionExposedActionView.setVisibility(View.GONE);
        actionNewSaleView.setVisibility(View.VISIBLE);
        actionNewSaleView.setText(exposedAction2.longTitle);
        bindDropDownAction(view,
            actionNewSaleView,
            true,
            canEditContact,
            getExposedActionAction(exposedAction2),
            exposedAction2.registerActionName);
      }
    } else {
      // On narrow devices the secondary button is unused. bindDropDownAction with enabled set to
      // true makes each bound text view visible.
      coordinator.actionBar.hideSecondaryButton();
      if (exposedActions.size() >= 1) {
        ExposedAction exposedActionAction = exposedActions.get(0);
        actionExposedActionView.setText(exposedActionAction.longTitle);
        bindDropDownAction(view,
            actionExposedActionView,
            true,
            canEditContact,
            getExposedActionAction(exposedActionAction),
            exposedActionAction.registerActionName);
      }
      if (exposedActions.size() == 2) {
        ExposedAction exposedActionAction2 = exposedActions.get(1);
        actionNewSaleView.setText(exposedActionAction2.longTitle);
        bindDropDownAction(view,
            actionNewSaleView,
            true,
            canEditContact,
            getExposedActionAction(exposedActionAction2),
            exposedActionAction2.registerActionName);
      }
    }
  }

  /**
   * An X glyph is used for read-only or loyalty-transfer screens and for the applet card and
   * retail home paths.
   */
  private boolean usesXGlyphUpButton() {
    CrmScopeType pathType = runner.getPathType();
    return runner.isViewCustomerReadOnly()
        || pathType == VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD
        || pathType == VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET
        || runner.isForTransferringLoyalty();
  }

  /**
   * The overflow drop-down is offered exactly when the screen is editable.
   */
  private boolean showsOverflow() {
    return !runner.isViewCustomerReadOnly();
  }

  /**
   * An up button appears on phones or portrait screens under ten inches, and on every path other
   * than the plain applet path.
   */
  private boolean hasBackButton() {
    return device.isPhoneOrPortraitLessThan10Inches()
        || runner.getPathType() != VIEW_CUSTOMER_PROFILE_IN_APPLET;
  }

  /**
   * Only devices that are neither phones nor portrait under ten inches have room for an action bar
   * secondary button.
   */
  private boolean enoughRoomForExposedAction() {
    return !device.isPhoneOrPortraitLessThan10Inches();
  }

  /**
   * Each exposed action pairs a long title for drop-down rows, a short title for the action bar
   * secondary button and the analytics name logged on click. getExposedActionAction maps it to a
   * runner call.
   */
  public enum ExposedAction {
    NewSale(R.string.new_sale_with_customer, R.string.new_sale_with_customer_shortened,
        CRM_V2_VIEW_PROFILE_MENU_NEW_SALE),
    NewAppointment(R.string.book_new_appointment_with_customer,
        R.string.book_new_appointment_with_customer_shortened,
        CRM_V2_VIEW_PROFILE_MENU_ADD_APPOINTMENT),
    AddToSale(R.string.crm_add_customer_title, R.string.crm_add_to_sale,
        CRM_V2_VIEW_PROFILE_MENU_ADD_TO_SALE),
    RemoveFromSale(R.string.crm_remove_customer_from_sale,
        R.string.crm_remove_customer_from_sale_shortened,
        CRM_V2_VIEW_PROFILE_MENU_REMOVE_FROM_SALE),
    RemoveFromInvoice(R.string.crm_remove_customer_from_invoice,
        R.string.crm_remove_customer_from_invoice_shortened,
        CRM_V2_VIEW_PROFILE_MENU_REMOVE_FROM_INVOICE),
    RemoveFromEstimate(R.string.crm_remove_customer_from_estimate,
        R.string.crm_remove_customer_from_estimate_shortened,
        CRM_V2_VIEW_PROFILE_MENU_REMOVE_FROM_ESTIMATE),
    TransferLoyalty(R.string.crm_loyalty_transfer_account, R.string.crm_loyalty_transfer_account_short,
        CRM_V2_VIEW_PROFILE_TRANSFER_LOYALTY);

    @StringRes
    public int longTitle;
    @StringRes
    public int shortTitle;
    public RegisterActionName registerActionName;

    ExposedAction(
        @StringRes int longTitle,
        @StringRes int shortTitle,
        RegisterActionName registerActionName) {
      this.longTitle = longTitle;
      this.shortTitle = shortTitle;
      this.registerActionName = registerActionName;
    }
  }

  /**
   * Resolves an exposed action to the runner method it triggers. All three remove variants use
   * removeThisCustomer. The default branch throws, so a new constant needs a case here.
   */
  private Action0 getExposedActionAction(ExposedAction exposedActionToChoose) {
    switch (exposedActionToChoose) {
      case NewSale:
        return runner::newSaleWithCustomerFromApplet;
      case NewAppointment:
        return runner::showCreateAppointment;
      case AddToSale:
        return runner::addThisCustomerToSale;
      case RemoveFromInvoice:
      case RemoveFromEstimate:
      case RemoveFromSale:
        return runner::removeThisCustomer;
      case TransferLoyalty:
        return runner::transferLoyaltyAccount;
      default:
        throw new IllegalArgumentException("Invalid ExposedAction");
    }
  }

  /**
   * Loyalty transfer takes priority over the path type. The add-to-sale paths expose AddToSale,
   * and the added-to-sale paths expose RemoveFromSale. The four paths returning null have no
   * exposed action. Any path not listed throws IllegalArgumentException.
   */
  @Nullable
  private List<ExposedAction> getExposedActions() {
    if (runner.isForTransferringLoyalty()) {
      return Collections.singletonList(ExposedAction.TransferLoyalty);
    }
    CrmScopeType pathType = runner.getPathType();
    switch (pathType) {
      case ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET:
      case ADD_CUSTOMER_TO_SALE_IN_TRANSACTION:
      case ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
      case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        return Collections.singletonList(ExposedAction.AddToSale);
      case VIEW_CUSTOMER_ADDED_TO_SALE_IN_SPLIT_TICKET:
      case VIEW_CUSTOMER_ADDED_TO_SALE_IN_TRANSACTION:
      case VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION:
      case X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION:
        return Collections.singletonList(ExposedAction.RemoveFromSale);
      case VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD:
      case VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET:
      case VIEW_CUSTOMER_ADDED_TO_APPOINTMENT:
      case VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL:
        return null;
      case VIEW_CUSTOMER_ADDED_TO_INVOICE_EDIT_INVOICE:
        return Collections.singletonList(ExposedAction.RemoveFromInvoice);
      case VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE:
        return Collections.singletonList(ExposedAction.RemoveFromEstimate);
      // Order matters: NewAppointment is added before NewSale, so on wide devices the appointment
      // action takes the action bar slot. The list can be empty if neither condition holds.
      case VIEW_CUSTOMER_PROFILE_IN_APPLET:
        ArrayList<ExposedAction> actions = new ArrayList<>();
        if (viewCustomerConfiguration.getDisplayAposOverflow()) {
          actions.add(ExposedAction.NewAppointment);
        }
        if (runner.canStartNewSaleWithCustomerFromApplet()) {
          actions.add(ExposedAction.NewSale);
        }
        return actions;
      default:
        throw new IllegalArgumentException("Invalid path type");
    }
  }

  /**
   * Everything the coordinator needs from its host. Some calls made above, such as
   * getInvoiceMetrics, setInvoiceLoaderToken and showConfirmUnlinkInstrumentDialog, are not
   * declared here and must come from the extended section runner interfaces.
   */
  public interface Runner extends CardOnFileSectionRunner, InvoicesSectionRunner {
    void goBackFromViewCustomer();

    Observable<ContactLoadingState> loyaltyLoadingState();

    boolean isForTransferringLoyalty();

    /**
     * Drives the spinner and content visibility, the load error and the base value of
     * canEditContact.
     */
    Observable<ContactLoadingState> contactLoadingState();

    /**
     * The path type decides exposed actions, footer presence, up-button glyph and which menu items
     * appear. It is read many times, so it is expected to stay stable during one attach.
     */
    CrmScopeType getPathType();

    /**
     * The single contact source shared by every section subscription and the footer.
     */
    Observable<Contact> contactForViewCustomerScreen();

    /**
     * Each emitted title re-renders the action bar's up button.
     */
    Observable<String> title();

    void addThisCustomerToSale();

    void removeThisCustomer();

    void showCreateAppointment();

    void newSaleWithCustomerFromApplet();

    boolean canStartNewSaleWithCustomerFromApplet();

    void transferLoyaltyAccount();

    void showUpdateCustomerV2();

    void showUploadFileBottomSheet();

    boolean showProfileAttachmentsSection();

    void showCreateNoteScreen();

    void showAllNotesScreen();

    void showViewNoteScreen(Note note);

    void showSendMessageScreen();

    /**
     * Decides whether the retail home footer offers adding the customer to the sale or removing
     * them.
     */
    boolean isCustomerAddedToSale(String contactToken);

    void showMergeContacts();

    void showDeleteSingleCustomerScreen();

    void showAllUpcomingAppointmentsScreen();

    void showAllPastAppointmentsScreen();

    void showAppointmentDetail(String appointmentId, Instant occurrenceStart);

    void showConversationScreen(String conversationToken);

    void showBillHistoryScreen(String title, String token);

    void showCustomerActivityScreen();

    void showAllFrequentItemsScreen();

    /**
     * Read both at attach and inside stream operators. It controls overflow visibility, section
     * editability and the up-button glyph.
     */
    boolean isViewCustomerReadOnly();

    void showUpdateLoyaltyPhoneScreen();

    Observable<GetLoyaltyStatusForContactResponse> loyaltyStatus();

    HoldsCoupons getHoldsCoupons();

    void rewardTierClicked(RewardTier rewardTier);

    void unredeemRewardTier(RewardTier rewardTier);

    void showAllCouponsAndRewardsScreen();

    void showManageCouponsAndRewardsScreen();

    void seeAllRewardTiersClicked();

    void showLoyaltySectionDropDown();

    void showProfileAttachmentsScreen();

    void showOverflowBottomSheet(Contact contact, Attachment attachment);

    void showImagePreviewScreen(Contact contact, Attachment attachment);
  }
}
